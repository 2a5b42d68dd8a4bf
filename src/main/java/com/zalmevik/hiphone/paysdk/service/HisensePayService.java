package com.zalmevik.hiphone.paysdk.service;

import com.zalmevik.hiphone.paysdk.HiPayInfo;
import com.zalmevik.hiphone.paysdk.bean.UploadTradeInfoResult;
import com.zalmevik.hiphone.paysdk.bean.WhiteListInfoList;
import com.zalmevik.hiphone.paysdk.service.impl.HisensePayServiceImpl;

import java.util.HashMap;

/**
 * 海信支付服务: the payment whitelist, the trade upload and the card pay info, on the domain of
 * the HiPayInfo it holds.
 */
public abstract class HisensePayService extends HiPayServiceBase {

    protected HisensePayService(HiPayInfo hiPayInfo) {
        super(hiPayInfo);
    }

    public static HisensePayService getService(HiPayInfo hiPayInfo) {
        return HisensePayServiceImpl.getInstance(hiPayInfo);
    }

    public abstract WhiteListInfoList getAppWhiteList();

    public abstract UploadTradeInfoResult uploadPayInfo(HashMap<String, String> params);

    public abstract String getCardPayInfo(HashMap<String, String> params);
}
