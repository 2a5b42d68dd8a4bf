// Stand-in for the HiCloud account client's SDKUtil (com.zalmevik.hitv.hicloud).
package com.zalmevik.hitv.hicloud.util;

import java.util.Locale;

public class SDKUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String getLocaleLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
