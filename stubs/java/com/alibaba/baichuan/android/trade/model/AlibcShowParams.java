// Stand-in for Alibaba Baichuan's AlibcShowParams: how a trade page is shown.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    private final OpenType openType;
    private final boolean needClose;
    private boolean needPush;

    public AlibcShowParams(OpenType openType, boolean needClose) {
        this.openType = openType;
        this.needClose = needClose;
    }

    public void setNeedPush(boolean needPush) {
        this.needPush = needPush;
    }
}
