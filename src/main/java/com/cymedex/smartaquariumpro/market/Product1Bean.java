package com.cymedex.smartaquariumpro.market;

import java.util.List;

/**
 * Wraps a list of market products under one field, in the same way Product2Bean and Product3Bean
 * do for sections 2 and 3.
 */
public class Product1Bean {
    public List<MarketBean.Product> m_product1;
}
