// Stand-in for Alibaba Baichuan's OpenType: how a page is opened.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    H5
}
