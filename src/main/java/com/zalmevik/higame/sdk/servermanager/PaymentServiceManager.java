/*
 * Gives synchronous, pre-checked access to the payment backends through the PaymentDao singleton.
 * Each request method first checks network availability; if offline it returns an empty reply of
 * the requested type that carries a default network error, and if the DAO is missing it returns
 * null. Otherwise it calls the matching DAO method, fills any missing error code or name from the
 * default error, and replaces a null reply with an empty reply carrying that default error. The
 * default error is built lazily once and attached as the same shared object to every empty reply.
 */
package com.zalmevik.higame.sdk.servermanager;

import com.zalmevik.higame.sdk.globle.Globle;
import com.zalmevik.higame.sdk.utils.NetworkUtil;
import com.zalmevik.higame.sdk.utils.PayConst;
import com.zalmevik.higame.sdk.utils.PayLog;
import com.zalmevik.higame.sdk.utils.ResourceUtil;
import com.zalmevik.hiphone.paysdk.HiPayInfo;
import com.zalmevik.hiphone.paysdk.bean.ChcaDataReply;
import com.zalmevik.hiphone.paysdk.bean.CheckWhiteListReply;
import com.zalmevik.hiphone.paysdk.bean.CreatOrderReply;
import com.zalmevik.hiphone.paysdk.bean.DecryptHeepayDataReply;
import com.zalmevik.hiphone.paysdk.bean.ErrorInfo;
import com.zalmevik.hiphone.paysdk.bean.ExitRecommendReply;
import com.zalmevik.hiphone.paysdk.bean.PaytypelistReply;
import com.zalmevik.hiphone.paysdk.bean.SystemParamListReply;
import com.zalmevik.hiphone.paysdk.bean.TradeNumReply;
import com.zalmevik.hiphone.paysdk.bean.TransportGameForumInfo;
import com.zalmevik.hiphone.paysdk.bean.TransportNoticeReply;
import com.zalmevik.hiphone.paysdk.bean.UploadTradeInfoResult;
import com.zalmevik.hiphone.paysdk.bean.WhiteListInfoList;

import java.util.HashMap;

public class PaymentServiceManager {

	private static final String TAG = "ChcaServiceHandler";
	private static PaymentServiceManager instance;
	/**
	 * Built on first use by getDefaultError; the same object is set on every empty reply, so a
	 * change to one reply's error shows in all of them.
	 */
	private ErrorInfo defaultError;
	/**
	 * Set once in getInstance to the PaymentDao singleton, so it shares that DAO's clients with
	 * every other user of it.
	 */
	private PaymentDao mPayDao;

	private PaymentServiceManager() {
		super();
	}

	private PaymentServiceManager(HiPayInfo hiPayInfo, HiPayInfo platformInfo) {
		super();
	}

	/**
	 * Only the first call's configurations reach PaymentDao; later calls return the existing
	 * manager unchanged.
	 */
	public static PaymentServiceManager getInstance(HiPayInfo hiPayInfo,
			HiPayInfo platformInfo, HiPayInfo platformInfoWeb) {
		synchronized (PaymentServiceManager.class) {
			if (instance == null) {
				instance = new PaymentServiceManager();
				instance.mPayDao = PaymentDao.getInstance(hiPayInfo,
						platformInfo, platformInfoWeb);
			}

		}
		return instance;
	}

	/**
	 * Synchronized on this manager, so two refreshes cannot overlap here; the new configurations
	 * are forwarded to the DAO's clients.
	 */
	public synchronized void refreshInfo(HiPayInfo hiPayInfo,
			HiPayInfo platformInfo, HiPayInfo platformInfoWeb) {
		if (instance.mPayDao != null) {
			instance.mPayDao.refresh(hiPayInfo, platformInfo,
					platformInfoWeb);
		}
	}

	/**
	 * Returns false only when NetworkUtil reports no available network for the SDK application
	 * context.
	 */
	private boolean preExcute() {
		if (!NetworkUtil.isNetWorkAvailable(Globle.sdkApp)) {
			return false;
		}
		return true;
	}

