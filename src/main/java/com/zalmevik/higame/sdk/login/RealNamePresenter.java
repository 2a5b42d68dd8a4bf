/*
 * Sends the name and ID number from RealNameFragment to the account server and turns the reply
 * into a showSuccess or showFail call on that fragment. The request is built inside a Runnable
 * given to TaskUtil and posted through HttpDataUtil with the current access token from Globle. The
 * fragment reference is the only state the callbacks share. Once unBind clears it, replies are
 * still parsed but are reported to no one.
 */
package com.zalmevik.higame.sdk.login;

import android.text.TextUtils;

import com.zalmevik.higame.sdk.globle.Globle;
import com.zalmevik.higame.sdk.http.HttpDataUtil;
import com.zalmevik.higame.sdk.http.HttpStringCallback;
import com.zalmevik.higame.sdk.utils.SdkLog;
import com.zalmevik.higame.sdk.utils.TaskUtil;
import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNamePresenter {
    private static final String TAG = RealNamePresenter.class.getSimpleName();
    private RealNameFragment mFragment;
    public RealNamePresenter(RealNameFragment realNameFragment) {
        mFragment = realNameFragment;
    }

    /**
     * The posted form carries the name, the ID number, format 1, the access token and a fixed
     * isneedcardinfo value. Transport errors go straight to showFail.
     */
    public void registerRealName(final String name, final String idNumber) {
        TaskUtil.getInstance().doTaskBack(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> paraMap = new HashMap<>();
                paraMap.put("cname", name);
                paraMap.put("cidcard", idNumber);
                paraMap.put("format", "1");
                paraMap.put("accessToken", Globle.getToken());
                paraMap.put("isneedcardinfo", "x1ret2name3And4cardx1");
                String url = "https://api.example/cam/user/update_usr_ext_info";
                HttpDataUtil.doPost(url, paraMap, new HttpStringCallback() {
                    @Override
                    public void onResponse(String result) {
                        SdkLog.d(TAG, "registerRealName " + result);
                        handleInfo(result);
                    }

                    @Override
                    public void onError(String errorTip) {
                        if (mFragment != null) {
                            mFragment.showFail();
                        }
                    }
                });
            }
        });
    }

    /**
     * Only a body whose response object has resultCode 0 counts as success, for example
     * {"response":{"resultCode":0}}. An empty body, a missing response key, a response that is not
     * an object (getJSONObject throws and the exception is caught below), or resultCode 1 all fall
     * through to showFail.
     */
    private void handleInfo(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.has("response")) {
                    JSONObject response = jsonObject.getJSONObject("response");
                    // A missing or non-numeric resultCode reads as -1, so it is not a success.
                    int resultCode = response.optInt("resultCode", -1);
                    if (resultCode == 0) {
                        if (mFragment != null) {
                            mFragment.showSuccess();
                        }
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (mFragment != null) {
            mFragment.showFail();
        }
    }

    /**
     * Success means a non-null reply whose getReply() is 0. Otherwise the error code and name are
     * logged when present, and then showFail is called.
     */
    private void handleResult(ReplyInfo replyInfo) {
        SdkLog.d(TAG, "handle Result " + replyInfo);
        if (replyInfo != null && replyInfo.getReply() == 0) {
            if (mFragment != null) {
                mFragment.showSuccess();
            }
            // 实名认证成功
            SdkLog.d(TAG, "real name success");
        } else {
            if (replyInfo != null) {
                ErrorInfo error = replyInfo.getError();
                if (error != null) {
                    SdkLog.d(TAG, "error : " + error.getErrorCode() + "," + error.getErrorName());
                }
            }
            SdkLog.d(TAG, "real name fail");
            // 实名认证失败
            if (mFragment != null) {
                mFragment.showFail();
            }
        }
    }

    /**
     * Called from the fragment's onDestroy so that later replies are not delivered to a destroyed
     * fragment.
     */
    public void unBind() {
        mFragment = null;
    }
}
