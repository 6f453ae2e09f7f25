/*
 * Groups a year string with its list of month entries.
 */
package com.cymedex.smartaquariumpro.i8.m;

import java.util.List;

public class PowerBean {
    public List<MontBean> monthS;
    public String year;
}
