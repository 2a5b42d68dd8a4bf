package com.zalmevik.hiphone.paysdk.service;

import com.zalmevik.hiphone.paysdk.HiPayInfo;
import com.zalmevik.hiphone.paysdk.bean.ExitRecommendReply;
import com.zalmevik.hiphone.paysdk.bean.SystemParamListReply;
import com.zalmevik.hiphone.paysdk.bean.TransportGameForumInfo;
import com.zalmevik.hiphone.paysdk.bean.TransportNoticeReply;
import com.zalmevik.hiphone.paysdk.service.impl.HisenseMobilePlatformWebServiceImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 海信移动平台web服务: exit recommendations, the forum URL, system parameters and notices, on the
 * domain of the HiPayInfo it holds.
 */
public abstract class HisenseMobilePlatformWebService {

	private HiPayInfo hiPayInfo;

	protected HisenseMobilePlatformWebService(HiPayInfo hiPayInfo) {
		this.hiPayInfo = hiPayInfo;
	}

	public static HisenseMobilePlatformWebService getService(HiPayInfo hiPayInfo) {
		return HisenseMobilePlatformWebServiceImpl.getInstance(hiPayInfo);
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

	public abstract ExitRecommendReply getExitRecommend(HashMap<String, String> params);

	public abstract TransportGameForumInfo getGameForumInfo(HashMap<String, String> params);

	public abstract SystemParamListReply getSystemParamList(HashMap<String, String> params);

	public abstract TransportNoticeReply getGameNotice(HashMap<String, String> params);
}
