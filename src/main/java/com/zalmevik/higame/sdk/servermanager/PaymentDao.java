/*
 * Wraps three remote service clients (a pay service, a mobile platform service and a mobile
 * platform web service) and forwards each request to one of them, returning that client's reply
 * object. The clients are built once by HiPayServiceFactory from three HiPayInfo configurations
 * when the singleton is first created, and refresh later pushes new configurations into the same
 * clients. Each forwarding method checks that its client exists and, if not, logs and returns null
 * instead of calling it, so callers must handle a null reply. A small helper also reads a whole
 * input stream as UTF-8 text.
 */
package com.zalmevik.higame.sdk.servermanager;

import com.zalmevik.higame.sdk.utils.PayLog;
import com.zalmevik.hiphone.paysdk.HiPayInfo;
import com.zalmevik.hiphone.paysdk.bean.CheckWhiteListReply;
import com.zalmevik.hiphone.paysdk.bean.CreatOrderReply;
import com.zalmevik.hiphone.paysdk.bean.DecryptHeepayDataReply;
import com.zalmevik.hiphone.paysdk.bean.ExitRecommendReply;
import com.zalmevik.hiphone.paysdk.bean.PaytypelistReply;
import com.zalmevik.hiphone.paysdk.bean.SystemParamListReply;
import com.zalmevik.hiphone.paysdk.bean.TradeNumReply;
import com.zalmevik.hiphone.paysdk.bean.TransportGameForumInfo;
import com.zalmevik.hiphone.paysdk.bean.TransportNoticeReply;
import com.zalmevik.hiphone.paysdk.bean.UploadTradeInfoResult;
import com.zalmevik.hiphone.paysdk.bean.WhiteListInfoList;
import com.zalmevik.hiphone.paysdk.factory.HiPayServiceFactory;
import com.zalmevik.hiphone.paysdk.service.HisenseMobilePlatformService;
import com.zalmevik.hiphone.paysdk.service.HisenseMobilePlatformWebService;
import com.zalmevik.hiphone.paysdk.service.HisensePayService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;

public class PaymentDao {
	public static final String TAG = "PaymentDao";
	/**
	 * The shared singleton, assigned once inside getInstance under the class lock and never reset.
	 */
	private static PaymentDao instance;
	private HisensePayService mHisensePayService;
	private HisenseMobilePlatformService mHisenseMobilePlatformService;
	private HisenseMobilePlatformWebService mHisenseMobilePlatformWebService;

	private PaymentDao() {
	}

	/**
	 * Only the first call's arguments are used to build the clients; any later call returns the
	 * existing instance and ignores its arguments, so changed configurations must go through
	 * refresh instead.
	 */
	public static PaymentDao getInstance(HiPayInfo hiPayInfo,
			HiPayInfo platformInfo, HiPayInfo platformInfoWeb) {
		// Locking on the class object makes concurrent first calls create exactly one instance and
		// one set of clients.
		synchronized (PaymentDao.class) {
			if (instance == null) {
				instance = new PaymentDao();
				instance.mHisensePayService = HiPayServiceFactory
						.getHisensePayService(hiPayInfo);
				instance.mHisenseMobilePlatformService = HiPayServiceFactory
						.getHisenseMobilePlatformService(platformInfo);
				instance.mHisenseMobilePlatformWebService = HiPayServiceFactory
						.getHisenseMobilePlatformWebService(platformInfoWeb);
			}
		}
		return instance;
	}

	/**
	 * Works on the static instance rather than on this, which is the same object because the
	 * constructor is private and getInstance is the only creator.
	 */
	public void refresh(HiPayInfo hiPayInfo, HiPayInfo platformInfo,
			HiPayInfo platformInfoWeb) {
		// When the instance already exists this call changes nothing; the three infos reach the
		// clients only through the refresh calls that follow.
		getInstance(hiPayInfo, platformInfo, platformInfoWeb);
		// Each client is refreshed with the configuration of its own kind, in the same pairing
		// getInstance used to build it.
		instance.mHisensePayService.refresh(hiPayInfo);
		instance.mHisenseMobilePlatformService.refresh(platformInfo);
		instance.mHisenseMobilePlatformWebService.refresh(platformInfoWeb);
	}

	/**
	 * Served by the pay service client; no request parameters are sent.
	 */
	public WhiteListInfoList getWhiteListInfoList() {
		if (mHisensePayService == null) {
			PayLog.e(TAG, "mHisensePayService is null, return");
			return null;
		}
		WhiteListInfoList result = mHisensePayService.getAppWhiteList();
		return result;
	}

