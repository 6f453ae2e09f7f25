package com.tuya.smart.sdk.bean;

// Stand-in for the Tuya home SDK: a device group (the app only names the type).
public class GroupBean {
}
