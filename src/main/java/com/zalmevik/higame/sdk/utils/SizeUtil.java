/*
 * Converts dp to pixels using the display density.
 */
package com.zalmevik.higame.sdk.utils;

import android.content.Context;

/**
 * 尺寸换算工具类
 */
public class SizeUtil {

    /**
     * dp转px，四舍五入
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds the value: 3 dp at density 1.5 gives 4.5 + 0.5 =
        // 5.0, which becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
