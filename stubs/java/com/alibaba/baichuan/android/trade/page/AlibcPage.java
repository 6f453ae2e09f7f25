// Stand-in for Alibaba Baichuan's AlibcPage: a trade page given by its url.
package com.alibaba.baichuan.android.trade.page;

public class AlibcPage {
    private final String url;

    public AlibcPage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
