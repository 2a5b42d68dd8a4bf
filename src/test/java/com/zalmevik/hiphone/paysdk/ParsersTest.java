/*
 * Feeds hand-written JSON and XML strings to the pay SDK's reply parsers and checks the
 * ChcaDataReply each builds. Every parse goes through setData, then parse, then getResult; one
 * parser instance is reused to show what empty or malformed data does to the result it holds. The
 * JSON parsers fall into two groups: camelParsers read resultCode, errorCode and errorDesc, while
 * lowerParsers read the same keys in lower case. The XML parsers decrypt AES-encrypted fields and
 * read only what sits inside response. The last test sends every request name through
 * PaymentHttpHandler while offline and collects the replies by message what.
 */
package com.zalmevik.hiphone.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalmevik.higame.sdk.SdkTestCase;
import com.zalmevik.higame.sdk.servermanager.PaymentHttpHandler;
import com.zalmevik.higame.sdk.utils.ResourceUtil;
import com.zalmevik.hiphone.paysdk.bean.*;
import com.zalmevik.hiphone.paysdk.security.EncryptUtils;
import com.zalmevik.hiphone.paysdk.xmlparser.*;

import org.junit.Test;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Issue 3: the reply parsers' rules and the offline error of PaymentHttpHandler/PaymentServiceManager. */
public class ParsersTest extends SdkTestCase {

    /**
     * The XML declaration put in front of each XML document.
     */
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    /**
     * setData must come before parse; getResult returns whatever the parser holds afterwards,
     * which after empty data can be an earlier reply.
     */
    private static ChcaDataReply json(ChcaJsonParser parser, String data) {
        parser.setData(data);
        parser.parse();
        return parser.getResult();
    }

    private static ChcaDataReply xml(ChcaXmlParser parser, String data) {
        parser.setData(data);
        parser.parse();
        return parser.getResult();
    }

    /** The JSON parsers of the pay platform (camelCase keys) and of the platform web (lower case). */
    private static ChcaJsonParser[] camelParsers() {
        // New instances on each call, so no parser carries a result from one test into the next.
        return new ChcaJsonParser[] {new CreatOrderReplyParser(), new TradeNumReplyParser(),
                new CheckWhiteListReplyParser(), new PaytypelistReplyParser(), new DecryptHeepayDataReplyParser()};
    }

    private static ChcaJsonParser[] lowerParsers() {
        return new ChcaJsonParser[] {new ExitRecommendReplyParser(), new GameNoticeReplyParser(),
                new SystemParamListReplyParser(), new TransportGameForumInfoParser()};
    }

