/*
 * Holds one month's key and value as a pair of strings.
 */
package com.cymedex.smartaquariumpro.i8.m;

public class MontBean {
    public String monthKey;
    public String monthValue;
}
