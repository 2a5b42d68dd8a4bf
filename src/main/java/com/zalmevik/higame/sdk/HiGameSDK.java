package com.zalmevik.higame.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.zalmevik.higame.sdk.bean.HiGameSettings;
import com.zalmevik.higame.sdk.callback.HiGameSDKCallback;
import com.zalmevik.higame.sdk.impl.HiGameSDKImpl;
import com.huanju.fs.sdk.HjVideoAd;
import com.huanju.fs.sdk.listener.HjVideolistener;

/**
 * 游戏SDK
 */
public abstract class HiGameSDK {
    /**
     * Protected so that only subclasses can be created; callers obtain an instance through
     * getInstance.
     */
    protected HiGameSDK() {}

    /**
     * 获取单例
     *
     * @return HiGameSDK
     */
    public static HiGameSDK getInstance() {
        // Delegates to HiGameSDKImpl, so the base class holds no instance of its own.
        return HiGameSDKImpl.getInstance();
    }

    /**
     * 游戏SDK初始化
     */
    public abstract void init(Application application, HiGameSettings settings);

    /**
     * Same as the two-argument init; with initToken true a token is also fetched at once.
     */
    public abstract void init(Application application, HiGameSettings settings, boolean initToken);

    /**
     * 游戏的token
     * @return token
     */
    public abstract String getHiGameToken();

    /**
     * 登录
     *
     * @param activity 请以游戏的主Activity作为参数传入
     * @param hiGameSDKCallback 登录回调
     */
    public abstract void login(Activity activity, HiGameSDKCallback hiGameSDKCallback);

    /**
     * Unlike login, this takes any Context rather than an Activity.
     */
    public abstract void getToken(Context context, HiGameSDKCallback hiGameSDKCallback);

    /**
     * 显示悬浮窗
     *
     * @param activity 请以游戏的主Activity作为参数传入
     */
    public abstract void showFloatView(Activity activity);

    /**
     * 隐藏悬浮窗
     *
     * @param activity 请以游戏的主Activity作为参数传入
     */
    public abstract void hideFloatView(Activity activity);

    /**
     * SDK销毁
     */
    public abstract void destroy();

    /**
     * 设置debug模式
     */
    public abstract void setDebug(boolean debug);

    /**
     * 查询支付结果
     * @param outTradeNo 支付成功的outTradeNo
     * @param callback 查询结果的回调
     */
    public abstract void getPayResult(String outTradeNo, HiGameSDKCallback callback);

    /**
     * 创建激励式广告
     * @param posId 广告id
     * @param activity activity
     * @param listener 回调
     * @return 广告对象
     */
    public abstract HjVideoAd createRewardVideo(String posId, Activity activity, HjVideolistener listener);

    /**
     * 加载广告
     */
    public abstract void requestRewardVideo();

    /**
     * 显示广告
     */
    public abstract void showRewardVideo();

    /**
     * 页面pause时调用
     */
    public abstract void onPauseRewardVideo();

    /**
     * 页面resume时调用
     */
    public abstract void onResumeRewardVideo();

    /**
     * 页面destroy时调用
     */
    public abstract void onDestoryRewardVideo();
}
