/*
 * Answers the SDK's network calls inside the test JVM. start must come first: it builds the CA and
 * leaf certificate, starts both MockWebServers on one shared Dispatcher, and changes the JVM-wide
 * proxy properties and the default HttpsURLConnection socket factory, which shutdown clears and
 * restores. Each request goes through the synchronized answer, which upgrades a CONNECT to TLS,
 * takes the host from an absolute-form target or the Host header, merges query and form-body
 * parameters and passes the path to route. The whitelist, orders, counter and real-name maps
 * change only under that lock; the volatile fields are read per request, so a test may change them
 * between calls.
 */
package standin;

import com.zalmevik.hiphone.paysdk.security.EncryptUtils;
import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ServerSocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's servers (a test stand-in, not the real services): the pay server
 * (mobilepay), the platform (mgpapi, mobilePlatform), the platform web (mobilegame: api, pages,
 * pictures), the pay-status gateway (payorder), real-name (cam/user) and the Heepay web pay page.
 * It is reached only through the JVM's proxy settings, which {@link #start()} sets: plain http
 * to one MockWebServer, https by CONNECT to a second one that then speaks TLS with a certificate
 * of a CA that {@link #start()} makes HttpsURLConnection trust. Requests are routed by path on
 * the known hosts. It answers from the request and keeps orders (created, then unpaid once the
 * payment is uploaded; it never marks one paid) and real-name data per account. Its whitelist is
 * empty until a test calls {@link #addWhitelistApp}. Pay status: resultCode 0 with orderStatus 0
 * (unpaid) for an order it created, as nothing is ever paid, and resultCode 1 for an order it
 * never created or a wrong gateway sign.
 */
public class StandInServer {

    /** The fixed IP of setDebug(true). */
    public static final String DEBUG_IP = "203.0.113.20";

    /** Every host the SDK names; all are in the certificate, with DEBUG_IP. */
    static final String[] HOSTS = {"pay.third.tvcloud.example", "pay.third.vendor.example",
            "platform.phone.hismarttv.com", "game.phone.tvcloud.example", "bas.third.tvcloud.example",
            "thirdapi-pay.tvcloud.example", "payapi.vendor.example", "api.example",
            "game.phone.hismarttv.com", "bas.third.hismarttv.com", "pay.third.hismarttv.com",
            "api.hismarttv.com"};

    private static final String GATEWAY_KEY = "bf4f2f73f3276411";
    private static final String GATEWAY_IV = "eefd3f6980a10330";
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    /** System parameter isForceCertification sent to the SDK (non-0 forces real-name). */
    public volatile int forceCertification = 0;
    /** System parameter APKmaxShowTime: notices a day. */
    public volatile int maxShowTime = 3;
    /** Notices in the game notice reply. */
    public volatile int noticeCount = 1;
    /** Apps in the exit recommendation reply. */
    public volatile int recommendCount = 2;
    /** While true the gateway is busy: real-name updates and pay status queries get an error with no resultCode. */
    public volatile boolean gatewayBusy = false;

    private final MockWebServer plain = new MockWebServer();
    private final MockWebServer tls = new MockWebServer();
    private final Map<String, String> whitelist = new HashMap<String, String>();
    private final Map<String, String> orders = new HashMap<String, String>();
    private final Map<String, String[]> realNames = new HashMap<String, String[]>();
    private int orderSeq = 0;
    private SSLSocketFactory previousFactory;

    /**
     * Starts both servers on 127.0.0.1, trusts the CA and points the JVM's proxies at them.
     *
     * @throws IllegalStateException when the default ProxySelector would not send the fixed IP here
     */
    public void start() throws IOException {
        HeldCertificate ca = new HeldCertificate.Builder().certificateAuthority(0).build();
        HeldCertificate.Builder leaf = new HeldCertificate.Builder().signedBy(ca).addSubjectAlternativeName(DEBUG_IP);
        for (String host : HOSTS) {
            leaf.addSubjectAlternativeName(host);
        }
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder()
                .heldCertificate(leaf.build(), ca.certificate()).build();
        HandshakeCertificates clientCerts = new HandshakeCertificates.Builder()
                .addTrustedCertificate(ca.certificate()).build();
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }

            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        };
        for (MockWebServer server : new MockWebServer[] {plain, tls}) {
            server.setDispatcher(dispatcher);
            server.setServerSocketFactory(new NoDelayServerSocketFactory());
            server.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
            server.setProtocolNegotiationEnabled(false);
        }
        tls.useHttps(serverCerts.sslSocketFactory(), true);
        InetAddress local = InetAddress.getByName("127.0.0.1");
        plain.start(local, 0);
        tls.start(local, 0);
        previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(clientCerts.sslSocketFactory());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(plain.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tls.getPort()));
        checkProxy("http://" + DEBUG_IP + "/", plain.getPort());
        checkProxy("https://" + DEBUG_IP + "/", tls.getPort());
    }

    private static void checkProxy(String url, int port) {
        Proxy proxy = ProxySelector.getDefault().select(URI.create(url)).get(0);
        InetSocketAddress address = (InetSocketAddress) proxy.address();
        if (address == null || !"127.0.0.1".equals(address.getHostString()) || address.getPort() != port) {
            throw new IllegalStateException("the JVM would not send " + url + " to the stand-in: " + proxy);
        }
    }

    /**
     * Stops both servers, clears the proxy properties and gives back the previous SSL factory.
     */
    public void shutdown() throws IOException {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        if (previousFactory != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
        }
        plain.shutdown();
        tls.shutdown();
    }

    /**
     * Puts an app on the payment whitelist; PayActivity accepts it when its paymentMD5Key is
     * md5(packageName + md5Key).
     */
    public synchronized void addWhitelistApp(String packageName, String md5Key) {
        whitelist.put(packageName, md5Key);
    }

    /**
     * @return "created", "unpaid" or null for an unknown order number
     */
    public synchronized String getOrderState(String outTradeNo) {
        return orders.get(outTradeNo);
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            return new MockResponse().setStatus("HTTP/1.1 200 Connection established")
                    .setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
        String line = request.getRequestLine();
        String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
        String host = request.getHeader("Host");
        int scheme = target.indexOf("://");
        if (scheme >= 0) {
            int slash = target.indexOf('/', scheme + 3);
            host = target.substring(scheme + 3, slash < 0 ? target.length() : slash);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        String hostName = host == null ? "" : host.replaceFirst(":\\d+$", "");
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> p = parseForm(q < 0 ? "" : target.substring(q + 1));
        p.putAll(parseForm(request.getBody().readUtf8()));
        if (!DEBUG_IP.equals(hostName) && !Arrays.asList(HOSTS).contains(hostName)) {
            return new MockResponse().setResponseCode(404);
        }
        String base = (request.getHandshake() != null ? "https://" : "http://") + host;
        try {
            return route(path, p, base);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private MockResponse route(String path, Map<String, String> p, String base) throws JSONException {
        switch (path) {
            case "/mobilepay/get_pay_whitelist": {
                StringBuilder infos = new StringBuilder();
                for (Map.Entry<String, String> app : whitelist.entrySet()) {
                    infos.append("<whiteInfo><packageName>").append(EncryptUtils.AESEncrypt(app.getKey()))
                            .append("</packageName><md5Key>").append(EncryptUtils.AESEncrypt(app.getValue()))
                            .append("</md5Key></whiteInfo>");
                }
                return xml("<resultCode>0</resultCode><totalNum>" + whitelist.size() + "</totalNum><whiteList>"
                        + infos + "</whiteList>");
            }
            case "/mobilepay/upload_pay_info": {
                String no = p.get("outTradeNo");
                if (!orders.containsKey(no)) {
                    return xml("<resultCode>1</resultCode><errorCode>202004</errorCode><errordesc>订单不存在</errordesc>");
                }
                orders.put(no, "unpaid");
                String payUrl = base + "/heepay/pay?agent_bill_id=" + encode(no);
                JSONObject json = new JSONObject();
                String accessUrl;
                if ("1".equals(p.get("payPlatform"))) {
                    accessUrl = "partner=\"2088000000000000\"&seller_id=\"" + p.get("sellerId") + "\"&out_trade_no=\""
                            + no + "\"&subject=\"" + p.get("productname") + "\"&total_fee=\"" + p.get("totalFee")
                            + "\"&notify_url=\"" + p.get("thirdAppCallBack") + "\"";
                } else if ("62".equals(p.get("payMode"))) {
                    accessUrl = payUrl;
                    json.put("agentBillId", no).put("agentId", "1000000").put("tokenId", "HY" + no);
                } else {
                    accessUrl = payUrl;
                    json.put("redirect_url", payUrl).put("hyAuthUid", "u" + no).put("hyAgentBillId", no)
                            .put("hyAgentId", "1000000").put("hyTokenId", "HY" + no);
                }
                return xml("<resultCode>0</resultCode><payInfoId>P" + no + "</payInfoId><platFormAccessUrl>"
                        + EncryptUtils.AESEncrypt(accessUrl) + "</platFormAccessUrl><jsonString>"
                        + EncryptUtils.AESEncrypt(json.length() == 0 ? "" : json.toString()) + "</jsonString>");
            }
            case "/mgpapi/order/get_paytypelist_new":
                return json(new JSONObject().put("resultCode", "0").put("data", new JSONArray()
                        .put(payType(1, "alipay", 22)).put(payType(2, "wechatpay", 30)).put(payType(3, "unipay", 61))));
            case "/mgpapi/order/create_order_new":
            case "/mobilePlatform/order/createOrder": {
                if (isEmpty(p.get("accessToken"))) {
                    return json(error("resultCode", "201001", "accessToken无效"));
                }
                String no = "HG" + (10000000 + ++orderSeq);
                orders.put(no, "created");
                return json(new JSONObject().put("resultCode", "0").put("outTradeNo", no)
                        .put("innerCallBackUrl", base + "/mgpapi/order/notify"));
            }
            case "/mgpapi/order/check_whitelist":
                return json(new JSONObject().put("resultCode", "0")
                        .put("status", whitelist.containsKey(p.get("packageName")) ? 1 : 0));
            case "/mgpapi/order/decrypt_heepaydata": {
                Map<String, String> data = parseForm(EncryptUtils.AESDecrypt(p.get("heepayData")));
                if (!orders.containsKey(data.get("agent_bill_id"))) {
                    return json(error("resultCode", "201005", "数据解密失败"));
                }
                return json(new JSONObject().put("resultCode", "0").put("status", "FAILED").put("dealNote", "订单未支付"));
            }
            case "/heepay/pay": {
                String data = EncryptUtils.AESEncrypt("agent_bill_id=" + encode(p.get("agent_bill_id")) + "&result=unpaid");
                return new MockResponse().setResponseCode(302)
                        .setHeader("Location", base + "/heepay/return?heepayData=" + data);
            }
            case "/heepay/return":
                return page("支付未完成");
            case "/mobilegame/api/getexitrecommend": {
                JSONArray apps = new JSONArray();
                for (int i = 1; i <= recommendCount; i++) {
                    apps.put(new JSONObject().put("objectid", i).put("objectname", "推荐游戏" + i)
                            .put("objectdesc", "stand-in app " + i).put("objecttype", 1)
                            .put("packagename", "com.example.recommend" + i).put("versioncode", 1)
                            .put("objectsize", 1024).put("downloadtimes", 100 * i).put("objectscore", 4.5)
                            .put("pictureurl", base + "/mobilegame/pic/app" + i + ".png")
                            .put("recommedpic", base + "/mobilegame/pic/app" + i + ".png")
                            .put("downloadurl", base + "/mobilegame/download/app" + i + ".apk"));
                }
                return json(new JSONObject().put("resultcode", "0").put("totalnum", apps.length()).put("objectlists", apps));
            }
            case "/mobilegame/api/gettransportgameforumurl":
                return json(new JSONObject().put("resultcode", "0")
                        .put("forumurl", base + "/mobilegame/h5/forum?transportgameno=" + encode(p.get("transportgameno"))));
            case "/mobilegame/api/gettransportgamesysparamlist":
                return json(new JSONObject().put("resultcode", "0").put("objectlists", new JSONArray()
                        .put(param("APKdefaultBBSAddress", base + "/mobilegame/h5/forum"))
                        .put(param("APKmaxShowTime", String.valueOf(maxShowTime)))
                        .put(param("isForceCertification", String.valueOf(forceCertification)))));
            case "/mobilegame/api/gettransportgamenotice": {
                if (isEmpty(p.get("transportgameno"))) {
                    return json(error("resultcode", "301001", "缺少游戏包名"));
                }
                JSONArray notices = new JSONArray();
                long now = System.currentTimeMillis();
                for (int i = 1; i <= noticeCount; i++) {
                    notices.put(new JSONObject().put("noticename", "公告" + i).put("noticebrief", "stand-in notice " + i)
                            .put("noticecontent", "notice " + i + " of " + p.get("transportgameno"))
                            .put("pictureurl", base + "/mobilegame/pic/notice" + i + ".png")
                            .put("startdate", now - 86400000L).put("enddate", now + 86400000L));
                }
                return json(new JSONObject().put("resultcode", "0").put("objectlists", notices));
            }
            case "/mobilegame/h5/selfservice":
                return page("selfservice fun " + p.get("fun"));
            case "/mobilegame/h5/forum":
                return page("forum");
            case "/payorder/query/queryPayStatus": {
                if (gatewayBusy) {
                    return busy();
                }
                TreeMap<String, String> signed = new TreeMap<String, String>(p);
                String sign = signed.remove("sign");
                StringBuilder text = new StringBuilder();
                for (Map.Entry<String, String> e : signed.entrySet()) {
                    text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
                }
                if (sign == null || !sign.equals(aesHex(text.toString()))) {
                    return json(new JSONObject().put("response", error("resultCode", "100001", "签名错误")));
                }
                if (!orders.containsKey(p.get("outTradeNo"))) {
                    return json(new JSONObject().put("response", error("resultCode", "202004", "订单不存在")));
                }
                // nothing is ever paid here: every order it created is unpaid
                return json(new JSONObject().put("response", new JSONObject().put("resultCode", 0)
                        .put("orderStatus", 0).put("tradeStatusDesc", "未支付")));
            }
            case "/cam/user/update_usr_ext_info": {
                if (gatewayBusy) {
                    return busy();
                }
                if (isEmpty(p.get("accessToken")) || isEmpty(p.get("cname")) || isEmpty(p.get("cidcard"))) {
                    return json(new JSONObject().put("response", error("resultCode", "202001", "参数错误")));
                }
                String account = loginName(p.get("accessToken"));
                if (account == null) {
                    return json(new JSONObject().put("response", error("resultCode", "201001", "accessToken无效")));
                }
                realNames.put(account, new String[] {p.get("cname"), p.get("cidcard")});
                return json(new JSONObject().put("response", new JSONObject().put("resultCode", 0)));
            }
            case "/cam/user/get_usr_ext_info": {
                String account = loginName(p.get("accessToken"));
                if (account == null) {
                    return json(new JSONObject().put("response", error("resultCode", "201001", "accessToken无效")));
                }
                String[] realName = realNames.get(account);
                JSONObject response = new JSONObject().put("resultCode", 0);
                if (realName != null) {
                    response.put("cname", realName[0]).put("cidcard", realName[1]);
                }
                return json(new JSONObject().put("response", response));
            }
            default:
                if (path.startsWith("/mobilegame/pic/")) {
                    return new MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().write(PNG));
                }
                if (path.startsWith("/mobilegame/download/")) {
                    return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                            .setBody("stand-in apk");
                }
                return new MockResponse().setResponseCode(404);
        }
    }

    /** The login name of the account that the token was issued to; null for an anonymous or unknown token. */
    private static String loginName(String token) {
        HiSDKInfo info = new HiSDKInfo();
        info.setToken(token);
        CustomerInfo customer = new HiCloudAccountService(info).getCustomerInfo();
        return customer == null ? null : customer.getLoginName();
    }

    private static JSONObject payType(int configId, String payType, int channel) throws JSONException {
        return new JSONObject().put("configId", configId).put("payType", payType).put("channel", channel);
    }

    private static JSONObject param(String code, String value) throws JSONException {
        return new JSONObject().put("paramcode", code).put("paramvalue", value);
    }

    /** An error reply; the platform web replies spell their keys in lower case. */
    private static JSONObject error(String resultKey, String code, String desc) throws JSONException {
        boolean lower = resultKey.equals("resultcode");
        return new JSONObject().put(resultKey, 1).put(lower ? "errorcode" : "errorCode", code)
                .put(lower ? "errordesc" : "errorDesc", desc);
    }

    private static MockResponse busy() throws JSONException {
        return json(new JSONObject().put("response", new JSONObject().put("errorCode", "100002").put("errorDesc", "系统繁忙")));
    }

    private static MockResponse json(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=UTF-8").setBody(body.toString());
    }

    private static MockResponse xml(String inner) {
        return new MockResponse().setHeader("Content-Type", "text/xml; charset=UTF-8")
                .setBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + inner + "</response>");
    }

    private static MockResponse page(String title) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=UTF-8")
                .setBody("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>");
    }

    /** The gateway sign: AES/CBC/PKCS5Padding of text, as lower-case hex. */
    private static String aesHex(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(GATEWAY_KEY.getBytes("UTF-8"), "AES"),
                    new IvParameterSpec(GATEWAY_IV.getBytes("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<String, String>();
        try {
            for (String pair : form.split("&")) {
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return params;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** Sets TCP_NODELAY on every accepted socket (else a reply waits ~40 ms on delayed ACKs). */
    private static final class NoDelayServerSocketFactory extends ServerSocketFactory {
        @Override
        public ServerSocket createServerSocket() throws IOException {
            return new ServerSocket() {
                @Override
                public Socket accept() throws IOException {
                    Socket socket = new Socket();
                    implAccept(socket);
                    socket.setTcpNoDelay(true);
                    return socket;
                }
            };
        }

        @Override
        public ServerSocket createServerSocket(int port) throws IOException {
            return createServerSocket(port, 50, null);
        }

        @Override
        public ServerSocket createServerSocket(int port, int backlog) throws IOException {
            return createServerSocket(port, backlog, null);
        }

        @Override
        public ServerSocket createServerSocket(int port, int backlog, InetAddress address) throws IOException {
            ServerSocket socket = createServerSocket();
            socket.bind(new InetSocketAddress(address, port), backlog);
            return socket;
        }
    }
}
