package com.zalmevik.hiphone.paysdk.service.impl;

import android.util.Log;

import com.zalmevik.hiphone.paysdk.HiPayInfo;
import com.zalmevik.hiphone.paysdk.bean.ChcaDataReply;
import com.zalmevik.hiphone.paysdk.bean.ExitRecommendReply;
import com.zalmevik.hiphone.paysdk.bean.SystemParamListReply;
import com.zalmevik.hiphone.paysdk.bean.TransportGameForumInfo;
import com.zalmevik.hiphone.paysdk.bean.TransportNoticeReply;
import com.zalmevik.hiphone.paysdk.http.HttpHandler;
import com.zalmevik.hiphone.paysdk.service.HisenseMobilePlatformWebService;
import com.zalmevik.hiphone.paysdk.xmlparser.ChcaJsonParser;
import com.zalmevik.hiphone.paysdk.xmlparser.ChcaXmlParser;
import com.zalmevik.hiphone.paysdk.xmlparser.ExitRecommendReplyParser;
import com.zalmevik.hiphone.paysdk.xmlparser.GameNoticeReplyParser;
import com.zalmevik.hiphone.paysdk.xmlparser.SystemParamListReplyParser;
import com.zalmevik.hiphone.paysdk.xmlparser.TransportGameForumInfoParser;

import java.util.HashMap;
import java.util.UUID;

/**
 * Singleton separate from HisenseMobilePlatformServiceImpl, with its own copies of
 * setSystemParameters and executeParse. All requests here use httpGetString2.
 */
public class HisenseMobilePlatformWebServiceImpl extends
		HisenseMobilePlatformWebService {

	private static HisenseMobilePlatformWebService hisenseMobilePlateformWebService = null;

	protected HisenseMobilePlatformWebServiceImpl(HiPayInfo hiPayInfo) {

		super(hiPayInfo);
	}

	/**
	 * The first call builds the instance with hiPayInfo. Later calls refresh the shared instance
	 * with it, so the latest caller's info applies to everyone.
	 */
	public static HisenseMobilePlatformWebService getInstance(
			HiPayInfo hiPayInfo) {
		if (hisenseMobilePlateformWebService == null) {
			synchronized (HisenseMobilePlatformWebServiceImpl.class) {
				if (hisenseMobilePlateformWebService == null) {
					hisenseMobilePlateformWebService = new HisenseMobilePlatformWebServiceImpl(
							hiPayInfo);
				}
			}
		} else {
			hisenseMobilePlateformWebService.refresh(hiPayInfo);
		}

		return hisenseMobilePlateformWebService;
	}

	/**
	 * Same keys and rules as the platform service: caller keys of the same name are overwritten,
	 * timeStamp is in seconds, and a fresh UUID is used each call. With no HiPayInfo, the map is
	 * returned unchanged.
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
	 * Null data is only logged, then parsed anyway. The static type of the parser argument picks
	 * the XML or JSON overload.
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
	public ExitRecommendReply getExitRecommend(HashMap<String, String> params) {

		String temp = "";

		String data = "";

		// A null map is replaced. Otherwise the caller's map gains the system keys in place.
		if (params == null) {

			params = new HashMap<String, String>();
		}

		// Must run before assembleUrl, because the parameters are built into the GET URL.
		setSystemParameters(params);

		temp = assembleUrl("mobilegame/api/getexitrecommend", params);

		data = HttpHandler.httpGetString2(temp, "UTF-8", true, 1);

		ChcaDataReply reply = executeParse(new ExitRecommendReplyParser(), data);

		ExitRecommendReply e = null;

		if (reply != null) {

			// Throws ClassCastException if the parser yields another ChcaDataReply subtype.
			e = (ExitRecommendReply) reply;
		} else {

			return null;
		}

		return e;
	}

	@Override
	public TransportGameForumInfo getGameForumInfo(HashMap<String, String> params) {

		String temp = "";

		String data = "";

		if (params == null) {

			params = new HashMap<String, String>();
		}

		setSystemParameters(params);

		temp = assembleUrl("mobilegame/api/gettransportgameforumurl", params);

		data = HttpHandler.httpGetString2(temp, "UTF-8", true, 1);

		// Returns null when parsing yields no reply. Callers must handle that as well as an empty
		// forum URL.
		ChcaDataReply reply = executeParse(
				new TransportGameForumInfoParser(), data);

		TransportGameForumInfo e = null;

		if (reply != null) {

			e = (TransportGameForumInfo) reply;
		} else {

			return null;
		}

		return e;
	}

	@Override
	public SystemParamListReply getSystemParamList(HashMap<String, String> params) {

		String temp = "";

		String data = "";

		if (params == null) {

			params = new HashMap<String, String>();
		}

		setSystemParameters(params);

		temp = assembleUrl("mobilegame/api/gettransportgamesysparamlist", params);

		data = HttpHandler.httpGetString2(temp, "UTF-8", true, 1);

		ChcaDataReply reply = executeParse(new SystemParamListReplyParser(),
				data);

		SystemParamListReply e = null;

		if (reply != null) {

			e = (SystemParamListReply) reply;
		} else {

			return null;
		}

		return e;
	}

	@Override
	public TransportNoticeReply getGameNotice(HashMap<String, String> params) {

		String temp = "";

		String data = "";

		if (params == null) {

			params = new HashMap<String, String>();
		}

		setSystemParameters(params);

		temp = assembleUrl("mobilegame/api/gettransportgamenotice", params);

		// Same GET path as the other calls here. A null response is only logged before parsing.
		data = HttpHandler.httpGetString2(temp, "UTF-8", true, 1);

		ChcaDataReply reply = executeParse(new GameNoticeReplyParser(), data);

		TransportNoticeReply e = null;

		if (reply != null) {

			e = (TransportNoticeReply) reply;
		} else {

			return null;
		}
		return e;
	}
}