	/**
	 * Repairs a reply that carries an ErrorInfo: a null code or name is filled from the default
	 * error, while existing values are kept, so a code "X" with a null name keeps "X" and gets the
	 * default name.
	 */
	private ChcaDataReply checkReplyData(HashMap<String, String> params,
			ChcaDataReply reply) {
		// A null reply, or one without ErrorInfo, is returned unchanged; assembleData then deals
		// with the null case.
		if (reply == null || reply.getErrorInfo() == null) {
			PayLog.e(TAG, "reply has no error");
		} else {
			if (reply.getErrorInfo().getErrorCode() == null) {
				reply.getErrorInfo().setErrorCode(
						getDefaultError().getErrorCode());
			}
			if (reply.getErrorInfo().getErrorName() == null) {
				reply.getErrorInfo().setErrorName(
						getDefaultError().getErrorName());
			}
		}
		return reply;
	}

	// Without data, builds an empty reply of the given type carrying the default network error.
	private ChcaDataReply assembleData(ChcaDataReply data,
			Class<? extends ChcaDataReply> replyClass) {
		if (data == null) {
			PayLog.e(TAG, "XML is null");
		}
		// Non-null data is returned as-is, so the callers' casts hold whenever the DAO returned
		// the expected type.
		ChcaDataReply reply = null;
		if (data != null) {
			reply = data;
		} else {
			// The reply class needs an accessible no-argument constructor; if creation fails, the
			// error is printed and null is returned.
			try {
				reply = replyClass.newInstance();
				reply.setErrorInfo(getDefaultError());
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

		}
		return reply;

	}

	/**
	 * Lazily builds the error with PayConst's network error code and the localized
	 * "default_network_error" string, which needs Globle.sdkApp to be set before first use.
	 */
	private ErrorInfo getDefaultError() {
		if (defaultError == null) {
			defaultError = new ErrorInfo();
			defaultError.setErrorCode(PayConst.DEFAULT_NETWORK_ERROR);
			defaultError.setErrorName(Globle.sdkApp
					.getString(ResourceUtil.getStringId("default_network_error")));
		}
		return defaultError;
	}

	public WhiteListInfoList getWhiteListInfoList() {

		WhiteListInfoList result = null;
		// The network check comes before the DAO check, so when offline the caller gets an empty
		// reply with an error even if the DAO is missing.
		if (!preExcute()) {
			result = (WhiteListInfoList) assembleData(null,
					WhiteListInfoList.class);
			return result;
		}
		// Unlike the offline case, a missing DAO yields null rather than an error reply.
		if (mPayDao == null) {
			return null;
		}
		// An empty map is built only to pass to checkReplyData; the DAO call takes no parameters.
		HashMap<String, String> params = new HashMap<String, String>();
		ChcaDataReply reply = mPayDao.getWhiteListInfoList();
		reply = checkReplyData(params, reply);
		result = (WhiteListInfoList) assembleData(reply, WhiteListInfoList.class);
		return result;
	}

	public UploadTradeInfoResult upLoadTradeInfo(HashMap<String, String> params) {
		UploadTradeInfoResult result = null;
		if (!preExcute()) {
			result = (UploadTradeInfoResult) assembleData(null,
					UploadTradeInfoResult.class);
			return result;
		}
		if (mPayDao == null) {
			return null;
		}
		// Calls the DAO's updateTradeInfo, which forwards the parameters to the pay service
		// upload.
		ChcaDataReply reply = mPayDao.updateTradeInfo(params);
		reply = checkReplyData(params, reply);
		result = (UploadTradeInfoResult) assembleData(reply,
				UploadTradeInfoResult.class);
		return result;
	}

	public TradeNumReply getTradeNum(HashMap<String, String> params) {
		TradeNumReply result = null;
		if (!preExcute()) {
			result = (TradeNumReply) assembleData(null, TradeNumReply.class);
			return result;
		}
		if (mPayDao == null) {
			return null;
		}
		// Every remaining request follows the same order: network check, DAO check, DAO call,
		// error repair, then null replacement.
		ChcaDataReply reply = mPayDao.getTradeNum(params);
		reply = checkReplyData(params, reply);
		result = (TradeNumReply) assembleData(reply, TradeNumReply.class);
		return result;
	}

	public CheckWhiteListReply checkWhiteList(HashMap<String, String> params) {
		CheckWhiteListReply result = null;
		if (!preExcute()) {
			result = (CheckWhiteListReply) assembleData(null,
					CheckWhiteListReply.class);
			return result;
		}
		if (mPayDao == null) {
			return null;
		}
		ChcaDataReply reply = mPayDao.checkWhiteList(params);
		reply = checkReplyData(params, reply);
		result = (CheckWhiteListReply) assembleData(reply,
				CheckWhiteListReply.class);
		return result;
	}

	public CreatOrderReply creatOrder(HashMap<String, String> params) {
		CreatOrderReply result = null;
		if (!preExcute()) {
			result = (CreatOrderReply) assembleData(null,
					CreatOrderReply.class);
			return result;
		}
		if (mPayDao == null) {
			return null;
		}
		// The reply type passed to assembleData must match the DAO's reply type, or the cast that
		// follows fails.
		ChcaDataReply reply = mPayDao.creatOrder(params);
		reply = checkReplyData(params, reply);
		result = (CreatOrderReply) assembleData(reply,
				CreatOrderReply.class);
		return result;
	}

	public ExitRecommendReply getExitRecommend(HashMap<String, String> params) {
		ExitRecommendReply result = null;
		if (!preExcute()) {
			result = (ExitRecommendReply) assembleData(null,
					ExitRecommendReply.class);
			return result;
		}
		if (mPayDao == null) {
			return null;
		}
		ChcaDataReply reply = mPayDao.getExitRecommend(params);
		reply = checkReplyData(params, reply);
		result = (ExitRecommendReply) assembleData(reply,
				ExitRecommendReply.class);
		return result;
	}

	public TransportGameForumInfo getForumUrl(HashMap<String, String> params) {
		TransportGameForumInfo result = null;
		if (!preExcute()) {
			result = (TransportGameForumInfo) assembleData(null,
					TransportGameForumInfo.class);
			return result;
		}
		if (mPayDao == null) {
			return null;
		}
		ChcaDataReply reply = mPayDao.getForumUrl(params);
		reply = checkReplyData(params, reply);
		result = (TransportGameForumInfo) assembleData(reply,
				TransportGameForumInfo.class);
		return result;
	}

	public DecryptHeepayDataReply decryptHeepayData(HashMap<String, String> params) {
		DecryptHeepayDataReply result = null;
		if (!preExcute()) {
			result = (DecryptHeepayDataReply) assembleData(null,
					DecryptHeepayDataReply.class);
			return result;
		}
		if (mPayDao == null) {
			return null;
		}
		ChcaDataReply reply = mPayDao.decryptHeepayData(params);
		reply = checkReplyData(params, reply);
		result = (DecryptHeepayDataReply) assembleData(reply,
				DecryptHeepayDataReply.class);
		return result;
	}

	/**
	 * Backed by the DAO's getPaytypelist, so the payment platform list comes back as a
	 * PaytypelistReply.
	 */
	public PaytypelistReply getPayPlatform(HashMap<String, String> params) {
		PaytypelistReply result = null;
		if (!preExcute()) {
			result = (PaytypelistReply) assembleData(null,
					PaytypelistReply.class);
			return result;
		}
		if (mPayDao == null) {
			return null;
		}
		ChcaDataReply reply = mPayDao.getPaytypelist(params);
		reply = checkReplyData(params, reply);
		result = (PaytypelistReply) assembleData(reply, PaytypelistReply.class);
		return result;
	}

	public SystemParamListReply getSystemParamList(HashMap<String, String> params) {
		SystemParamListReply result = null;
		if (!preExcute()) {
			result = (SystemParamListReply) assembleData(null,
					SystemParamListReply.class);
			return result;
		}
		if (mPayDao == null) {
			return null;
		}
		// Goes through the DAO's web service client, as do exit recommendations, forum info and
		// game notices.
		ChcaDataReply reply = mPayDao.getSystemParamList(params);
		reply = checkReplyData(params, reply);
		result = (SystemParamListReply) assembleData(reply, SystemParamListReply.class);
		return result;
	}

	public TransportNoticeReply getGameNotice(HashMap<String, String> params) {
		TransportNoticeReply result = null;
		if (!preExcute()) {
			result = (TransportNoticeReply) assembleData(null,
					TransportNoticeReply.class);
			return result;
		}
		if (mPayDao == null) {
			return null;
		}
		// Returns the notice reply or, when no reply came back, an empty TransportNoticeReply
		// carrying the default error.
		ChcaDataReply reply = mPayDao.getGameNotice(params);
		reply = checkReplyData(params, reply);
		result = (TransportNoticeReply) assembleData(reply,
				TransportNoticeReply.class);
		return result;
	}
}
