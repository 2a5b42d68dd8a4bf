// Stand-in for the HiCloud account client's SignonReplyInfo (com.zalmevik.hitv.hicloud): a sign-on
// and its token. Serializable, as TokenInfo carries it over AIDL.
package com.zalmevik.hitv.hicloud.bean.account;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;

public class SignonReplyInfo extends ReplyInfo {
    private String token;
    private int tokenExpireTime;
    private String refreshToken;
    private int refreshTokenExpiredTime;
    private String loginName;
    private int subscriberId;
    private int customerId;

    /** A failed sign-on (reply 1). */
    public SignonReplyInfo(ErrorInfo error) {
        super(1, error);
    }

    /** A sign-on that succeeded (reply 0); times are lifetimes in seconds. */
    public SignonReplyInfo(String token, int tokenExpireTime, String refreshToken, int refreshTokenExpiredTime,
                           String loginName, int subscriberId, int customerId) {
        super(0, null);
        this.token = token;
        this.tokenExpireTime = tokenExpireTime;
        this.refreshToken = refreshToken;
        this.refreshTokenExpiredTime = refreshTokenExpiredTime;
        this.loginName = loginName;
        this.subscriberId = subscriberId;
        this.customerId = customerId;
    }

    public String getToken() {
        return token;
    }

    public int getTokenExpireTime() {
        return tokenExpireTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getRefreshTokenExpiredTime() {
        return refreshTokenExpiredTime;
    }

    public String getLoginName() {
        return loginName;
    }

    public int getSubscriberId() {
        return subscriberId;
    }

    public int getCustomerId() {
        return customerId;
    }
}
