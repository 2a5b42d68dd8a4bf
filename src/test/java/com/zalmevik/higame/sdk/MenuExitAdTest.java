/*
 * Runs the floating menu, destroy with the exit page, and the reward video under Robolectric.
 * freshState drops the menu manager, token and recommended apps and gives each test its own device
 * id. floatView and item reach the menu's private view through reflection, touchBall feeds the
 * ball one down, any moves and one up, and openPage taps an item and loads the page it starts. Ad
 * records the ad callbacks as one comma-joined string, so a single assertEquals checks both which
 * callbacks came and their order.
 */
package com.zalmevik.higame.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bradalor.account.service.HmctAccountService;
import com.huanju.fs.sdk.listener.HjVideolistener;
import com.zalmevik.higame.sdk.bean.HiGameSettings;
import com.zalmevik.higame.sdk.exit.ExitActivity;
import com.zalmevik.higame.sdk.exit.GetRecommendIntentService;
import com.zalmevik.higame.sdk.globle.Globle;
import com.zalmevik.higame.sdk.impl.FloatViewManager;
import com.zalmevik.higame.sdk.login.LoginRegisterActivity;
import com.zalmevik.higame.sdk.login.SelfServiceAccountActivity;
import com.zalmevik.higame.sdk.utils.ResourceUtil;
import com.zalmevik.higame.sdk.view.FloatView;
import com.zalmevik.hiphone.paysdk.bean.Appinfo;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;
import java.util.UUID;

/** Jobs 12, 13 and 16 of PROJECT.md: the floating menu and its pages, destroy and the exit page, the reward video. */
public class MenuExitAdTest extends SdkTestCase {

    /**
     * A fresh plain activity for each test; it hosts the menu and records the activities the SDK
     * starts.
     */
    private Activity game;

    @Before
    public void freshState() throws Exception {
        // With the manager cleared, the first test can check that no menu is built before a token
        // exists.
        resetStatic("com.zalmevik.higame.sdk.impl.FloatViewManager", "instance");
        Globle.setToken(null);
        // Cleared so that the destroy test's wait sees the list fetched by its own login.
        Globle.appinfoList = null;
        // a device of its own, so no sign-on of another test answers
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        game = Robolectric.setupActivity(Activity.class);
    }

    private static View floatView() throws Exception {
        Field f = FloatViewManager.class.getDeclaredField("floatView");
        f.setAccessible(true);
        // floatView is a private field of the static instance, so this fails when no menu has been
        // shown yet.
        return (View) f.get(FloatViewManager.instance);
    }

    private static View item(String id) throws Exception {
        return floatView().findViewById(ResourceUtil.getId(id));
    }

