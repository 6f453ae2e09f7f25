// Stand-in for Alibaba Baichuan's TradeResult: a finished trade (the app reads nothing from it).
package com.alibaba.baichuan.android.trade.model;

public class TradeResult {
}
