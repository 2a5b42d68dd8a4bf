// Stand-in for the account app's AIDL service (package com.bradalor.account, action
// com.bradalor.account.AIDL_HMCT_ACCOUNT): answers token queries for the account signed in on the
// device, which is kept here as static state. signIn/signOut play the user signing in or out in the
// account app; Robolectric is given new AccountBinder() for the service intent.
package com.bradalor.account.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.bradalor.account.aidl.IHmctAccountService;
import com.bradalor.account.aidl.IQueryTokenListener;
import com.bradalor.account.aidl.TokenErrCode;
import com.bradalor.account.aidl.TokenInfo;
import com.bradalor.cloud.sdk.utils.DeviceConfig;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.factory.HiCloudServiceFactory;

import java.util.HashMap;

public class HmctAccountService extends Service {

    /** The sign-on of the account signed in on the device, or null. */
    private static volatile SignonReplyInfo sSignon;

    /** Signs the account in on the device through the account service; returns its reply. */
    public static SignonReplyInfo signIn(Context context, String loginName, String password) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("loginName", loginName);
        map.put("password", password);
        map.put("deviceId", DeviceConfig.getDeviceId(context));
        map.put("appKey", "com.bradalor.account");
        map.put("appSecret", "com.bradalor.account");
        map.put("devSerial", "1234567890123456");
        SignonReplyInfo reply = HiCloudServiceFactory.getHiCloudAccountService(new HiSDKInfo()).signIn(map);
        if (reply.getReply() == 0) {
            sSignon = reply;
        }
        return reply;
    }

    public static void signOut() {
        sSignon = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new AccountBinder();
    }

    public static class AccountBinder extends IHmctAccountService.Stub {

        @Override
        public void getHmctToken(String appKey, String appSecret, IQueryTokenListener listener) throws RemoteException {
            listener.onResult(tokenInfo());
        }

        /** The account app's login screen is not played: it answers as getHmctToken does. */
        @Override
        public void loginAccount(String appKey, String appSecret, IQueryTokenListener listener) throws RemoteException {
            listener.onResult(tokenInfo());
        }

        private static TokenInfo tokenInfo() {
            SignonReplyInfo s = sSignon;
            if (s == null) {
                return new TokenInfo(null, null, null, null, TokenErrCode.ERR_UNAUTH_HMCT);
            }
            TokenInfo info = new TokenInfo(s.getToken(), s.getLoginName(), String.valueOf(s.getCustomerId()),
                    String.valueOf(s.getSubscriberId()), TokenErrCode.SUCCESS, s);
            info.setTokenTime(s.getTokenExpireTime());
            return info;
        }
    }
}
