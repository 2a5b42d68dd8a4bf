package com.zalmevik.hiphone.paysdk.util;

/**
 * 常量类<br>
 */
public final class Params {
	
	/**
	 * service服务标识<br>
	 */
	public static final String SERVICE = "service";
	
	/**
	 * accessToken用户身份<br>
	 */
	public static final String TOKEN = "accessToken";
	
	/**
	 * timeStamp时间戳<br>
	 */
	public static final String TIMESTAMP = "timeStamp";
	
	/**
	 * languageId语言类型<br>0:中文<br>1:英文<br>
	 */
	public static final String LANGUAGEID = "languageId";
	
	/**
	 * tmZone时区<br>
	 */
	public static final String TIMEZONE = "tmZone";
	
	/**
	 * version接口版本<br>
	 */
	public static final String APIVERSION = "version";
	
	/**
	 * os_version系统版本<br>
	 */
	public static final String OSVERSION = "os_version";
	
	/**
	 * os_type系统类型<br>
	 */
	public static final String OSTYPE = "os_type";
	
	/**
	 * format数据返回类型：0xml<br>1:json<br>
	 */
	public static final String FORMAT = "format";
	/**
	 * invokeSource调用来源标识<br>1：终端机市场<br>
	 */
	public static final String INVOKESOURCE = "sourceType";
	
	/**
     * 支付平台<br>
     */
    public static final String PAYPLATFORM = "payPlatform";
    
    /**
     * payInfoId
     */
    public static final String PAYINFOID = "payInfoId";
    
    /**
     * partner合作者身份ID <br>
     */
    public static final String PARTNER = "partner";
    
    /**
     * _input_charset 字符集<br>
     */
    public static final String INPUT_CHARSET = "_input_charset";
    
    /**
     * sign_type 签名方式<br>
     */
    public static final String SIGN_TYPE = "sign_type";
    
    /**
     * sign 签名<br>
     */
    public static final String SIGN = "sign";
    
    /**
     * deviceType 厂商类型<br>
     */
    public static final String DEVICETYPE = "deviceType";
    
    /**
     * payPlatform 支付平台<br>
     */
    public static final String PLAYPLATFORM = "payPlatform";
    
    /**
     * tradeNo 支付交易流水号<br>
     */
    public static final String TRADENO = "tradeNo";
    /**
     * packageName-支付包名<br>
     */
    public static final String PACKAGENAME = "packageName";
    
    /**
     * productname-支付名称<br>
     */
    public static final String PRODUCTNAME = "productname";
    
    /**
     * price-支付价格<br>
     */
    public static final String PRICE = "price";
    
    /**
     * md5key-支付密钥<br>
     */
    public static final String MD5KEY = "md5key";

    /**
     * thirdappName-支付完成callback类名<br>
     */
    public static final String THIRDAPPNAME = "thirdappName";
    
    /**
     * thirdAppCallBack-支付完成callback包名<br>
     */
    public static final String THIRDAPPCALLBACK = "thirdAppCallBack";

    /**
     * totalFee 交易金额<br>
     */
    public static final String TOTALFEE = "totalFee";
    
    /**
     * paymentType 支付类型<br>
     */
    public static final String PAYMENTTYPE = "paymentType";
    
    /**
     * sellerId<br>
     */
    public static final String SELLERID = "sellerId";
    
    /**
     * payMode 支付模式<br>
     */
    public static final String PAYMODE = "payMode";
    
    /**
     * outTradeNo 支付流水号<br>
     */
    public static final String OUTTRADENO = "outTradeNo";
    
    /**
     * body 商品描述<br>
     */
    public static final String BODY = "body";
    
    /**
     * appid<br>
     */
    public static final String APPID = "appid";
    
    /**
     * mch_id 商户号<br>
     */
    public static final String MCH_ID = "mch_id";
    
    /**
     * device_info 设备号<br>
     */
    public static final String DEVICE_INFO = "device_info";
    
    /**
     * nonce_str 随机字符串<br>
     */
    public static final String NONCE_STR = "nonce_str";
    
    /**
     * transaction_id 交易单号<br>
     */
    public static final String TRANSACTION_ID = "transaction_id";

    /**
     * cardNumber 卡号<br>
     */
    public static final String CARDNUMBER = "cardNumber";
    
    /**
     * cardType 发卡单位<br>
     */
    public static final String CARDTYPE = "cardType";

    /**
     * randStr 随机字符串<br>
     **/
    public static final String RANDSTR = "randStr";
    
}
