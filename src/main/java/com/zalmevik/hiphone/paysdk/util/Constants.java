/*
 * Fixed values the pay SDK sends or compares: default host and API version, encoding, the
 * caller-source flag, reply-format codes and language ids.
 */
package com.zalmevik.hiphone.paysdk.util;

/**
 * 常量类<br>
 */
public class Constants {
    
    /**
     * 海信接口域名
     */
    public static final String DEFAULT_DOMAINNAME =  "api.hismarttv.com";
    
    public static final String COMPRESSCONTENTTAG =  "compressContent";
    
    /**
     * 默认的接口版本
     */
    public static final String DEFAULTAPIVERSION = "1.4.0";

    /**
     * invokeSource调用来源标识：终端机市场<br>
     */
    public static final String INVOKESOURCE_TERMINAL = "1";

    /**
     * 默认编码格式
     */
    public static final String ENCODE = "UTF-8";

    /**
     * 数据返回类型：0xml<br>
     * 1:json<br>
     */
    public static final int DATATYPE_XML = 0;
    /**
     * HisensePayServiceImpl sends format as String.valueOf(0), i.e. DATATYPE_XML; these ints must
     * become strings before going into a parameter map.
     */
    public static final int DATATYPE_JSON = 1;
    
    /**
     * Language ids are strings because they travel as the languageId parameter value, running from
     * "0" to "13" with no gaps.
     */
    public static final String LANGUAGE_CHINESE = "0";
    public static final String LANGUAGE_ENGLISH = "1";
    public static final String LANGUAGE_FRENCH = "2";
    public static final String LANGUAGE_KOREAN = "3";
    public static final String LANGUAGE_RUSSIAN = "4";
    public static final String LANGUAGE_JAPANESE = "5";
    public static final String LANGUAGE_SPANISH = "6";
    public static final String LANGUAGE_GERMAN = "7";
    public static final String LANGUAGE_CHINESE_T = "8";
    public static final String LANGUAGE_ARABIC = "9";
    public static final String LANGUAGE_PERSIAN = "10";
    public static final String LANGUAGE_THAI = "11";
    public static final String LANGUAGE_ITALIAN = "12";
    public static final String LANGUAGE_DUTCH = "13";
    
}
