/*
 * Reacts to two account broadcasts and keeps the shared state in Globle in step. On logout it
 * clears the stored login name and token, reports a LoginCancel failure with code 10000 to the
 * shared login callback if one is set, and raises the logout flag. On account change it clears
 * that flag, then on a new thread registers a listener and asks LoginUtils for sign-on info. The
 * listener removes itself after either outcome and, on success, passes the new account data to the
 * same callback.
 */
package com.zalmevik.higame.sdk.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zalmevik.higame.sdk.bean.KeyConstant;
import com.zalmevik.higame.sdk.globle.Globle;
import com.zalmevik.higame.sdk.login.LoginUtils;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;

public class AccountManagerReceiver extends BroadcastReceiver {
    private static final String TAG = "AccountManagerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "AccountManagerReceiver action:" + intent.getAction());
        // The literal is the receiver of equals, so a null action matches neither branch and is
        // ignored.
        if ("action.hmct.account.logout".equals(intent.getAction())) {//账号注销
            Globle.setLoginName("");
            Globle.setToken("");
            if (Globle.loginCallback != null){
                Globle.loginCallback.onFailure("LoginCancel", 10000);
            }
            // The flag is set only after the callback has been notified.
            Globle.isReceivedHisenseAccountLogout = true;
        } else if ("action.hmct.account.change".equals(intent.getAction())) {//账号切换
            Globle.isReceivedHisenseAccountLogout = false;
            // Registers the listener and requests sign-on info off the thread that called
            // onReceive; the listener is added before the request so it is in place when the reply
            // comes.
            new Thread() {
                @Override
                public void run() {
                    LoginUtils.getInstance().addHisenseLoginListener(mOnHisenseLoginListener);
                    LoginUtils.getInstance().getSignOnInfo();
                }
            }.start();
        }
    }
    /**
     * One listener instance per receiver, reused by every change broadcast and removed again in
     * both outcomes.
     */
    private LoginUtils.OnHisenseLoginListener mOnHisenseLoginListener = new LoginUtils.OnHisenseLoginListener() {
        @Override
        public void onLoginSuccess(SignonReplyInfo result) {
            Log.d(TAG, "onLoginSuccess:"+Globle.mIsShowHisenseLogin);
            LoginUtils.getInstance().removeHisenseLoginListener(mOnHisenseLoginListener);
            // When mIsShowHisenseLogin is true no callback is made, though the listener has
            // already been removed.
            if (!Globle.mIsShowHisenseLogin){
                Bundle bundle = new Bundle();
                // Reply 0 and isChangeAccount true let the callback tell this result apart from a
                // normal login.
                bundle.putInt("Reply", 0);
                bundle.putString(KeyConstant.TOKEN, result.getToken());
                bundle.putInt("ValidTime", result.getTokenExpireTime());
                bundle.putString("Name", result.getLoginName());
                bundle.putInt("SubscriberId", result.getSubscriberId());
                bundle.putInt("CustomerId", result.getCustomerId());
                bundle.putString("RefreshToken", result.getRefreshToken());
                bundle.putInt("RefreshTokenExpiredTime", result.getRefreshTokenExpiredTime());
                bundle.putBoolean("isChangeAccount",true);
                if (Globle.loginCallback != null){
                    Globle.loginCallback.onSuccess(bundle);
                }
            }
        }

        @Override
        public void onLoginFailed() {
            Log.d(TAG, "onLoginFailed:");
            LoginUtils.getInstance().removeHisenseLoginListener(mOnHisenseLoginListener);
        }
    };
}
