package com.zalmevik.higame.sdk.utils;

/**
 * sharepreference的key常量类
 *
 */
public class KeyContants {
    
    /** SharePrefence文件名*/
    public static final String KEY_PREFS_FILE = "HisenseSDK";
    
    /**SharePreference中存放的用户名的键*/
    public static final String KEY_PREFS_NAME = "N";
    
    /**SharePreference中存放的密码的键*/
    public static final String KEY_PREFS_PASSWORD = "P";
    
    /**params中添加额外参数的键*/
    public static final String KEY_PARAMS_DEVSERIAL = "devSerial";
    
    /** 使用固定值替换devserial*/
    public static final String KEY_PARAMS_SERIALVALUE = "1234567890123456";
}
