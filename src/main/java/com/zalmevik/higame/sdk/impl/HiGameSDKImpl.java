/*
 * Implements the HiGameSDK entry points as a lazily created singleton that keeps most of its state
 * in Globle. init fills Globle with the payment and account service objects, device id, settings,
 * window manager and layout parameters, and app package details; it can also fetch a token in the
 * background, and it registers an account broadcast receiver. The other methods read that state,
 * so init runs first. getToken, login and getPayResult report through HiGameSDKCallback, and the
 * reward video methods wrap a single HjVideoAd. The float view methods delegate to
 * FloatViewManager only while a token is held, and destroy clears the token and releases these
 * resources.
 */
package com.zalmevik.higame.sdk.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.zalmevik.higame.sdk.HiGameSDK;
import com.zalmevik.higame.sdk.bean.HiGameSettings;
import com.zalmevik.higame.sdk.bean.KeyConstant;
import com.zalmevik.higame.sdk.callback.AccountManagerReceiver;
import com.zalmevik.higame.sdk.callback.HiGameSDKCallback;
import com.zalmevik.higame.sdk.exit.ExitActivity;
import com.zalmevik.higame.sdk.globle.Globle;
import com.zalmevik.higame.sdk.http.HttpDataUtil;
import com.zalmevik.higame.sdk.http.HttpStringCallback;
import com.zalmevik.higame.sdk.login.LoginRegisterActivity;
import com.zalmevik.higame.sdk.login.LoginUtils;
import com.zalmevik.higame.sdk.servermanager.PaymentHttpHandler;
import com.zalmevik.higame.sdk.servermanager.PaymentServiceManager;
import com.zalmevik.higame.sdk.utils.PayConst;
import com.zalmevik.higame.sdk.utils.SdkLog;
import com.zalmevik.higame.sdk.utils.TaskUtil;
import com.zalmevik.higame.sdk.utils.TokenUtil;
import com.zalmevik.hiphone.paysdk.HiPayInfo;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.factory.HiCloudServiceFactory;
import com.zalmevik.hitv.hicloud.util.SDKUtil;
import com.bradalor.cloud.sdk.utils.DeviceConfig;
import com.huanju.fs.sdk.HjAdClient;
import com.huanju.fs.sdk.HjVideoAd;
import com.huanju.fs.sdk.listener.HjVideolistener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc:
 * HiGameSDK的接口实现类
 */
public class HiGameSDKImpl extends HiGameSDK {

    public static final String TAG = HiGameSDKImpl.class.getSimpleName();
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads. The second null check inside the lock stops two racing callers
     * from each creating one.
     */
    private static volatile HiGameSDK hiGameSDKImpl = null;
    private AccountManagerReceiver mAccountManagerReceiver;

    protected HiGameSDKImpl() {

    }

    /**
     * The lock is taken only while the instance is still null; once it is set, every call returns
     * it without synchronizing.
     */
    public static HiGameSDK getInstance() {
        if (hiGameSDKImpl == null) {
            synchronized (HiGameSDKImpl.class) {
                if (hiGameSDKImpl == null) {
                    hiGameSDKImpl = new HiGameSDKImpl();
                }
            }
        }
        return hiGameSDKImpl;
    }

