/*
 * Gson target for the market screen response. MarketP treats a code of 200 as success and then
 * reads data. Data holds the banner, introduction and product section lists, and the inner classes
 * give the shape of each entry.
 */
package com.cymedex.smartaquariumpro.market;

import java.util.List;

public class MarketBean {
    public int code;
    public Data data;
    public String message;
    public boolean success;

    public class Data {
        /**
         * MarketP puts this list into a BannerBean for the top carousel.
         */
        public List<MarketBean.MarketBanner> m_banner_1;
        public List<MarketBean.MarketBanner> m_banner_2;
        public List<MarketBean.Introduction> m_introduction;
        /**
         * Each entry becomes its own half-width grid cell; the mainTitle1 of the first entry
         * becomes the section title.
         */
        public List<MarketBean.Product> m_products1;
        /**
         * Sections 2 and 3 go into the list as one wrapper object each, not one cell per product.
         */
        public List<MarketBean.Product> m_products2;
        public List<MarketBean.Product> m_products3;
        /**
         * Each entry is copied field by field into a Product4Bean.
         */
        public List<MarketBean.Product> m_products4;
    }

    public class MarketBanner {
        public String bannerId;
        public String imgUrl;
        public int openid;
        public String taobaoUrl;
        public String webUrl;
        public String tmallUrl;
        public long cTime;
        public long uTime;
        public int sort;
        public String title;
    }

    public class Introduction {
        public String introductionId;
        public String imgUrl;
        public long cTime;
        public long uTime;
        public int sort;
        public String title;
        public int flag;
    }

    public class Product {
        public String productId;
        public String flag;
        public long cTime;
        public long uTime;
        public int sort;
        public String title1;
        public String imgUrl;
        /**
         * MarketP.openTaobao chooses how to open the links from this value: 0, 1 or 2.
         */
        public int openid;
        public String taobaoUrl;
        public String webUrl;
        public String tmallUrl;
        public String title2;
        public String mainTitle1;
        public String mainTitle2;
        public int grade;
        public String features;
        public String specifications;
        public String name;
    }

}
