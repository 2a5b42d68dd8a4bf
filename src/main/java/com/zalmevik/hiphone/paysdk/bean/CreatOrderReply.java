/*
 * Holds the reply to an order-creation request. On top of what ChcaDataReply carries, it adds the
 * payment serial number and the inner callback URL, each set and read as a plain string with no
 * checks.
 */
package com.zalmevik.hiphone.paysdk.bean;

public class CreatOrderReply extends ChcaDataReply {

    private static final long serialVersionUID = -8445054956976198363L;

    private String outTradeNo; // 支付流水号

    private String innerCallBackUrl; // 最终支付页,客户端本地发起支付时即支付平台返回html

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public String getInnerCallBackUrl() {
        return innerCallBackUrl;
    }

    public void setInnerCallBackUrl(String innerCallBackUrl) {
        this.innerCallBackUrl = innerCallBackUrl;
    }

}
