/*
 * Runs the game SDK's account work end to end under Robolectric: init and its anonymous token, the
 * order in which getToken picks a source, the auto, saved-login and account-app logins,
 * cancelling, the logout and change broadcasts, and the debug host. clearLoginState gives each
 * test an empty login state and its own device id. newAccount and saveLogin set up an account and
 * a saved login, and login then finishLogin walk the login screen through its delay and the
 * parameter service. Each Result handed to the SDK is read afterwards for its bundle, or for its
 * fail text and code.
 */
package com.zalmevik.higame.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.TextView;

import com.bradalor.account.aidl.IQueryTokenListener;
import com.bradalor.account.service.HmctAccountService;
import com.bumptech.glide.Glide;
import com.zalmevik.higame.sdk.bean.HiGameSettings;
import com.zalmevik.higame.sdk.exit.GetRecommendIntentService;
import com.zalmevik.higame.sdk.globle.Globle;
import com.zalmevik.higame.sdk.login.LoginRegisterActivity;
import com.zalmevik.higame.sdk.login.LoginUtils;
import com.zalmevik.higame.sdk.utils.EncryptUtils;
import com.zalmevik.higame.sdk.utils.ResourceUtil;
import com.zalmevik.hiphone.paysdk.bean.CreatOrderReply;
import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

/** Jobs 1-4, 9, 11 and 14 of PROJECT.md: init, tokens, the logins, cancel, account broadcasts, debug host. */
public class AccountJobsTest extends SdkTestCase {

    /**
     * Every account from newAccount shares this password, so sign-ins and saved logins can pass it
     * without looking it up.
     */
    private static final String PW = "pass1234";
    /**
     * Unseeded, so the mobiles and customer ids differ from run to run and between tests that
     * share the static ACCOUNTS table.
     */
    private static final Random RANDOM = new Random();
    /**
     * The login screen most recently built by login; assertLoggedInAs and the cancel test read it
     * after login returns.
     */
    private LoginRegisterActivity screen;

    @Before
    public void clearLoginState() {
        // Globle holds login state in static fields, so without these resets a token, name or
        // logout flag left by an earlier test could answer this one.
        Globle.setToken(null);
        Globle.setLoginName(null);
        Globle.mIsShowHisenseLogin = false;
        Globle.isReceivedHisenseAccountLogout = false;
        // a device of its own, so no sign-on of another test answers appAuthSSO
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
    }

    /** A fresh account in the account service stand-in, marked as real-name certified on this device. */
    private String newAccount() {
        // The suffix lies between 100000000 and 999999998, which gives an 11-digit mobile starting
        // with 13; a draw of 23456789, for example, gives 13123456789.
        String mobile = "13" + (100000000 + RANDOM.nextInt(899999999));
        // Customer ids fall between 50000 and 89999; assertLoggedInAs compares the reply's
        // CustomerId against this value.
        HiCloudAccountService.Account account = new HiCloudAccountService.Account(50000 + RANDOM.nextInt(40000), mobile);
        account.password = PW;
        HiCloudAccountService.ACCOUNTS.put(mobile, account);
        // commit writes synchronously, so the flag is in place before the SDK reads this
        // preference file.
        prefs().edit().putBoolean(mobile + "key_cert_success", true).commit();
        return mobile;
    }

    private SharedPreferences prefs() {
        return app().getSharedPreferences("HisenseSDK", 0);
    }

    private void saveLogin(String name, String password) {
        // The values are stored exactly as passed, so tests can save real AESEncrypt output or hex
        // that does not decrypt.
        prefs().edit().putString("N", name).putString("P", password).commit();
    }

    /** The login name a token was issued to ("" for an anonymous one). */
    private static String nameOf(String token) {
        HiSDKInfo info = new HiSDKInfo();
        info.setToken(token);
        // A null customer means no account sits behind the token; mapping that to "" lets callers
        // compare with assertEquals and skip a separate null check.
        CustomerInfo customer = new HiCloudAccountService(info).getCustomerInfo();
        return customer == null ? "" : customer.getLoginName();
    }

    private static String getToken(HiGameSDK sdk, Context context) throws Exception {
        Result r = new Result();
        sdk.getToken(context, r);
        // Waits up to 15 s, because the token arrives on the callback and not when getToken
        // returns.
        waitFor(r.arrived(), 15000);
        assertNotNull("token failed: " + r.fail, r.bundle);
        // The token reported to the callback must also be the one the SDK now hands out.
        assertEquals(r.bundle.getString("Token"), sdk.getHiGameToken());
        return r.bundle.getString("Token");
    }

