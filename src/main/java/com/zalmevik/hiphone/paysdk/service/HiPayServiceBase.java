package com.zalmevik.hiphone.paysdk.service;

import com.zalmevik.hiphone.paysdk.HiPayInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * What the pay, platform and platform web services share: the HiPayInfo they hold and the URLs
 * on its domain.
 */
abstract class HiPayServiceBase {

    private HiPayInfo hiPayInfo;

    HiPayServiceBase(HiPayInfo hiPayInfo) {
        this.hiPayInfo = hiPayInfo;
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
}