    @Override
    public void init(Application application, HiGameSettings hiGameSettings, boolean initToken) {
        //Application实例
        Globle.setSdkApp(application);
        //支付服务处理器
        Globle.mHttpManager = PaymentHttpHandler.getInstance();
        //支付服务信息
        Globle.mHiPayInfo = new HiPayInfo();
        // These three HiPayInfo objects go to PaymentServiceManager below. setDebug later changes
        // their domains in place and calls refreshInfo so the service uses the new values.
        Globle.mHiPayInfo.setVersion(PayConst.SDK_VERSION);
        Globle.mHiPayInfo.setDomainName("pay.third.tvcloud.example");

        //平台服务信息
        Globle.mPlatformInfo = new HiPayInfo();
        Globle.mPlatformInfo.setVersion(PayConst.SDK_VERSION);
        Globle.mPlatformInfo.setDomainName(Globle.url);

        //web端支付服务信息
        Globle.mPlatformInfoWeb = new HiPayInfo();
        Globle.mPlatformInfoWeb.setVersion(PayConst.SDK_VERSION);
        Globle.mPlatformInfoWeb.setDomainName("game.phone.tvcloud.example");

        //支付服务实例
        Globle.mPaymentService = PaymentServiceManager.getInstance(Globle.mHiPayInfo, Globle.mPlatformInfo,Globle.mPlatformInfoWeb);
        //账号服务实例
        HiSDKInfo info = new HiSDKInfo();
        info.setDomainName("bas.third.tvcloud.example");
        Globle.mAccountService = HiCloudServiceFactory.getHiCloudAccountService(info);

        Globle.deviceId = DeviceConfig.getDeviceId(application);
        Globle.hiGameSettings = hiGameSettings;

        //初始化化广告sdk
        if (hiGameSettings != null && !TextUtils.isEmpty(hiGameSettings.getAppId())) {
            // The ad client is initialized only when the settings are non-null and the app id is
            // non-empty; destroy calls HjAdClient.onDestroy either way.
            SdkLog.d(TAG,"HjAdClient appId: "+hiGameSettings.getAppId());
            HjAdClient.init(application, hiGameSettings.getAppId());
        }
        //窗口参数初始化
        Globle.windowParams = new WindowManager.LayoutParams();
        // This is the shared object FloatViewManager later takes from Globle; its constructor
        // replaces the TYPE_TOAST type set here with one chosen by API level.
        Globle.windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        Globle.windowManager = (WindowManager) application.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        //获取appInfo
        PackageInfo pi = null;
        PackageManager pm = null;
        // Any failure while reading package info is only logged, leaving appVersionCode,
        // appVersionName and appName as they were.
        try {
            pm = application.getPackageManager();
            pi = pm.getPackageInfo(application.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            if (pi != null) {
                Globle.appVersionCode = pi.versionCode;
                Globle.appVersionName = pi.versionName;
                Globle.appName = pi.applicationInfo.loadLabel(pm).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 初始化glide
        // Initialize glide
        GlideBuilder glideBuilder = new GlideBuilder(application);
        // Glide.setup is skipped when Glide is already set up, so a repeated init does not set it
        // up a second time.
        if (!Glide.isSetup()) {
            Glide.setup(glideBuilder);
        }
        // With initToken true, getToken runs with a null callback, so its only effect is storing
        // the token in Globle once the background lookup succeeds.
        if (initToken){
            //获取token
            getInstance().getToken(application, null);
        }
        registerAccountReceiver();
    }

    /**
     * The receiver is created once and reused, so unregisterAccountReceiver removes the same
     * instance. With no Application in Globle, nothing is registered.
     */
    private void registerAccountReceiver() {
        IntentFilter accountFilter = new IntentFilter();
        accountFilter.addAction("action.hmct.account.change");
        accountFilter.addAction("action.hmct.account.logout");
        if(mAccountManagerReceiver==null)
            mAccountManagerReceiver = new AccountManagerReceiver();
        if(Globle.sdkApp==null)
            return;
        Globle.sdkApp.registerReceiver(mAccountManagerReceiver, accountFilter);
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; that is
     * caught here and logged instead of escaping destroy.
     */
    private void unregisterAccountReceiver() {
        try {
            if(Globle.sdkApp==null)
                return;
            Globle.sdkApp.unregisterReceiver(mAccountManagerReceiver);
        } catch (Exception e) {
            SdkLog.d(TAG,"mAccountManagerReceiver not register");
        }
    }

    @Override
    public void init(Application application, HiGameSettings hiGameSettings) {
        // Same as the three-argument init with initToken false, so no token is fetched.
        init(application, hiGameSettings, false);
    }

    @Override
    public void login(final Activity activity, HiGameSDKCallback hiGameSDKCallback) {
        // The callback is kept in Globle rather than put into the Intent, and it is stored before
        // the login activity starts.
        Globle.setLoginCallback(hiGameSDKCallback);
        //登录
        Intent i = new Intent(activity, LoginRegisterActivity.class);
        activity.startActivity(i);
    }

    @Override
    public void getToken(final Context context, HiGameSDKCallback hiGameSDKCallback) {
        // TokenUtil.getSignon runs on a background thread, and both outcomes are posted back to
        // the main thread. The callback may be null: success then only stores the token, and
        // failure only logs.
        TaskUtil.getInstance().doTaskBack(new Runnable() {
            @Override
            public void run() {
                //这个过程有可能花的时间比较长，将这个过程放入后台线程进行
                SignonReplyInfo signonInfo = TokenUtil.getSignon(context, 0);
                SdkLog.d(TAG,"getSignonInfo "+signonInfo);
                // A null reply and a reply with an empty token both count as failure, reported
                // with KeyConstant.FAIL_TOKEN_STR and FIAL_TOKEN_CODE.
                if (signonInfo == null || TextUtils.isEmpty(signonInfo.getToken())) {
                    SdkLog.d(TAG,"get token fail");
                    if (hiGameSDKCallback != null) {
                        TaskUtil.getInstance().doTaskMain(new Runnable() {
                            @Override
                            public void run() {
                                hiGameSDKCallback.onFailure(KeyConstant.FAIL_TOKEN_STR, KeyConstant.FIAL_TOKEN_CODE);
                            }
                        });
                    }
                }else {
                    // The token is set in Globle on the background thread before onSuccess is
                    // posted to the main thread.
                    final String token = signonInfo.getToken();
                    SdkLog.d(TAG,"token = " + token);
                    //设置当前的token
                    Globle.setToken(token);

                    //如果有回调则送出token
                    if (hiGameSDKCallback != null) {
                        TaskUtil.getInstance().doTaskMain(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = new Bundle();
                                bundle.putString(KeyConstant.TOKEN, token);
                                hiGameSDKCallback.onSuccess(bundle);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void destroy() {
        // Teardown order: reset the token and login name, then detach the float view. The exit
        // page opens only when Globle.appinfoList has entries. After that, the login service,
        // reward video, ad client and account receiver are released.
        Globle.setToken(null);
        Globle.setLoginName("");
        FloatViewManager.exit();
        if (Globle.appinfoList != null && Globle.appinfoList.size() > 0) {
            //跳转到退出页面
            Intent i = new Intent(Globle.sdkApp, ExitActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // Application context rather than from an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Globle.sdkApp.startActivity(i);
        }
        //释放登录服务
        LoginUtils.getInstance().unbindService();
        //释放激励视频资源
        if (mHjVideoAd != null) {
            mHjVideoAd.onDestroy();
            // Nulling the field makes requestRewardVideo, showRewardVideo and the other reward
            // video methods do nothing until createRewardVideo is called again.
            mHjVideoAd = null;
        }
        //释放广告sdk资源
        HjAdClient.onDestroy();
        unregisterAccountReceiver();
    }

    @Override
    public String getHiGameToken() {
        return Globle.getToken();
    }

    /**
     * Only true has an effect. It points the account service, all three HiPayInfo objects and
     * Globle.url at one test host, refreshes the payment service and sets WSJPayEnv to "test".
     * False leaves the current domains unchanged. It dereferences objects built by init, so it
     * depends on init having run.
     */
    @Override
    public void setDebug(boolean debugFlag) {
        //如果 debugFlag 为true 域名指向 开发服务地址
        if (debugFlag) {
            Globle.mAccountService.getHiSDKInfo().setDomainName("203.0.113.20");
            Globle.mHiPayInfo.setDomainName("203.0.113.20");
            Globle.mPlatformInfo.setDomainName("203.0.113.20");
            Globle.mPlatformInfoWeb.setDomainName("203.0.113.20");
            Globle.mPaymentService.refreshInfo(Globle.mHiPayInfo, Globle.mPlatformInfo,Globle.mPlatformInfoWeb);
            Globle.url = "203.0.113.20";
            Globle.WSJPayEnv = "test";
        }

    }

    /**
     * Every parse outcome is reported through onSuccess; only transport errors reach onFailure,
     * with code 2002. orderStatus is -1 for an empty body and -2 for unparsable JSON. Without a
     * "response" key, both codes stay 1. With that key, a missing resultCode stays 1 and a missing
     * orderStatus reads as 0 through optInt.
     */
    @Override
    public void getPayResult(String outTradeNo, final HiGameSDKCallback callBack) {

        // The query sends the current token, the device id and the order number as parameters of a
        // gateway-signed GET request.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("accessToken", Globle.getToken());
        params.put("deviceId", Globle.deviceId);
        params.put("outTradeNo", outTradeNo);
        HttpDataUtil.doGetUseGatewaySign("https://thirdapi-pay.tvcloud.example/payorder/query/queryPayStatus", params, new HttpStringCallback() {
            @Override
            public void onResponse(String result) {
                SdkLog.d(TAG, "onResponse: " + result);
                //解析返回的订单查询结果
                int iResultCode = 1;
                int iOrderStatus = 1;
                String sTradeStatusDesc = "";
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // For example,
                        // {"response":{"resultCode":0,"orderStatus":1,"tradeStatusDesc":"done"}}
                        // yields 0, 1 and "done". A "response" value that is not an object makes
                        // getJSONObject throw, which gives resultCode 1 and orderStatus -2.
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("response")) {
                            JSONObject response = jsonObject.getJSONObject("response");

                            iResultCode = response.optInt("resultCode", iResultCode);
                            iOrderStatus = response.optInt("orderStatus");
                            sTradeStatusDesc = response.optString("tradeStatusDesc");

                            SdkLog.d(TAG, "resultCode=" + iResultCode + ", orderStatus=" + iOrderStatus + ", tradeStatusDesc=" + sTradeStatusDesc);
                        }
                    } catch (JSONException e) {
                        SdkLog.e(TAG, "parase response ERROR: ", e);
                        //失败也只能当作页面查询无异常处理，让游戏根据OrderStatus来判断是否支付成功
                        iOrderStatus = -2;
                        sTradeStatusDesc = "JSONException: " + e;
                    }
                } else {
                    //失败也只能当作页面查询无异常处理，让游戏根据OrderStatus来判断是否支付成功
                    iOrderStatus = -1;
                    sTradeStatusDesc = "result is null";
                }
                // With a null callback, the parsed result is only logged.
                if (callBack != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("resultCode", iResultCode);
                    bundle.putInt("orderStatus", iOrderStatus);
                    bundle.putString("tradeStatusDesc", sTradeStatusDesc);
                    callBack.onSuccess(bundle);
                }
            }

            @Override
            public void onError(String errorTip) {
                SdkLog.e(TAG, "getPayResult onError: " + errorTip);
                if (callBack != null) {
                    callBack.onFailure(errorTip, 2002);
                }
            }
        });
    }

    /**
     * Holds one ad at a time. createRewardVideo overwrites it without calling onDestroy on the
     * previous ad, and the request, show, pause, resume and destroy methods act only on the latest
     * one.
     */
    private HjVideoAd mHjVideoAd;
    @Override
    public HjVideoAd createRewardVideo(String rewardId, Activity activity, HjVideolistener videoListener) {
        // rewardId 视频激励广告位id
        mHjVideoAd = new HjVideoAd(rewardId, activity, videoListener);
        return mHjVideoAd;
    }

    @Override
    public void requestRewardVideo() {
        if (mHjVideoAd != null) {
            mHjVideoAd.loadAd();
        }
    }

    @Override
    public void showRewardVideo() {
        // When the ad is absent or isReady returns false, the call does nothing and reports
        // nothing to the caller.
        if (mHjVideoAd != null && mHjVideoAd.isReady()) {
            mHjVideoAd.show();
        }
    }

    @Override
    public void onPauseRewardVideo() {
        if (mHjVideoAd != null) {
            mHjVideoAd.onPause();
        }
    }

    @Override
    public void onResumeRewardVideo() {
        if (mHjVideoAd != null) {
            mHjVideoAd.onResume();
        }
    }

    @Override
    public void onDestoryRewardVideo() {
        // Unlike destroy, this keeps the reference, so later calls still reach the destroyed ad
        // object.
        if (mHjVideoAd != null) {
            mHjVideoAd.onDestroy();
        }
    }

    //显示浮标
    @Override
    public void showFloatView(Activity activity) {
        // The float view is shown only while Globle holds a non-empty token. getInstance also
        // makes this activity the one the float view's menu actions launch from.
        if (!SDKUtil.isEmpty(Globle.getToken())) {
            FloatViewManager.getInstance(activity).showFloatView();
        }
    }

    //隐藏浮标
    @Override
    public void hideFloatView(Activity activity) {
        // Uses the same token check as showFloatView. getInstance here creates the manager if it
        // does not exist yet.
        if (!SDKUtil.isEmpty(Globle.getToken())) {
            FloatViewManager.getInstance(activity).hideFloatView();
        }
    }
}
