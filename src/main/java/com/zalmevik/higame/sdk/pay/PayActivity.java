/*
 * Runs the checkout screen. It reads the order parameters from the launching Intent and checks
 * them, gets a token when one is needed, and fetches the payment channels from the server. Once
 * the user picks a channel, it checks this app against a server whitelist, creates an order and
 * uploads the trade details. It then hands off to PayTask, to an internal WebPayActivity or to
 * HeepayPlugin. Each network step is asynchronous: Globle.mHttpManager posts its reply to mHandler
 * under a message code, and the matching handler method posts the next code, so control moves as a
 * chain of messages. The chosen channel lives in currentPayType and platformId for later steps,
 * and the result Intent is seeded with ERROR until a later step replaces it.
 */
package com.zalmevik.higame.sdk.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.heepay.plugin.api.HeepayPlugin;
import com.zalmevik.higame.sdk.bean.HeewResponse;
import com.zalmevik.higame.sdk.bean.PayType;
import com.zalmevik.higame.sdk.callback.HiGameSDKCallback;
import com.zalmevik.higame.sdk.dialog.ExitDialogFragment;
import com.zalmevik.higame.sdk.globle.Globle;
import com.zalmevik.higame.sdk.impl.HiGameSDKImpl;
import com.zalmevik.higame.sdk.servermanager.PaymentServiceManager;
import com.zalmevik.higame.sdk.utils.MD5Signature;
import com.zalmevik.higame.sdk.utils.NetworkUtil;
import com.zalmevik.higame.sdk.utils.PayConst;
import com.zalmevik.higame.sdk.utils.PayLog;
import com.zalmevik.higame.sdk.utils.ResourceUtil;
import com.zalmevik.higame.sdk.utils.SdkLog;
import com.zalmevik.higame.sdk.utils.Utils;
import com.zalmevik.hiphone.paysdk.HiPayInfo;
import com.zalmevik.hiphone.paysdk.bean.CreatOrderReply;
import com.zalmevik.hiphone.paysdk.bean.PayResult;
import com.zalmevik.hiphone.paysdk.bean.PaytypelistReply;
import com.zalmevik.hiphone.paysdk.bean.UploadTradeInfoResult;
import com.zalmevik.hiphone.paysdk.bean.WhiteListInfo;
import com.zalmevik.hiphone.paysdk.bean.WhiteListInfoList;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result Intent carries payResult, platformId, tradeNum and outTradeNo extras, except when the
 * message entry is chosen, which returns only the msgPay flag.
 */
public class PayActivity extends FragmentActivity {
    private static final String TAG = "PayActivity";

    /**
     * Intent extra read as a boolean at startup to append a "message" entry to the channel list.
     * It is also set true in the result Intent when that entry is picked.
     */
    public final static String KEY_MSG_PAY = "msgPay";
    /**
     * Intent extra. When true and no token came in the Intent, a token is taken from Globle or
     * requested through HiGameSDKImpl, and "unipay" channels are dropped from the list.
     */
    public final static String KEY_ANONY_TOKEN = "needAnonymity";

    /**
     * Points at this activity, set in onCreate. The anonymous listeners and mHandler use it to
     * reach the activity.
     */
    private PayActivity mPayActivity;
    private Dialog mDialog;
    /**
     * Loading dialog shown from onCreate until the channel list or an error arrives. It is shown
     * again on each item click to cover the whitelist and order requests.
     */
    private LoadingDialog mDialog_pg;
    /**
     * One Intent is reused for the whole session; each setActivityResult call overwrites its
     * extras and sets it as the result again.
     */
    private Intent resultIntent = new Intent();
    private String packageName = "";
    private String appName = "";
    private String paymentMD5Key = "";
    /**
     * The caller's order number. It must be non-empty and at most 64 characters, and it is sent as
     * cooperatorTradeNo.
     */
    private String tradeNum = "";
    /**
     * The server's order number. It is cleared before each order request and filled from a
     * successful reply.
     */
    private String outTradeNo = "";
    private String goodsName = "";
    private String goodsCount = "";
    private String goodsPrice = "";
    private String goodsDesc = "";
    /**
     * Sent as sellerId only on the PAY_TYPE_ALI route.
     */
    private String alipayUserAmount = "";
    private String notifyUrl = "";
    /**
     * Set by creatOrder from the chosen channel. Later steps switch on it, and it is reported in
     * the result as a decimal string.
     */
    private int platformId = 0;
    public static final int PAY_TYPE_ALI = 0;
    /**
     * Value chosen for the "unipay" channel, whose upload reply carries a redirect URL for
     * WebPayActivity.
     */
    public static final int PAY_TYPE_WEB = 1;
    public static final int PAY_TYPE_WECHAT = 2;
    private String token;
    /**
     * Becomes true once a whitelist check passes. Later channel picks then skip the whitelist
     * request.
     */
    private boolean apliyPay_bs = false;
    /**
     * Built from the channel-list reply. The list row position indexes straight into it.
     */
    private List<PayType> platList;
    private String thirdAppName;
    private String thirdPackageName;

    private PayAdapter adapter;

