/*
 * Flat product record that Product4Bind shows with its image URL and two titles, and opens through
 * its three shop URLs and openid.
 */
package com.cymedex.smartaquariumpro.market;

public class Product4Bean
{
	public int openid;

	public int sort;
	public String productId;
	public String webUrl;
	public String taobaoUrl;
	public String tmallUrl;
	public String name;
	public String specifications;
	public String features;
	public String imgUrl;
	public String title1;
	public String title2;
	public String flag;
	public String mainTitle1;
	public String mainTitle2;
	public long cTime;
	public long uTime;
	public int grade;

}
