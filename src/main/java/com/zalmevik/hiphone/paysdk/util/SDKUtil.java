package com.zalmevik.hiphone.paysdk.util;

/**
 * 工具类<br>
 */
public class SDKUtil {

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
