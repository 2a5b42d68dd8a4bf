package com.zalmevik.hiphone.paysdk.service;

import com.zalmevik.hiphone.paysdk.HiPayInfo;
import com.zalmevik.hiphone.paysdk.bean.CheckWhiteListReply;
import com.zalmevik.hiphone.paysdk.bean.CreatOrderReply;
import com.zalmevik.hiphone.paysdk.bean.DecryptHeepayDataReply;
import com.zalmevik.hiphone.paysdk.bean.PaytypelistReply;
import com.zalmevik.hiphone.paysdk.bean.TradeNumReply;
import com.zalmevik.hiphone.paysdk.service.impl.HisenseMobilePlatformServiceImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 海信移动平台服务: pay types, whitelist check, orders and Heepay data, on the domain of the
 * HiPayInfo it holds.
 */
public abstract class HisenseMobilePlatformService {

	private HiPayInfo hiPayInfo;

	protected HisenseMobilePlatformService(HiPayInfo hiPayInfo) {
		this.hiPayInfo = hiPayInfo;
	}

	public static HisenseMobilePlatformService getService(HiPayInfo hiPayInfo) {
		return HisenseMobilePlatformServiceImpl.getInstance(hiPayInfo);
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

	public abstract TradeNumReply getTradeNum(HashMap<String, String> pramas);

	public abstract CheckWhiteListReply checkWhiteList(HashMap<String, String> params);

	public abstract CreatOrderReply creatOrder(HashMap<String, String> pramas);

	public abstract PaytypelistReply getPaytypelist(HashMap<String, String> params);

	public abstract DecryptHeepayDataReply decryptHeepayData(HashMap<String, String> params);
}
