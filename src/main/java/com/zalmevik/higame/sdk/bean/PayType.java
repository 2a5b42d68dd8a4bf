/*
 * Holds a pay option as a config ID, a pay type string and a channel number. The TYPE_ constants
 * give three pay type strings, but setPayType does not restrict the field to them.
 */
package com.zalmevik.higame.sdk.bean;

public class PayType {
    private int configId;
    private String payType;
    private int channel;

    /**
     * 支付类型-支付宝
     */
    public static final String TYPE_ALIPAY = "alipay";
    /**
     * 支付类型-微信
     */
    public static final String TYPE_WECHAT = "wechatpay";

    /**
     * 支付类型-unipay
     */
    public static final String TYPE_UNIPAY = "unipay";


    public int getConfigId() {
        return configId;
    }

    public String getPayType() {
        return payType;
    }

    public int getChannel() {
        return channel;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    @Override
    public String toString() {
        // Prints all three fields, with payType in single quotes, so a null type shows as 'null'.
        return "PayType{" +
                "configId=" + configId +
                ", payType='" + payType + '\'' +
                ", channel=" + channel +
                '}';
    }
}
