package com.cymedex.smartaquariumpro.ys;

/**
 * Gson model of the Wi-Fi QR code reply; data.imageData is the Base64 image of the code.
 */
public class YsRQCodeBean {

    private String code;
    private String msg;
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public class Data {
        private String imageData;

        public String getImageData() {
            return imageData;
        }
    }
}
