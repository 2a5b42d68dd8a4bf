/*
 * Runs the pay screen from start to finish under Robolectric against the server object inherited
 * from SdkTestCase. Each test calls initSdk, builds a pay intent, starts PayActivity and uses
 * waitFor to poll for background loads. It then checks the result intent the activity set, the
 * latest toast and the order state the server records. Of the helpers, whitelisted registers a
 * fresh key on the server before building the intent, and list must wait for the pay type adapter
 * before choose can click a position. The last test calls getPayResult through HiGameSDK and reads
 * the bundle or code delivered to a Result.
 */
package com.zalmevik.higame.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevik.higame.sdk.HiGameSDK;
import com.zalmevik.higame.sdk.SdkTestCase;
import com.zalmevik.higame.sdk.bean.PayType;
import com.zalmevik.higame.sdk.globle.Globle;
import com.zalmevik.higame.sdk.utils.MD5Signature;
import com.zalmevik.higame.sdk.utils.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/** Jobs 17 (pay through PayActivity, WebPayActivity and the stand-ins) and 15 (getPayResult). */
public class PayJobsTest extends SdkTestCase {

    /**
     * Compared character for character with ShadowToast's latest toast, so it must match the text
     * PayActivity shows when a payment comes back unpaid.
     */
    private static final String FAILED_TOAST = "支付失败，请重新支付或者选择其他支付方式";

    /** The extras a game gives PayActivity; the app is whitelisted under md5Key when md5Key is added. */
    private Intent payIntent(String md5Key) {
        // paymentMD5Key is the MD5 of the package name followed by md5Key. For example, package
        // "p" with key "k" signs "pk", so the server can match it only against the same pair.
        String pkg = app().getPackageName();
        return new Intent(app(), PayActivity.class).putExtra("paymentMD5Key", MD5Signature.md5(pkg + md5Key))
                .putExtra("goodsName", "金币").putExtra("goodsDesc", "100 金币").putExtra("goodsPrice", "6.00")
                .putExtra("goodsCount", "1").putExtra("alipayUserAmount", "seller@example.com")
                .putExtra("tradeNum", "T" + System.nanoTime()).putExtra("notifyUrl", "http://game.example/notify")
                .putExtra("token", "tok-" + System.nanoTime());
    }

    private Intent whitelisted() {
        // nanoTime makes every key distinct, so whitelist entries left by earlier tests in the
        // same JVM never match by accident.
        String key = "key-" + System.nanoTime();
        // Registers the pair on the server first, so the key is already known when the pay screen
        // built from the returned intent checks the whitelist.
        server.addWhitelistApp(app().getPackageName(), key);
        return payIntent(key);
    }

    private PayActivity start(Intent intent) {
        // setup runs create, start and resume, so the pay type list has already started loading
        // when the activity is returned.
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    /** Waits for the pay type list and returns its types in order. */
    private static String list(PayActivity pay) throws Exception {
        ListView list = pay.findViewById(ResourceUtil.getId("paylist"));
        // The adapter is set only once the pay type reply has been handled, so this polls for up
        // to 10000 ms before reading it.
        waitFor(() -> list.getAdapter() != null, 10000);
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Joins the types with commas and no trailing separator; a three-item adapter gives
            // "alipay,wechatpay,unipay".
            types.append(i > 0 ? "," : "").append(((PayType) list.getAdapter().getItem(i)).getPayType());
        }
        return types.toString();
    }

    private static void choose(PayActivity pay, int position) {
        ListView list = pay.findViewById(ResourceUtil.getId("paylist"));
        // A null view and id 0 are passed, so the position alone picks the pay type; positions
        // follow the order list returned.
        list.performItemClick(null, position, 0);
    }

    /** Waits for the error screen and returns its text. */
    private static String error(PayActivity pay) throws Exception {
        View errorLayout = pay.findViewById(ResourceUtil.getId("no_data"));
        // The no_data layout turns visible when PayActivity gives up, and its text view then holds
        // the message.
        waitFor(() -> errorLayout.getVisibility() == View.VISIBLE, 10000);
        return ((TextView) pay.findViewById(ResourceUtil.getId("text"))).getText().toString();
    }

