package com.cymedex.smartaquariumpro.manager;

/**
 * APP 信息
 * */

public class AppInfoBean {
    /**
     * Plain data holder filled from a server response; field names match the JSON keys, so
     * renaming a field breaks parsing.
     */
    public String update_version; //版本号
    public int version_code; //起始版本号
    public String version_name; //版本名
    public String url; //下载地址
    public String apk_size; //apk大小
    public boolean is_force;  //是否强制更新
}
