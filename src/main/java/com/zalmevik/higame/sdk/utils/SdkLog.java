/*
 * Logs at debug and error level, but only when the fixed tag is loggable at DEBUG. Unlike PayLog,
 * it writes under the caller's tag and puts only the calling class, method and line in front of
 * the message. d reads the stack inline, while both e overloads share eDepth. Error output is
 * gated by the DEBUG check too.
 */
package com.zalmevik.higame.sdk.utils;

import android.util.Log;

/**
 * 
 * Log输出工具类 
 */
public class SdkLog {
    
    private static String TAG = "HttpHandler";
    /**
     * 是否是调试模式
     */
    private static boolean isDebugable() {
        // Both d and eDepth check this, so error messages are also dropped unless DEBUG is enabled
        // for the fixed tag.
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    
    
    /**
     * 仅调试模式打印显示log信息
     * @param tag 
     * @param msg
     */
    public static void d(String tag, String msg) {
        
        if(SdkLog.isDebugable()){
            
            try {
                
                StackTraceElement[] stacks = new Throwable().getStackTrace();
                
                // Index 1 is d's caller, because the stack is read inside d itself. Index 0 is d.
                String className = stacks[1].getClassName();// 类名
                className = className.substring(className.lastIndexOf(".") + 1);

                String methodName = stacks[1].getMethodName();

                int lineNumber = stacks[1].getLineNumber();// 调用的行号

                StringBuffer sb = new StringBuffer();
                sb.append(className).append(" ");
                sb.append(methodName).append(" ").append(lineNumber);
                sb.append(" : ");
                sb.append(msg);

                Log.d(tag, sb.toString());
            }catch (Exception ex) {
                ex.printStackTrace();
                Log.d(tag, msg);
            }
            
        }
    }
    
    
    /**
     * 打印ERROR错误信息
     * @param tag
     * @param msg
     */
    public static void e(String tag, String msg) {
        // Depth 2 steps over eDepth (0) and this method (1) to reach the caller. Moving the stack
        // read into another helper would change the frame reported.
        eDepth(tag, msg, null, 2);
    }
    
    
    
    /**
     * 按调用深度打印ERROR错误信息
     * @param tag
     * @param msg
     * @param ex
     * @param depth 
     */
    private static void eDepth(String tag, String msg, Exception ex, int depth) {
        if(SdkLog.isDebugable()){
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
                Log.e(tag, sb.toString(), ex);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(tag, msg, ex);
            }
        }
    }
    
    /**
     * 打印ERROR错误信息及异常
     * @param tag
     * @param msg
     * @param ex
     */
    public static void e(String tag, String msg, Exception ex) {
        eDepth(tag, msg, ex, 2);
    }
}
