/*
 * Implements the mobile-game web calls for the exit recommendation, forum URL, system parameter
 * list and game notices. Every call follows one path: fill the caller's map with system
 * parameters, build a URL from a path and that map with assembleUrl, fetch the text with
 * HttpHandler.httpGetString2 using Constants.ENCODE and the JSON data type, parse it through
 * executeParse with a call-specific parser, and cast the result. A single shared instance is
 * created on the first getInstance call and refreshed with each later HiPayInfo.
 */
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
import com.zalmevik.hiphone.paysdk.util.Constants;
import com.zalmevik.hiphone.paysdk.util.Params;
import com.zalmevik.hiphone.paysdk.xmlparser.ChcaJsonParser;
import com.zalmevik.hiphone.paysdk.xmlparser.ChcaXmlParser;
import com.zalmevik.hiphone.paysdk.xmlparser.ExitRecommendReplyParser;
import com.zalmevik.hiphone.paysdk.xmlparser.GameNoticeReplyParser;
import com.zalmevik.hiphone.paysdk.xmlparser.SystemParamListReplyParser;
import com.zalmevik.hiphone.paysdk.xmlparser.TransportGameForumInfoParser;

import java.util.HashMap;
import java.util.UUID;

public class HisenseMobilePlatformWebServiceImpl extends
		HisenseMobilePlatformWebService {

	/**
	 * Holds the one instance returned by getInstance; once set, it stays set.
	 */
	private static HisenseMobilePlatformWebService hisenseMobilePlatformWebService = null;

	protected HisenseMobilePlatformWebServiceImpl(HiPayInfo hiPayInfo) {

		super(hiPayInfo);
	}

	/**
	 * The first call builds the instance from hiPayInfo inside the class lock. A call that finds
	 * it already set outside the lock calls refresh(hiPayInfo) first, so the instance carries the
	 * latest HiPayInfo.
	 */
	public static HisenseMobilePlatformWebService getInstance(
			HiPayInfo hiPayInfo) {
		if (hisenseMobilePlatformWebService == null) {
			synchronized (HisenseMobilePlatformWebServiceImpl.class) {
				if (hisenseMobilePlatformWebService == null) {
					hisenseMobilePlatformWebService = new HisenseMobilePlatformWebServiceImpl(
							hiPayInfo);
				}
			}
		} else {
			hisenseMobilePlatformWebService.refresh(hiPayInfo);
		}

		return hisenseMobilePlatformWebService;
	}

	/**
	 * Adds the same seven entries as the platform service, but the keys and some values come from
	 * Params and Constants rather than literals. The map is changed in place and returned. The
	 * timestamp is in seconds, so 12,345 ms becomes "12", and a null HiPayInfo leaves the map as
	 * it was.
	 */
	protected HashMap<String, String> setSystemParameters(
			HashMap<String, String> params) {

		HiPayInfo hiPayInfo = getHiPayInfo();

		if (hiPayInfo == null) {

			return params;
		}

		params.put(Params.TOKEN, hiPayInfo.getToken());
		params.put(Params.APIVERSION, hiPayInfo.getVersion());
		params.put(Params.TIMESTAMP, System.currentTimeMillis() / 1000 + "");
		params.put(Params.FORMAT, String.valueOf(Constants.DATATYPE_JSON));
		params.put(Params.LANGUAGEID, hiPayInfo.getLanguageId());
		params.put(Params.INVOKESOURCE, Constants.INVOKESOURCE_TERMINAL);
		params.put(Params.RANDSTR, UUID.randomUUID().toString());

		return params;
	}

	/**
	 * Logs a null response and still hands it to the parser. A null from getResult reaches the
	 * caller, which then returns null.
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

		String url = "";

		String data = "";

		if (params == null) {

			params = new HashMap<String, String>();
		}

		// Changes params in place, and the same map is then passed to assembleUrl, so the caller's
		// map holds the system parameters after the call.
		setSystemParameters(params);

		url = assembleUrl("mobilegame/api/getexitrecommend", params);

		data = HttpHandler.httpGetString2(url, Constants.ENCODE, true, Constants.DATATYPE_JSON);

		ChcaDataReply reply = executeParse(new ExitRecommendReplyParser(), data);

		ExitRecommendReply exitRecommendReply = null;

		// A null from parsing returns null. Otherwise the cast assumes ExitRecommendReplyParser
		// produced an ExitRecommendReply.
		if (reply != null) {

			exitRecommendReply = (ExitRecommendReply) reply;
		} else {

			return null;
		}

		return exitRecommendReply;
	}

	@Override
	public TransportGameForumInfo getGameForumInfo(HashMap<String, String> params) {

		String url = "";

		String data = "";

		if (params == null) {

			params = new HashMap<String, String>();
		}

		setSystemParameters(params);

		url = assembleUrl("mobilegame/api/gettransportgameforumurl", params);

		data = HttpHandler.httpGetString2(url, Constants.ENCODE, true, Constants.DATATYPE_JSON);

		// The parser result is cast to TransportGameForumInfo, which extends ChcaDataReply like
		// the other replies.
		ChcaDataReply reply = executeParse(
				new TransportGameForumInfoParser(), data);

		TransportGameForumInfo forumInfo = null;

		if (reply != null) {

			forumInfo = (TransportGameForumInfo) reply;
		} else {

			return null;
		}

		return forumInfo;
	}

	@Override
	public SystemParamListReply getSystemParamList(HashMap<String, String> params) {

		String url = "";

		String data = "";

		if (params == null) {

			params = new HashMap<String, String>();
		}

		setSystemParameters(params);

		url = assembleUrl("mobilegame/api/gettransportgamesysparamlist", params);

		data = HttpHandler.httpGetString2(url, Constants.ENCODE, true, Constants.DATATYPE_JSON);

		// Parsed with SystemParamListReplyParser, followed by the same null-or-cast step.
		ChcaDataReply reply = executeParse(new SystemParamListReplyParser(),
				data);

		SystemParamListReply systemParamListReply = null;

		if (reply != null) {

			systemParamListReply = (SystemParamListReply) reply;
		} else {

			return null;
		}

		return systemParamListReply;
	}

	@Override
	public TransportNoticeReply getGameNotice(HashMap<String, String> params) {

		String url = "";

		String data = "";

		if (params == null) {

			params = new HashMap<String, String>();
		}

		setSystemParameters(params);

		url = assembleUrl("mobilegame/api/gettransportgamenotice", params);

		data = HttpHandler.httpGetString2(url, Constants.ENCODE, true, Constants.DATATYPE_JSON);

		// GameNoticeReplyParser's result is cast to TransportNoticeReply; a null result yields
		// null.
		ChcaDataReply reply = executeParse(new GameNoticeReplyParser(), data);

		TransportNoticeReply noticeReply = null;

		if (reply != null) {

			noticeReply = (TransportNoticeReply) reply;
		} else {

			return null;
		}
		return noticeReply;
	}
}
