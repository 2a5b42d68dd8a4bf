/*
 * Wraps android.util.Log at four levels and prefixes each message with the caller's tag plus the
 * calling class, method and line. Every level is gated by isLoggable on one fixed tag, and that
 * fixed tag is also the one written to the log.
 */
package com.zalmevik.higame.sdk.utils;

import android.util.Log;

public class PayLog {
    /**
     * The tag argument of each method only becomes part of the message text. Turning logging on
     * means making this fixed tag loggable.
     */
    private static final String TAG = "HttpHandler";

    /**
     * 打印warn日志
     * @param tag
     * @param txt
     */
    public static void w(String tag, String txt) {
        if (Log.isLoggable(TAG, Log.WARN)) {
            Log.w(TAG, tag + "==>" + logDepth(txt, 2));
        }
    }

    /**
     * 打印debug日志
     * @param tag
     * @param txt
     */
    public static void d(String tag, String txt) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, tag + "==>" + logDepth(txt, 2));
        }
    }

    /**
     * 打印info日志
     * @param tag
     * @param txt
     */
    public static void i(String tag, String txt) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, tag + "==>" + logDepth(txt, 2));
        }
    }

    /** 打印error日志
     * @param tag 
     * @param txt
     */
    public static void e(String tag, String txt) {
        if (Log.isLoggable(TAG, Log.ERROR)) {
            Log.e(TAG, tag + "==>" + logDepth(txt, 2));
        }
    }

    // 在日志前加上调用处的类名、方法名和行号
    private static String logDepth(String msg, int depth) {
        try {
            StackTraceElement[] stacks = new Throwable().getStackTrace();

            String className = stacks[depth].getClassName();// 类名
            className = className.substring(className.lastIndexOf(".") + 1);

            String methodName = stacks[depth].getMethodName();

            int lineNumber = stacks[depth].getLineNumber();// 调用的行号

            StringBuffer sb = new StringBuffer();
            sb.append(className).append(" ");
            sb.append(methodName).append(" ").append(lineNumber);
            sb.append(" : ");
            sb.append(msg);

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return msg;
        }
    }
}
