/*
 * Holds the values passed to SDK init: key, secret and app ID strings plus an int orientation. Key
 * and secret have no setters, so they are fixed once constructed, while app ID and orientation can
 * still be changed later.
 */
package com.zalmevik.higame.sdk.bean;

/**
 * 游戏SDK初始化的必需参数
 */
public class HiGameSettings {
    private String appkey;
    private String appSecret;
    private int orientation;
    /**
     * Stays null when the three-argument constructor is used, until setAppId is called.
     */
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     *
     * @param appkey       游戏的appkey
     * @param appSecret    游戏的appSecret
     * @param orientation  屏幕方向
     */
    public HiGameSettings(String appkey, String appSecret, int orientation) {
        this.appkey = appkey;
        this.appSecret = appSecret;
        // Both constructors route orientation through this setter, which stores the int as given.
        setOrientation(orientation);
    }

    /**
     *
     * @param appkey       游戏的appkey
     * @param appSecret    游戏的appSecret
     * @param orientation  屏幕方向
     * @param appid        游戏的appId
     */
    public HiGameSettings(String appkey, String appSecret, int orientation, String appid) {
        this.appkey = appkey;
        this.appSecret = appSecret;
        this.appId = appid;
        setOrientation(orientation);
    }

    public String getAppkey() {
        return appkey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * No range check: any int is accepted and returned unchanged by getOrientation.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