    private static Intent result(Activity activity) {
        // This is whatever setResult last set, so results can be read while the activity is still
        // open.
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void alipayPaymentReturnsUnpaidResultToTheGame() throws Exception {
        initSdk();
        Intent intent = whitelisted();
        PayActivity pay = start(intent);
        // With no anonymity or message extras, the server offers these three types in this order.
        assertEquals("alipay,wechatpay,unipay", list(pay));
        // Position 0 is alipay; PayTask on this classpath answers resultStatus 6001, so the
        // payment ends as FAILED.
        choose(pay, 0);
        waitFor(() -> "FAILED".equals(result(pay).getStringExtra("payResult")), 10000);
        assertEquals(FAILED_TOAST, ShadowToast.getTextOfLatestToast());
        Intent back = result(pay);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // platformId is "0" for alipay; the other tests show "1" for the web payment and "2" for
        // wechatpay.
        assertEquals("0", back.getStringExtra("platformId"));
        assertEquals(intent.getStringExtra("tradeNum"), back.getStringExtra("tradeNum"));
        assertEquals("unpaid", server.getOrderState(back.getStringExtra("outTradeNo")));
        // A failed direct payment leaves the screen open so another type can be chosen.
        assertFalse(pay.isFinishing());
    }

    /** Before the SDK's payment service and info exist, the pay screen makes them itself. */
    @Test
    public void payScreenMakesTheMissingPaymentService() throws Exception {
        initSdk();
        // Clears the shared static payment service and platform info, so PayActivity must build
        // them itself before it can load the list.
        Globle.mPaymentService = null;
        Globle.mHiPayInfo = Globle.mPlatformInfo = Globle.mPlatformInfoWeb = null;
        PayActivity pay = start(whitelisted());
        assertEquals("alipay,wechatpay,unipay", list(pay));
        assertNotNull(Globle.mPaymentService);
    }

    @Test
    public void heepayWebPageResultIsDecryptedAndReturned() throws Exception {
        initSdk();
        PayActivity pay = start(whitelisted());
        list(pay);
        // Position 2 opens WebPayActivity for a result with request code 101 instead of paying in
        // place.
        choose(pay, 2);
        ShadowActivity shadow = shadowOf(pay);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null, 10000);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        assertEquals(WebPayActivity.class.getName(), started.intent.getComponent().getClassName());
        String payUrl = started.intent.getStringExtra("payUrl");
        // The order number the server created travels in the agent_bill_id query parameter of the
        // pay URL.
        String no = Uri.parse(payUrl).getQueryParameter("agent_bill_id");
        assertEquals("unpaid", server.getOrderState(no));

        // Robolectric's WebView does not navigate: ask the stand-in where its pay page sends the
        // browser back, and let the page load that return URL.
        HttpURLConnection conn = (HttpURLConnection) new URL(payUrl).openConnection();
        // Redirects are turned off so the return URL can be read from the Location header rather
        // than followed.
        conn.setInstanceFollowRedirects(false);
        String returnUrl = conn.getHeaderField("Location");
        conn.disconnect();
        assertTrue(returnUrl, returnUrl.contains("/heepay/return?heepayData="));
        WebPayActivity web = Robolectric.buildActivity(WebPayActivity.class, started.intent).setup().get();
        // The WebView is the first child of WebPayActivity's content view.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(payUrl, shadowOf(webView).getLastLoadedUrl());
        // Finishes the first page's load callbacks before the return URL is loaded, as a real
        // browser would.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl(returnUrl);
        waitFor(web::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertEquals("FAILED", result(web).getStringExtra("payResult"));
        assertEquals("订单未支付", result(web).getStringExtra("deal_note"));

        // Hands the web screen's result back as PayActivity's onActivityResult. Unlike the failed
        // direct payments, this path finishes PayActivity and toasts the deal_note.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, result(web));
        assertTrue(pay.isFinishing());
        assertEquals("订单未支付", ShadowToast.getTextOfLatestToast());
        assertEquals("FAILED", result(pay).getStringExtra("payResult"));
        assertEquals("1", result(pay).getStringExtra("platformId"));
        assertEquals(no, result(pay).getStringExtra("outTradeNo"));
    }

    @Test
    public void anonymousPayOffersMessageAndHeepayWechatAnswersFailed() throws Exception {
        initSdk();
        // With both flags set, the third slot offers message instead of unipay.
        PayActivity pay = start(whitelisted().putExtra("needAnonymity", true).putExtra("msgPay", true));
        assertEquals("alipay,wechatpay,message", list(pay));
        // Position 1 is wechatpay. HeepayPlugin posts onActivityResult on the main looper with
        // code 4128 and respCode "-1", which ends as FAILED.
        choose(pay, 1);
        waitFor(() -> "FAILED".equals(result(pay).getStringExtra("payResult")), 10000);
        assertEquals(FAILED_TOAST, ShadowToast.getTextOfLatestToast());
        assertEquals("2", result(pay).getStringExtra("platformId"));
        assertEquals("unpaid", server.getOrderState(result(pay).getStringExtra("outTradeNo")));
        assertFalse(pay.isFinishing());

        // The message option finishes at once with msgPay true and no payResult.
        choose(pay, 2);
        assertTrue(pay.isFinishing());
        assertTrue(result(pay).getBooleanExtra("msgPay", false));
        assertNull(result(pay).getStringExtra("payResult"));
    }

    @Test
    public void errorScreenForBadGoodsAndAppsOffTheWhitelist() throws Exception {
        initSdk();
        // Not whitelisted, but the goods checks fail first, so the key never matters here.
        Intent noDesc = payIntent("key");
        noDesc.removeExtra("goodsDesc");
        assertEquals("出问题啦：商品参数异常", error(start(noDesc)));
        assertEquals("参数异常：goodsDesc", ShadowToast.getTextOfLatestToast());
        // A tradeNum of 65 characters is refused.
        assertEquals("出问题啦：商品订单号超长", error(start(payIntent("key")
                .putExtra("tradeNum", new String(new char[65]).replace('\0', '1')))));
        // Both three decimal places and a zero price are refused.
        assertEquals("出问题啦：商品价格异常", error(start(payIntent("key").putExtra("goodsPrice", "1.234"))));
        assertEquals("出问题啦：商品价格异常", error(start(payIntent("key").putExtra("goodsPrice", "0.00"))));

        // A key the stand-in never whitelisted: refused before any order is made.
        PayActivity refused = start(payIntent("never-added-" + System.nanoTime()));
        // The list still loads for an unknown key; the whitelist refusal only appears once a type
        // is chosen.
        list(refused);
        choose(refused, 0);
        assertEquals("出问题啦：该应用无支付权限", error(refused));
        // On the error screen back leaves at once with the initial ERROR result.
        refused.onBackPressed();
        assertTrue(refused.isFinishing());
        assertEquals("ERROR", result(refused).getStringExtra("payResult"));
        // outTradeNo is empty because no order was ever made.
        assertEquals("", result(refused).getStringExtra("outTradeNo"));
    }

    @Test
    public void backAsksThroughTheExitDialog() throws Exception {
        initSdk();
        PayActivity pay = start(whitelisted());
        list(pay);
        // Back while the list is showing opens the exit dialog rather than leaving.
        pay.onBackPressed();
        DialogFragment dialog = exitDialog(pay);
        dialog.getDialog().findViewById(ResourceUtil.getId("btn_cancel")).performClick();
        waitFor(() -> pay.getSupportFragmentManager().findFragmentByTag("dialog") == null, 5000);
        assertFalse(pay.isFinishing());

        // The arrow in the title bar opens the same dialog; confirming it finishes with ERROR.
        pay.findViewById(ResourceUtil.getId("arrow_left")).performClick();
        exitDialog(pay).getDialog().findViewById(ResourceUtil.getId("btn_ok")).performClick();
        assertTrue(pay.isFinishing());
        assertEquals("ERROR", result(pay).getStringExtra("payResult"));
    }

    private static DialogFragment exitDialog(PayActivity pay) throws Exception {
        // Waits for the fragment tagged "dialog" to appear, then checks that its dialog is
        // showing.
        waitFor(() -> pay.getSupportFragmentManager().findFragmentByTag("dialog") != null, 5000);
        DialogFragment dialog = (DialogFragment) pay.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    /**
     * Job 15. The stand-in always answers a "response" object, so the no-"response" and
     * empty/unparsable outcomes would need another server answer; a transport failure is 2002.
     */
    @Test
    public void getPayResultReportsTheOrderStatus() throws Exception {
        initSdk();
        // getPayResult needs a token; a fresh one keeps the server's sessions apart across tests.
        Globle.setToken("tok-" + System.nanoTime());
        HashMap<String, String> order = new HashMap<String, String>();
        order.put("type", "0");
        // Creates a real order on the server, which starts out unpaid, so its status is known.
        String no = Globle.mPaymentService.creatOrder(order).getOutTradeNo();
        Result r = new Result() { };
        HiGameSDK.getInstance().getPayResult(no, r);
        waitFor(r.arrived(), 10000);
        assertNull(r.fail);
        // An unpaid order answers resultCode 0 with orderStatus 0.
        assertEquals(0, r.bundle.getInt("resultCode"));
        assertEquals(0, r.bundle.getInt("orderStatus"));
        assertEquals("未支付", r.bundle.getString("tradeStatusDesc"));
        Result unknown = new Result();
        HiGameSDK.getInstance().getPayResult("HG-NEVER-MADE-4711", unknown);
        waitFor(unknown.arrived(), 10000);
        // A number the server never issued answers resultCode 1 rather than a transport error.
        assertEquals(1, unknown.bundle.getInt("resultCode"));
        server.gatewayBusy = true; // an error without resultCode is no answer
        Result busy = new Result();
        // The finally block resets the flag even if waiting fails, so later requests are not
        // refused.
        try {
            HiGameSDK.getInstance().getPayResult(no, busy);
            waitFor(busy.arrived(), 10000);
        } finally {
            server.gatewayBusy = false;
        }
        assertEquals(1, busy.bundle.getInt("resultCode"));

        // transport failure: the gateway can't be reached
        String port = System.getProperty("https.proxyPort");
        // Port 0 gets a free port, which is closed at once, so routing HTTPS through a proxy there
        // is refused at connect time.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        Result failed = new Result();
        try {
            HiGameSDK.getInstance().getPayResult(no, failed);
            waitFor(failed.arrived(), 10000);
        } finally {
            // Restores the previous proxy port for the other tests.
            System.setProperty("https.proxyPort", port);
        }
        // A connection that cannot be made is reported as code 2002 on the Result.
        assertEquals(2002, failed.code);
    }
}
