/*
 * Checks the format of a Chinese personal name and of an identity number with regular expressions;
 * null or empty input always gives false.
 */
package com.zalmevik.higame.sdk.utils;

import android.text.TextUtils;

/**
 * 字符串相关工具类
 * 
 * 
 */
public class StringUtil {

    /**
     * Needs one or more CJK ideographs, optionally followed by groups of a middle dot and more
     * ideographs. A leading, trailing or doubled dot, a space or a Latin letter all fail.
     */
    private static final String REGULAR_NAME = "^[\u4e00-\u9fa5]+(\u00b7[\u4e00-\u9fa5]+)*$";
    /**
     * Checks only length and characters: 15 digits, 18 digits, or 17 digits plus X/x/Y/y. No
     * checksum or date is checked.
     */
    private static final String REGULAR_ID_CARD = "(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x|Y|y)$)";

    /**
     * 验证中文姓名 规则：1.只支持中文 2.可用"·"分隔中文
     * @param name
     */
    public static boolean verifyName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (name.matches(REGULAR_NAME)) {
            return true;
        }
        return false;
    }

    /**
     * 验证身份证号码 规则： 1.验证15位 2.18位 3末尾可能为X/Y
     * @param number
     */
    public static boolean verifyId(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        return number.matches(REGULAR_ID_CARD);
    }
}
