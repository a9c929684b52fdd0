/*
 * Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits. A number whose
 * second digit is 2 is rejected.
 */
package com.ralbebex.bxbwapp.main.util;

import java.util.regex.Pattern;

/**
 * 手机号码工具类
 */
public class PhoneHelper {

    private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 判断是否为 11 位手机号码
     */
    public boolean isMobileNO(String mobile) {
        // A null argument makes matcher throw NullPointerException.
        return MOBILE_PATTERN.matcher(mobile).matches();
    }
}