    @Test
    public void jsonRepliesCarryTheirFields() {
        // A numeric resultCode 0 still reads as status "0"; the next reply passes it as the string
        // "0".
        CreatOrderReply order = (CreatOrderReply) json(new CreatOrderReplyParser(),
                "{\"resultCode\":0,\"outTradeNo\":\"HG1\",\"innerCallBackUrl\":\"http://cb\"}");
        assertEquals("0", order.getStatus());
        assertEquals("HG1", order.getOutTradeNo());
        assertEquals("http://cb", order.getInnerCallBackUrl());
        assertNull(order.getErrorInfo());
        TradeNumReply trade = (TradeNumReply) json(new TradeNumReplyParser(),
                "{\"resultCode\":\"0\",\"outTradeNo\":\"HG2\",\"innerCallBackUrl\":\"http://cb2\"}");
        assertEquals("HG2", trade.getOutTradeNum());
        assertEquals("http://cb2", trade.getInnerCallBackUrl());
        assertEquals(1, ((CheckWhiteListReply) json(new CheckWhiteListReplyParser(),
                "{\"resultCode\":\"0\",\"status\":1}")).getCheckStatus());
        // The data array comes back as raw JSON text, not as parsed pay types.
        assertEquals("[{\"payType\":\"alipay\"}]", ((PaytypelistReply) json(new PaytypelistReplyParser(),
                "{\"resultCode\":\"0\",\"data\":[{\"payType\":\"alipay\"}]}")).getData());
        DecryptHeepayDataReply heepay = (DecryptHeepayDataReply) json(new DecryptHeepayDataReplyParser(),
                "{\"resultCode\":\"0\",\"status\":\"SUCCESS\",\"dealNote\":\"ok\"}");
        assertEquals("0", heepay.getStatus());
        assertEquals("SUCCESS", heepay.getPayStatus());
        assertEquals("ok", heepay.getDealNote());
        // The web parsers read lower-case keys such as resultcode and forumurl.
        assertEquals("http://forum", ((TransportGameForumInfo) json(new TransportGameForumInfoParser(),
                "{\"resultcode\":\"0\",\"forumurl\":\"http://forum\"}")).getForumurl());

        // Lists: entries that are not objects are skipped in exit recommendations, missing numbers
        // read as 0 (a score as NaN); a missing list is empty.
        ExitRecommendReply exit = (ExitRecommendReply) json(new ExitRecommendReplyParser(),
                "{\"resultcode\":\"0\",\"totalnum\":5,\"objectlists\":[{\"packagename\":\"p\",\"objectid\":7},3]}");
        // totalnum is read as given (5), not counted from the list, which keeps one entry.
        assertEquals(5, exit.getTotalnum());
        assertEquals(1, exit.getObjectlists().size());
        assertEquals("p", exit.getObjectlists().get(0).getPackagename());
        assertEquals(7, exit.getObjectlists().get(0).getObjectid());
        // A missing objectscore reads as NaN, while a missing number such as objectid would read
        // 0.
        assertTrue(Double.isNaN(exit.getObjectlists().get(0).getObjectscore()));
        assertEquals(0, ((ExitRecommendReply) json(new ExitRecommendReplyParser(), "{\"resultcode\":\"0\"}"))
                .getObjectlists().size());
        SystemParamListReply params = (SystemParamListReply) json(new SystemParamListReplyParser(),
                "{\"resultcode\":\"0\",\"objectlists\":[{\"paramcode\":\"APKmaxShowTime\",\"paramvalue\":\"3\"},{}]}");
        assertEquals("APKmaxShowTime", params.getParamlist().get(0).getParamcode());
        assertEquals("3", params.getParamlist().get(0).getParamvalue());
        // The empty object gives an entry whose paramvalue is an empty string, not null.
        assertEquals("", params.getParamlist().get(1).getParamvalue());
        TransportNoticeReply notices = (TransportNoticeReply) json(new GameNoticeReplyParser(),
                "{\"resultcode\":\"0\",\"objectlists\":[{\"noticename\":\"n\",\"startdate\":12,\"enddate\":\"x\"}]}");
        assertEquals("n", notices.getmTransportNoticeList().get(0).getNoticename());
        assertEquals(12, notices.getmTransportNoticeList().get(0).getStartdate());
        // enddate "x" is not a number, so it reads 0.
        assertEquals(0, notices.getmTransportNoticeList().get(0).getEnddate());
        // An empty list leaves the reply's own default (no list).
        assertNull(((SystemParamListReply) json(new SystemParamListReplyParser(),
                "{\"resultcode\":\"0\",\"objectlists\":[]}")).getParamlist());
    }