    /** A finger on the ball: down at (x0, y0), then each further point as a move, then up at the last. */
    private static void touchBall(float... points) throws Exception {
        View ball = item("imageView_big");
        long t = SystemClock.uptimeMillis();
        // Every event shares one timestamp; the coordinates are given in the ball's own frame.
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        // Points come as x,y pairs after the down; with only the down pair the loop does nothing
        // and the up lands on the down point.
        for (int i = 2; i < points.length; i += 2) {
            ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, points[i], points[i + 1], 0));
        }
        // The index of the last x, so the up repeats the final point; for (20, 20, 22, 25) the up
        // is at (22, 25).
        int last = points.length - 2;
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, points[last], points[last + 1], 0));
    }

    private String token(HiGameSDK sdk) throws Exception {
        Result r = new Result();
        sdk.getToken(app(), r);
        waitFor(r.arrived(), 15000);
        assertNotNull("token failed: " + r.fail, r.bundle);
        return r.bundle.getString("Token");
    }

    /** The page the menu item opens: SelfServiceAccountActivity with its "fun", showing its URL. */
    private String openPage(String id, int fun) throws Exception {
        item(id).performClick();
        // The page is not launched by Robolectric, so the test reads the recorded intent and
        // builds the page from it.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(SelfServiceAccountActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(fun, intent.getIntExtra("fun", 0));
        Activity page = Robolectric.buildActivity(SelfServiceAccountActivity.class, intent).setup().get();
        // The page's WebView is expected as the first child of its content view.
        ShadowWebView shadow = shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0));
        // Loading can wait on a network reply, so the test polls up to 15 s for a loaded URL.
        waitFor(() -> shadow.getLastLoadedUrl() != null, 15000);
        return shadow.getLastLoadedUrl();
    }

    @Test
    public void floatingMenuShowsAfterATokenExpandsDragsAndOpensItsFourPages() throws Exception {
        HiGameSDK sdk = initSdk();
        sdk.showFloatView(game);
        // Without a token, showFloatView creates no manager at all.
        assertNull("no menu without a token", FloatViewManager.instance);
        String token = token(sdk);

        sdk.showFloatView(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(floatView().isAttachedToWindow());
        assertEquals(View.GONE, item("imageView_cs").getVisibility());
        // A move of 2 px across and 5 px down still counts as a tap, so the menu expands.
        touchBall(20, 20, 22, 25);
        assertEquals(View.VISIBLE, item("imageView_cs").getVisibility());
        assertEquals(View.VISIBLE, item("imageView_forum").getVisibility());
        touchBall(20, 20, 20, 20);
        assertEquals(View.GONE, item("imageView_cs").getVisibility());
        // the icons hide by themselves 3 s after expanding; the next tap expands the menu again
        touchBall(20, 20, 20, 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(View.GONE, item("imageView_cs").getVisibility());
        touchBall(20, 20, 20, 20);
        assertEquals(View.VISIBLE, item("imageView_cs").getVisibility());
        // Collapses the menu again before the drag.
        touchBall(20, 20, 20, 20);

        // drag to the right half: the ball follows the finger, then snaps to the right edge
        int right = FloatView.screenWidth * 3 / 4;
        touchBall(20, 20, right + 20, 120);
        assertEquals(right, Globle.windowParams.x);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // 3.5 s later the ball snaps from right to the screen width, because right lies past the
        // half.
        assertEquals(FloatView.screenWidth, Globle.windowParams.x);
        assertEquals(FloatView.screenWidth, FloatViewManager.floatViewX);

        // Expands the menu so its items are visible to click.
        touchBall(20, 20, 20, 20);
        // Items map to fun 1, 2 and 3 in this order, which is why the loop indexes with fun - 1.
        String[] ids = {"imageView_cs", "imageView_me", "imageView_gift"};
        for (int fun = 1; fun <= 3; fun++) {
            String url = openPage(ids[fun - 1], fun);
            assertTrue(url, url.startsWith("https://game.phone.tvcloud.example/mobilegame/h5/selfservice?fun=" + fun));
            assertTrue(url, url.endsWith("accessToken=" + token));
        }
        // The forum item opens fun 4 and carries the package name, with no token on its URL.
        assertEquals("https://game.phone.tvcloud.example/mobilegame/h5/forum?transportgameno=" + app().getPackageName(),
                openPage("imageView_forum", 4));

        sdk.hideFloatView(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(floatView().isAttachedToWindow());
    }

    /** The snap rule: at most half the width goes to the left edge, past it to the right edge. */
    @Test
    public void ballSnapsToTheLeftUpToHalfTheWidthAndToTheRightPastIt() throws Exception {
        HiGameSDK sdk = initSdk();
        // Any non-empty token lets the menu show without a fetch.
        Globle.setToken("t" + UUID.randomUUID());
        sdk.showFloatView(game);
        int half = FloatView.screenWidth / 2;
        // A drag of exactly half the width leaves x at half, and the snap sends it to 0.
        touchBall(20, 20, half + 20, 120);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(0, Globle.windowParams.x);
        touchBall(20, 20, half + 21, 120);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3499));
        // A drag of half + 1 px from 0 leaves x at half + 1 for 3499 ms, and the snap comes only
        // at 3500 ms.
        assertEquals("no snap before 3.5 s", half + 1, Globle.windowParams.x);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(FloatView.screenWidth, Globle.windowParams.x);
        // y is the finger's 100 px move (120 - 20) less the status bar height.
        assertEquals(120 - 20 - FloatView.statusBarHeight, Globle.windowParams.y);
        // a slow drag: moves under 10 px each add up until the ball follows
        touchBall(20, 20, 26, 20, 32, 20, 38, 20);
        // From the down at 20, 26 is a 6 px move, too small to follow; 32 is 12 px away, so the
        // ball moves to 32 - 20 = 12; 38 is only 6 px past that, so x stays 12.
        assertEquals(12, Globle.windowParams.x);
    }

    @Test
    public void destroyEndsTheLoginMenuAdAndBindingAndOpensTheExitPageOfTheRecommendedApps() throws Exception {
        // Two recommended apps, so the exit page fills two slots and hides the third.
        server.recommendCount = 2;
        String mobile = "13" + (100000000 + new Random().nextInt(899999999));
        // Built as in newAccount of the account tests, with a fixed customer id.
        HiCloudAccountService.Account account = new HiCloudAccountService.Account(60000, mobile);
        account.password = "pass1234";
        HiCloudAccountService.ACCOUNTS.put(mobile, account);
        app().getSharedPreferences("HisenseSDK", 0).edit().putBoolean(mobile + "key_cert_success", true).commit();
        installAccountApp();
        // Already signed in to the account app, the login goes through without the form.
        HmctAccountService.signIn(app(), mobile, "pass1234");
        HiGameSDK sdk = initSdk();

        // login through the account app; the login screen starts the service that fetches the recommendations
        Result login = new Result();
        sdk.login(game, login);
        Robolectric.buildActivity(LoginRegisterActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        Intent[] service = new Intent[1];
        // Bindings are recorded as started services too; the loop skips the ones without a
        // component until the parameter service comes.
        waitFor(() -> (service[0] = shadowOf(app()).getNextStartedService()) != null
                && service[0].getComponent() != null, 10000);
        assertEquals(GetRecommendIntentService.class.getName(), service[0].getComponent().getClassName());
        Robolectric.buildIntentService(GetRecommendIntentService.class, service[0]).create().handleIntent();
        // Waits for both the login result and the fetched list, since the exit page after destroy
        // reads that list.
        waitFor(() -> login.done && Globle.appinfoList != null, 15000);
        assertNotNull("login failed: " + login.fail, login.bundle);

        sdk.showFloatView(game);
        shadowOf(Looper.getMainLooper()).idle();
        Ad ad = new Ad();
        sdk.createRewardVideo("pos1", game, ad);
        sdk.requestRewardVideo();
        shadowOf(app()).clearNextStartedActivities(); // the login's notice page

        sdk.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy the token reads as null, not "".
        assertNull(sdk.getHiGameToken());
        assertEquals("", Globle.getLoginName());
        assertFalse(floatView().isAttachedToWindow());
        sdk.showRewardVideo();
        // The video was loaded before destroy, and showing it afterwards adds no event.
        assertEquals("released ad is not shown", "loaded", ad.events);
        // Exactly one service connection is unbound by destroy.
        assertEquals(1, shadowOf(app()).getUnboundServiceConnections().size());

        Intent exit = shadowOf(app()).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        // The second slot shows the second app's name as the page server returned it.
        assertEquals("推荐游戏2", ((TextView) page.findViewById(ResourceUtil.getId("appname2"))).getText().toString());
        assertEquals(View.GONE, page.findViewById(ResourceUtil.getId("app3")).getVisibility());
        page.findViewById(ResourceUtil.getId("app2")).performClick();
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Clicking slot two opens the download URL of the list's second entry, at index 1.
        assertEquals(Globle.appinfoList.get(1).getDownloadurl(), view.getDataString());
        assertTrue(view.getDataString().endsWith("/mobilegame/download/app2.apk"));
    }

    /** The exit page's branches: a link without scheme gets http://, an empty link only a toast, an empty list closes it. */
    @Test
    public void exitPageCompletesLinksRefusesEmptyOnesAndClosesWithoutApps() throws Exception {
        initSdk();
        Appinfo bare = new Appinfo();
        bare.setObjectname("bare");
        bare.setDownloadurl("market.example/app.apk");
        Globle.appinfoList = Collections.singletonList(bare);
        // Built without an intent, the page reads its apps from Globle.appinfoList alone.
        Activity page = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // One app only, so the second slot is hidden.
        assertEquals(View.GONE, page.findViewById(ResourceUtil.getId("app2")).getVisibility());
        page.findViewById(ResourceUtil.getId("app1")).performClick();
        assertEquals("http://market.example/app.apk", shadowOf(page).getNextStartedActivity().getDataString());
        bare.setDownloadurl("");
        page.findViewById(ResourceUtil.getId("app1")).performClick();
        // An empty link starts nothing and only shows a toast.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("数据异常，无法打开该链接", ShadowToast.getTextOfLatestToast());
        page.findViewById(ResourceUtil.getId("cancel")).performClick();
        assertTrue(page.isFinishing());

        Globle.appinfoList = new ArrayList<Appinfo>();
        // With an empty list, the page finishes during setup itself.
        assertTrue(Robolectric.buildActivity(ExitActivity.class).setup().get().isFinishing());
        HiGameSDK.getInstance().destroy();
        // With no apps, destroy starts no exit page.
        assertNull("no exit page without apps", shadowOf(app()).getNextStartedActivity());
    }

    /** What the ad stand-in tells the game. */
    private static class Ad implements HjVideolistener {
        String events = "";

        private void add(String e) {
            // A comma goes only between entries, so the events read "loaded", then "loaded,shown".
            events += (events.isEmpty() ? "" : ",") + e;
        }

        @Override
        public void onAdLoaded() {
            add("loaded");
        }

        @Override
        public void onAdShown() {
            add("shown");
        }

        @Override
        public void onAdClosed() {
            add("closed");
        }

        @Override
        public void onAdFailed(String error) {
            add("failed");
        }
    }

    @Test
    public void rewardVideoShowsOnlyWhenLoadedAndLivesThroughPauseResumeAndDestroy() throws Exception {
        HiGameSDK sdk = HiGameSDK.getInstance();
        // The four-argument settings carry an ad app id, which the reward video calls here run
        // with.
        sdk.init(app(), new HiGameSettings("testAppKey", "testAppSecret", 1, "testAdAppId"));
        Ad ad = new Ad();
        assertNotNull(sdk.createRewardVideo("pos1", game, ad));
        sdk.showRewardVideo();
        // Nothing is loaded yet, so show is ignored and no callback fires.
        assertEquals("show before load is ignored", "", ad.events);
        sdk.requestRewardVideo();
        sdk.onPauseRewardVideo();
        sdk.onResumeRewardVideo();
        sdk.showRewardVideo();
        // Pausing and resuming keep the loaded video, and one show then reports both shown and
        // closed before it returns.
        assertEquals("loaded,shown,closed", ad.events);
        sdk.showRewardVideo();
        assertEquals("a played video is not shown again", "loaded,shown,closed", ad.events);
        sdk.requestRewardVideo();
        sdk.onDestoryRewardVideo();
        sdk.showRewardVideo();
        // Destroy releases the second loaded video, so the show after it adds nothing past that
        // load.
        assertEquals("loaded,shown,closed,loaded", ad.events);
    }
}
