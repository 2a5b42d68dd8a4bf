/*
 * Reply to a trade-number request, holding the payment serial number and an inner callback URL. It
 * mirrors CreatOrderReply, though its serial field is named outTradeNum.
 */
package com.zalmevik.hiphone.paysdk.bean;

public class TradeNumReply extends ChcaDataReply {

    private static final long serialVersionUID = 478728099934410382L;

    private String outTradeNum; // 支付流水号

    private String innerCallBackUrl;

    public String getOutTradeNum() {
        return outTradeNum;
    }

    public void setOutTradeNum(String outTradeNum) {
        this.outTradeNum = outTradeNum;
    }

    public String getInnerCallBackUrl() {
        return innerCallBackUrl;
    }

    public void setInnerCallBackUrl(String innerCallBackUrl) {
        this.innerCallBackUrl = innerCallBackUrl;
    }

}
