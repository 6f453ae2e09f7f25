package com.cymedex.smartaquariumpro.market;

/**
 * Data holder for one banner entry: image URL, title, sort order, timestamps, openid and three
 * link URLs.
 */
public class Banner1Item {
    public String bannerId;
    public String imgUrl;
    public int openid;
    public String taobaoUrl;
    public String webUrl;
    public String tmallUrl;
    public int sort;
    public long cTime;
    public long uTime;
    public String title;
}
