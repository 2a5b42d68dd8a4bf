package com.zalmevik.hiphone.paysdk.service;

import com.zalmevik.hiphone.paysdk.HiPayInfo;
import com.zalmevik.hiphone.paysdk.bean.UploadTradeInfoResult;
import com.zalmevik.hiphone.paysdk.bean.WhiteListInfoList;
import com.zalmevik.hiphone.paysdk.service.impl.HisensePayServiceImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 海信支付服务: the payment whitelist, the trade upload and the card pay info, on the domain of
 * the HiPayInfo it holds.
 */
public abstract class HisensePayService {

    private HiPayInfo hiPayInfo;

    protected HisensePayService(HiPayInfo hiPayInfo) {
        this.hiPayInfo = hiPayInfo;
    }

    public static HisensePayService getService(HiPayInfo hiPayInfo) {
        return HisensePayServiceImpl.getInstance(hiPayInfo);
    }

    /**
     * Later requests use hiPayInfo; the object is kept, not copied.
     */
    public void refresh(HiPayInfo hiPayInfo) {
        this.hiPayInfo = hiPayInfo;
    }

    public HiPayInfo getHiPayInfo() {
        return hiPayInfo;
    }

    /**
     * "https://" + domain + "/" + path.
     */
    protected String assembleUrl(String path) {
        return "https://" + hiPayInfo.getDomainName() + "/" + path;
    }

    /**
     * The URL of path with params as its query, values URL-encoded in UTF-8 (null as "").
     */
    protected String assembleUrl(String path, HashMap<String, String> params) {
        StringBuilder url = new StringBuilder(assembleUrl(path));
        char sep = '?';
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                url.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
                sep = '&';
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url.toString();
    }

    public abstract WhiteListInfoList getAppWhiteList();

    public abstract UploadTradeInfoResult uploadPayInfo(HashMap<String, String> params);

    public abstract String getCardPayInfo(HashMap<String, String> params);
}