	/**
	 * Routed to the pay service client's uploadPayInfo, the only call here besides the white-list
	 * fetch that goes to that client.
	 */
	public UploadTradeInfoResult updateTradeInfo(HashMap<String, String> params) {
		if (mHisensePayService == null) {
			PayLog.e(TAG, "mHisensePayService is null, return");
			return null;
		}
		UploadTradeInfoResult result = mHisensePayService.uploadPayInfo(params);
		return result;
	}

	/**
	 * Trade numbers, white-list checks, order creation, Heepay decryption and the payment type
	 * list all go to the mobile platform service client.
	 */
	public TradeNumReply getTradeNum(HashMap<String, String> params) {
		if (mHisenseMobilePlatformService == null) {
			PayLog.e(TAG, "mHisenseMobilePlatformService is null, return");
			return null;
		}
		TradeNumReply result = mHisenseMobilePlatformService
				.getTradeNum(params);
		return result;
	}

	public CheckWhiteListReply checkWhiteList(HashMap<String, String> params) {
		if (mHisenseMobilePlatformService == null) {
			PayLog.e(TAG, "mHisenseMobilePlatformService is null, return");
			return null;
		}
		CheckWhiteListReply result = mHisenseMobilePlatformService
				.checkWhiteList(params);
		return result;
	}

	public CreatOrderReply creatOrder(HashMap<String, String> params) {
		if (mHisenseMobilePlatformService == null) {
			PayLog.e(TAG, "mHisenseMobilePlatformService is null, return");
			return null;
		}
		CreatOrderReply result = mHisenseMobilePlatformService
				.creatOrder(params);
		return result;
	}

	/**
	 * Exit recommendations, forum info, system parameters and game notices go to the mobile
	 * platform web service client instead.
	 */
	public ExitRecommendReply getExitRecommend(HashMap<String, String> params) {
		if (mHisenseMobilePlatformWebService == null) {
			PayLog.e(TAG, "mHisenseMobilePlatformWebService is null, return");
			return null;
		}
		ExitRecommendReply result = mHisenseMobilePlatformWebService
				.getExitRecommend(params);
		return result;
	}

	public TransportGameForumInfo getForumUrl(HashMap<String, String> params) {
		if (mHisenseMobilePlatformWebService == null) {
			PayLog.e(TAG, "mHisenseMobilePlatformWebService is null, return");
			return null;
		}
		TransportGameForumInfo result = mHisenseMobilePlatformWebService
				.getGameForumInfo(params);
		return result;
	}

	public DecryptHeepayDataReply decryptHeepayData(
			HashMap<String, String> params) {
		if (mHisenseMobilePlatformService == null) {
			PayLog.e(TAG, "mHisenseMobilePlatformService is null, return");
			return null;
		}
		DecryptHeepayDataReply result = mHisenseMobilePlatformService
				.decryptHeepayData(params);
		return result;
	}

	public PaytypelistReply getPaytypelist(HashMap<String, String> params) {
		if (mHisenseMobilePlatformService == null) {
			PayLog.e(TAG, "mHisenseMobilePlatformService is null, return");
			return null;
		}
		PaytypelistReply result = mHisenseMobilePlatformService.getPaytypelist(params);
		return result;
	}

	/**
	 * Guarded by the web service client, because that is the client this method calls.
	 */
	public SystemParamListReply getSystemParamList(HashMap<String, String> params) {
		if (mHisenseMobilePlatformWebService == null) {
			PayLog.e(TAG, "mHisenseMobilePlatformService is null, return");
			return null;
		}
		SystemParamListReply result = mHisenseMobilePlatformWebService.getSystemParamList(params);
		return result;
	}

	public TransportNoticeReply getGameNotice(HashMap<String, String> params) {
		if (mHisenseMobilePlatformWebService == null) {
			PayLog.e(TAG, "mHisenseMobilePlatformWebService is null, return");
			return null;
		}
		TransportNoticeReply result = mHisenseMobilePlatformWebService.getGameNotice(params);
		return result;
	}

	/**
	 * Reads the stream line by line and joins the lines with no separator, so input "a\nb\n"
	 * becomes "ab"; on an IOException it returns whatever was read before the failure.
	 */
	String inputStream2String(InputStream is) {
		BufferedReader in = new BufferedReader(new InputStreamReader(is,
				Charset.forName("UTF-8")));
		StringBuffer buffer = new StringBuffer();
		// The initial empty value is never used; readLine overwrites it before the first append.
		String line = "";
		try {
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer.toString();
	}

}
