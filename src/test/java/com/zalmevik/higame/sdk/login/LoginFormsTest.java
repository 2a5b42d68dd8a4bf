/*
 * Drives the SDK's login screens end to end under Robolectric. Each test seeds accounts in
 * HiCloudAccountService.ACCOUNTS and a per-number certification flag in the SDK's preferences,
 * opens LoginRegisterActivity through HiGameSDK.login, then finds views by resource name, types,
 * clicks and waits for toasts or for the Result callback. The server's switches and Globle's
 * statics are reset before each test, so settings one test changes don't reach the next. The view
 * helpers read the controller, so openLogin must run first. Waits after a successful sign-in go
 * through waitRunning, which also runs the parameter service the screens start.
 */
package com.zalmevik.higame.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmevik.higame.sdk.HiGameSDK;
import com.zalmevik.higame.sdk.SdkTestCase;
import com.zalmevik.higame.sdk.exit.GetRecommendIntentService;
import com.zalmevik.higame.sdk.globle.Globle;
import com.zalmevik.higame.sdk.utils.EncryptUtils;
import com.zalmevik.higame.sdk.utils.ResourceUtil;
import com.zalmevik.higame.sdk.utils.SharePreUtil;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The login screens a game opens with HiGameSDK.login, against the account service stand-in and
 * the stand-in server: the form (job 5), register (6), find password (7), real-name
 * certification (8) and the notice after login (10).
 */
public class LoginFormsTest extends SdkTestCase {

    /**
     * Numbers start at a random value from 13900000000 up to 13989999999 and only count up, so
     * each call to newMobile gives a number no earlier call in this JVM gave.
     */
    private static final AtomicLong MOBILES = new AtomicLong(13900000000L + new Random().nextInt(90000000));
    /**
     * Form-rule toast, expected here for 10- and 12-digit names and for a 5-character password.
     */
    private static final String BAD_FORM = "登录名或者密码不符合规则";
    /**
     * Length toast for new passwords, expected for 5 and 16 characters; 15 characters passes.
     */
    private static final String BAD_LENGTH = "新密码、确认密码长度不符合规定,请输入6-15字符的密码";

    /**
     * Set by openLogin; view, type and click read it and fail with a NullPointerException if
     * openLogin hasn't run.
     */
    private ActivityController<LoginRegisterActivity> controller;
    /**
     * Replaced on every openLogin, so done, bundle and fail always belong to the latest login
     * call.
     */
    private Result result;

    @Before
    public void setUp() throws Exception {
        // initSdk clears LoginUtils first, so the account app's presence is read again for each
        // test.
        initSdk();
        // Defaults: no forced certification, at most three notices a day, one notice to show, and
        // a gateway that answers normally.
        server.forceCertification = 0;
        server.maxShowTime = 3;
        server.noticeCount = 1;
        server.gatewayBusy = false;
        // Clearing here as well as in @After means each test starts from these values whatever ran
        // before it in the JVM.
        resetGlobals();
    }

    /** Globle's real-name and notice state outlives a test. */
    @After
    public void resetGlobals() {
        // These mirror the server defaults set in setUp: 0 for forced certification and 3 for
        // maxShowTime.
        Globle.sForceCert = 0;
        Globle.maxShowTime = 3;
        Globle.isCanShowNotice = false;
    }

    /** Job 5: the form signs in, fetches the system parameters and hands the sign-on to the game. */
    @Test
    public void formLoginReportsSignOn() throws Exception {
        // Certified on this device, so sign-in skips the real-name page and reports straight to
        // the game.
        String mobile = account("abc123", true);
        openLogin();
        signIn(mobile, "abc123");
        waitRunning(result.arrived());
        HiCloudAccountService.Account account = HiCloudAccountService.ACCOUNTS.get(mobile);
        Bundle b = result.bundle;
        // Reply 0 is success; the token must be the one the SDK keeps, and both id fields carry
        // the customerId built from the number.
        assertEquals(0, b.getInt("Reply", -1));
        assertFalse(TextUtils.isEmpty(b.getString("Token")));
        assertEquals(HiGameSDK.getInstance().getHiGameToken(), b.getString("Token"));
        assertEquals(HiCloudAccountService.TOKEN_TIME, b.getInt("ValidTime"));
        assertEquals(mobile, b.getString("Name"));
        assertEquals(account.customerId, b.getInt("SubscriberId"));
        assertEquals(account.customerId, b.getInt("CustomerId"));
        assertFalse(TextUtils.isEmpty(b.getString("RefreshToken")));
        assertEquals(HiCloudAccountService.REFRESH_TOKEN_TIME, b.getInt("RefreshTokenExpiredTime"));
        // The key must be present even when false, because the real-name page was never shown.
        assertTrue(b.containsKey("isShowRealName"));
        assertFalse(b.getBoolean("isShowRealName"));
        // The saved name "N" is stored AES-encrypted; decrypting it gives back the number.
        // openLogin removes it again to get the form.
        assertEquals(mobile, EncryptUtils.AESDecrypt(prefs().getString("N", "")));
        assertTrue(controller.get().isFinishing());
    }

