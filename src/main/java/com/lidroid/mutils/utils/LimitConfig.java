package com.lidroid.mutils.utils;

/**
 * The library's limit gate: LoginUtils.handleCode runs its code countdown only while isLimit() is
 * true. Nothing in the project opens it (no key, no setting), so it stays closed.
 */
public class LimitConfig {
    private static LimitConfig limitConfig;
    private boolean limit;

    public static LimitConfig getLimitConfig() {
        if (limitConfig == null) {
            limitConfig = new LimitConfig();
        }
        return limitConfig;
    }

    public boolean isLimit() {
        return limit;
    }
}
