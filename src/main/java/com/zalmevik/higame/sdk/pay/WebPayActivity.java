/*
 * Loads the "payUrl" extra in a WebView and checks each page start for a URL that has a heepayData
 * query parameter. The first such URL stops loading and sends that parameter through
 * Globle.mHttpManager to be decrypted. The reply reaches mHandler, which sets an OK result from it
 * when there is no error info. mHandler finishes the activity in every case.
 */
package com.zalmevik.higame.sdk.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalmevik.higame.sdk.globle.Globle;
import com.zalmevik.higame.sdk.utils.PayConst;
import com.zalmevik.hiphone.paysdk.bean.DecryptHeepayDataReply;

import java.util.HashMap;

/**
 * Heepay web payment page ("payUrl"). The return URL carries the encrypted result in the query
 * parameter heepayData; it is decrypted and returned as "payResult" and "deal_note".
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebPayActivity extends Activity {

    public static final String TAG = "WebPayActivity";
    /** Query parameter of Heepay's return URL, sent under the same name to decrypt_heepaydata. */
    private static final String KEY_HEEPAY_DATA = "heepayData";

    /**
     * Set on the first matching return URL so that later pages carrying the parameter again do not
     * send a second decryption request.
     */
    private boolean mReturned = false;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A failed decryption finishes without a result, so PayActivity keeps its own.
            if (msg.obj instanceof DecryptHeepayDataReply
                && ((DecryptHeepayDataReply) msg.obj).getErrorInfo() == null) {
                DecryptHeepayDataReply reply = (DecryptHeepayDataReply) msg.obj;
                // The decrypted status and note become the "payResult" and "deal_note" extras read
                // by the caller.
                Intent data = new Intent();
                data.putExtra("payResult", reply.getPayStatus());
                data.putExtra("deal_note", reply.getDealNote());
                setResult(RESULT_OK, data);
            }
            // Finishing without setResult gives the caller RESULT_CANCELED.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // isHierarchical is checked first because getQueryParameter throws on opaque URIs
                // such as mailto: links.
                Uri uri = Uri.parse(url);
                if (!mReturned && uri.isHierarchical()
                    && uri.getQueryParameter(KEY_HEEPAY_DATA) != null) {
                    mReturned = true;
                    // Stops the return page itself; the result comes from the decryption request
                    // instead.
                    view.stopLoading();
                    decryptHeepayData(uri.getQueryParameter(KEY_HEEPAY_DATA));
                }
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("payUrl"));
    }

    private void decryptHeepayData(String heepayData) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(KEY_HEEPAY_DATA, heepayData);
        // With no HTTP manager nothing is sent, and the page stays open without a result.
        if (Globle.mHttpManager != null) {
            Globle.mHttpManager.sendRequestWithIndex(mHandler,
                PayConst.HANDLER_STATE_DECRYPT_HEEPAYDATA, PayConst.TASK_DECRYPTHEEPAYDATA, map);
        }
    }
}