    /** Jobs 5, 6: login names and mobile numbers must be 11 digits; an unknown number is the server's error. */
    @Test
    public void numberRules() throws Exception {
        openLogin();
        // Ten and twelve digits fail the length rule with the generic form toast.
        for (String name : new String[] {"1390000000", "139000000000"}) {
            signIn(name, "abc123");
            expectToast(BAD_FORM);
        }
        // Eleven characters with a letter gets the separate mobile-number toast, so length is
        // checked before the digits.
        signIn("1390000000a", "abc123");
        expectToast("登录名不符合规则，应为您的手机号");
        // A fresh number was never put into ACCOUNTS, so this failure comes from the server, not
        // the form.
        signIn(newMobile(), "abc123");
        expectToast("登录失败,账号不存在");
        click("btn_regist");
        // Ticking the rules box makes btn_register clickable, so the bad numbers below are
        // rejected by toast, not by a disabled button.
        tick();
        for (String number : new String[] {"1390000000", "139000000000", "13900a00000"}) {
            type("mobile_edit", number);
            click("btn_register");
            expectToast("手机号不合法");
        }
        // No code page opened and nothing was reported to the game.
        assertNull(view("verifycode_edit"));
        assertFalse(result.done);
    }

    /** Jobs 5, 6: password length and characters on the login and password forms; a wrong password is the server's error. */
    @Test
    public void passwordRules() throws Exception {
        String mobile = account("abc123", true);
        openLogin();
        // Five characters fails locally; six characters with the wrong value reaches the server
        // and gets its wrong-password error.
        signIn(mobile, "abc12");
        expectToast(BAD_FORM);
        signIn(mobile, "abc124");
        expectToast("登录失败,密码错误");
        String newMobile = newMobile();
        click("btn_regist");
        toCodePage(newMobile);
        enterCode(newMobile);
        type("password_edit1", "abc123");
        // With only the first field filled the button stays disabled, and click would fail its
        // assertion; the loop fills both fields.
        assertFalse(view("btn_login").isClickable());
        // Each row is first password, confirmation and expected toast: mismatch, 5 characters, 16
        // characters, and an underscore.
        String[][] rejected = {{"abc123", "abc124", "两次输入的密码不一致"}, {"abc12", "abc12", BAD_LENGTH},
                {"abcdefghij123456", "abcdefghij123456", BAD_LENGTH}, {"abc_123", "abc_123", "密码中含有特殊字符"}};
        for (String[] c : rejected) {
            type("password_edit1", c[0]);
            type("password_edit2", c[1]);
            click("btn_login");
            expectToast(c[2]);
        }
        // Fifteen characters is the longest password the form accepts.
        type("password_edit1", "abcdefghij12345");
        type("password_edit2", "abcdefghij12345");
        click("btn_login");
        expectToast("注册成功");
        assertEquals("abcdefghij12345", HiCloudAccountService.ACCOUNTS.get(newMobile).password);
    }

