/*
 * Returns the app-private SharedPreferences file named by KeyContants.KEY_PREFS_FILE, the same
 * file TokenUtil opens directly to read the stored login name and password.
 */
package com.zalmevik.higame.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharePrefrence的公共方法 
 * 
 */
public class SharePreUtil {
    
    private static final String SDK_NAME = KeyContants.KEY_PREFS_FILE;
    
    /**
     * 返回SharePreferences，并指定权限
     * @param context
     * @return 
     */
    public static SharedPreferences getSharePre(Context context){
        return context.getSharedPreferences(SDK_NAME, Context.MODE_PRIVATE);
    }
}
