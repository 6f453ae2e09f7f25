package com.cymedex.smartaquariumpro;

import com.cymedex.smartaquariumpro.market.MarketBean;

import java.util.List;

/**
 * The market page's top banner row.
 */
public class BannerBean {
    public List<MarketBean.MarketBanner> data;
}
