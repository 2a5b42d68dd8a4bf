/*
 * Declares the web calls of the platform (exit recommendations, forum info, system parameters,
 * game notices) that callers reach through getService, which returns whatever the impl class's
 * getInstance gives for the HiPayInfo passed in. Each call takes a string map and returns a reply
 * bean, with URLs built by the base class on the held domain.
 */
package com.zalmevik.hiphone.paysdk.service;

import com.zalmevik.hiphone.paysdk.HiPayInfo;
import com.zalmevik.hiphone.paysdk.bean.ExitRecommendReply;
import com.zalmevik.hiphone.paysdk.bean.SystemParamListReply;
import com.zalmevik.hiphone.paysdk.bean.TransportGameForumInfo;
import com.zalmevik.hiphone.paysdk.bean.TransportNoticeReply;
import com.zalmevik.hiphone.paysdk.service.impl.HisenseMobilePlatformWebServiceImpl;

import java.util.HashMap;

/**
 * 海信移动平台web服务: exit recommendations, the forum URL, system parameters and notices, on the
 * domain of the HiPayInfo it holds.
 */
public abstract class HisenseMobilePlatformWebService extends HiPayServiceBase {

	protected HisenseMobilePlatformWebService(HiPayInfo hiPayInfo) {
		super(hiPayInfo);
	}

	/**
	 * The protected constructor leaves this factory as the only way in for callers outside
	 * subclasses.
	 */
	public static HisenseMobilePlatformWebService getService(HiPayInfo hiPayInfo) {
		return HisenseMobilePlatformWebServiceImpl.getInstance(hiPayInfo);
	}

	public abstract ExitRecommendReply getExitRecommend(HashMap<String, String> params);

	public abstract TransportGameForumInfo getGameForumInfo(HashMap<String, String> params);

	public abstract SystemParamListReply getSystemParamList(HashMap<String, String> params);

	public abstract TransportNoticeReply getGameNotice(HashMap<String, String> params);
}
