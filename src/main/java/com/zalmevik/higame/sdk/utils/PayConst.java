/*
 * Holds the SDK's payment constants as static final fields only, so there are no methods or state:
 * platform and retry error-code lists, nested code tables for payment methods, handler message
 * codes, task names, user-facing Chinese error texts and SDK parameter names. The handler codes
 * fall in three separate bands: 0 and 1–5 near the top, 0x64–0x66 (100–102) for starting work and
 * the whitelist and sign checks, and 0xc9–0xdc (201–220) for payment HTTP results. A value from
 * one band never equals a value from another.
 */
package com.zalmevik.higame.sdk.utils;

/**
 * Only fields and nested classes, and every value is a compile-time constant, so the class is
 * never instantiated. Callers that compare string codes such as DEFAULT_NETWORK_ERROR or
 * TOKEN_EXPIRED must use equals, not ==.
 */
public class PayConst {

    /**
     * 支付平台列表
     */
    public static final String[] platformList = { "1" };

    /**
     * 默认网络错误码
     */
    public static final String DEFAULT_NETWORK_ERROR = "-11";

    /**
     * 需要重试的错误码
     */
    public static final String[] RETRYERRORS = { "100026", "100027", "100028", "100030" };

    /**
     * sdk版本号
     */
    public static final String SDK_VERSION = "1.5.1.3";

    /**
     * Payment-method codes held as numeric strings, not ints. A received value like "22" has to be
     * compared with equals against ALIPAY. There is no UNIPAY entry here, unlike PayType.
     */
    public static class HeepayType {
        public static final String ALIPAY = "22";
        public static final String WECHATPAY = "30";
        public static final String MESSAGEPAY = "10";
    }

    /**
     * Payment methods named by lowercase strings. UNIPAY has no matching code in HeepayType, so
     * any mapping between the two tables covers only three methods.
     */
    public static class PayType {
        public static final String ALIPAY = "alipay";
        public static final String WECHATPAY = "wechatpay";
        public static final String UNIPAY = "unipay";
        public static final String MESSAGEPAY = "message";
    }

    /**
     * 微信开放平台的appId
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * 刷新token方式的标识
     */
    public static final int REFERSHTOKEN_SSO = 1;

    /**
     * Pairs with REFERSHTOKEN_SSO (1), so the token-refresh mode takes one of two int values, 1 or
     * 2.
     */
    public static final int REFERSHTOKEN_NOT_SSO = 2;

    /**
     * token失效的错误码
     */
    public static final String TOKEN_EXPIRED = "4";

    public static final int PAYHTTPMSG_REPLY = 0;

    public static final int PAYHTTPMSG_REPLY2 = 0;

    /**
     * 通知UI结果
     */
    public static final int HANDLER_SIGN = 1;

    /**
     * Together with HANDLER_SIGN these UI codes are 1, 3, 4 and 5. No constant here uses 2.
     */
    public static final int HANDLER_ERROR = 3;

    public static final int HANDLER_UPDATE = 4;

    public static final int HANDLER_ERROR_UI = 5;

    /**
     * 从海信账号申请token的结果通知
     */
    public static final String ACTION_LOGIN = "com.zalmevik.hitv.hicloud.account.NEW_CUSTOMER";

    /**
     * 从服务端登出的通知
     */
    public static final String ACTION_LOGOUT = "com.zalmevik.hitv.hicloud.account.LOGOUT";

    /**
     * Same text as the platform's connectivity-change broadcast action, so a receiver registered
     * for it gets the system's network change notices.
     */
    public static final String ACTION_NETCHANG = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * 第三方支付结果查询URL
     */
    public static final String URL_GET_PAY_RESULT = "https://payapi.vendor.example/payorder/query/queryPayStatus";

    /**
     * JSON解析部分handler
     */
    // 开始任务
    public static final int HANDLER_START = 0x64;