    /** The game calls login; the login screen it starts is created. */
    private Result login(HiGameSDK sdk) {
        // The game activity only hosts the login call; Robolectric records the activity it starts
        // instead of launching it.
        Activity game = Robolectric.setupActivity(Activity.class);
        Result r = new Result();
        sdk.login(game, r);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is created from the recorded intent, so it gets the same extras the SDK put
        // on it.
        screen = Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup().get();
        // Runs the main-looper tasks posted while the screen was set up, so its first page is in
        // place before the test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return r;
    }

    /** Lets the auto login's delay pass and plays the system running the parameter service the screen starts. */
    private void finishLogin(Result r) throws Exception {
        // idleFor moves the main-looper clock forward 2 s and runs every delayed task that falls
        // due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent[] service = new Intent[1];
        // binding the account app counts as a started service too: take the parameter service's intent
        waitFor(() -> {
            Intent i = shadowOf(app()).getNextStartedService();
            // The ternary keeps an earlier match when a later intent lacks KEY_RECEIVER, and the
            // loop keeps draining the recorded services until a match appears.
            service[0] = i != null && i.hasExtra(GetRecommendIntentService.KEY_RECEIVER) ? i : service[0];
            return service[0] != null;
        }, 10000);
        // handleIntent runs the service's work on the test thread; the login result is only sent
        // after it, which is why the wait comes next.
        Robolectric.buildIntentService(GetRecommendIntentService.class, service[0]).create().handleIntent();
        waitFor(r.arrived(), 10000);
    }

    private void assertLoggedInAs(String mobile, Result r, HiGameSDK sdk) {
        assertNotNull("login failed: " + r.fail, r.bundle);
        assertEquals(0, r.bundle.getInt("Reply"));
        assertEquals(mobile, r.bundle.getString("Name"));
        // The expected id is the one newAccount stored for this mobile in ACCOUNTS.
        assertEquals(HiCloudAccountService.ACCOUNTS.get(mobile).customerId, r.bundle.getInt("CustomerId"));
        // Checks that the token belongs to this account and is not just any non-empty string.
        assertEquals(mobile, nameOf(r.bundle.getString("Token")));
        assertEquals(r.bundle.getString("Token"), sdk.getHiGameToken());
        // A successful login also closes the login screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void initSetsUpServicesAndFetchesAToken() throws Exception {
        // The package info is changed before init so that init reads this label and these version
        // values into Globle.
        PackageInfo own = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        own.versionName = "7.7.1";
        own.versionCode = 771;
        own.applicationInfo.nonLocalizedLabel = "Dragon Game";
        resetStatic("com.zalmevik.higame.sdk.login.LoginUtils", "loginUtils");
        HiGameSDK.getInstance().init(app(), new HiGameSettings("testAppKey", "testAppSecret", 1), true);

        assertEquals(app(), Globle.sdkApp);
        assertNotNull(Globle.mPaymentService);
        assertNotNull(Globle.mAccountService);
        assertEquals("Dragon Game", Globle.appName);
        assertEquals("7.7.1", Globle.appVersionName);
        assertEquals(771, Globle.appVersionCode);
        assertTrue(Glide.isSetup());
        assertTrue(shadowOf(app()).hasReceiverForIntent(new Intent(LoginUtils.ACTION_HMCT_ACCOUNT_LOGOUT)));
        assertTrue(shadowOf(app()).hasReceiverForIntent(new Intent(LoginUtils.ACTION_HMCT_ACCOUNT_CHANGE)));
        // init(.., true): an anonymous token is fetched and stored for every service
        waitFor(() -> !TextUtils.isEmpty(Globle.getToken()), 15000);
        assertEquals("", nameOf(Globle.getToken()));
        // The same token has to reach both the pay info and the account service.
        assertEquals(Globle.getToken(), Globle.mHiPayInfo.getToken());
        assertEquals(Globle.getToken(), Globle.mAccountService.getHiSDKInfo().getToken());
    }

    @Test
    public void getTokenTakesAccountAppThenSsoThenSavedLoginAndFailsWithoutNetwork() throws Exception {
        String saved = newAccount();
        // No account app is installed and the device id is new, so getToken can only use the saved
        // login or fall back to an anonymous token.
        HiGameSDK sdk = initSdk();
        // no account app, no sign-on here: anonymous signon with the saved login
        saveLogin(EncryptUtils.AESEncrypt(saved), EncryptUtils.AESEncrypt(PW));
        assertEquals(saved, nameOf(getToken(sdk, app())));
        // a saved value that does not decrypt: an anonymous token
        saveLogin("00ff00ff", EncryptUtils.AESEncrypt(PW));
        assertEquals("", nameOf(getToken(sdk, app())));

        // the account app is installed and signed in: its token
        String mobile = newAccount();
        installAccountApp();
        String appToken = HmctAccountService.signIn(app(), mobile, PW).getToken();
        // Init runs again after the install, so this getToken runs against an SDK set up with the
        // account app present.
        sdk = initSdk();
        assertEquals(appToken, getToken(sdk, app()));
        // signed out there: the sign-on of this device through appAuthSSO
        HmctAccountService.signOut();
        String sso = getToken(sdk, app());
        // After the sign-out the app's token is no longer the one handed out, yet the new token
        // still names the same account.
        assertNotEquals(appToken, sso);
        assertEquals(mobile, nameOf(sso));

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, getToken must fail quickly, so the wait is only 5 s.
        shadowOf(cm).setActiveNetworkInfo(null);
        Result r = new Result();
        sdk.getToken(app(), r);
        waitFor(r.arrived(), 5000);
        assertEquals("get token fail", r.fail);
        // The failure reports the text "get token fail" together with code 2001.
        assertEquals(2001, r.code);
    }

