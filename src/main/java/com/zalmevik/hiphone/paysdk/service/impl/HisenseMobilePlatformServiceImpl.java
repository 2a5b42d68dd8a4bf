/*
 * Implements the mobile-platform payment calls: trade number and order creation, whitelist check,
 * pay-type list and payment-data decryption. Each call fills the caller's map with shared
 * parameters through setSystemParameters, builds a URL with assembleUrl, fetches the response text
 * through HttpHandler, parses it with a call-specific parser via executeParse, and casts the
 * result to its reply type. One instance is kept per class, created on the first getInstance call
 * and refreshed with the new HiPayInfo on later calls.
 */
package com.zalmevik.hiphone.paysdk.service.impl;

import android.util.Log;

import com.zalmevik.hiphone.paysdk.HiPayInfo;
import com.zalmevik.hiphone.paysdk.bean.ChcaDataReply;
import com.zalmevik.hiphone.paysdk.bean.CheckWhiteListReply;
import com.zalmevik.hiphone.paysdk.bean.CreatOrderReply;
import com.zalmevik.hiphone.paysdk.bean.DecryptHeepayDataReply;
import com.zalmevik.hiphone.paysdk.bean.PaytypelistReply;
import com.zalmevik.hiphone.paysdk.bean.TradeNumReply;
import com.zalmevik.hiphone.paysdk.http.HttpHandler;
import com.zalmevik.hiphone.paysdk.service.HisenseMobilePlatformService;
import com.zalmevik.hiphone.paysdk.xmlparser.ChcaJsonParser;
import com.zalmevik.hiphone.paysdk.xmlparser.ChcaXmlParser;
import com.zalmevik.hiphone.paysdk.xmlparser.CheckWhiteListReplyParser;
import com.zalmevik.hiphone.paysdk.xmlparser.CreatOrderReplyParser;
import com.zalmevik.hiphone.paysdk.xmlparser.DecryptHeepayDataReplyParser;
import com.zalmevik.hiphone.paysdk.xmlparser.PaytypelistReplyParser;
import com.zalmevik.hiphone.paysdk.xmlparser.TradeNumReplyParser;

import java.util.HashMap;
import java.util.UUID;