    /** Job 6: the verification code page's countdown, resend and check. */
    @Test
    public void codeRules() throws Exception {
        String mobile = newMobile();
        openLogin();
        click("btn_regist");
        toCodePage(mobile);
        // The resend button also shows the countdown.
        TextView resend = view("btn_getverify");
        assertEquals("+86 " + mobile, text("login_edit"));
        assertEquals("60秒", resend.getText().toString());
        assertFalse(resend.isClickable());
        // idleFor moves Robolectric's clock, so 59 seconds takes the label from 60 down to 1
        // without real waiting.
        idleFor(1);
        assertEquals("59秒", resend.getText().toString());
        idleFor(58);
        assertEquals("1秒", resend.getText().toString());
        assertFalse(resend.isClickable());
        idleFor(1);
        // After 60 seconds the label returns to the get_verifycode text; click at 295 proves the
        // button is clickable again.
        assertEquals(string("get_verifycode"), resend.getText().toString());
        String first = code(mobile);
        // Picks a code sure to differ from the real one: 111111 if the real one is 000000,
        // otherwise 000000.
        type("verifycode_edit", "000000".equals(first) ? "111111" : "000000");
        click("btn_commit");
        expectToast("验证码错误");
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the resend fails with its toast and the button stays clickable
        // for another try; the network is restored at 298.
        shadowOf(cm).setActiveNetworkInfo(null);
        click("btn_getverify");
        expectToast("获取验证码失败，暂时无法获取数据");
        assertTrue(resend.isClickable());
        shadowOf(cm).setActiveNetworkInfo(online);
        click("btn_getverify");
        expectToast("验证码已发送");
        assertEquals("60秒", resend.getText().toString());
        assertFalse(resend.isClickable());
        // The resend replaces the account's code on the server asynchronously; once it changes,
        // the first code must be refused and the current one accepted.
        waitFor(() -> !first.equals(code(mobile)), 10000);
        type("verifycode_edit", first);
        click("btn_commit");
        expectToast("验证码错误");
        enterCode(mobile);
    }

    /** Job 6: register from the login form, the rules page on the way, then sign in with the new account. */
    @Test
    public void registerThenSignIn() throws Exception {
        String mobile = newMobile();
        openLogin();
        click("btn_regist");
        click("btn_regist_rule");
        assertFalse(text("protocol_content").isEmpty());
        // The rules page shows the whole raw contract resource unchanged.
        assertEquals(contract(), text("protocol_content"));
        click("btn_close");
        type("mobile_edit", mobile);
        // Without the ticked rules box the register button stays disabled; toCodePage ticks it.
        assertFalse(view("btn_register").isClickable());
        toCodePage(mobile);
        enterCode(mobile);
        type("password_edit1", "abc123");
        type("password_edit2", "abc123");
        click("btn_login");
        expectToast("注册成功");
        // Marks the new account certified so the sign-in reports directly instead of opening the
        // real-name page.
        prefs().edit().putBoolean(mobile + RealNameFragment.KEY_CERT_SUCCESS, true).commit();
        signIn(mobile, "abc123");
        waitRunning(result.arrived());
        assertEquals(mobile, result.bundle.getString("Name"));
    }

    /** Job 7: find password with its own texts; the new password signs in, the old one no longer. */
    @Test
    public void findPasswordSetsNewPassword() throws Exception {
        String mobile = account("old123", true);
        String find = string("login_findpass_bn");
        openLogin();
        click("btn_forget_password");
        // Find password uses the register layout with its own title and button text and the rules
        // box hidden, so toCodePage skips the tick.
        assertEquals(find, text("register_title"));
        assertEquals(find, text("btn_register"));
        assertEquals(View.INVISIBLE, view("check_regist_rule").getVisibility());
        assertEquals(View.INVISIBLE, view("btn_regist_rule").getVisibility());
        toCodePage(mobile);
        assertEquals(find, text("register_title"));
        enterCode(mobile);
        assertEquals(find, text("register_title"));
        type("password_edit1", "new456");
        type("password_edit2", "new456");
        click("btn_login");
        expectToast("密码设置成功");
        signIn(mobile, "old123");
        expectToast("登录失败,密码错误");
        signIn(mobile, "new456");
        waitRunning(result.arrived());
        assertEquals(mobile, result.bundle.getString("Name"));
    }

