/*
 * Gets a sign-on reply (token, customer and subscriber ids), blocking the calling thread with
 * sleeps and network calls. It first asks the Hisense account through a LoginUtils listener and
 * polls static flags that the listener callbacks set. If that fails or times out, it calls
 * appAuthSSO and then signon with any stored credentials. If no token results, it calls itself
 * again with a growing pause. All progress lives in static fields, so concurrent calls share and
 * overwrite one another's state.
 */
package com.zalmevik.higame.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalmevik.higame.sdk.globle.Globle;
import com.zalmevik.higame.sdk.login.LoginUtils;
import com.zalmevik.hitv.hicloud.bean.account.AppCodeSSO;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.factory.HiCloudServiceFactory;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.util.HashMap;

public class TokenUtil {

    private static final String TAG = TokenUtil.class.getSimpleName();

    /**
     * Poll counter for the Hisense wait loop. It is reset to 0 on entry, by both callbacks and on
     * timeout.
     */
    private static int sTryCount = 0;

    /**
     * Stays true unless the Hisense login callback succeeds, which decides whether the appAuthSSO
     * path runs.
     */
    private static boolean needGetToken = false;

    private static boolean waitFlag = true;

    private static SignonReplyInfo signonInfo = null;

    /**
     * retryCount should start at 0. Each attempt without a token sleeps retryCount seconds and
     * recurses with retryCount + 1 until it reaches 3. So 0→1→2→3 adds 0+1+2 = 3 s of sleep over
     * up to four attempts.
     */
    public static SignonReplyInfo getSignon(final Context context, int retryCount) {
        signonInfo = null;

        boolean hasNetwork = NetworkUtil.isNetWorkAvailable(context);

        // Without a network it returns null at once, with no retry.
        if (!hasNetwork) {
            return signonInfo;
        }

        needGetToken = true;
        waitFlag = true;
        sTryCount = 0;
        // 如果有海信账号，通过海信账户获取
        if (LoginUtils.getInstance().isHisenseAccountExists()) {
            LoginUtils.getInstance().addHisenseLoginListener(new LoginUtils.OnHisenseLoginListener() {

                @Override
                public void onLoginSuccess(SignonReplyInfo result) {
                    needGetToken = false;
                    signonInfo = result;
                    waitFlag = false;
                    sTryCount = 0;
                }

                @Override
                public void onLoginFailed() {
                    needGetToken = true;
                    waitFlag = false;
                    sTryCount = 0;
                }
            });

            LoginUtils.getInstance().getSignOnInfo();

            // Sleeps 100 ms per pass and gives up when the counter exceeds 30, that is after 31
            // passes, about 3.1 s. A callback clearing waitFlag ends the loop sooner.
            while (waitFlag) {
                sTryCount++;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // The interrupt flag is restored, so later sleeps throw at once. The loop then
                    // runs out its 31 counts with almost no delay.
                    Thread.currentThread().interrupt();
                }
                if (sTryCount > 30) {
                    // 等待超时，视为获取海信账户token失败
                    waitFlag = false;
                    needGetToken = true;
                    sTryCount = 0;
                }
            }
        }

        if (!needGetToken) {
            // 返回海信账户登录得到的signon的值
            SdkLog.d(TAG," get token by hisense account");
            return signonInfo;
        }

        // 通过appAuthSSO或匿名登录方式拿到token
        HiSDKInfo sdkInfo = new HiSDKInfo();
        sdkInfo.setLanguageId(SDKUtil.getLocaleLanguage());
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("deviceId", Globle.deviceId);
        map.put("appKey", Globle.hiGameSettings.getAppkey());
        map.put("appSecret", Globle.hiGameSettings.getAppSecret());

        HiCloudAccountService accountService = HiCloudServiceFactory.getHiCloudAccountService(sdkInfo);
        AppCodeSSO appCodeSSO = accountService.appAuthSSO(map);
        // appAuthSSO调用成功时处理返回结果
        if (appCodeSSO != null && appCodeSSO.getReply() != 1) {
            if (appCodeSSO.getReply() == 2) {
                signonInfo = appCodeSSO.toSignonReply();
                SdkLog.d(TAG, "有sso，认证成功");
            } else {
                SdkLog.d(TAG, "匿名认证");
                // 无sso，需要signon一下
                String code = appCodeSSO.getCode();
                // The map is cleared so the signon request carries only appCode, the credentials
                // and deviceId, not the appKey and appSecret from the first call.
                map.clear();
                map.put("appCode", code);

                SharedPreferences sp = context.getApplicationContext().getSharedPreferences(KeyContants.KEY_PREFS_FILE,
                        Context.MODE_PRIVATE);
                // 从SharedPreferences中取出用户名和登陆密码
                String loginName = sp.getString(KeyContants.KEY_PREFS_NAME, "");
                String password = sp.getString(KeyContants.KEY_PREFS_PASSWORD, "");

                // The stored name and password are used only when both decrypt to non-empty
                // values. Otherwise loginName is sent empty and no password is sent.
                if (!SDKUtil.isEmpty(EncryptUtils.AESDecrypt(loginName)) && !SDKUtil.isEmpty(EncryptUtils.AESDecrypt(password))) {

                    map.put("loginName", EncryptUtils.AESDecrypt(loginName));
                    map.put("password", EncryptUtils.AESDecrypt(password));
                } else {
                    map.put("loginName", "");
                }
                map.put("deviceId", Globle.deviceId);
                SignonReplyInfo reply = accountService.signon(map);
                // As with appAuthSSO, reply 1 means failure. signonInfo then stays null and the
                // retry check below applies.
                if (reply != null && reply.getReply() != 1) {
                    signonInfo = reply;
                } else {
                    SdkLog.d(TAG, "reply error" + reply);
                }
            }
        } else {
            SdkLog.d(TAG, "appCodeSso fail" + appCodeSSO);
        }

        // 未拿到token时最多重试3次，每次等待时间递增
        if ((signonInfo == null || TextUtils.isEmpty(signonInfo.getToken())) && retryCount < 3) {
            try {
                Thread.sleep(1000 * retryCount);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return getSignon(context, ++retryCount);
        }
        SdkLog.d(TAG, "signonInfo " + signonInfo);
        if (signonInfo != null) {
            SdkLog.d(TAG, "token obtained = " + !TextUtils.isEmpty(signonInfo.getToken()));
            SdkLog.d(TAG, "customerId = " + signonInfo.getCustomerId());
            SdkLog.d(TAG, "subId = " + signonInfo.getSubscriberId());
        }
        return signonInfo;
    }

}
