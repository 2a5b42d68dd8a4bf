/*
 * String result codes for token requests: "0" marks success and each other code names one failure
 * cause.
 */
package com.bradalor.account.aidl;

public class TokenErrCode {
    //ErrCode
    public static final String SUCCESS = "0";
    public static final String ERR_NET = "1";  //网络链接失败
    public static final String ERR_UNAUTH_HMCT = "2"; //HMCT未登录
    public static final String ERR_BIND_BAIDU_NO = "3"; //未绑定百度
}
