/*
 * Runs the SDK's pay requests through one shared instance. Each request method first stamps the
 * caller's map with session and request fields from the held HiPayInfo, then builds a URL from a
 * relative path and fetches the reply as text over HTTP. The white-list and upload calls pass that
 * text to an XML parser and cast the reply to the expected bean, while the card-pay call returns
 * the text itself. getInstance is the way to obtain the service, since the constructor is
 * protected.
 */
package com.zalmevik.hiphone.paysdk.service.impl;

import android.util.Log;

import com.zalmevik.hiphone.paysdk.HiPayInfo;
import com.zalmevik.hiphone.paysdk.bean.ChcaDataReply;
import com.zalmevik.hiphone.paysdk.bean.UploadTradeInfoResult;
import com.zalmevik.hiphone.paysdk.bean.WhiteListInfoList;
import com.zalmevik.hiphone.paysdk.http.HttpHandler;
import com.zalmevik.hiphone.paysdk.service.HisensePayService;
import com.zalmevik.hiphone.paysdk.util.Constants;
import com.zalmevik.hiphone.paysdk.util.Params;
import com.zalmevik.hiphone.paysdk.xmlparser.ChcaJsonParser;
import com.zalmevik.hiphone.paysdk.xmlparser.ChcaXmlParser;
import com.zalmevik.hiphone.paysdk.xmlparser.UploadTradeInfoResultParser;
import com.zalmevik.hiphone.paysdk.xmlparser.WhiteListParser;

import java.util.HashMap;
import java.util.UUID;

/**
 * 海信支付业务处理类<br>
 */
public class HisensePayServiceImpl extends HisensePayService {

    private static HisensePayService hisensePayService = null;
    
    protected HisensePayServiceImpl(HiPayInfo hiPayInfo) {
        super(hiPayInfo);
    }

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building one. The creating call
     * hands hiPayInfo to the constructor; each later call that finds the instance set passes the
     * new hiPayInfo to refresh instead.
     */
    public static HisensePayService getInstance(HiPayInfo hiPayInfo) {
        if (hisensePayService == null) {
            synchronized (HisensePayServiceImpl.class) {

                if (hisensePayService == null) {
                    hisensePayService = new HisensePayServiceImpl(hiPayInfo);
                }
            }
        } else {
            hisensePayService.refresh(hiPayInfo);
        }

        return hisensePayService;

    }
    
    @Override
    public WhiteListInfoList getAppWhiteList() {
        String xmlData = "";
        HashMap<String, String> params = new HashMap<String, String>();
        this.setSystemParameters(params);
        String url = this.assembleUrl("mobilepay/get_pay_whitelist", params);
        xmlData = HttpHandler.httpGetString(url, Constants.ENCODE, true, 0);
        ChcaDataReply replay = this.executeParse(new WhiteListParser(), xmlData);
        WhiteListInfoList result = null;
        // A null parser result comes back as null, so callers must check; a non-null reply is cast
        // on the assumption that it is a WhiteListInfoList.
        if (replay != null) {
            result = (WhiteListInfoList) replay;
        }
        return result;
    }

    @Override
    public UploadTradeInfoResult uploadPayInfo(HashMap<String, String> params) {
        String xmlData = "";
        // A null map is replaced so the system fields can still be added; unlike the GET calls,
        // the URL carries no parameters and the map goes in the POST body.
        if(params == null) {
            params = new HashMap<String, String>();
        }
        this.setSystemParameters(params);
        String url = this.assembleUrl("mobilepay/upload_pay_info");
        xmlData = HttpHandler.httpPostString(url, Constants.ENCODE, params);
        ChcaDataReply replay = this.executeParse(new UploadTradeInfoResultParser(), xmlData);
        UploadTradeInfoResult result = null;
        if (replay != null) {
            result = (UploadTradeInfoResult) replay;
        }
        return result;
    }

    @Override
    public String getCardPayInfo(HashMap<String, String> params) {
        String xmlData = "";
        if(params == null) {
            params = new HashMap<String, String>();
        }
        this.setSystemParameters(params);
        String url = this.assembleUrl("mobilepay/get_card_pay_info", params);
        xmlData = HttpHandler.httpGetString(url, Constants.ENCODE, true, 0);
        
        // The reply text is returned unparsed, so the caller must read its format.
        return xmlData;
    }

    /**
     * Writes the shared fields into the given map and returns that same map, so the caller's map
     * changes in place and same-named keys are overwritten. With no HiPayInfo the map comes back
     * untouched and the request carries none of these fields.
     */
    protected HashMap<String, String> setSystemParameters(
            HashMap<String, String> params) {

        HiPayInfo hiPayInfo = this.getHiPayInfo();
        if (hiPayInfo == null) {
            return params;
        }
        params.put(Params.TOKEN, hiPayInfo.getToken());
        params.put(Params.APIVERSION, hiPayInfo.getVersion());
        // Integer division drops the milliseconds, e.g. 12345 ms becomes "12".
        params.put(Params.TIMESTAMP, System.currentTimeMillis() / 1000 + "");
        // "0" matches Constants.DATATYPE_XML, in line with the XML parsers used on the replies.
        params.put(Params.FORMAT, String.valueOf(0));
        params.put(Params.LANGUAGEID, hiPayInfo.getLanguageId());
        params.put(Params.INVOKESOURCE, Constants.INVOKESOURCE_TERMINAL);
        // A fresh UUID each call, so two requests built in the same second still differ in
        // randStr.
        params.put(Params.RANDSTR, UUID.randomUUID().toString());
        return params;
    }
    
    /**
     * A null reply is only logged and the parser still receives it.
     */
    private ChcaDataReply executeParse(ChcaXmlParser parser, String xmlData) {
        if (xmlData == null) {
            Log.e("data", "data is null");
        }

        parser.setData(xmlData);
        parser.parse();
        return parser.getResult();
    }
    
    /**
     * The JSON parsers shown return at once on null or empty data, so a newly made parser yields
     * null here.
     */
    private ChcaDataReply executeParse(ChcaJsonParser parser, String jsonData) {
        if (jsonData == null) {
            Log.e("data", "data is null");
        }

        parser.setData(jsonData);
        parser.parse();
        return parser.getResult();
    }
}
