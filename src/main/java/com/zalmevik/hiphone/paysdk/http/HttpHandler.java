package com.zalmevik.hiphone.paysdk.http;

import android.util.Base64;

import com.zalmevik.hiphone.paysdk.util.Constants;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * HTTP of the pay, platform and platform web services over a plain HttpURLConnection (the JVM's
 * proxy settings apply). Every method returns the reply body read in encode, or null on any
 * failure (IOException, status outside 2xx).
 * <ul>
 * <li>format (the int): the data type the request asks for, the same value as the format request
 * parameter: {@link Constants#DATATYPE_XML} 0 or {@link Constants#DATATYPE_JSON} 1. It sets the
 * Accept header and tells where a compressed reply keeps its content.</li>
 * <li>compressContent (the boolean): the caller takes a compressed reply. Such a reply carries the
 * real reply, gzipped and then Base64 encoded, under {@link Constants#COMPRESSCONTENTTAG}: the
 * element &lt;compressContent&gt; for XML, the key "compressContent" for JSON. A reply without it
 * is returned as it came.</li>
 * </ul>
 * The POST without a format is the pay service's XML one. POST bodies are form encoded in encode.
 */
public class HttpHandler {

    public static String httpGetString(String url, String encode, boolean compressContent, int format) {
        return request(url, encode, null, compressContent, format);
    }

    /**
     * The GET of the platform web service; the same request as httpGetString.
     */
    public static String httpGetString2(String url, String encode, boolean compressContent, int format) {
        return request(url, encode, null, compressContent, format);
    }

    public static String httpPostString(String url, String encode, Map<String, String> params) {
        return httpPostString(url, encode, params, Constants.DATATYPE_XML);
    }

    public static String httpPostString(String url, String encode, Map<String, String> params, int format) {
        StringBuilder body = new StringBuilder();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(entry.getKey(), encode)).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), encode));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return request(url, encode, body.toString(), false, format);
    }

    /**
     * A GET when postBody is null, else a POST of postBody.
     */
    private static String request(String url, String encode, String postBody, boolean compressContent, int format) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestProperty("Accept", format == Constants.DATATYPE_JSON ? "application/json" : "application/xml");
            if (postBody != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encode);
                OutputStream out = conn.getOutputStream();
                out.write(postBody.getBytes(encode));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) {
                return null;
            }
            String data = new String(readAll(conn.getInputStream()), encode);
            if (compressContent && data.contains(Constants.COMPRESSCONTENTTAG)) {
                String packed;
                if (format == Constants.DATATYPE_JSON) {
                    packed = new JSONObject(data).getString(Constants.COMPRESSCONTENTTAG);
                } else {
                    String start = "<" + Constants.COMPRESSCONTENTTAG + ">";
                    packed = data.substring(data.indexOf(start) + start.length(),
                            data.indexOf("</" + Constants.COMPRESSCONTENTTAG + ">"));
                }
                data = new String(readAll(new GZIPInputStream(new ByteArrayInputStream(
                        Base64.decode(packed.trim(), Base64.DEFAULT)))), encode);
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
