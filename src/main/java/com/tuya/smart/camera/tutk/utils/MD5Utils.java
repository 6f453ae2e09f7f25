package com.tuya.smart.camera.tutk.utils;

public class MD5Utils {
    /**
     * Base64 (no line breaks) of the MD5 digest of the UTF-8 text, as the camera SDK computes it.
     */
    public static String md5AsBase64(String text) {
        return com.tuya.smart.camera.camerasdk.utils.MD5Utils.md5AsBase64(text);
    }
}
