/*
 * Example game screen that makes the SDK calls and prints each callback and result with a "[game]"
 * prefix. Login success stores its token, and a successful pay-result query stores its bundle.
 * Both go into package-visible fields that the test polls. pay() starts the pay screen for a
 * result with request code 1, and onActivityResult passes the returned outTradeNo to getPayResult.
 * This activity listens for the reward video and shows it as soon as onAdLoaded fires.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huanju.fs.sdk.listener.HjVideolistener;
import com.zalmevik.higame.sdk.HiGameSDK;
import com.zalmevik.higame.sdk.callback.HiGameSDKCallback;
import com.zalmevik.higame.sdk.pay.PayActivity;

/**
 * The example game's screen: the SDK calls a game makes, each callback and result printed.
 */
public class GameActivity extends Activity implements HjVideolistener {

    /**
     * The SDK singleton, fetched when the activity is constructed.
     */
    private final HiGameSDK sdk = HiGameSDK.getInstance();
    /**
     * Null until login succeeds; it is then taken from the "Token" entry of the success bundle.
     */
    String token;
    /**
     * Null until getPayResult reports success.
     */
    Bundle payStatus;

    void login() {
        sdk.login(this, new Printer("login") {
            @Override
            public void onSuccess(Bundle bundle) {
                super.onSuccess(bundle);
                token = bundle.getString("Token");
            }
        });
    }

    void showMenu() {
        sdk.showFloatView(this);
    }

    void pay() {
        // The token extra is whatever the SDK holds when pay() runs, so pay() is called after
        // login.
        Intent pay = new Intent(this, PayActivity.class)
                .putExtra("paymentMD5Key", "0123456789abcdef0123456789abcdef")
                .putExtra("goodsName", "100 gems").putExtra("goodsDesc", "a bag of gems")
                .putExtra("goodsPrice", "6.00").putExtra("goodsCount", "1").putExtra("alipayUserAmount", "6.00")
                .putExtra("tradeNum", "GAME" + System.currentTimeMillis())
                .putExtra("notifyUrl", "https://api.example/game/notify").putExtra("token", sdk.getHiGameToken())
                .putExtra("needAnonymity", false).putExtra("msgPay", false);
        startActivityForResult(pay, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Expects a result intent with extras; its outTradeNo names the order to query.
        print("pay result " + resultCode + ": " + describe(data.getExtras()));
        sdk.getPayResult(data.getStringExtra("outTradeNo"), new Printer("getPayResult") {
            @Override
            public void onSuccess(Bundle bundle) {
                super.onSuccess(bundle);
                payStatus = bundle;
            }
        });
    }

    void playRewardVideo() {
        // Creation registers this activity as the listener. The request then loads the video, and
        // onAdLoaded shows it.
        sdk.createRewardVideo("examplePosId", this, this);
        sdk.requestRewardVideo();
    }

    void exit() {
        sdk.destroy();
    }

    @Override
    public void onAdLoaded() {
        print("reward video loaded");
        sdk.showRewardVideo();
    }

    @Override
    public void onAdShown() {
        print("reward video shown");
    }

    @Override
    public void onAdClosed() {
        print("reward video closed");
    }

    @Override
    public void onAdFailed(String error) {
        print("reward video failed: " + error);
    }

    static void print(String text) {
        System.out.println("[game] " + text);
    }

    /**
     * Joins every entry as key=value with ", " between entries, for example Token=abc, code=0. An
     * empty bundle gives an empty string.
     */
    static String describe(Bundle bundle) {
        StringBuilder text = new StringBuilder();
        for (String key : bundle.keySet()) {
            text.append(text.length() > 0 ? ", " : "").append(key).append('=').append(bundle.get(key));
        }
        return text.toString();
    }

    /** Prints what the SDK reports. */
    private static class Printer implements HiGameSDKCallback {
        /**
         * The label of the SDK call, printed before each callback.
         */
        private final String call;

        Printer(String call) {
            this.call = call;
        }

        @Override
        public void onSuccess(Bundle bundle) {
            print(call + " onSuccess: " + describe(bundle));
        }

        @Override
        public void onFailure(String fail, int code) {
            print(call + " onFailure: " + fail + " (" + code + ")");
        }
    }
}
