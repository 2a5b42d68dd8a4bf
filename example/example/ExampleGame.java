/*
 * Drives the example game through login, the floating menu, payment, a reward video and exit on a
 * Robolectric device, and prints each screen it sees with a "[device]" prefix. A static server is
 * started once before the test and shut down after it. play() calls a GameActivity method, then
 * uses next() to take the activity intent the game started and builds that screen by hand. It then
 * fills in or taps the screen's views. waitFor() runs the main looper and any started services
 * until a game field such as token or payStatus is set. View ids are resolved by name through
 * ResourceUtil.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevik.higame.sdk.exit.ExitActivity;
import com.zalmevik.higame.sdk.exit.GetRecommendIntentService;
import com.zalmevik.higame.sdk.login.LoginRegisterActivity;
import com.zalmevik.higame.sdk.login.RealNameFragment;
import com.zalmevik.higame.sdk.pay.PayActivity;
import com.zalmevik.higame.sdk.utils.ResourceUtil;
import com.zalmevik.higame.sdk.utils.SharePreUtil;
import com.zalmevik.higame.sdk.view.FloatView;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * The example game run on a Robolectric device with the stand-ins: the game (GameApplication,
 * GameActivity) makes the SDK's calls, and this class plays the device and the player: it opens
 * the screens the game starts, runs the service they start, types and taps. Run it with
 * {@code mvn -B test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ExampleGame {

    /**
     * Shared by the whole class: it is created and started once in startServer and shut down once
     * in stopServer.
     */
    private static StandInServer server;

    /**
     * Runs once, before any test method.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void play() throws Exception {
        // a player who registered, and passed the real-name check, on this device before
        String mobile = "13912345678";
        // The account map is filled before login so that the login screen can match this mobile
        // and password. The same mobile is the prefix of the preference key for the real-name
        // flag, and commit() writes that flag at once, before any screen reads it.
        HiCloudAccountService.Account account = new HiCloudAccountService.Account(12345678, mobile);
        account.password = "abc123";
        HiCloudAccountService.ACCOUNTS.put(mobile, account);
        SharePreUtil.getSharePre(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(mobile + RealNameFragment.KEY_CERT_SUCCESS, true).commit();

        // setupActivity takes the game through create, start and resume. login() then asks the SDK
        // to start the login screen, and next() takes that screen's intent from the queue of
        // started activities.
        GameActivity game = Robolectric.setupActivity(GameActivity.class);
        game.login();
        // Robolectric only records started activities and does not launch them, so the screen is
        // built here from the intent the SDK recorded.
        Activity login = Robolectric.buildActivity(LoginRegisterActivity.class, next(LoginRegisterActivity.class))
                .setup().get();
        // The login button exists only once the layout is in place, so the looper is run until it
        // appears.
        waitFor(() -> login.findViewById(id("btn_login")) != null);
        say("login screen: " + text(login, "btn_login") + " form; the player signs in as " + mobile);
        ((EditText) login.findViewById(id("login_edit"))).setText(mobile);
        ((EditText) login.findViewById(id("password_edit"))).setText("abc123");
        // The click sends the credentials. token is set only in the login callback's onSuccess, so
        // the wait lasts until the SDK reports success, or fails with "timed out" after 15
        // seconds.
        login.findViewById(id("btn_login")).performClick();
        waitFor(() -> game.token != null);

        game.showMenu();
        // idle() runs the posted work so that the floating view is attached before the window list
        // is scanned.
        shadowOf(Looper.getMainLooper()).idle();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Only FloatView windows are reported, so nothing is printed if the menu was not
            // added.
            if (window instanceof FloatView) {
                say("floating menu on screen: " + window.getClass().getSimpleName());
            }
        }

        game.pay();
        // This intent is kept so it can be passed to receiveResult later, which ties the result to
        // the request that was started.
        Intent payIntent = next(PayActivity.class);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        ListView types = pay.findViewById(id("paylist"));
        // The pay type adapter is set only after its data arrives, so the count is read only after
        // waiting for it.
        waitFor(() -> types.getAdapter() != null);
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            // Each row is built through getView with no recycled view, just to read its pay_name
            // text.
            list.append(" ").append(((TextView) types.getAdapter().getView(i, null, types)
                    .findViewById(id("pay_name"))).getText());
        }
        say("pay screen, price " + text(pay, "price") + ", pay types:" + list + "; the player leaves it");
        // Pressing back on the pay screen shows a fragment tagged "dialog". idle() lets the
        // fragment transaction finish before the fragment is looked up and its OK button is
        // clicked.
        pay.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) pay.getSupportFragmentManager().findFragmentByTag("dialog")).getView()
                .findViewById(id("btn_ok")).performClick();
        // Passes the pay screen's result code and intent to the game's onActivityResult, which
        // queries the pay result and sets payStatus from it.
        shadowOf(game).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        waitFor(() -> game.payStatus != null);

        // The reward video is only started here; its callbacks print from GameActivity. The exit
        // screen is built from the next ExitActivity intent.
        game.playRewardVideo();
        game.exit();
        Activity exit = Robolectric.buildActivity(ExitActivity.class, next(ExitActivity.class)).setup().get();
        say("exit page recommends: " + text(exit, "appname1") + ", " + text(exit, "appname2"));
    }

    /**
     * Device-side output, kept apart from the game's "[game]" lines.
     */
    private static void say(String text) {
        System.out.println("[device] " + text);
    }

    /**
     * Returns 0 when no id has that name, and findViewById then returns null.
     */
    private static int id(String name) {
        return ResourceUtil.getId(name);
    }

    /**
     * Expects the view to exist and to be a TextView.
     */
    private static String text(Activity activity, String id) {
        return ((TextView) activity.findViewById(id(id))).getText().toString();
    }

    /** The next screen of that class opened; the screens opened before it are only printed. */
    private static Intent next(Class<? extends Activity> screen) {
        // Each call to getNextStartedActivity removes the intent it returns. The loop therefore
        // drains the queue in order, printing every screen, and stops at the first one whose class
        // matches. Screens before that one are dropped from the queue.
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            say("opened " + intent.getComponent().getShortClassName());
        } while (!screen.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Runs the main looper, and the service the login screen starts, until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Deadline of 15000 ms: a condition that is still false after 15 seconds fails the test
        // with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs pending main-thread work, such as callbacks that background threads posted.
            shadowOf(Looper.getMainLooper()).idle();
            Intent service;
            // Robolectric only records started services, so each queued intent is run here,
            // synchronously through handleIntent, until the queue is empty.
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                Robolectric.buildIntentService(GetRecommendIntentService.class, service).create().handleIntent();
            }
            // The short sleep gives background request threads time to post their results before
            // the condition is checked again.
            Thread.sleep(10);
        }
    }
}