    @Test
    public void jsonErrorInfoForEveryResultCodeButZero() {
        for (ChcaJsonParser parser : camelParsers()) {
            // A result code of 1 attaches error info: errorCode becomes getErrorCode and errorDesc
            // becomes getErrorName.
            ChcaDataReply reply = json(parser, "{\"resultCode\":1,\"errorCode\":\"201001\",\"errorDesc\":\"bad\"}");
            assertEquals(parser.getClass().getSimpleName(), "201001", reply.getErrorInfo().getErrorCode());
            assertEquals("bad", reply.getErrorInfo().getErrorName());
        }
        for (ChcaJsonParser parser : lowerParsers()) {
            ChcaDataReply reply = json(parser, "{\"resultcode\":1,\"errorcode\":\"301001\",\"errordesc\":\"bad\"}");
            // The status is the result code as a string, here "1".
            assertEquals(parser.getClass().getSimpleName(), "1", reply.getStatus());
            assertEquals("301001", reply.getErrorInfo().getErrorCode());
            assertEquals("bad", reply.getErrorInfo().getErrorName());
        }
        // A list entry that is not an object stops notices and parameters before their error info.
        assertNull(json(new GameNoticeReplyParser(), "{\"resultcode\":1,\"objectlists\":[3]}").getErrorInfo());
        SystemParamListReply params = (SystemParamListReply) json(new SystemParamListReplyParser(),
                "{\"resultcode\":1,\"objectlists\":[3]}");
        // The status is still read, because resultcode is handled before the list stops the parse.
        assertEquals("1", params.getStatus());
        assertNull(params.getParamlist());
        assertNull(params.getErrorInfo());
    }

    @Test
    public void jsonEmptyKeepsTheLastResultAndMalformedGivesNull() {
        for (ChcaJsonParser[] group : new ChcaJsonParser[][] {camelParsers(), lowerParsers()}) {
            for (ChcaJsonParser parser : group) {
                String name = parser.getClass().getSimpleName();
                // A fresh parser given empty data has no result yet, so this is null.
                assertNull(name, json(parser, ""));
                // Carries both spellings of the result code so one string is valid for both
                // groups.
                ChcaDataReply last = json(parser, "{\"resultCode\":\"0\",\"resultcode\":\"0\"}");
                assertNotNull(name, last);
                // Empty data leaves the earlier reply in place, the very same object.
                assertSame(name, last, json(parser, ""));
                // Malformed input replaces the held result with null.
                assertNull(name, json(parser, "<html>"));
            }
        }
    }

    @Test
    public void whiteListXml() {
        // Both fields are AES-encrypted, as the parser expects to decrypt them.
        String entry = "<whiteInfo><packageName>" + EncryptUtils.AESEncrypt("com.game")
                + "</packageName><md5Key>" + EncryptUtils.AESEncrypt("k1") + "</md5Key></whiteInfo>";
        // " 0 " is trimmed to "0". The whiteInfo with an empty packageName is dropped, so two of
        // three entries remain. The resultCode of 5 after response closes is ignored.
        WhiteListInfoList list = (WhiteListInfoList) xml(new WhiteListParser(), XML + "<response><resultCode> 0 </resultCode>"
                + "<totalNum>9</totalNum><whiteList>" + entry + "<whiteInfo><packageName></packageName></whiteInfo>"
                + entry + "</whiteList></response><resultCode>5</resultCode>");
        assertEquals("0", list.getResultCode());
        // totalNum is taken as given (9), not counted from the two entries kept.
        assertEquals(9, list.getCount());
        assertEquals(2, list.getmWhiteListInfoList().size());
        assertEquals("com.game", list.getmWhiteListInfoList().get(1).getPackageName());
        assertEquals("k1", list.getmWhiteListInfoList().get(1).getMd5Key());
        assertNull(list.getErrorInfo());
        // Errors are attached when response closes; a count that is no number reads 0.
        list = (WhiteListInfoList) xml(new WhiteListParser(), XML + "<response><resultCode>1</resultCode>"
                + "<totalNum>x</totalNum><errorCode>202001</errorCode><errordesc> no app </errordesc></response>");
        assertEquals(0, list.getCount());
        assertEquals("202001", list.getErrorInfo().getErrorCode());
        assertEquals("no app", list.getErrorInfo().getErrorName());
        assertTrue(list.getmWhiteListInfoList().isEmpty());
        // Fields outside response count for nothing; an unclosed response keeps what was read.
        assertNull(xml(new WhiteListParser(), XML + "<other><resultCode>0</resultCode></other>"));
        list = (WhiteListInfoList) xml(new WhiteListParser(), XML + "<response><resultCode>0</resultCode><errorCode>1");
        assertEquals("0", list.getResultCode());
        assertNull(list.getErrorInfo());
        // Empty input produces no result.
        assertNull(xml(new WhiteListParser(), ""));
    }

