/*
 * Sends HTTP requests on a background thread through TaskUtil and delivers either the reply string
 * or an error message to the callback on the main thread. doGet and doPost share request(), which
 * chooses GET or POST by whether a body map is given. doGetUseGatewaySign sorts the parameters,
 * adds an AES-based sign, and appends everything to the URL as the query string. A signing failure
 * reaches the callback on the main thread, just as a network failure does.
 */
package com.zalmevik.higame.sdk.http;

import com.zalmevik.higame.sdk.utils.SdkLog;
import com.zalmevik.higame.sdk.utils.TaskUtil;

import com.zalmevik.hiphone.paysdk.http.HttpHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * HTTP请求工具：请求在后台线程执行，回调在主线程
 */
public class HttpDataUtil {

    private static final String TAG = "HttpDataUtil";

    /**
     * 网关签名的AES密钥（16字节），向量见 Secret
     */
    private static final String GATEWAY_KEY = "bf4f2f73f3276411";

    /**
     * 令牌对应的实名信息地址，与 RealNamePresenter 的 update_usr_ext_info 同主机同路径族
     */
    public static String getUserInfoUrl(String token) {
        // The token is URL-encoded so that reserved characters stay intact in the query.
        return "https://api.example/cam/user/get_usr_ext_info?format=1&accessToken=" + encode(token)
                + "&isneedcardinfo=x1ret2name3And4cardx1";
    }

    public static void doGet(String url, HttpStringCallback callback) {
        request(url, null, callback);
    }

    /**
     * 以 application/x-www-form-urlencoded 表单提交params
     */
    public static void doPost(String url, Map<String, String> params, HttpStringCallback callback) {
        request(url, params, callback);
    }

    /**
     * 带网关签名的GET。签名：params 按名称升序，以 name=value 用 & 连接（值不做URL编码，null 作空串），
     * 用 Secret(GATEWAY_KEY) 做 AES/CBC/PKCS5Padding 加密（向量 "ee8247b3bf023632"）得小写十六进制，
     * 作为参数 sign 与 params 一起（URL编码）附在 url 的查询串上。
     */
    public static void doGetUseGatewaySign(String url, Map<String, String> params, final HttpStringCallback callback) {
        // TreeMap orders keys by natural String order. For params b=2 and a=1 the signed text is
        // a=1&b=2. sign is added only after signing and then takes its sorted place in the query.
        TreeMap<String, String> sorted = new TreeMap<String, String>(params);
        try {
            // The sign is computed over unencoded values; only the query sent later encodes them.
            sorted.put("sign", new Secret(GATEWAY_KEY.getBytes("UTF-8")).encrypt(join(sorted, false)));
        } catch (final Exception e) {
            SdkLog.e(TAG, "gateway sign ", e);
            // The error is posted to the main thread so that callers get it on the same thread as
            // network results.
            TaskUtil.getInstance().doTaskMain(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e.toString());
                }
            });
            // No request is sent when signing fails.
            return;
        }
        // "?" is appended, so url is expected to have no query of its own.
        doGet(url + "?" + join(sorted, true), callback);
    }

    /**
     * 后台线程中用 HttpHandler 请求（body 为 null 时 GET，否则 POST 表单），失败时回调 onError
     */
    private static void request(final String url, final Map<String, String> body, final HttpStringCallback callback) {
        // The blocking HTTP call runs off the main thread.
        TaskUtil.getInstance().doTaskBack(new Runnable() {
            @Override
            public void run() {
                // Format 1 asks HttpHandler for JSON, and GET asks for no compressed content.
                // HttpHandler returns null on any failure, which becomes onError with the URL.
                final String result = body == null ? HttpHandler.httpGetString(url, "UTF-8", false, 1)
                        : HttpHandler.httpPostString(url, "UTF-8", body, 1);
                TaskUtil.getInstance().doTaskMain(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onResponse(result);
                        } else {
                            callback.onError("request failed: " + url);
                        }
                    }
                });
            }
        });
    }

    private static String join(Map<String, String> params, boolean urlEncode) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A null value becomes an empty string, so a=null joins as "a=".
            String value = e.getValue() == null ? "" : e.getValue();
            // "&" goes only between entries, so an empty map gives an empty string.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(urlEncode ? encode(value) : value);
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every JVM supports UTF-8, so this branch is not expected to run.
            throw new RuntimeException(e);
        }
    }
}
