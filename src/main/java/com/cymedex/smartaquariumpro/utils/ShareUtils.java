/*
 * Stores and reads simple values in the private SharedPreferences file named "config". put chooses
 * the typed setter from the value's runtime class and writes with commit; the getters return "" or
 * a caller-supplied default when a key is absent. Two private helpers convert between byte arrays
 * and uppercase hex strings.
 */
package com.cymedex.smartaquariumpro.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareUtils {
    //存储的文件名
    public static final String SP_NAME = "config";

    //保存手机里面的文件
    public static void put(Context context,String key,Object object){
        //获取它的Sp对象
        SharedPreferences sp=context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
        // Only String, Integer, Boolean and Long are stored; any other value, including null or a
        // Float, is skipped, but commit still runs.
        SharedPreferences.Editor editor=sp.edit();

        //判断保存的什么类型
        if(object instanceof String){
            editor.putString(key,(String) object);
        }else if(object instanceof Integer){
            editor.putInt(key,(Integer) object);
        }else if(object instanceof  Boolean){
            editor.putBoolean(key,(Boolean) object);
        }else if(object instanceof Long){
            editor.putLong(key,(Long)object);
        }
        // commit blocks until the write finishes and returns a success flag, which is not checked
        // here.
        editor.commit();
    }

    //读取手机里面的文件
    public static String getString(Context context,String key){
        SharedPreferences sp=context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
        // A missing key gives "", so an absent key looks the same as a stored empty string.
        return sp.getString(key,"");
    }

    public static int getInt(Context context,String key,int def){
        SharedPreferences sp=context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
        // getInt throws ClassCastException when the key holds a non-int value, such as one saved
        // through put as a Long.
        return sp.getInt(key, def);
    }

    public static boolean getBoolean(Context context,String key,boolean def){
        SharedPreferences sp=context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
        return sp.getBoolean(key,def);
    }

    /**
     * 描述   字节数组转换为16进制字符串
     */
    private static String bytesToHexString(byte[] bArray) {
        // null gives null and an empty array gives "". Each byte becomes two uppercase hex digits,
        // so {0x0A, (byte) 0xFF} gives "0AFF".
        if (bArray == null) {
            return null;
        }
        if (bArray.length == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            // A single hex digit gets a leading 0 so every byte takes exactly two characters.
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }
    /**
     * 16进制转数组
     */
    private static byte[] StringToBytes(String hexString) {
        // Input is uppercased and trimmed, so "0aff" and " 0AFF " both parse; an odd length
        // returns null.
        String str = hexString.toUpperCase().trim();
        int k = str.length();
        if ((k % 2) != 0) {
            return null;
        }
        byte[] bytes = new byte[k / 2];
        int i = 0;
        while (i < str.length()) {
            int j;
            // High nibble: '0'-'9' and 'A'-'F' map to 0-15 and are multiplied by 16; any other
            // character returns null for the whole string.
            if ((str.charAt(i) >= '0') && (str.charAt(i) <= '9')) {
                j = (str.charAt(i) - '0') * 16;
            } else if ((str.charAt(i) >= 'A') && (str.charAt(i) <= 'F')) {
                j = (10 + (str.charAt(i) - 'A')) * 16;
            } else {
                return null;
            }
            i += 1;
            if ((str.charAt(i) >= '0') && (str.charAt(i) <= '9')) {
                // k, which held the length, is reused for the low nibble; the loop tests
                // str.length() instead.
                k = str.charAt(i) - '0';
            } else if ((str.charAt(i) >= 'A') && (str.charAt(i) <= 'F')) {
                k = 10 + (str.charAt(i) - 'A');
            } else {
                return null;
            }
            // i now points at the second digit, so i / 2 is the byte index. For "0AFF", i=3 writes
            // bytes[1] = 15*16+15 = 255, which is stored as (byte) -1.
            bytes[(i / 2)] = (byte)(k + j);
            i += 1;
        }
        return bytes;
    }
}