    @Test
    public void uploadTradeInfoXml() {
        // The access URL and jsonString are decrypted; resultCode is read as the int returned by
        // ismUploadTradeInfoResult.
        UploadTradeInfoResult upload = (UploadTradeInfoResult) xml(new UploadTradeInfoResultParser(), XML
                + "<response><resultCode>0</resultCode><payInfoId>P1</payInfoId><platFormAccessUrl>"
                + EncryptUtils.AESEncrypt("https://pay/x") + "</platFormAccessUrl><jsonString>"
                + EncryptUtils.AESEncrypt("{\"a\":1}") + "</jsonString></response>");
        assertEquals(0, upload.ismUploadTradeInfoResult());
        assertEquals("P1", upload.getPayInfoId());
        assertEquals("https://pay/x", upload.getPlatFormAccessUrl());
        assertEquals("{\"a\":1}", upload.getJsonString());
        assertNull(upload.getErrorInfo());
        // An error reply alone still gives a result carrying the error.
        upload = (UploadTradeInfoResult) xml(new UploadTradeInfoResultParser(), XML
                + "<response><errorCode>202004</errorCode><errordesc>订单不存在</errordesc><jsonString></jsonString></response>");
        assertEquals("202004", upload.getErrorInfo().getErrorCode());
        assertEquals("订单不存在", upload.getErrorInfo().getErrorName());
        // An empty jsonString element reads as null, not an empty string.
        assertNull(upload.getJsonString());
        // A response holding only an empty payInfoId yields no result at all.
        assertNull(xml(new UploadTradeInfoResultParser(), XML + "<response><payInfoId></payInfoId></response>"));
        assertNull(xml(new UploadTradeInfoResultParser(), "not xml"));
    }

    @Test
    public void offlineEveryRequestRepliesTheDefaultNetworkError() throws Exception {
        initSdk();
        // A null active network makes the device look offline, so the handler answers without
        // contacting any server.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Insertion order is kept, so the nth request sent can be matched to the nth expected
        // type.
        Map<String, Class<?>> requests = new LinkedHashMap<String, Class<?>>();
        requests.put("GetWhiteList", WhiteListInfoList.class);
        requests.put("GetTradeNum", TradeNumReply.class);
        requests.put("UploadTradeInfo", UploadTradeInfoResult.class);
        requests.put("CheckWhiteList", CheckWhiteListReply.class);
        requests.put("CreatOrder", CreatOrderReply.class);
        requests.put("GetExitRecommendTask", ExitRecommendReply.class);
        requests.put("GetForumUrlTask", TransportGameForumInfo.class);
        requests.put("DecryptHeepayDataTask", DecryptHeepayDataReply.class);
        requests.put("GetPayPlatForm", PaytypelistReply.class);
        requests.put("GetSystemParamList", SystemParamListReply.class);
        requests.put("GetGameNotice", TransportNoticeReply.class);
        Map<Integer, Object> replies = new HashMap<Integer, Object>();
        // Runs on the main looper and stores each reply under its msg.what, which is the request's
        // index.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.put(msg.what, msg.obj);
            }
        };
        int index = 0;
        for (String request : requests.keySet()) {
            // The index is incremented before use, so the first request goes out as what 1.
            PaymentHttpHandler.getInstance().sendRequestWithIndex(handler, ++index, request, new HashMap<String, String>());
        }
        waitFor(() -> replies.size() == requests.size(), 10000);
        // The expected error name is the app's default_network_error string resource.
        String text = app().getString(ResourceUtil.getStringId("default_network_error"));
        index = 0;
        for (Class<?> type : requests.values()) {
            ChcaDataReply reply = (ChcaDataReply) replies.get(++index);
            assertEquals(type, reply.getClass());
            // Every request answers the same error code, "-11", with its own reply type.
            assertEquals("-11", reply.getErrorInfo().getErrorCode());
            assertEquals(text, reply.getErrorInfo().getErrorName());
        }
    }
}
