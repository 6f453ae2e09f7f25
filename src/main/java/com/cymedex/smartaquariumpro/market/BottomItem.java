/*
 * Marker for the market list footer; MarketP adds one without setting title.
 */
package com.cymedex.smartaquariumpro.market;

public class BottomItem {
    public String title;
}