    @Test
    public void autoLoginWithSavedLoginNeedsNoForm() throws Exception {
        String mobile = newAccount();
        // A saved login that decrypts lets the screen go straight to its auto login without
        // showing the form.
        saveLogin(EncryptUtils.AESEncrypt(mobile), EncryptUtils.AESEncrypt(PW));
        HiGameSDK sdk = initSdk();
        Result r = login(sdk);
        String loading = ((TextView) screen.findViewById(ResourceUtil.getId("text1"))).getText().toString();
        // The loading text ends with a colon followed by the mobile being logged in.
        assertTrue(loading, loading.endsWith(":" + mobile));
        finishLogin(r);
        assertLoggedInAs(mobile, r, sdk);
    }

    @Test
    public void savedLoginRoundTripUndecryptableShowsFormExternalLogFileSignsIn() throws Exception {
        String mobile = newAccount();
        HiGameSDK sdk = initSdk();
        // The log file lives on external storage, so storage has to read as mounted before the
        // file can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File log = new File(Environment.getExternalStorageDirectory(), "HisenseSDK/log");
        // Removes a file left behind by an earlier run, so the first login sees only the
        // unreadable saved login.
        log.delete();
        saveLogin("0123abcd", EncryptUtils.AESEncrypt(PW));
        login(sdk);
        assertNotNull(screen.getFragmentManager().findFragmentByTag("login_fragment"));
        assertNull(Globle.getLoginName());

        log.getParentFile().mkdirs();
        // The file holds the encrypted mobile and the encrypted password, joined by a bar.
        Files.write(log.toPath(), (EncryptUtils.AESEncrypt(mobile) + "|" + EncryptUtils.AESEncrypt(PW))
                .getBytes(StandardCharsets.UTF_8));
        // The saved preferences are still unreadable here, so this login can only reach the
        // account through the file written above.
        login(sdk);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // After the 2 s delay the sign-in runs in the background, so the test polls for the login
        // name for up to 10 s.
        waitFor(() -> mobile.equals(Globle.getLoginName()), 10000);
        assertEquals(mobile, nameOf(Globle.getToken()));
        // the sign-in saves the login encrypted; it decrypts back for the next auto login
        assertNotEquals(mobile, prefs().getString("N", ""));
        assertEquals(mobile, EncryptUtils.AESDecrypt(prefs().getString("N", "")));
        assertEquals(PW, EncryptUtils.AESDecrypt(prefs().getString("P", "")));
    }

    @Test
    public void loginThroughAccountAppAsksItsLoginWhenTheTokenQueryFails() throws Exception {
        String mobile = newAccount();
        installAccountApp();
        // Signed out, the app's token query fails, and the SDK has to ask the app for a login.
        HmctAccountService.signOut();
        boolean[] asked = new boolean[1];
        Intent intent = new Intent("com.bradalor.account.AIDL_HMCT_ACCOUNT").setPackage("com.bradalor.account");
        // Binding this intent now yields the binder below, so the test sees the SDK's loginAccount
        // call.
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.bradalor.account", HmctAccountService.class.getName()),
                new HmctAccountService.AccountBinder() {
                    // the account app's login screen: the user signs in there
                    @Override
                    public void loginAccount(String appKey, String appSecret, IQueryTokenListener l) throws RemoteException {
                        asked[0] = true;
                        HmctAccountService.signIn(app(), mobile, PW);
                        // The user is signed in first, so the real loginAccount in the superclass
                        // answers with a token for this account.
                        super.loginAccount(appKey, appSecret, l);
                    }
                });
        HiGameSDK sdk = initSdk();
        Result r = login(sdk);
        finishLogin(r);
        assertTrue(asked[0]);
        assertLoggedInAs(mobile, r, sdk);

