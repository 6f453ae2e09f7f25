/*
 * Holds the header text that TitleBind puts into its row's text view.
 */
package com.cymedex.smartaquariumpro.market;

public class TitleItem
{
	public String title;

}
