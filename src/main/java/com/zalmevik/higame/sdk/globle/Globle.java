/*
 * Holds process-wide SDK state as static fields: server host names, settings, login and pay
 * callbacks, the account and payment service objects, the session token, the login name and
 * floating-window layout objects. Every member is static, so all callers share one copy, and
 * nothing here is synchronized. setToken is the one method that reaches beyond its own field. It
 * pushes the new token into each pay-info and account object that already exists, so those objects
 * need to exist before the token is set, or setToken must be called again afterwards.
 */
package com.zalmevik.higame.sdk.globle;

import android.app.Application;
import android.view.WindowManager;

import com.zalmevik.higame.sdk.bean.HiGameSettings;
import com.zalmevik.higame.sdk.callback.HiGameSDKCallback;
import com.zalmevik.higame.sdk.servermanager.PaymentHttpHandler;
import com.zalmevik.higame.sdk.servermanager.PaymentServiceManager;
import com.zalmevik.higame.sdk.utils.SdkLog;
import com.zalmevik.hiphone.paysdk.HiPayInfo;
import com.zalmevik.hiphone.paysdk.bean.Appinfo;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;

import java.util.List;

public class Globle {
    private final static String TAG = "Globle";
    public static boolean debugFlag = false;

    /**
     * Unlike the other host names this one is not final, so it can be reassigned at run time.
     */
    public static String url = "platform.phone.hismarttv.com";
    public final static String gameUrl = "game.phone.hismarttv.com";
    public final static String accountUrl = "bas.third.hismarttv.com";
    // 支付环境
    public static String WSJPayEnv = "release";

    public final static String payUrl = "pay.third.hismarttv.com";
    public static String deviceId;
    /**
     * Starts as a settings object, not null, so readers get a non-null value before other settings
     * are assigned.
     */
    public static HiGameSettings hiGameSettings = new HiGameSettings("", "", 0);

    /**
     * 全局的loginCallback
     */
    public static HiGameSDKCallback loginCallback;

    /**
     * 全局的payCallback
     */
    public static HiGameSDKCallback payCallback;

    // 平台接口类
    public static HiCloudAccountService mAccountService;
    public static PaymentServiceManager mPaymentService;
    public static PaymentHttpHandler mHttpManager;
    public static HiPayInfo mHiPayInfo;
    public static HiPayInfo mPlatformInfo;
    public static HiPayInfo mPlatformInfoWeb;
    public static Application sdkApp;

    private static String token;
    private static String sLoginName;

    public static String appName = "Textdemo";
    // 游戏列表
    public static List<Appinfo> appinfoList;

    public static String defaultBBSAddress;
    public static int maxShowTime = 3;
    public static boolean isCanShowNotice = false;

    // 悬浮框布局管理器
    public static WindowManager windowManager;
    public static WindowManager.LayoutParams windowParams;

    public static boolean mIsShowHisenseLogin = false; // 是否显示悬浮窗登录界面
    public static boolean isReceivedHisenseAccountLogout = false;

    /**
     * 保存上下文
     * @param app
     */
    public static void setSdkApp(Application app) {
        sdkApp = app;
    }

    public static void setLoginCallback(HiGameSDKCallback callback) {
        loginCallback = callback;
    }

    /**
     * 强制认证标志，非0时为强制
     */
    public static int sForceCert = 0;

    /**
     * Any nonzero sForceCert counts as forced: 1 or -1 give true and 0 gives false. Each call also
     * logs the raw value.
     */
    public static boolean isForceCert() {
        SdkLog.d(TAG, "sForceCert:" + sForceCert);
        if (sForceCert != 0) {
            return true;
        }
        return false;
    }

    /**
     * Stores the token, then copies it into mHiPayInfo, mPlatformInfo, mPlatformInfoWeb and the
     * account service's SDK info, skipping any that is still null. Objects assigned later do not
     * receive the token unless setToken runs again.
     */
    public static void setToken(String token) {
        Globle.token = token;
        if (mHiPayInfo != null) {
            mHiPayInfo.setToken(Globle.token);
        }
        if (mPlatformInfo != null) {
            mPlatformInfo.setToken(Globle.token);
        }
        if (mPlatformInfoWeb != null) {
            mPlatformInfoWeb.setToken(Globle.token);
        }
        // Checks the account service and also its SDK info, so a service that exists but returns
        // no SDK info is skipped.
        if (mAccountService != null && mAccountService.getHiSDKInfo() != null) {
            mAccountService.getHiSDKInfo().setToken(token);
        }
    }

    public static String getToken() {
        return Globle.token;
    }

    public static String getLoginName() {
        return sLoginName;
    }

    public static void setLoginName(String hisenseLoginName) {
        sLoginName = hisenseLoginName;
    }

    public static int appVersionCode = 1;
    public static String appVersionName = "1.0";
}
