/*
 * Holds the products for a Product3Bind row, which shows only the first one.
 */
package com.cymedex.smartaquariumpro.market;

import java.util.List;

public class Product3Bean
{
	public List<MarketBean.Product> m_product3;
}
