/*
 * Singleton that hands mobile masking to InputUtils.formatMobileNumber. The eager static instance
 * is created when the class loads.
 */
package com.sollario.mall.base.utils;

import app.location.service.InputUtils;

/**
 * 手机号显示
 */
public class MobileUtils {
    private static final MobileUtils instance = new MobileUtils();

    public static MobileUtils getInstance() {
        return instance;
    }

    /** 中间四位隐藏，如 138****5678 */
    public String getCipherMobile(String mobile) {
        return InputUtils.formatMobileNumber(mobile);
    }
}
