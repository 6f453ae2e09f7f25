/*
 * Hashes a string with MD5 and writes the 16-byte digest as 32 lowercase hex characters.
 */
package com.cymedex.smartaquariumpro.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @desc: MD5加密
 */
public class Md5Utils {

    /**
     * 将所传的字符串进行MD5加密
     *
     * @param plainText 加密的字符串
     * @return
     */
    public static String md5(String plainText) {
        // Null or empty input returns "" rather than the digest of an empty string.
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }

        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text is hashed in that
            // encoding.
            byte[] results = md.digest(plainText.getBytes());
            String md5Text = "";
            for (byte result : results) {
                // Masking with 0xFF stops negative bytes from printing as sign-extended ffffff..;
                // single-digit values get a leading zero, so 0x0a becomes "0a".
                String temp = Integer.toHexString(0xFF & result);
                if (temp.length() == 1) {
                    md5Text += "0" + temp;
                } else {
                    md5Text += temp;
                }
            }
            return md5Text;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable; the result is then "".
        return "";
    }
}