    /** Job 8: name and ID number rules, a refused submission, then certification and sign-on. */
    @Test
    public void realNameRulesAndSubmit() throws Exception {
        // Uncertified, so sign-in opens the real-name page and reports nothing until it closes.
        String mobile = account("abc123", false);
        openLogin();
        signIn(mobile, "abc123");
        waitRunning(() -> view("edt_real_name") != null);
        // Showing the page records KEY_HAS_SHOW for this number.
        assertTrue(prefs().getBoolean(mobile + RealNameFragment.KEY_HAS_SHOW, false));
        String id = "110101199001011234";
        // Each row is name, ID number and the string resource of the expected toast: empty, Latin,
        // trailing separator, empty ID, 16 digits.
        String[][] rejected = {{"", id, "name_error_tip"}, {"Zhang San", id, "name_error_tip"},
                {"张·", id, "name_error_tip"}, {"张三", "", "id_error_tip"}, {"张三", "1101011990010112", "id_error_tip"}};
        for (String[] c : rejected) {
            type("edt_real_name", c[0]);
            type("edt_id_num", c[1]);
            click("btn_right_ok");
            expectToast(string(c[2]));
        }
        EditText idEdit = view("edt_id_num");
        // An X anywhere but the 18th place is refused whole, leaving the field empty; after 17
        // digits the X is kept and a further digit refused.
        idEdit.setText("1101011990010112X3");
        assertEquals("", idEdit.getText().toString());
        idEdit.setText("11010119900101123");
        idEdit.append("X");
        idEdit.append("1");
        assertEquals("11010119900101123X", idEdit.getText().toString());
        // A separator between two characters is accepted, unlike the trailing one above.
        type("edt_real_name", "张·三");
        String token = Globle.getToken();
        // With an empty token the submission fails and the game gets no callback; the token is put
        // back at 390.
        Globle.setToken("");
        click("btn_right_ok");
        expectToast(string("real_name_fail"));
        assertFalse(result.done);
        Globle.setToken(token);
        server.gatewayBusy = true; // an error without resultCode is no success
        click("btn_right_ok");
        expectToast(string("real_name_fail"));
        assertFalse(result.done);
        server.gatewayBusy = false;
        // The third submission succeeds: success is reported with isShowRealName true,
        // certification is saved and the activity finishes.
        click("btn_right_ok");
        expectToast(string("real_name_success"));
        assertTrue(result.bundle.getBoolean("isShowRealName"));
        assertTrue(prefs().getBoolean(mobile + RealNameFragment.KEY_CERT_SUCCESS, false));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // Destroying the finished activity must not report a second success.
        assertEquals(1, result.successes);
        prefs().edit().clear().commit(); // the game installed afresh: the server still has the real name
        openLogin();
        signIn(mobile, "abc123");
        waitRunning(result.arrived());
        // The server already holds the real name, so no page opens and isShowRealName is false.
        assertFalse(result.bundle.getBoolean("isShowRealName"));
        assertNull(view("edt_real_name"));
    }

    /** Job 8: leaving the page signs in unless the platform forces certification, which it shows again. */
    @Test
    public void forcedCertification() throws Exception {
        String mobile = account("abc123", false);
        openLogin();
        signIn(mobile, "abc123");
        // Waits for the page instead of the callback, which comes only when the page closes.
        waitRunning(() -> view("btn_left_cancel") != null);
        leaveRealName();
        // Cancelling without forced certification still signs in, reporting that the page was
        // shown.
        assertTrue(result.bundle.getBoolean("isShowRealName"));
        openLogin();
        signIn(mobile, "abc123");
        waitRunning(result.arrived());
        // The page was shown once on this device, so this login skips it.
        assertFalse(result.bundle.getBoolean("isShowRealName"));
        server.forceCertification = 1;
        openLogin();
        signIn(mobile, "abc123");
        waitRunning(() -> view("btn_left_cancel") != null);
        // Forced certification shows the page again; cancelling now reports LoginCancel with code
        // 10000, clears the saved name and empties the token.
        leaveRealName();
        assertEquals("LoginCancel", result.fail);
        assertEquals(10000, result.code);
        expectToast(string("real_name_fail"));
        assertFalse(prefs().contains("N"));
        assertEquals("", Globle.getToken());
    }

