/*
 * Fetches exit-recommend apps, system parameters and the game notice from the server, and stores
 * the results in Globle static fields for other SDK screens. onHandleIntent keeps the caller's
 * ResultReceiver, puts the current token into the three Globle info objects, and creates or
 * refreshes the payment service. It then sends the recommend and system-parameter requests through
 * Globle.mHttpManager, with mHandler as the reply target. The recommend reply replaces
 * Globle.appinfoList. The system-parameter reply sets the BBS address, the notice limit and the
 * certification flag, then judgeIsToNotice checks a per-day counter and either requests the notice
 * or reports that it is done.
 */
package com.zalmevik.higame.sdk.exit;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;

import com.zalmevik.higame.sdk.globle.Globle;
import com.zalmevik.higame.sdk.servermanager.PaymentServiceManager;
import com.zalmevik.higame.sdk.utils.PayConst;
import com.zalmevik.higame.sdk.utils.PayLog;
import com.zalmevik.hiphone.paysdk.bean.ExitRecommendReply;
import com.zalmevik.hiphone.paysdk.bean.SystemParamInfo;
import com.zalmevik.hiphone.paysdk.bean.SystemParamListReply;
import com.zalmevik.hiphone.paysdk.bean.TransportNoticeReply;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class GetRecommendIntentService extends IntentService {
    private static String TAG = "GetRecommendIntentService";

    /**
     * This intent extra holds the ResultReceiver; without it the service still runs, but no result
     * is reported.
     */
    public static final String KEY_RECEIVER = "key_receiver";
    /**
     * This code is also sent on error paths, so it tells the caller the chain has ended, not that
     * data arrived.
     */
    public static final int CODE_SUCCESS = 1;
    /**
     * The receiver stays null when the extra is missing, which is why every send checks it first.
     */
    private ResultReceiver mReceiver;

    /**
     * 默认论坛
     */
    private final String PARAM_DEFAULT_ADDRESS = "APKdefaultBBSAddress";

    /**
     * 游戏公告最大显示次数
     */
    private final String PARAM_MAX_TIME = "APKmaxShowTime";

    /**
     * 强制实名认证
     */
    private final String PARAM_FORCE_CERT = "isForceCertification";

    /**
     * The preferences are opened in judgeIsToNotice, and times mirrors the stored "notice_times"
     * for the current day.
     */
    private SharedPreferences preferences;
    private int times = 0;

    /**
     * IntentService uses this name for its worker thread.
     */
    public GetRecommendIntentService() {
        super("GetRecommendIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent.hasExtra(KEY_RECEIVER)) {
            mReceiver = intent.getParcelableExtra(KEY_RECEIVER);
        }
        // Each info object gets the current token before the payment service is built or refreshed
        // with it.
        Globle.mHiPayInfo.setToken(Globle.getToken());
        Globle.mPlatformInfo.setToken(Globle.getToken());
        Globle.mPlatformInfoWeb.setToken(Globle.getToken());
        // An existing service is refreshed in place; otherwise getInstance creates it from the
        // same three objects.
        if (Globle.mPaymentService != null) {
            Globle.mPaymentService.refreshInfo(Globle.mHiPayInfo, Globle.mPlatformInfo, Globle.mPlatformInfoWeb);
        } else {
            Globle.mPaymentService = PaymentServiceManager.getInstance(Globle.mHiPayInfo, Globle.mPlatformInfo, Globle.mPlatformInfoWeb);
        }
        // 获取退出游戏推荐
        getExitRecommend();
        // 获取系统参数信息
        getSystemParamList();

    }

    /**
     * 获取退出推荐游戏
     */
    private void getExitRecommend() {
        HashMap<String, String> map = new HashMap<String, String>();
        // Without an HTTP manager nothing is sent, and Globle.appinfoList keeps its previous
        // value.
        if (Globle.mHttpManager != null) {
            Globle.mHttpManager.sendRequestWithIndex(mHandler,
                    PayConst.HANDLER_STATE_GET_EXITRECOMMEND,
                    PayConst.TASK_GETEXITRECOMMENDTASK, map);
        }
    }

    /**
     * Field initializers run when the service is constructed, which Android does on the main
     * thread, so replies are handled there. The cases must match the indices passed to
     * sendRequestWithIndex.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the index given to sendRequestWithIndex; unknown codes are ignored.
            switch (msg.what) {
                case PayConst.HANDLER_STATE_GET_EXITRECOMMEND:
                    handlerExitRecommendReply(msg);
                    break;
                case PayConst.HANDLER_STATE_GET_SYSTEM_PARAMS:
                    handlerSystemParams(msg);
                    break;
                case PayConst.HANDLER_STATE_GET_GAME_NOTICE:
                    handlerGameNoticeResult(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取返回数据
     */
    private void handlerExitRecommendReply(Message msg) {
        // Null, wrong-type or error replies are only logged, which leaves Globle.appinfoList as it
        // was.
        if (msg.obj != null) {
            if (msg.obj instanceof ExitRecommendReply) {
                ExitRecommendReply reply = (ExitRecommendReply) msg.obj;
                if (reply.getErrorInfo() != null) {
                    PayLog.e(TAG,
                            "HANDLER_GET_TRADE_NUM return data is Error");
                } else {
                    // The reply's list replaces the global one as is; if it is null, ExitActivity
                    // treats it like an empty list and closes.
                    Globle.appinfoList = reply.getObjectlists();

                }
            } else {
                PayLog.e(TAG,
                        "HANDLER_GET_TRADE_NUM return data instanceof error");
            }
        } else {
            PayLog.e(TAG,
                    "HANDLER_GET_TRADE_NUM return data =null");
        }
    }

    /**
     * 获取公告等系统参数
     */
    private void getSystemParamList() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("type", "0");
        if (Globle.mHttpManager != null) {
            Globle.mHttpManager.sendRequestWithIndex(mHandler,
                    PayConst.HANDLER_STATE_GET_SYSTEM_PARAMS,
                    PayConst.TASK_GETSYSTEMPARAMLIST, param);
        }
    }

    /**
     * 系统参数回调
     */
    private void handlerSystemParams(Message msg) {
        if (msg.obj != null) {
            if (msg.obj instanceof SystemParamListReply) {
                SystemParamListReply reply = (SystemParamListReply) msg.obj;
                if (reply.getErrorInfo() != null) {
                    PayLog.e(TAG,
                            "HANDLER_STATE_GET_SYSTEM_PARAM_LIST return data is Error");
                    // On an error reply the result is sent here and the method returns, so the
                    // notice check is skipped and Globle.isCanShowNotice keeps its value.
                    if (mReceiver != null) {
                        mReceiver.send(CODE_SUCCESS, null);
                    }
                    return;
                }
                // Only status "0" is parsed; any other status, like a null or wrong-type reply,
                // falls through to the notice check with the previous Globle values.
                if ("0".equals(reply.getStatus())) {
                    List<SystemParamInfo> list = reply.getParamlist();
                    if (list != null && list.size() > 0) {
                        // Codes are matched exactly, unknown codes are skipped, and a repeated
                        // code overwrites the earlier value.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i) != null) {
                                if (PARAM_DEFAULT_ADDRESS.equals(list.get(i).getParamcode())) {
                                    Globle.defaultBBSAddress = list.get(i).getParamvalue();
                                } else if (PARAM_MAX_TIME.equals(list.get(i).getParamcode())) {
                                    try {
                                        // A non-numeric value throws NumberFormatException, which
                                        // is caught, so the previous limit stays.
                                        Globle.maxShowTime = Integer.parseInt(list.get(i).getParamvalue());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (PARAM_FORCE_CERT.equals(list.get(i).getParamcode())) {
                                    try {
                                        // A non-numeric value leaves the previous certification
                                        // flag in place in the same way.
                                        Globle.sForceCert = Integer.parseInt(list.get(i).getParamvalue());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        //手动调调用，获取公告显示次数
        // From here CODE_SUCCESS is sent once this login's notice outcome is known: when the notice
        // reply is handled, or at once when no notice request is sent.
        judgeIsToNotice();
    }

    /**
     * The result goes through the stored receiver only if the intent supplied one.
     */
    private void sendSuccess() {
        if (mReceiver != null) {
            mReceiver.send(CODE_SUCCESS, null);
        }
    }

    /**
     * 判断是否需要获取公告数据
     */
    private void judgeIsToNotice() {
        // The "game_sdk" file holds the daily counter "notice_times" and
        // the day it was reset, "date".
        preferences = getSharedPreferences("game_sdk", Context.MODE_PRIVATE);
        // Missing keys read as 0, and a date of 0 formats as the epoch day, which differs from
        // today, so the first run resets the counter and stores today.
        times = preferences.getInt("notice_times", 0);
        long time = preferences.getLong("date", 0);
        String oldDate = new SimpleDateFormat("yyyy-MM-dd").format(time);
        String nowDate = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        SharedPreferences.Editor editor = preferences.edit();
        // When the stored day differs from today, the counter restarts at 0 and today is saved.
        // For example, a stored count of 5 from yesterday becomes 0, so with a limit of 3 the
        // notice is fetched again. This method only reads and resets the count; it never
        // increments it.
        if (!nowDate.equals(oldDate)) {
            times = 0;
            editor.putLong("date", System.currentTimeMillis());
            editor.putInt("notice_times", 0);
            editor.commit();
        }
        // A limit of 0 or less means the notice is never fetched.
        if (times < Globle.maxShowTime) {
            // 获取游戏公告数据
            getGameNotice();
        } else {
            // Once the limit is reached, the notice flag is cleared and the result is sent without
            // a request.
            Globle.isCanShowNotice = false;
            sendSuccess();
        }
    }

    /**
     * 获取游戏公告
     */
    private void getGameNotice() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("type", "0");
        // The host app's package name identifies the game in the notice request.
        param.put("transportgameno", Globle.sdkApp.getPackageName());
        if (Globle.mHttpManager != null) {
            Globle.mHttpManager.sendRequestWithIndex(mHandler,
                    PayConst.HANDLER_STATE_GET_GAME_NOTICE,
                    PayConst.TASK_GETGAMENOTICETASK, param);
        } else {
            // Without an HTTP manager the result is sent at once, and the notice flag keeps its
            // value.
            sendSuccess();
        }
    }

    /**
     * 处理游戏公告的数据
     */

    private void handlerGameNoticeResult(Message msg) {
        // A null reply skips every branch, leaving the flag as it was, and only sends the result.
        if (msg.obj != null) {
            if (msg.obj instanceof TransportNoticeReply) {
                TransportNoticeReply noticeReply = (TransportNoticeReply) msg.obj;
                if (noticeReply.getErrorInfo() != null) {
                    PayLog.e(TAG,
                            "HANDLER_STATE_GET_GAME_NOTICE return data is Error");
                    Globle.isCanShowNotice = false;
                } else if ("0".equals(noticeReply.getStatus())) {
                    if (noticeReply.getmTransportNoticeList() != null
                            && noticeReply.getmTransportNoticeList().size() > 0) {
                        // Only status "0" with a non-empty notice list sets the flag to true. The
                        // return skips the line below the branches, which otherwise forces the
                        // flag to false, so CODE_SUCCESS is sent before it.
                        Globle.isCanShowNotice = true;
                        sendSuccess();
                        return;
                    } else {
                        PayLog.e(TAG,
                                "HANDLER_STATE_GET_GAME_NOTICE return data instanceof error");
                        Globle.isCanShowNotice = false;
                    }
                } else {
                    PayLog.e(TAG,
                            "HANDLER_STATE_GET_GAME_NOTICE return data instanceof error");
                    Globle.isCanShowNotice = false;
                }
                // Every branch that reaches this line has already set the flag to false.
                Globle.isCanShowNotice = false;
            } else {
                Globle.isCanShowNotice = false;
                PayLog.e(TAG,
                        "HANDLER_STATE_GET_GAME_NOTICE return data instanceof error");
            }

        }
        // This is the single send point for every path except a non-empty notice list, which sends
        // before returning.
        sendSuccess();
    }
}