    /* 支付HTTP结果返回 */
    // 获取白名单
    public static final int HANDLER_GET_WHITELIST = 0x65;
    // 校验应用签名
    public static final int HANDLER_CHECK_APPSIGN = 0x66;
    // 支付下载
    public static final int HANDLER_PAY_DOWNLOAD = 0xc9;
    // 上传支付结果
    public static final int HANDLER_PAY_UPLOAD_INFO = 0xca;
    // 上传支付结果回调
    public static final int HANDLER_STATE_PAY_UPLOAD_INFO = 0xcb;
    // 获取alipay支付结果
    public static final int HANDLER_GET_ALI_PAY_RESULT = 0Xcc;
    // 获取alipay支付结果回调
    public static final int HANDLER_STATE_ALI_PAY_RESULT = 0Xcd;
    // 获取订单号
    public static final int HANDLER_GET_TRADE_NUM = 0Xce;
    // 返回订单号
    public static final int HANDLER_STATE_GET_TRADE_NUM = 0Xcf;
    // 返回白名单的查询结果
    public static final int HANDLER_STATE_CHECKWHITE_RESULT = 0Xd0;
    // 创建获取带签名的订单
    public static final int HANDLER_STATE_CREAT_ORDER = 0Xd1;
    // 返回创建订单的结果
    public static final int HANDLER_STATE_CREAT_ORDER_RESULT = 0Xd2;
    // 启动第三方支付
    public static final int HANDLER_STATE_START_HEEWEB_PAY = 0Xd3;
    // 获取退出推荐任务
    public static final int HANDLER_STATE_GET_EXITRECOMMEND = 0Xd4;
    // 获取支付方式列表
    public static final int HANDLER_STATE_GET_PAYTYPELIST = 0Xd5;
    // 获取支付方式列表结果
    public static final int HANDLER_STATE_GET_PAYTYPELIST_RESULT = 0Xd6;
    // 解密heepay返回数据
    public static final int HANDLER_STATE_DECRYPT_HEEPAYDATA = 0Xd7;
    // 启动微信支付
    public static final int HANDLER_STATE_START_HEEWECHAT_PAY = 0Xd8;
    // 选择支付平台
    public static final int HANDLER_STATE_CHOOSE_PLATFORM = 0Xd9;
    // 启动支付宝支付
    public static final int HANDLER_STATE_START_HEEALI_PAY = 0Xda;
    // 获取系统参数列表
    public static final int HANDLER_STATE_GET_SYSTEM_PARAMS = 0Xdb;
    // 获取游戏公告
    public static final int HANDLER_STATE_GET_GAME_NOTICE = 0Xdc;

    /**
     * task
     */
    // 获取白名单任务
    public static final String TASK_GETWHITELIST = "GetWhiteList";

    // 上传交易结果任务
    public static final String TASK_ULOADTRADEINFO = "UploadTradeInfo";

    // 获取订单号任务
    public static final String TASK_GETTRADENUM = "GetTradeNum";

    // 校验白名单任务
    public static final String TASK_CHECKWHITELIST = "CheckWhiteList";

    // 创建订单任务
    public static final String TASK_CREATORDER = "CreatOrder";

    // 获取退出推荐任务
    public static final String TASK_GETEXITRECOMMENDTASK = "GetExitRecommendTask";

    // 获取论坛地址
    public static final String TASK_GETFORUMURLTASK = "GetForumUrlTask";

    // 解密heepay返回的值
    public static final String TASK_DECRYPTHEEPAYDATA = "DecryptHeepayDataTask";

    // 获取可用支付方式列表
    public static final String TASK_GETPAYPLATFORM = "GetPayPlatForm";

    // 获取系统参数列表任务
    public static final String TASK_GETSYSTEMPARAMLIST = "GetSystemParamList";

    // 获取游戏公告任务
    public static final String TASK_GETGAMENOTICETASK = "GetGameNotice";

    /**
     * 错误及提示信息
     */
    // 服务器返回异常
    public static final String UNITE_ERROE_INSTANCEOF = "服务器返回异常";

    // 服务器无数据返回
    public static final String UNITE_ERROE_NODATA = "服务器无数据返回";

    // 该应用无支付权限
    public static final String UNITE_ERROE_SIGNFAIL = "该应用无支付权限";

    // 网络连接异常
    public static final String UNITE_ERROE_NONET = "网络连接异常";

    // 认证失败，请稍后再试
    public static final String UNITE_ERROE_SIGNONFAIL = "认证失败，请稍后再试";

    // 商品参数异常
    public static final String UNITE_ERROE_PARAM = "商品参数异常";

    // 收款账户异常
    public static final String UNITE_ERROE_USER = "收款账户异常";

    // 商品订单号超长
    public static final String UNITE_ERROE_TRADENUM = "商品订单号超长";

    // 商品价格异常
    public static final String UNITE_ERROE_PRICE = "商品价格异常";

    // 没有可用的支付方式
    public static final String UNITE_ERROE_PLATFORM = "没有可用的支付方式";
    // 请下载支付钱包
    public static final String UNITE_ERROE_NO_APP = "请下载支付钱包";

    // 支付失败，请重新支付或者选择其他支付方式
    public static final String UNITE_PAY_ERROR = "支付失败，请重新支付或者选择其他支付方式";

    // 支付成功
    public static final String UNITE_PAY_SUCCESS = "支付成功";

    // 支付结果确认中
    public static final String UNITE_PAY_PENDING = "支付结果确认中...";

    // 系统维护中
    public static final String UNITE_PAY_NOPAYPLATFORM = "系统维护中...";

    // 暂不支持此种支付方式
    public static final String UNITE_PAY_NO_SUPPORT = "暂不支持此种支付方式";

    // SDK 参数名
    public static final String APPKEY = "appkey";
    /**
     * These keys are matched exactly and are case-sensitive. goodsKey is camelCase while the
     * others are lowercase, so a lookup written as "goodskey" would not find it.
     */
    public static final String CHANNELKEY = "channelkey";
    public static final String SECRET = "secret";
    public static final String GOODSKEY = "goodsKey";
    public static final String BUILDDATE = "builddate";
    public static final String EXTRA = "extra";

}
