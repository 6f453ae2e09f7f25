package com.tuya.smart.sdk.enums;

// Stand-in for the Tuya home SDK: pairing mode.
public enum ActivatorModelEnum {
    TY_EZ
}
