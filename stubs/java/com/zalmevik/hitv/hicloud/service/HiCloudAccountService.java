// Stand-in for the HiCloud account service client (com.zalmevik.hitv.hicloud): a sign-in service
// kept in memory, with no network. Accounts, verification codes, app codes and tokens live in static
// state that every instance shares; the verification code "sent" to a mobile number is kept on its
// account entry (ACCOUNTS), which is where a test reads it.
package com.zalmevik.hitv.hicloud.service;

import com.zalmevik.hitv.hicloud.bean.account.AppCodeReply;
import com.zalmevik.hitv.hicloud.bean.account.AppCodeSSO;
import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class HiCloudAccountService {

    /** Error codes, all known to ErrorcodeMap. */
    public static final String ERR_CODE_INVALID = "100001";   // token or app code not issued here
    public static final String ERR_APP_AUTH = "100002";       // app key or app secret missing
    public static final String ERR_NO_ACCOUNT = "201005";     // no account with that login name
    public static final String ERR_PASSWORD = "201008";       // wrong password
    public static final String ERR_AUTH_CODE = "201034";      // wrong verification code, or none sent

    /** Lifetimes, in seconds, of a token and of its refresh token. */
    public static final int TOKEN_TIME = 7200;
    public static final int REFRESH_TOKEN_TIME = 30 * 24 * 3600;

    /** An account, by mobile number. password is null until registration sets it. */
    public static class Account {
        public final int customerId;
        public final String name;
        public String password;
        public String authCode;

        public Account(int customerId, String name) {
            this.customerId = customerId;
            this.name = name;
        }
    }

    /** Mobile number -> account. Sending a code creates the entry; registration sets its password. */
    public static final Map<String, Account> ACCOUNTS = Collections.synchronizedMap(new HashMap<String, Account>());
    /** Token -> login name ("" for an anonymous token). */
    private static final Map<String, String> TOKENS = Collections.synchronizedMap(new HashMap<String, String>());
    /** Device id -> login name signed in there through signIn; appAuthSSO answers from it. */
    private static final Map<String, String> DEVICES = Collections.synchronizedMap(new HashMap<String, String>());
    private static final Set<String> APP_CODES = Collections.synchronizedSet(new HashSet<String>());
    private static final AtomicInteger IDS = new AtomicInteger(10000);
    private static final Random RANDOM = new Random();

    private final HiSDKInfo hiSDKInfo;

    public HiCloudAccountService(HiSDKInfo hiSDKInfo) {
        this.hiSDKInfo = hiSDKInfo;
    }

    public HiSDKInfo getHiSDKInfo() {
        return hiSDKInfo;
    }

    public AppCodeReply appAuth(String appKey, String appSecret) {
        if (SDKUtil.isEmpty(appKey) || SDKUtil.isEmpty(appSecret)) {
            return new AppCodeReply(1, new ErrorInfo(ERR_APP_AUTH, "app not authorised"), null);
        }
        return new AppCodeReply(0, null, newAppCode());
    }

    /** deviceId, appKey, appSecret: reply 2 with the sign-on of the account signed in on the device, else 0 with an app code. */
    public AppCodeSSO appAuthSSO(Map<String, String> map) {
        if (SDKUtil.isEmpty(map.get("appKey")) || SDKUtil.isEmpty(map.get("appSecret"))) {
            return new AppCodeSSO(1, new ErrorInfo(ERR_APP_AUTH, "app not authorised"), null, null);
        }
        String loginName = DEVICES.get(map.get("deviceId"));
        if (loginName != null) {
            return new AppCodeSSO(2, null, null, issue(ACCOUNTS.get(loginName)));
        }
        return new AppCodeSSO(0, null, newAppCode(), null);
    }

    /** appCode, deviceId, loginName, password; an empty loginName gives an anonymous token. */
    public SignonReplyInfo signon(Map<String, String> map) {
        if (!APP_CODES.contains(map.get("appCode"))) {
            return new SignonReplyInfo(new ErrorInfo(ERR_CODE_INVALID, "app code invalid"));
        }
        if (SDKUtil.isEmpty(map.get("loginName"))) {
            return issue(null);
        }
        return signon(map.get("loginName"), map.get("password"));
    }

    /** loginName, password, deviceId, appKey, appSecret, devSerial; a success signs the account in on the device. */
    public SignonReplyInfo signIn(Map<String, String> map) {
        if (SDKUtil.isEmpty(map.get("appKey")) || SDKUtil.isEmpty(map.get("appSecret"))) {
            return new SignonReplyInfo(new ErrorInfo(ERR_APP_AUTH, "app not authorised"));
        }
        SignonReplyInfo reply = signon(map.get("loginName"), map.get("password"));
        if (reply.getReply() == 0) {
            DEVICES.put(map.get("deviceId"), reply.getLoginName());
        }
        return reply;
    }

    public ReplyInfo sendMobileAuthCode(String token, String mobile) {
        if (!TOKENS.containsKey(token)) {
            return new ReplyInfo(1, new ErrorInfo(ERR_CODE_INVALID, "token invalid"));
        }
        Account account = ACCOUNTS.get(mobile);
        if (account == null) {
            account = new Account(IDS.incrementAndGet(), mobile);
            ACCOUNTS.put(mobile, account);
        }
        account.authCode = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        return new ReplyInfo(0, null);
    }

    public ReplyInfo checkMobileAuthCode(String token, String mobile, String code) {
        if (!TOKENS.containsKey(token)) {
            return new ReplyInfo(1, new ErrorInfo(ERR_CODE_INVALID, "token invalid"));
        }
        if (!codeMatches(mobile, code)) {
            return new ReplyInfo(1, new ErrorInfo(ERR_AUTH_CODE, "verification code wrong"));
        }
        return new ReplyInfo(0, null);
    }

    /** mobilephone, authCode, password, deviceId, appCode, subscriberType: sets the password (register and find password). */
    public SignonReplyInfo mobileAuthCodeRegist(Map<String, String> map) {
        if (!APP_CODES.contains(map.get("appCode"))) {
            return new SignonReplyInfo(new ErrorInfo(ERR_CODE_INVALID, "app code invalid"));
        }
        String mobile = map.get("mobilephone");
        if (!codeMatches(mobile, map.get("authCode"))) {
            return new SignonReplyInfo(new ErrorInfo(ERR_AUTH_CODE, "verification code wrong"));
        }
        Account account = ACCOUNTS.get(mobile);
        account.password = map.get("password");
        account.authCode = null;
        return issue(account);
    }

    /** The customer of the token in getHiSDKInfo(); null for an anonymous or unknown token. */
    public CustomerInfo getCustomerInfo() {
        String loginName = TOKENS.get(hiSDKInfo.getToken());
        return SDKUtil.isEmpty(loginName) ? null : new CustomerInfo(loginName);
    }

    private static SignonReplyInfo signon(String loginName, String password) {
        Account account = ACCOUNTS.get(loginName);
        if (account == null || account.password == null) {
            return new SignonReplyInfo(new ErrorInfo(ERR_NO_ACCOUNT, "account not found"));
        }
        if (!account.password.equals(password)) {
            return new SignonReplyInfo(new ErrorInfo(ERR_PASSWORD, "password wrong"));
        }
        return issue(account);
    }

    /** A new token for the account, or an anonymous one (customer 0, a new subscriber) for null. */
    private static SignonReplyInfo issue(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String name = account == null ? "" : account.name;
        TOKENS.put(token, name);
        int customerId = account == null ? 0 : account.customerId;
        int subscriberId = account == null ? IDS.incrementAndGet() : account.customerId;
        return new SignonReplyInfo(token, TOKEN_TIME, UUID.randomUUID().toString().replace("-", ""),
                REFRESH_TOKEN_TIME, name, subscriberId, customerId);
    }

    private static boolean codeMatches(String mobile, String code) {
        Account account = ACCOUNTS.get(mobile);
        return account != null && account.authCode != null && account.authCode.equals(code);
    }

    private static String newAppCode() {
        String code = UUID.randomUUID().toString();
        APP_CODES.add(code);
        return code;
    }
}
