/*
 * Declares the platform calls (pay types, whitelist check, orders, decrypting pay data) that
 * callers reach through getService, which returns whatever the impl class's getInstance gives for
 * the HiPayInfo passed in. Each call takes its request fields as a string map and answers with a
 * reply bean, and the URLs it builds come from the base class, on the domain of the HiPayInfo held
 * at that moment.
 */
package com.zalmevik.hiphone.paysdk.service;

import com.zalmevik.hiphone.paysdk.HiPayInfo;
import com.zalmevik.hiphone.paysdk.bean.CheckWhiteListReply;
import com.zalmevik.hiphone.paysdk.bean.CreatOrderReply;
import com.zalmevik.hiphone.paysdk.bean.DecryptHeepayDataReply;
import com.zalmevik.hiphone.paysdk.bean.PaytypelistReply;
import com.zalmevik.hiphone.paysdk.bean.TradeNumReply;
import com.zalmevik.hiphone.paysdk.service.impl.HisenseMobilePlatformServiceImpl;

import java.util.HashMap;

/**
 * 海信移动平台服务: pay types, whitelist check, orders and Heepay data, on the domain of the
 * HiPayInfo it holds.
 */
public abstract class HisenseMobilePlatformService extends HiPayServiceBase {

	protected HisenseMobilePlatformService(HiPayInfo hiPayInfo) {
		super(hiPayInfo);
	}

	/**
	 * Callers obtain a service only here, because the constructor is protected; refresh on the
	 * base class is what points an existing service at a new HiPayInfo.
	 */
	public static HisenseMobilePlatformService getService(HiPayInfo hiPayInfo) {
		return HisenseMobilePlatformServiceImpl.getInstance(hiPayInfo);
	}

	public abstract TradeNumReply getTradeNum(HashMap<String, String> pramas);

	public abstract CheckWhiteListReply checkWhiteList(HashMap<String, String> params);

	public abstract CreatOrderReply creatOrder(HashMap<String, String> pramas);

	public abstract PaytypelistReply getPaytypelist(HashMap<String, String> params);

	public abstract DecryptHeepayDataReply decryptHeepayData(HashMap<String, String> params);
}
