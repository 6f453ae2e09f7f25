/*
 * Holds the products that Product2Bind pages through as one looping carousel row.
 */
package com.cymedex.smartaquariumpro.market;

import java.util.List;

public class Product2Bean
{
	public List<MarketBean.Product> m_product2;
	
}
