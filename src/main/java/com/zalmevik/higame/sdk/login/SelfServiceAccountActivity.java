/*
 * Shows a platform web page, chosen by the integer extra "fun" (default 1), in a WebView with
 * JavaScript turned on. For fun 4 it asks Globle.mHttpManager for the forum URL and loads that URL
 * when the reply reaches mHandler. Any other value loads the selfservice page, built from the
 * platform web host, the fun value and the current token.
 */
package com.zalmevik.higame.sdk.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalmevik.higame.sdk.globle.Globle;
import com.zalmevik.higame.sdk.utils.PayConst;
import com.zalmevik.hiphone.paysdk.bean.TransportGameForumInfo;

import java.util.HashMap;

/**
 * Platform page opened by the extra "fun": 1 customer service, 2 me, 3 gift, 4 forum (from the
 * forum url request, else Globle.defaultBBSAddress), 5 notice.
 */
@SuppressLint("SetJavaScriptEnabled")
public class SelfServiceAccountActivity extends Activity {

	public static final String TAG = "SelfServiceAccountActivity";
	private static final int FUN_FORUM = 4;

	private WebView mWebView;

	/**
	 * Runs on the main thread. It falls back to defaultBBSAddress when the reply is not forum info
	 * or its URL is empty, so a failed request still loads a page.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String url = Globle.defaultBBSAddress;
			if (msg.obj instanceof TransportGameForumInfo
					&& !TextUtils.isEmpty(((TransportGameForumInfo) msg.obj).getForumurl())) {
				url = ((TransportGameForumInfo) msg.obj).getForumurl();
			}
			mWebView.loadUrl(url);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link clicks inside this WebView instead of handing them to a
		// browser.
		mWebView.setWebViewClient(new WebViewClient());
		setContentView(mWebView);
		int fun = getIntent().getIntExtra("fun", 1);
		if (fun == FUN_FORUM) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("transportgameno", getPackageName());
			// Without an HTTP manager no request is sent and the WebView stays blank.
			if (Globle.mHttpManager != null) {
				Globle.mHttpManager.sendRequest(mHandler, PayConst.TASK_GETFORUMURLTASK, map);
			}
		} else {
			mWebView.loadUrl(getPageUrl(fun));
		}
	}

	/**
	 * The page of fun 1, 2, 3 or 5 on the platform web host, for the current token.
	 */
	private static String getPageUrl(int fun) {
		// appendQueryParameter encodes the values. For fun 2 this gives
		// .../mobilegame/h5/selfservice?fun=2&accessToken=<token>.
		return Uri.parse("https://" + Globle.mPlatformInfoWeb.getDomainName()
				+ "/mobilegame/h5/selfservice").buildUpon()
				.appendQueryParameter("fun", String.valueOf(fun))
				.appendQueryParameter("accessToken", Globle.getToken())
				.build().toString();
	}
}