    private RelativeLayout mErrorLayout;
    private TextView mTxPrice;
    private TextView mErrorText;
    private ImageView mIvLeft;
    private ListView mListView;
    /**
     * Kept from the upload reply because getAliResult later reads its platform access URL from a
     * worker thread.
     */
    private UploadTradeInfoResult mUploadTradeInfoResult;
    /**
     * Set on item click and read by message 209 to create the order.
     */
    private PayType currentPayType;
    private boolean mShowMsgPay;
    private boolean mGetAnonyToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The loading dialog is non-cancelable, so the user cannot dismiss it while the first
        // requests run.
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId("hisense_activity_choose"));
        mPayActivity = this;
        // If creating or showing the dialog throws, the exception is only printed and initUI still
        // runs.
        try {
            mDialog_pg = new LoadingDialog(mPayActivity,
                getString(ResourceUtil.getStringId("waiting")), false);
            mDialog_pg.setCancelable(false);
            mDialog_pg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initUI();
    }

    /**
     * 处理网页支付和Heepay支付返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 101 is the WebPayActivity launch. Its reply supplies a deal_note to toast and a
        // payResult string that is copied into the result before finishing.
        if ((resultCode == RESULT_OK) && (requestCode == 101)) {
            Toast.makeText(this.getApplicationContext(),
                data.getStringExtra("deal_note"),
                Toast.LENGTH_SHORT).show();
            mPayActivity.setActivityResult(data
                .getStringExtra("payResult"));
            mPayActivity.finish();
        }

        // Replies with result code 4128 are judged by respCode whatever the request code: "1"
        // finishes with SUCCESS, "0" records PENDING, and "-1", "-2" or "-3" record FAILED. Only
        // success closes the screen, so the user can choose another channel after a pending or
        // failed payment. Other respCode values leave the result unchanged.
        if (resultCode == 4128) {
            String respCode = data.getExtras().getString("respCode");
            data.getExtras().getString("respMessage");

            if (!TextUtils.isEmpty(respCode)) {
                Log.d(TAG, "!!!!!!!!!resultcod is " + respCode);
                if ("1".equals(respCode)) {
                    Toast.makeText(this.getApplicationContext(), "支付成功",
                        Toast.LENGTH_SHORT).show();
                    mPayActivity.setActivityResult("SUCCESS");
                    mPayActivity.finish();
                } else if ("0".equals(respCode)) {
                    Toast.makeText(this.getApplicationContext(), "支付结果确认中...",
                        Toast.LENGTH_SHORT).show();
                    mPayActivity.setActivityResult("PENDING");
                } else if ("-1".equals(respCode) || "-2".equals(respCode)
                    || "-3".equals(respCode)) {
                    Toast
                        .makeText(this.getApplicationContext(), "支付失败，请重新支付或者选择其他支付方式",
                            Toast.LENGTH_SHORT).show();
                    mPayActivity.setActivityResult("FAILED");
                }
            }
        }
    }

    private void initUI() {
        // Binds the views, copies the order data from the Intent and seeds the result with ERROR,
        // then reaches handlePayInfo either directly or once a token has been obtained.
        mErrorLayout = (RelativeLayout) findViewById(ResourceUtil
            .getId("no_data"));
        mErrorText = (TextView) findViewById(ResourceUtil.getId("text"));
        mTxPrice = (TextView) findViewById(ResourceUtil.getId("price"));
        mIvLeft = (ImageView) findViewById(ResourceUtil.getId("arrow_left"));
        mListView = (ListView) findViewById(ResourceUtil.getId("paylist"));
        Intent intent = getIntent();
        // This app's own package name, not an Intent extra. It is matched against the whitelist
        // entries and sent with the order.
        packageName = getPackageName();
        appName = Utils.getApplicationName(this);
        mShowMsgPay = intent.getBooleanExtra(KEY_MSG_PAY, false);
        mGetAnonyToken = intent.getBooleanExtra(KEY_ANONY_TOKEN, false);
        paymentMD5Key = intent.getStringExtra("paymentMD5Key");
        goodsName = intent.getStringExtra("goodsName");
        goodsDesc = intent.getStringExtra("goodsDesc");
        goodsPrice = intent.getStringExtra("goodsPrice");
        goodsCount = intent.getStringExtra("goodsCount");
        alipayUserAmount = intent.getStringExtra("alipayUserAmount");
        tradeNum = intent.getStringExtra("tradeNum");
        notifyUrl = intent.getStringExtra("notifyUrl");
        token = intent.getStringExtra("token");

        // Seeding ERROR first means a screen closed before any payment outcome still reports a
        // payResult.
        setActivityResult("ERROR");

        // A token passed in the Intent always wins. A lookup happens only when that token is empty
        // and the anonymity flag is set: first Globle's cached token, then an SDK request.
        if (TextUtils.isEmpty(token) && mGetAnonyToken) {
            String oldToken = Globle.getToken();
            if (!TextUtils.isEmpty(oldToken)) {
                token = Globle.getToken();
                handlePayInfo();
            } else {
                HiGameSDKImpl.getInstance().getToken(this, new HiGameSDKCallback() {
                    @Override
                    public void onSuccess(Bundle loginMsg) {
                        if (loginMsg != null) {
                            token = loginMsg.getString("Token");
                            SdkLog.d(TAG, "get token Success");
                            handlePayInfo();
                        }
                    }

                    @Override
                    public void onFailure(String resultMsg, int resultCode) {
                        SdkLog.d(TAG, "getToken fail " + resultMsg + ',' + resultCode);
                        // A token failure goes through the handler to the error layout, so the
                        // view update runs in handleMessage on the handler's thread.
                        mHandler.obtainMessage(PayConst.HANDLER_ERROR_UI, getString(ResourceUtil.getStringId("hisense_token_fail"))).sendToTarget();
                    }
                });
            }
        } else {
            handlePayInfo();
        }
    }

    private void handlePayInfo() {
        // Without init the handler's message 100 creates the service and its info.
        if (Globle.mPaymentService != null) {
            // Writes the current token into all three shared info objects before refreshing, so a
            // token obtained for this payment replaces one left by an earlier payment.
            Globle.mHiPayInfo.setToken(token);
            Globle.mPlatformInfo.setToken(token);
            Globle.mPlatformInfoWeb.setToken(token);
            Globle.mPaymentService.refreshInfo(Globle.mHiPayInfo,
                Globle.mPlatformInfo, Globle.mPlatformInfoWeb);
        }

        // Every required field must be non-empty. The error layout is shown once and a toast
        // follows for each missing field; for example, missing goodsPrice and tradeNum give two
        // toasts.
        if ((TextUtils.isEmpty(packageName)) || (TextUtils.isEmpty(appName))
            || (TextUtils.isEmpty(paymentMD5Key))
            || (TextUtils.isEmpty(goodsCount))
            || (TextUtils.isEmpty(goodsName))
            || (TextUtils.isEmpty(goodsPrice))
            || (TextUtils.isEmpty(goodsDesc))
            || (TextUtils.isEmpty(tradeNum))) {
            mHandler.obtainMessage(PayConst.HANDLER_ERROR_UI, "商品参数异常").sendToTarget();
            if (TextUtils.isEmpty(packageName)) {
                Utils.showMyToast(this, "参数异常：packageName");
            }
            if (TextUtils.isEmpty(appName)) {
                Utils.showMyToast(this, "参数异常：appName");
            }
            if (TextUtils.isEmpty(paymentMD5Key)) {
                Utils.showMyToast(this, "参数异常：paymentMD5Key");
            }
            if (TextUtils.isEmpty(goodsCount)) {
                Utils.showMyToast(this, "参数异常：goodsCount");
            }
            if (TextUtils.isEmpty(goodsName)) {
                Utils.showMyToast(this, "参数异常：goodsName");
            }
            if (TextUtils.isEmpty(goodsPrice)) {
                Utils.showMyToast(this, "参数异常：goodsPrice");
            }
            if (TextUtils.isEmpty(goodsDesc)) {
                Utils.showMyToast(this, "参数异常：goodsDesc");
            }
            if (TextUtils.isEmpty(tradeNum)) {
                Utils.showMyToast(this, "参数异常：tradeNum");
            }
            return;
        }

        // Order numbers longer than 64 characters are rejected before any request is made.
        if (tradeNum.length() > 64) {
            mHandler.obtainMessage(PayConst.HANDLER_ERROR_UI, "商品订单号超长")
                .sendToTarget();
            return;
        }
        // The price must be digits with an optional dot and at most two decimals, and strictly
        // positive. "12.5", "3" and "5." pass. "1.234", ".5" and "-1" fail the pattern, and "0.00"
        // fits the pattern but fails the greater-than-zero test.
        if ((!goodsPrice.matches("[0-9]+\\.{0,1}[0-9]{0,2}"))
            || (Float.parseFloat(goodsPrice) <= 0)) {
            mHandler.obtainMessage(PayConst.HANDLER_ERROR_UI, "商品价格异常")
                .sendToTarget();
            return;
        }
        mTxPrice.setText(goodsPrice);
        // HANDLER_START builds or refreshes the payment service and then requests the channel
        // list.
        mHandler.sendEmptyMessage(PayConst.HANDLER_START);
    }

    /**
     * 白名单相关
     */
    private void checkWhiteList() {
        // After one passing check, a later pick goes straight to order creation (message 209) with
        // no new request.
        if (apliyPay_bs) {
            mHandler.obtainMessage(209).sendToTarget();
        } else {
            getWhiteList_bs();
        }
    }

    /**
     * 获取白名单数据
     */
    private void getWhiteList_bs() {
        // The request has no parameters, and its reply returns to mHandler as message 208.
        HashMap<String, String> param = new HashMap<String, String>();
        if (Globle.mHttpManager != null) {
            Globle.mHttpManager.sendRequestWithIndex(mHandler, 208, "GetWhiteList", param);
        }
    }

    private void handlerCheckWhiteListResult(Message msg) {
        // Turns the message-208 reply into the next step: message 209 when this app is listed with
        // a matching signature, otherwise message 5 with text describing the cause.
        if (msg.obj != null) {
            if (msg.obj instanceof WhiteListInfoList) {
                WhiteListInfoList mWhiteListInfoList = (WhiteListInfoList) msg.obj;
                if (mWhiteListInfoList.getErrorInfo() != null) {
                    PayLog.e(TAG, "HANDLER_GET_WHITELIST return data is Error");
                    mHandler.obtainMessage(5, mWhiteListInfoList.getErrorInfo().getErrorName()).sendToTarget();
                } else {
                    // A pass is stored in apliyPay_bs for later picks. A fail leaves it false, so
                    // the next pick asks the server again.
                    apliyPay_bs = checkAppSign(mWhiteListInfoList);
                    if (checkAppSign(mWhiteListInfoList)) {
                        PayLog.d(TAG, "platformId is " + mPayActivity.platformId);
                        mHandler.obtainMessage(209).sendToTarget();
                    } else {
                        PayLog.e(TAG, "HANDLER_CHECK_APPSIGN error");
                        mHandler.obtainMessage(5, "该应用无支付权限").sendToTarget();
                    }
                }
            } else {
                PayLog.e(TAG, "HANDLER_GET_WHITELIST return data instanceof error");
                mHandler.obtainMessage(5, "服务器返回异常").sendToTarget();
            }
        } else {
            PayLog.e(TAG, "HANDLER_GET_WHITELIST return data =null");
            // A null reply is split by connectivity into either a network message or a no-data
            // message.
            if (!NetworkUtil.isNetWorkAvailable(this)) {
                mHandler.obtainMessage(5, "网络连接异常").sendToTarget();
            } else {
                mHandler.obtainMessage(5, "服务器无数据返回").sendToTarget();
            }
        }
    }

    private void getPayTypeList() {
        // Channel list request with type "0". The reply returns as
        // HANDLER_STATE_GET_PAYTYPELIST_RESULT.
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("type", "0");
        if (Globle.mHttpManager != null) {
            Globle.mHttpManager.sendRequestWithIndex(mHandler, PayConst.HANDLER_STATE_GET_PAYTYPELIST_RESULT, PayConst.TASK_GETPAYPLATFORM, param);
        }
    }

    private void handlerGetPayTypeListResult(Message msg) {
        // Parses the reply's data string as a JSON array of objects with channel, configId and
        // payType. It moves to the choose screen only if at least one entry is left.
        if (msg.obj != null) {
            if (msg.obj instanceof PaytypelistReply) {
                PaytypelistReply paytypelistReply = (PaytypelistReply) msg.obj;
                if (paytypelistReply.getErrorInfo() != null) {
                    PayLog.e(TAG,
                        "HANDLER_STATE_GET_PAYTYPELIST return data is Error");
                    mHandler.obtainMessage(PayConst.HANDLER_ERROR_UI,
                        paytypelistReply.getErrorInfo().getErrorName()).sendToTarget();
                } else {
                    if (paytypelistReply.getData() != null) {
                        JSONArray jsonArray = null;
                        try {
                            // If the data is not a JSON array, the exception is printed and
                            // platList keeps its earlier value. That value is null if no earlier
                            // reply set it, so the empty check below then shows the maintenance
                            // message.
                            jsonArray = new JSONArray(paytypelistReply.getData());
                            platList = new ArrayList<>();
                            SdkLog.d(TAG, "jsonArray =" + jsonArray);
                            if (jsonArray != null) {
                                for (int i = 0, length = jsonArray.length(); i < length; i++) {
                                    JSONObject jo = jsonArray.optJSONObject(i);
                                    // Entries that are not objects are skipped. Missing fields
                                    // become 0 or the empty string through optInt and optString.
                                    if (jo != null) {
                                        PayType payType = new PayType();
                                        payType.setChannel(jo.optInt("channel"));
                                        payType.setConfigId(jo.optInt("configId"));
                                        payType.setPayType(jo.optString("payType"));
                                        SdkLog.d(TAG, "payType :" + payType);

                                        //匿名token时跳过unipay
                                        if (mGetAnonyToken && "unipay".equals(payType.getPayType())) {
                                            continue;
                                        }
                                        platList.add(payType);
                                    }
                                }
                                //需要时添加短信支付选项
                                if (mShowMsgPay) {
                                    // The message entry has only payType set and goes last in the
                                    // list. It is appended even when no server entry remained, so
                                    // a list holding just this entry still reaches the choose
                                    // screen.
                                    PayType msgPay = new PayType();
                                    msgPay.setPayType("message");
                                    platList.add(msgPay);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A list left empty is treated as maintenance; for example, only unipay
                        // entries under an anonymous token with no message option.
                        if(platList==null||platList.size()<=0){
                            PayLog.e(TAG,
                                "HANDLER_STATE_GET_PAYTYPELIST return data is Error");
                            mHandler.obtainMessage(PayConst.HANDLER_ERROR_UI, "系统维护中...").sendToTarget();
                        }else{
                            mHandler.obtainMessage(PayConst.HANDLER_STATE_CHOOSE_PLATFORM).sendToTarget();
                        }
                    } else {
                        mHandler.obtainMessage(PayConst.HANDLER_ERROR_UI, "系统维护中...").sendToTarget();
                    }
                }
            } else {
                PayLog.e(TAG, "HANDLER_STATE_GET_PAYTYPELIST return data instanceof error");
                mHandler.obtainMessage(PayConst.HANDLER_ERROR_UI, "服务器返回异常").sendToTarget();
            }
        } else {
            PayLog.e(TAG, "HANDLER_STATE_GET_PAYTYPELIST return data =null");
            if (!NetworkUtil.isNetWorkAvailable(this)) {
                mHandler.obtainMessage(PayConst.HANDLER_ERROR_UI, "网络连接异常").sendToTarget();
            } else {
                mHandler.obtainMessage(PayConst.HANDLER_ERROR_UI, "服务器无数据返回").sendToTarget();
            }
        }
    }

    /**
     * Shows the channel list: hides the error layout, creates the adapter once and afterwards only
     * swaps its data, and installs the click listeners again on every call.
     */
    private void handlerChooseUI() {
        if (!isFinishing()) {
            mDialog_pg.dismiss();
        }

        mErrorLayout.setVisibility(View.GONE);
        if (adapter == null) {
            adapter = new PayAdapter(mPayActivity, platList);
            mListView.setAdapter(adapter);
        } else {
            adapter.setData(platList);
        }

        mIvLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showExitDialog();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // The dialog is rebuilt only if it is null. It is then shown again to cover
                    // the whitelist and order requests that follow.
                    if (mDialog_pg == null) {
                        mDialog_pg = new LoadingDialog(mPayActivity,
                            getString(ResourceUtil.getStringId("waiting")), false);
                    }
                    mDialog_pg.setCancelable(false);
                    mDialog_pg.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The clicked position indexes platList directly, so the adapter must list entries
                // in the same order.
                currentPayType = platList.get(position);
                // The message entry ends the screen with a new Intent holding only the msgPay
                // flag, which replaces the seeded result. Every other entry goes on to the
                // whitelist check.
                if (currentPayType != null && "message".equals(currentPayType.getPayType())) {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_MSG_PAY, true);
                    setResult(RESULT_OK, intent);
                    finish();
                    SdkLog.d(TAG, "select msg pay");
                } else {
                    checkWhiteList();
                }
            }
        });
    }

    private void showExitDialog() {
        // Any fragment tagged "dialog" is removed in the same transaction that shows the new
        // ExitDialogFragment, so repeated presses leave one dialog. addToBackStack lets back
        // dismiss it.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        ExitDialogFragment newFragment = ExitDialogFragment.newInstance();
        newFragment.show(ft, "dialog");
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly only while the error layout is visible. Otherwise the
        // exit confirmation is shown.
        if (mErrorLayout != null && mErrorLayout.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }


    private void handlerDownloadUI() {
        // A DownloadDialog is shown only when a specific store package is installed. Otherwise an
        // error toast is posted through HANDLER_ERROR.
        boolean downLoad = checkPackageInfo("com.zalmevik.hiphone.appstore");
        if (downLoad) {

            mDialog = new DownloadDialog(mPayActivity, thirdAppName, thirdPackageName);
            if (!isFinishing()) {
                mDialog.show();
            }
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Only the key-down of back finishes the screen. Returning false leaves the
                    // dialog's normal key handling in place.
                    if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                mPayActivity.finish();
                                break;
                        }
                    }
                    return false;
                }
            });
        } else {
            mHandler.obtainMessage(PayConst.HANDLER_ERROR, "请下载支付钱包").sendToTarget();
        }
    }

    private void creatOrder(PayType payType) {

        // Maps the payType string to platformId: "alipay" to 0, "wechatpay" to 2 and "unipay" to
        // 1. Any other value shows the maintenance error and sends no request.
        if ("alipay".equals(payType.getPayType())) {
            platformId = PAY_TYPE_ALI;
        } else if ("wechatpay".equals(payType.getPayType())) {
            platformId = PAY_TYPE_WECHAT;
        } else if ("unipay".equals(payType.getPayType())) {
            platformId = PAY_TYPE_WEB;
        } else {
            mHandler.obtainMessage(PayConst.HANDLER_ERROR_UI, "系统维护中...").sendToTarget();
            return;
        }

        Log.d(TAG, "creatOrder notifyUrl:" + notifyUrl);
        // The request combines the caller's order data with payChannel as the platformId number;
        // for example, wechatpay sends "2". attach is always empty.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "0");
        map.put("payChannel", platformId + "");
        map.put("cooperatorTradeNo", tradeNum);
        map.put("packageName", packageName);
        map.put("productName", goodsName);
        map.put("productDesc", goodsDesc);
        map.put("productCount", goodsCount);
        map.put("payFee", goodsPrice);
        map.put("callBackCPUrl", notifyUrl);
        map.put("attach", "");
        // Clearing outTradeNo keeps a failed order from reporting the previous order's number in
        // the result.
        outTradeNo = "";

        if (Globle.mHttpManager != null) {
            Globle.mHttpManager.sendRequestWithIndex(mHandler, PayConst.HANDLER_STATE_CREAT_ORDER_RESULT, PayConst.TASK_CREATORDER, map);
        }
    }

    /**
     * heepay唤起第三方支付客户端
     */
    private void startHeepayServiceJar(HeewResponse reply, String heepayType) {
        PayLog.d(TAG, reply.getHyTokenId() + ',' + reply.getAgentId() + ','
            + reply.getAgentBillId() + ',' + heepayType);
        // The plugin receives a single comma-joined string of token id, agent id, bill id and
        // route type, in that order.
        HeepayPlugin.pay(this, reply.getHyTokenId() + ','
            + reply.getAgentId() + ',' + reply.getAgentBillId() + ','
            + heepayType);
    }

    private void handlerCreatOrderResult(Message msg) {
        // Only a reply with no error info and status "0" counts as created. Its order number is
        // stored and passed, with the inner callback URL, to the trade upload.
        if (msg.obj != null) {
            if (msg.obj instanceof CreatOrderReply) {
                CreatOrderReply creatOrderReply = (CreatOrderReply) msg.obj;
                if (creatOrderReply.getErrorInfo() != null) {
                    PayLog.e(TAG,
                        "HANDLER_STATE_CREAT_ORDER_RESULT return data is Error");
                    mHandler.obtainMessage(PayConst.HANDLER_ERROR_UI,
                        creatOrderReply.getErrorInfo().getErrorName()).sendToTarget();
                } else {
                    if (("0").equals(creatOrderReply.getStatus())) {
                        Log.d(TAG, "creatOrderReply.getInnerCallBackUrl()="
                            + creatOrderReply.getInnerCallBackUrl());
                        outTradeNo = creatOrderReply.getOutTradeNo();
                        Log.d(TAG, "creatOrderReply.getOutTradeNo()="
                            + outTradeNo);
                        Log.d(TAG, "creatOrderReply=" + creatOrderReply);
                        upLoadTradeInfo(creatOrderReply.getOutTradeNo(),
                            creatOrderReply.getInnerCallBackUrl());
                    } else {
                        mHandler.obtainMessage(PayConst.HANDLER_ERROR_UI, "服务器返回异常").sendToTarget();
                    }
                }
            } else {
                PayLog.e(TAG,
                    "HANDLER_STATE_CREAT_ORDER_RESULT return data instanceof error");
                mHandler.obtainMessage(PayConst.HANDLER_ERROR_UI, "服务器返回异常").sendToTarget();
            }
        } else {
            PayLog.e(TAG, "HANDLER_STATE_CREAT_ORDER_RESULT return data =null");
            if (!NetworkUtil.isNetWorkAvailable(this)) {
                mHandler.obtainMessage(PayConst.HANDLER_ERROR_UI, "网络连接异常").sendToTarget();
            } else {
                mHandler.obtainMessage(PayConst.HANDLER_ERROR_UI, "服务器无数据返回").sendToTarget();
            }
        }
    }

    private void upLoadTradeInfo(String innertradeNum, String innerCallBackUrl) {
        // Adds the route-specific fields for platformId, then the common order fields. For
        // PAY_TYPE_WECHAT with goodsCount "2" it sends payPlatform 61, payMode 62 and
        // paraJsonString {"goods_num":"2"}.
        HashMap<String, String> map = new HashMap<>();
        switch (mPayActivity.platformId) {
            case PAY_TYPE_ALI:
                // alipay
                map.put("payPlatform", "1");
                map.put("payMode", "1");
                map.put("paymentType", "1");
                map.put("sellerId", alipayUserAmount);
                break;
            // The web and WeChat routes share payPlatform 61 and differ only in payMode.
            case PAY_TYPE_WEB:
                // heepay web
                map.put("payPlatform", "61");
                map.put("payMode", "61");
                JSONObject jsonObj1 = new JSONObject();
                try {
                    jsonObj1.put("goods_num", goodsCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("paraJsonString", jsonObj1.toString());
                break;
            case PAY_TYPE_WECHAT:
                // heepay wechat
                map.put("payPlatform", "61");
                map.put("payMode", "62");
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("goods_num", goodsCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("paraJsonString", jsonObj.toString());
                break;
        }
        Log.d(TAG, "innerCallBackUrl:" + innerCallBackUrl);
        // The server's order number goes in as outTradeNo, tying this upload to the order just
        // created.
        map.put("outTradeNo", innertradeNum);
        map.put("packageName", packageName);
        map.put("thirdappName", appName);
        map.put("thirdAppCallBack", innerCallBackUrl);
        map.put("productname", goodsName);
        map.put("totalFee", goodsPrice);
        map.put("body", goodsDesc);
        map.put("deviceType", Build.MODEL);

        if (Globle.mHttpManager != null) {
            Globle.mHttpManager.sendRequestWithIndex(mHandler, PayConst.HANDLER_STATE_PAY_UPLOAD_INFO, PayConst.TASK_ULOADTRADEINFO, map);
        }
    }

    private void handlerUploadTradeInfoResult(Message msg) {
        // Errors here are sent to HANDLER_ERROR, which only shows a toast and keeps the channel
        // list visible, instead of the error layout.
        if (msg.obj != null) {
            if (msg.obj instanceof UploadTradeInfoResult) {
                mUploadTradeInfoResult = (UploadTradeInfoResult) msg.obj;
                if (mUploadTradeInfoResult.getErrorInfo() != null) {
                    PayLog.e(TAG,
                        "HANDLER_STATE_PAY_UPLOAD_INFO return data is Error");
                    mHandler.obtainMessage(PayConst.HANDLER_ERROR,
                        mUploadTradeInfoResult.getErrorInfo().getErrorName()).sendToTarget();
                } else {
                    HeewResponse heewResponse = null;
                    // With an empty JSON string heewResponse stays null. That stops the web and
                    // WeChat routes with an error but does not affect the Alipay route.
                    if (!SDKUtil.isEmpty(mUploadTradeInfoResult.getJsonString())) {
                        try {
                            JSONObject jsonobject = new JSONObject(mUploadTradeInfoResult.getJsonString());
                            if (jsonobject != null) {
                                heewResponse = new HeewResponse();
                                Log.d(TAG, "HeewResponse redirect_url:" + jsonobject.optString("redirect_url"));
                                Log.d(TAG, "HeewResponse redirect_url:" + mUploadTradeInfoResult.getJsonString() + " getPayInfoId:" + mUploadTradeInfoResult.getPayInfoId());
                                // The two routes read different key names from the same reply:
                                // hy-prefixed keys plus redirect_url for web, and plain
                                // agentBillId, agentId and tokenId for WeChat.
                                if (platformId == PAY_TYPE_WEB) {
                                    heewResponse.setRedirect_url(jsonobject.optString("redirect_url"));
                                    heewResponse.setHyAuthUid(jsonobject.optString("hyAuthUid"));
                                    heewResponse.setAgentBillId(jsonobject.optString("hyAgentBillId"));
                                    heewResponse.setAgentId(jsonobject.optString("hyAgentId"));
                                    heewResponse.setHyTokenId(jsonobject.optString("hyTokenId"));
                                } else if (platformId == PAY_TYPE_WECHAT) {
                                    heewResponse.setAgentBillId(jsonobject.optString("agentBillId"));
                                    heewResponse.setAgentId(jsonobject.optString("agentId"));
                                    heewResponse.setHyTokenId(jsonobject.optString("tokenId"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The Alipay route ignores heewResponse and uses the platform access URL kept
                    // in mUploadTradeInfoResult.
                    switch (platformId) {
                        case PAY_TYPE_ALI:
                            mHandler.obtainMessage(PayConst.HANDLER_GET_ALI_PAY_RESULT).sendToTarget();
                            break;
                        case PAY_TYPE_WEB:
                            if (heewResponse != null) {
                                mHandler.obtainMessage(PayConst.HANDLER_STATE_START_HEEWEB_PAY, heewResponse).sendToTarget();
                            } else {
                                mHandler.obtainMessage(PayConst.HANDLER_ERROR, "服务器返回异常").sendToTarget();
                            }
                            break;
                        case PAY_TYPE_WECHAT:
                            if (heewResponse != null) {
                                mHandler.obtainMessage(PayConst.HANDLER_STATE_START_HEEWECHAT_PAY, heewResponse).sendToTarget();
                            } else {
                                mHandler.obtainMessage(PayConst.HANDLER_ERROR, "服务器返回异常").sendToTarget();
                            }
                            break;
                    }
                }
            } else {
                Log.e(TAG,
                    "HANDLER_STATE_PAY_UPLOAD_INFO return data instanceof error");
                mHandler.obtainMessage(PayConst.HANDLER_ERROR, "服务器返回异常").sendToTarget();
            }
        } else {
            Log.e(TAG, "HANDLER_STATE_PAY_UPLOAD_INFO return data =null");
            if (!NetworkUtil.isNetWorkAvailable(this)) {
                mHandler.obtainMessage(PayConst.HANDLER_ERROR, "网络连接异常").sendToTarget();
            } else {
                mHandler.obtainMessage(PayConst.HANDLER_ERROR, "服务器无数据返回").sendToTarget();
            }
        }
    }

    protected void getAliResult() {
        // Dismisses the loading dialog before payment starts, then runs PayTask.pay on a new
        // thread with the stored access URL.
        if (!mPayActivity.isFinishing()) {
            mDialog_pg.dismiss();
        }
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mPayActivity);
                PayLog.d(TAG, "payinfo is "
                    + mUploadTradeInfoResult.getPlatFormAccessUrl());
                String result = alipay.pay(mUploadTradeInfoResult
                    .getPlatFormAccessUrl());
                // The raw result string is posted back as message 205, so handlerAliResult parses
                // it on the handler's thread.
                Message msg = new Message();
                msg.what = 205;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    protected void handlerAliResult(String result) {
        // PayResult extracts resultStatus from the raw string. "9000" records SUCCESS and "8000"
        // records PENDING, and both finish the screen. Any other status records FAILED and keeps
        // the list open for another try.
        PayResult payResult = new PayResult(result);
        String resultStatus = payResult.getResultStatus();
        if (TextUtils.equals(resultStatus, "9000")) {
            Toast.makeText(mPayActivity, "支付成功", Toast.LENGTH_SHORT).show();
            mPayActivity.setActivityResult("SUCCESS");
            mPayActivity.finish();
        } else if (TextUtils.equals(resultStatus, "8000")) {
            Toast.makeText(mPayActivity, "支付结果确认中...", Toast.LENGTH_SHORT)
                .show();
            mPayActivity.setActivityResult("PENDING");
            mPayActivity.finish();
        } else {
            Toast.makeText(mPayActivity, "支付失败，请重新支付或者选择其他支付方式", Toast.LENGTH_SHORT)
                .show();
            mPayActivity.setActivityResult("FAILED");
        }
    }

    private void handlerErrorUI(Message msg) {
        // Shows the error layout with the message behind a fixed prefix. A null or empty message
        // falls back to the unknown-error text. While the layout is visible, back closes the
        // screen directly.
        if (!isFinishing()) {
            mDialog_pg.dismiss();
        }
        String errorText = "未知错误";
        if (msg != null && msg.obj != null
            && !SDKUtil.isEmpty(msg.obj.toString()))
            errorText = msg.obj.toString();
        Log.i(TAG, "handlerErrorUI" + errorText);
        errorText = "出问题啦：" + errorText;
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorText.setText(errorText);
    }

    private void setActivityResult(String str) {
        // All four extras are overwritten and the result is set again on each call, so the last
        // call before finish wins. platformId goes out as a string, for example "2" for WeChat.
        resultIntent.putExtra("payResult", str);
        resultIntent.putExtra("platformId", String.valueOf(platformId));
        resultIntent.putExtra("tradeNum", tradeNum);
        resultIntent.putExtra("outTradeNo", outTradeNo);
        PayLog.d(TAG, "tradeNum is " + tradeNum);
        setResult(RESULT_OK, resultIntent);
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PayConst.HANDLER_START:
                    // On first use this builds two HiPayInfo objects and the shared payment
                    // service and stores them in Globle. Later payments refresh the existing
                    // service. Either way the channel list is requested next.
                    if (Globle.mPaymentService != null) {
                        Globle.mPaymentService.refreshInfo(Globle.mHiPayInfo, Globle.mPlatformInfo, Globle.mPlatformInfoWeb);
                    } else {
                        HiPayInfo hiPayInfo = new HiPayInfo();
                        hiPayInfo.setVersion(PayConst.SDK_VERSION);
                        hiPayInfo.setToken(token);
                        hiPayInfo.setLanguageId(SDKUtil.getLocaleLanguage());
                        hiPayInfo.setDomainName("pay.third.vendor.example");
                        Globle.mHiPayInfo = hiPayInfo;
                        HiPayInfo platformInfo = new HiPayInfo();
                        platformInfo.setVersion(PayConst.SDK_VERSION);
                        platformInfo.setToken(token);
                        platformInfo.setLanguageId(SDKUtil.getLocaleLanguage());
                        platformInfo.setDomainName(Globle.url);
                        Globle.mPlatformInfo = platformInfo;
                        Globle.mPaymentService = PaymentServiceManager.getInstance(hiPayInfo, platformInfo, Globle.mPlatformInfoWeb);
                    }
                    getPayTypeList();
                    break;
                case 208:
                    handlerCheckWhiteListResult(msg);
                    break;
                case PayConst.HANDLER_STATE_CHOOSE_PLATFORM:
                    if (!mPayActivity.isFinishing()) {
                        mDialog_pg.dismiss();
                    }
                    handlerChooseUI();
                    break;
                case PayConst.HANDLER_PAY_DOWNLOAD:
                    handlerDownloadUI();
                    break;
                case 209:
                    // Message 209 creates an order only after an item click has set
                    // currentPayType.
                    if (currentPayType != null) {
                        creatOrder(currentPayType);
                    }
                    break;
                case PayConst.HANDLER_STATE_CREAT_ORDER_RESULT:
                    if (!mPayActivity.isFinishing()) {
                        mDialog_pg.dismiss();
                    }
                    handlerCreatOrderResult(msg);
                    break;
                case PayConst.HANDLER_STATE_PAY_UPLOAD_INFO:
                    handlerUploadTradeInfoResult(msg);
                    break;
                case PayConst.HANDLER_GET_ALI_PAY_RESULT:
                    getAliResult();
                    break;
                case 205:
                    if (!mPayActivity.isFinishing()) {
                        mDialog_pg.dismiss();
                    }
                    handlerAliResult((String) msg.obj);
                    break;
                case PayConst.HANDLER_STATE_START_HEEWEB_PAY:
                    if (!mPayActivity.isFinishing()) {
                        mDialog_pg.dismiss();
                    }
                    // The web route opens WebPayActivity with the redirect URL under request code
                    // 101, which onActivityResult handles.
                    HeewResponse heewResponse = (HeewResponse) (msg.obj);
                    //用内部WebView打开支付网页
                    Intent i = new Intent(PayActivity.this, WebPayActivity.class);
                    i.putExtra("payUrl", heewResponse.getRedirect_url());
                    startActivityForResult(i, 101);
                    break;
                case PayConst.HANDLER_ERROR_UI:
                    handlerErrorUI(msg);
                    break;
                case PayConst.HANDLER_ERROR:
                    // Unlike HANDLER_ERROR_UI, this path only shows a toast, so the channel list
                    // stays usable.
                    if (!mPayActivity.isFinishing()) {
                        mDialog_pg.dismiss();
                    }
                    Toast.makeText(mPayActivity, msg.obj.toString(),
                        Toast.LENGTH_SHORT).show();
                    break;
                case PayConst.HANDLER_STATE_GET_PAYTYPELIST_RESULT:
                    handlerGetPayTypeListResult(msg);
                    break;
                case PayConst.HANDLER_STATE_START_HEEWECHAT_PAY:
                    System.out.println("PayConst.HANDLER_STATE_START_HEEWECHAT_PAY");
                    // Both Heepay cases differ only in the route type string passed to the plugin.
                    startHeepayServiceJar((HeewResponse) msg.obj, PayConst.HeepayType.WECHATPAY);
                    break;
                case PayConst.HANDLER_STATE_START_HEEALI_PAY:
                    System.out.println("PayConst.HANDLER_STATE_START_HEEALI_PAY");
                    startHeepayServiceJar((HeewResponse) msg.obj, PayConst.HeepayType.ALIPAY);
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void onDestroy() {

        // Dismisses both dialogs, and clears the loading dialog's handler, before the activity is
        // destroyed so neither dialog outlives it.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mDialog_pg != null) {
            mDialog_pg.clearHandler();
            mDialog_pg.dismiss();
        }
        super.onDestroy();
    }

    public boolean checkPackageInfo(String packageName) {
        // Returns true when the package manager can find the named package. A null or empty name,
        // or NameNotFoundException, returns false.
        if (packageName != null && !"".equals(packageName)) {
            try {
                ApplicationInfo app = mPayActivity.getPackageManager()
                    .getApplicationInfo(packageName, 8192);
                if (app == null) {
                    return false;
                }
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 判断本应用是否在白名单中：用白名单中的包名与key生成签名，与本地paymentMD5Key比较
     */
    private boolean checkAppSign(WhiteListInfoList mWhiteListInfoList) {

        // Only entries whose package name equals this app's are checked. The sign is the md5 of
        // that package name followed by the entry's key, compared with paymentMD5Key by equals, so
        // any difference, including letter case, fails. Several entries for the same package are
        // tried in turn until one matches.
        if (mWhiteListInfoList == null)
            return false;
        List<WhiteListInfo> wlist = mWhiteListInfoList.getmWhiteListInfoList();
        if ((wlist == null) || (wlist.size() <= 0)) {
            return false;
        }

        String sign;
        for (WhiteListInfo wl : wlist) {
            if (packageName.equals(wl.getPackageName())) {
                // 对比签名
                sign = MD5Signature
                    .md5(wl.getPackageName() + wl.getMd5Key());
                if (sign.equals(paymentMD5Key)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static List<String> intersect(String[] arr1, String[] arr2) {
        // Returns the distinct strings found in both arrays, in TreeMap's sorted order. For
        // example, {b,a,a,c} and {c,a,d} give [a,c].
        TreeMap<String, Boolean> map = new TreeMap<String, Boolean>();
        List<String> list = new LinkedList<String>();
        // Each first-array value starts as false and flips to true if it appears in the second
        // array. Keying by string collapses duplicates from either array.
        for (String str : arr1) {
            if (!map.containsKey(str)) {
                map.put(str.toString(), false);
            }
        }
        for (String str : arr2) {
            if (map.containsKey(str)) {
                map.put(str.toString(), true);
            }
        }
        for (Map.Entry<String, Boolean> e : map.entrySet()) {
            if (e.getValue().equals(true))
                list.add(e.getKey());
        }
        return list;
    }

}