        // signed in there already: the token query alone logs in
        asked[0] = false;
        // The app is still signed in from the first round, so this login should end without
        // loginAccount being called.
        sdk = initSdk();
        r = login(sdk);
        finishLogin(r);
        assertFalse(asked[0]);
        assertLoggedInAs(mobile, r, sdk);
    }

    @Test
    public void cancelOrBackOnLoginScreensReportsLoginCancel() throws Exception {
        HiGameSDK sdk = initSdk();
        Result r = login(sdk);
        // The button id is spelled "cancal" in the layout, and the test uses it as it stands.
        screen.findViewById(ResourceUtil.getId("cancal")).performClick();
        assertEquals("LoginCancel", r.fail);
        // A cancel reports the text LoginCancel together with code 10000.
        assertEquals(10000, r.code);
        assertTrue(screen.isFinishing());

        // back from the register page returns to the form; back on the form cancels
        r = login(sdk);
        screen.findViewById(ResourceUtil.getId("btn_regist")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving the register page must not end the login; the callback stays unanswered.
        assertFalse(r.done);
        assertTrue(screen.getFragmentManager().findFragmentByTag("login_fragment").isVisible());
        screen.onBackPressed();
        assertEquals("LoginCancel", r.fail);
        assertEquals(10000, r.code);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void accountBroadcastsLogOutAndChangeAccount() throws Exception {
        installAccountApp();
        HiGameSDK sdk = initSdk();
        Activity game = Robolectric.setupActivity(Activity.class);
        Result r = new Result();
        sdk.login(game, r);
        // Non-empty values make it visible that the logout broadcast clears them to "".
        Globle.setToken("old-token");
        Globle.setLoginName("old-name");
        app().sendBroadcast(new Intent(LoginUtils.ACTION_HMCT_ACCOUNT_LOGOUT));
        // The callback of the pending login answers the broadcast, so the wait starts once the
        // broadcast has been sent.
        waitFor(r.arrived(), 5000);
        assertEquals("LoginCancel", r.fail);
        assertEquals(10000, r.code);
        assertEquals("", sdk.getHiGameToken());
        assertEquals("", Globle.getLoginName());
        assertTrue(Globle.isReceivedHisenseAccountLogout);

        String mobile = newAccount();
        // The account app is now signed in to a new account; the change broadcast should pick up
        // this token.
        String token = HmctAccountService.signIn(app(), mobile, PW).getToken();
        r = new Result();
        sdk.login(game, r);
        app().sendBroadcast(new Intent(LoginUtils.ACTION_HMCT_ACCOUNT_CHANGE));
        waitFor(r.arrived(), 5000);
        assertNotNull(r.bundle);
        assertTrue(r.bundle.getBoolean("isChangeAccount"));
        assertEquals(mobile, r.bundle.getString("Name"));
        assertEquals(token, r.bundle.getString("Token"));
        assertEquals(token, sdk.getHiGameToken());
        // The change of account resets the logout flag that the first broadcast set.
        assertFalse(Globle.isReceivedHisenseAccountLogout);
    }

    @Test
    public void setDebugSendsEveryServiceToTheDevelopmentHost() throws Exception {
        String ip = "203.0.113.20";
        HiGameSDK sdk = initSdk();
        try {
            sdk.setDebug(true);
            // domainName is private on HiSDKInfo, so reflection reads the host the account service
            // now uses.
            Field domain = HiSDKInfo.class.getDeclaredField("domainName");
            domain.setAccessible(true);
            assertEquals(ip, domain.get(Globle.mAccountService.getHiSDKInfo()));
            assertEquals(ip, Globle.url);
            assertEquals("test", Globle.WSJPayEnv);
            // the stand-in builds its answers' links from the host the request reached
            Globle.setToken("debug-token");
            CreatOrderReply order = Globle.mPaymentService.creatOrder(new HashMap<String, String>());
            // Each link in the replies starts with the debug host, which shows the request itself
            // reached that host.
            assertTrue(order.getInnerCallBackUrl(), order.getInnerCallBackUrl().startsWith("https://" + ip + "/"));
            HashMap<String, String> upload = new HashMap<String, String>();
            upload.put("outTradeNo", order.getOutTradeNo());
            String payUrl = Globle.mPaymentService.upLoadTradeInfo(upload).getPlatFormAccessUrl();
            assertTrue(payUrl, payUrl.startsWith("https://" + ip + "/"));
            HashMap<String, String> forum = new HashMap<String, String>();
            forum.put("transportgameno", app().getPackageName());
            String forumUrl = Globle.mPaymentService.getForumUrl(forum).getForumurl();
            assertTrue(forumUrl, forumUrl.startsWith("https://" + ip + "/"));
        } finally {
            // Runs even when an assertion fails, restoring the release host and pay environment
            // for later tests.
            Globle.url = "platform.phone.hismarttv.com";
            Globle.WSJPayEnv = "release";
            initSdk();
            // initSdk by itself does not repoint the payment service's held infos; refreshInfo
            // hands it the release ones again.
            Globle.mPaymentService.refreshInfo(Globle.mHiPayInfo, Globle.mPlatformInfo, Globle.mPlatformInfoWeb);
        }
    }
}