public class HisenseMobilePlatformServiceImpl extends
		HisenseMobilePlatformService {

	/**
	 * Volatile, so the double-checked creation in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile HisenseMobilePlatformService hisenseMobilePlatformService = null;

	protected HisenseMobilePlatformServiceImpl(HiPayInfo hiPayInfo) {

		super(hiPayInfo);
	}

	/**
	 * Only the first call builds the instance from hiPayInfo. A call that finds it already set
	 * outside the lock calls refresh(hiPayInfo) before returning it, so the latest HiPayInfo is
	 * used.
	 */
	public static HisenseMobilePlatformService getInstance(HiPayInfo hiPayInfo) {
		if (hisenseMobilePlatformService == null) {
			synchronized (HisenseMobilePlatformServiceImpl.class) {
				if (hisenseMobilePlatformService == null) {
					hisenseMobilePlatformService = new HisenseMobilePlatformServiceImpl(
							hiPayInfo);
				}
			}
		} else {
			hisenseMobilePlatformService.refresh(hiPayInfo);
		}

		return hisenseMobilePlatformService;
	}

	@Override
	public TradeNumReply getTradeNum(HashMap<String, String> pramas) {

		String temp = "";

		String data = "";

		if (pramas == null) {

			pramas = new HashMap<String, String>();
		}

		// Mutates pramas in place. The return value is ignored because the same map is sent below.
		setSystemParameters(pramas);

		// Only the path goes to assembleUrl here; the parameter map is handed to httpPostString
		// instead.
		temp = assembleUrl("mobilePlatform/order/createOrder");

		data = HttpHandler.httpPostString(temp, "UTF-8", pramas, 1);

		ChcaDataReply reply = executeParse(new TradeNumReplyParser(), data);

		TradeNumReply tradeNumReply = null;

		// A null parse result makes the method return null. Otherwise the cast assumes
		// TradeNumReplyParser yields a TradeNumReply.
		if (reply != null) {

			tradeNumReply = (TradeNumReply) reply;
		} else {

			return null;
		}

		return tradeNumReply;
	}

	/**
	 * Writes seven entries into params, overwriting any caller values under the same keys, and
	 * returns the same map. The timestamp is in whole seconds, so 12,345 ms gives "12". Each call
	 * puts a fresh random UUID under randStr, and with no HiPayInfo the map is returned untouched.
	 */
	protected HashMap<String, String> setSystemParameters(
			HashMap<String, String> params) {

		HiPayInfo hiPayInfo = getHiPayInfo();

		if (hiPayInfo == null) {

			return params;
		}

		params.put("accessToken", hiPayInfo.getToken());
		params.put("version", hiPayInfo.getVersion());
		params.put("timeStamp", System.currentTimeMillis() / 1000 + "");
		params.put("format", String.valueOf(1));
		params.put("languageId", hiPayInfo.getLanguageId());
		params.put("sourceType", "1");
		params.put("randStr", UUID.randomUUID().toString());

		return params;
	}

	/**
	 * Logs a null response but does not stop: the parser still receives it, and whatever getResult
	 * returns, null included, goes back to the caller.
	 */
	private ChcaDataReply executeParse(ChcaXmlParser parser, String data) {

		if (data == null) {
			Log.e("data", "data is null");
		}

		parser.setData(data);
		parser.parse();

		return parser.getResult();
	}

	private ChcaDataReply executeParse(ChcaJsonParser parser, String data) {

		if (data == null) {
			Log.e("data", "data is null");
		}

		parser.setData(data);
		parser.parse();

		return parser.getResult();
	}

	@Override
	public CheckWhiteListReply checkWhiteList(HashMap<String, String> params) {

		String temp = "";

		String data = "";

		if (params == null) {

			params = new HashMap<String, String>();
		}

		setSystemParameters(params);

		// Unlike the two order-creation calls, this passes the filled map to assembleUrl and
		// fetches with httpGetString.
		temp = assembleUrl("mgpapi/order/check_whitelist", params);

		data = HttpHandler.httpGetString(temp, "UTF-8", true, 1);

		ChcaDataReply reply = executeParse(new CheckWhiteListReplyParser(),
				data);

		CheckWhiteListReply checkWhiteListReply = null;

		if (reply != null) {

			checkWhiteListReply = (CheckWhiteListReply) reply;
		} else {

			return null;
		}

		return checkWhiteListReply;
	}

	@Override
	public CreatOrderReply creatOrder(HashMap<String, String> pramas) {

		String temp = "";

		String data = "";

		if (pramas == null) {

			pramas = new HashMap<String, String>();
		}

		setSystemParameters(pramas);

		// Same flow as getTradeNum, but against the create_order_new path and parsed into a
		// CreatOrderReply.
		temp = assembleUrl("mgpapi/order/create_order_new");

		data = HttpHandler.httpPostString(temp, "UTF-8", pramas, 1);

		ChcaDataReply reply = executeParse(new CreatOrderReplyParser(), data);

		CreatOrderReply creatOrderReply = null;

		if (reply != null) {

			creatOrderReply = (CreatOrderReply) reply;
		} else {

			return null;
		}

		return creatOrderReply;
	}

	@Override
	public PaytypelistReply getPaytypelist(HashMap<String, String> params) {

		String temp = "";

		String data = "";

		if (params == null) {

			params = new HashMap<String, String>();
		}

		setSystemParameters(params);

		temp = assembleUrl("mgpapi/order/get_paytypelist_new", params);

		data = HttpHandler.httpGetString(temp, "UTF-8", true, 1);

		ChcaDataReply reply = executeParse(new PaytypelistReplyParser(), data);

		PaytypelistReply paytypelistReply = null;

		if (reply != null) {

			paytypelistReply = (PaytypelistReply) reply;
		} else {

			return null;
		}

		return paytypelistReply;
	}

	@Override
	public DecryptHeepayDataReply decryptHeepayData(HashMap<String, String> params) {

		String temp = "";

		String data = "";

		if (params == null) {

			params = new HashMap<String, String>();
		}

		setSystemParameters(params);

		// Same flow as checkWhiteList, with the map passed to assembleUrl; a null parse result
		// returns null.
		temp = assembleUrl("mgpapi/order/decrypt_heepaydata", params);

		data = HttpHandler.httpGetString(temp, "UTF-8", true, 1);

		ChcaDataReply reply = executeParse(new DecryptHeepayDataReplyParser(),
				data);

		DecryptHeepayDataReply decryptHeepayDataReply = null;

		if (reply != null) {

			decryptHeepayDataReply = (DecryptHeepayDataReply) reply;
		} else {

			return null;
		}

		return decryptHeepayDataReply;
	}
}
