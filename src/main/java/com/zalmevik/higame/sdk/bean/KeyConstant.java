/*
 * Shared string keys and int codes: bundle keys for token and pay results, failure codes for token
 * and result lookups, and pay result and order status values.
 */
package com.zalmevik.higame.sdk.bean;

/**
 * 常量
 */
public class KeyConstant {
    //用户token
    public static final String TOKEN = "Token";
    //支付结果
    public static final String RESULT_CODE = "resultCode";
    //支付订单结果
    public static final String ORDER_STATUS = "orderStatus";
    //支付订单结果描述
    public static final String TRADE_STATUS_DESC = "tradeStatusDesc";

    /**
     * Failure text and codes; the token and result failures use distinct values in the 2000 range.
     */
    public static final String FAIL_TOKEN_STR = "get token fail";
    public static final int FIAL_TOKEN_CODE = 2001;
    public static final int FAIL_GET_RESULT_CODE = 2002;

    /**
     * Negative states, one for a null result and one for a JSON parse error.
     */
    public static final int FAIL_GET_RESULT_STATE_RESULT_IS_NULL = -1;
    public static final int FAIL_GET_RESULT_STATE_JSON_EXCEPTION = -2;

    /**
     * Zero marks success and one marks failure.
     */
    public static final int PAY_RESULT_CODE_OK = 0;
    public static final int PAY_RESULT_CODE_FAIL = 1;


    //1.待支付  2.支付成功  3.支付失败
    public static final int  PAY_RESULT_ORDER_STATUS_WAIT = 1;
    public static final int  PAY_RESULT_ORDER_STATUS_PAY_OK = 2;
    public static final int  PAY_RESULT_ORDER_STATUS_PAY_FAIL = 3;
    /**
     * Statuses 4 and 5 go beyond the three listed in the comment above, so a status check must
     * allow for them too.
     */
    public static final int  PAY_RESULT_ORDER_STATUS_PREPAY_OK = 4;
    public static final int PAY_RESULT_ORDER_STATUS_RIGHTS_OPEN = 5;
    /**
     * 查询结果的outTradeNo key
     */
    public static final String KEY_ACCESS_OUT_TRADE_NO = "outTradeNo";
}
