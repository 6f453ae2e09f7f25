/*
 * Holds a response's status code, message and data block of time strings and two float lists.
 */
package com.cymedex.smartaquariumpro.i3.model;

import java.util.List;

public class HistoryDataBean {

    public int code;
    public String message;
    public Data data;

    public class Data {

        public List<String> times;
        public List<Float> values1;
        public List<Float> values2;

    }
}