    /** Job 10: a login opens the notice page by its own notice reply, while today's count allows. */
    @Test
    public void noticeAfterLogin() throws Exception {
        String mobile = account("abc123", true);
        login(mobile);
        // The notice page is started from the app, not the login activity, so it is read from the
        // app's queue.
        Intent notice = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no notice page", notice);
        assertEquals(SelfServiceAccountActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(5, notice.getIntExtra("fun", 0));
        // notice_times in the game_sdk preferences counts today's shown notices.
        assertEquals(1, app().getSharedPreferences("game_sdk", 0).getInt("notice_times", 0));
        server.noticeCount = 0;
        login(mobile);
        // No notice from the server, so no page.
        assertNull(shadowOf(app()).getNextStartedActivity());
        server.noticeCount = 1;
        server.maxShowTime = 1;
        login(mobile);
        // With a daily limit of 1 and one already shown, no page opens and the count stays 1.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(1, app().getSharedPreferences("game_sdk", 0).getInt("notice_times", 0));
    }

    private static String newMobile() {
        return String.valueOf(MOBILES.incrementAndGet());
    }

    /** An account on the stand-in; certified marks it as certified on this device. */
    private String account(String password, boolean certified) {
        String mobile = newMobile();
        // The id is the number without its first three digits, at most eight digits and so within
        // int: 13912345678 gives 12345678.
        HiCloudAccountService.Account account = new HiCloudAccountService.Account(
                Integer.parseInt(mobile.substring(3)), mobile);
        account.password = password;
        HiCloudAccountService.ACCOUNTS.put(mobile, account);
        // Both values are written, so false also overwrites any earlier flag.
        prefs().edit().putBoolean(mobile + RealNameFragment.KEY_CERT_SUCCESS, certified).commit();
        return mobile;
    }

    /** The game calls login with nothing saved, so the login form opens. */
    private void openLogin() {
        // Without the saved name and password, login opens the form.
        prefs().edit().remove("N").remove("P").commit();
        // Drains activities started by earlier logins so later reads see only new ones.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // drop what earlier logins started
        }
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        result = new Result() { }; // Result's constructor is protected outside its package
        HiGameSDK.getInstance().login(game, result);
        // The activity is built from the intent the SDK started, so it gets the SDK's extras;
        // setup runs it through create, start and resume.
        controller = Robolectric.buildActivity(LoginRegisterActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        idle();
        assertNotNull(view("login_edit"));
    }

    private void login(String mobile) throws Exception {
        openLogin();
        // Callers' accounts must use the password abc123.
        signIn(mobile, "abc123");
        waitRunning(result.arrived());
        assertNotNull(result.bundle);
    }

    private void signIn(String mobile, String password) {
        type("login_edit", mobile);
        type("password_edit", password);
        click("btn_login");
    }

    private void toCodePage(String mobile) throws Exception {
        type("mobile_edit", mobile);
        // The box is hidden on the find-password page.
        if (view("check_regist_rule").getVisibility() == View.VISIBLE) {
            tick();
        }
        click("btn_register");
        // The code page appears only after the server answers.
        waitFor(() -> view("verifycode_edit") != null, 10000);
    }

    private void enterCode(String mobile) throws Exception {
        type("verifycode_edit", code(mobile));
        click("btn_commit");
        waitFor(() -> view("password_edit1") != null, 10000);
    }

    /** Cancel on the real-name page; the activity then finishes and is destroyed. */
    private void leaveRealName() {
        click("btn_left_cancel");
        assertTrue(controller.get().isFinishing());
        // Destroys the finished activity so its teardown runs before the next login.
        controller.pause().stop().destroy();
        idle();
    }

    private void tick() {
        ((CheckBox) view("check_regist_rule")).setChecked(true);
    }

    private static String code(String mobile) {
        // Reads the code the server holds for the account; a number not in ACCOUNTS throws
        // NullPointerException.
        return HiCloudAccountService.ACCOUNTS.get(mobile).authCode;
    }

    /** Runs the main looper, and the system parameter service the screens start, until the condition holds. */
    private void waitRunning(Callable<Boolean> condition) throws Exception {
        // Robolectric doesn't run started services, so each is built and handled here
        // synchronously; any other service fails the test.
        waitFor(() -> {
            Intent service;
            while ((service = shadowOf(app()).getNextStartedService()) != null) {
                assertEquals(GetRecommendIntentService.class.getName(), service.getComponent().getClassName());
                Robolectric.buildIntentService(GetRecommendIntentService.class, service).create().handleIntent();
            }
            return condition.call();
        }, 15000);
    }

    private void expectToast(String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text), 10000);
        // Clears recorded toasts so one shown earlier can't satisfy the next expectation.
        ShadowToast.reset();
    }

    private <T extends View> T view(String id) {
        // Returns null when the id isn't in the current layout, which the tests use to tell pages
        // apart.
        return controller.get().findViewById(ResourceUtil.getId(id));
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** Clicks as a user can: only a shown, clickable view. */
    private void click(String id) {
        View v = view(id);
        // A hidden or disabled view fails the test, so a test can't press what a user couldn't.
        assertTrue(id + " not clickable", v.isShown() && v.isClickable());
        v.performClick();
        // Runs the work the click posted to the main looper.
        idle();
    }

    private String string(String name) {
        return app().getString(ResourceUtil.getStringId(name));
    }

    private SharedPreferences prefs() {
        return SharePreUtil.getSharePre(app());
    }

    private String contract() {
        Scanner s = new Scanner(app().getResources().openRawResource(ResourceUtil.getRawId("hisense_contract")), "UTF-8");
        // The \A delimiter makes the whole stream one token; an empty resource would throw
        // NoSuchElementException.
        return s.useDelimiter("\\A").next();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        // Moves the paused clock forward and runs everything due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
