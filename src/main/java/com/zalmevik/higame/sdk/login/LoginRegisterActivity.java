/*
 * Signs the user in, or lets them switch account, before handing the result to the SDK's login
 * callback in Globle.loginCallback. onCreate picks a path. If LoginUtils reports an existing
 * account, it asks LoginUtils to sign in or to show its login screen. Otherwise it tries stored
 * encrypted credentials with a background LoginTask, and shows LoginFragment when none work. Every
 * step runs through mHandler on the main thread. A successful sign-in reaches processSignonResult,
 * hands its reply to LoginFragment and starts GetRecommendIntentService. LoginFragment later calls
 * onSignonResult, which reports the outcome and finishes the Activity.
 */
package com.zalmevik.higame.sdk.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevik.higame.sdk.exit.GetRecommendIntentService;
import com.zalmevik.higame.sdk.globle.Globle;
import com.zalmevik.higame.sdk.utils.EncryptUtils;
import com.zalmevik.higame.sdk.utils.NetworkUtil;
import com.zalmevik.higame.sdk.utils.ResourceUtil;
import com.zalmevik.higame.sdk.utils.SdkLog;
import com.zalmevik.higame.sdk.utils.SharePreUtil;
import com.zalmevik.higame.sdk.utils.Utils;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * @Description:登录转场页面Activity
 */

@SuppressLint("NewApi")
public class LoginRegisterActivity extends Activity implements SignonListener {

	public static final String TAG = "LoginRegisterActivity";
	/**
	 * Replaced by a new LoginFragment on each fragment message; GetParamReceiver reaches the
	 * fragment's handler through it, and onDestroy clears it.
	 */
	private LoginFragment loginFragment;
	/**
	 * The background sign-in in flight; cleared in onPostExecute and cancelled in onDestroy.
	 */
	private LoginTask mLoginTask;

	private TextView mLoadingText;
	private RelativeLayout login_view;

	/**
	 * Message codes handled by mHandler; the delayed MSG_LOGIN_BACKGROUND and MSG_CLOSE_CURRENT
	 * can be removed before they fire.
	 */
	private final static int MSG_LOGIN_BACKGROUND = 0;
	private final static int MSG_LOGIN_FRAGMENT = 1;
	private final static int MSG_LOGIN_ENTERREALNAME = 2;
	private final static int MSG_CLOSE_CURRENT = 3;

	/**
	 * Set from the LOGIN_TYPE intent extra; it chooses the startup path here and the reporting
	 * rules in onSignonResult.
	 */
	private int loginType = LOGIN_TYPE_AUTOLOGIN;
	/**
	 * Both hold the AES-encrypted text as stored, and are decrypted only when checked, shown or
	 * handed to LoginTask.
	 */
	private String loginName;
	private String password;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOGIN_BACKGROUND:
				// Decrypts at run time, so LoginTask receives plain values and re-encrypts them
				// itself on success.
				mLoginTask = new LoginTask();
				mLoginTask.execute(EncryptUtils.AESDecrypt(loginName),
						EncryptUtils.AESDecrypt(password));
				break;
			case MSG_LOGIN_FRAGMENT:
				// Adds a back stack entry, which onBackPressed counts to decide between popping
				// and cancelling; the loading view is hidden.
				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();
				loginFragment = new LoginFragment();
				transaction.replace(ResourceUtil
						.getId("container"), loginFragment, "login_fragment");
				transaction.addToBackStack("login_fragment");
				transaction.commitAllowingStateLoss();
				loginFragment.setSignonListener(LoginRegisterActivity.this);
				login_view.setVisibility(View.INVISIBLE);
				break;
			// After a successful sign-in the fragment gets the reply, system parameters are
			// requested, and the loading view stays visible.
			case MSG_LOGIN_ENTERREALNAME:
				FragmentTransaction tran = getFragmentManager()
						.beginTransaction();
				loginFragment = new LoginFragment();
				tran.replace(ResourceUtil.getId("container"),
						loginFragment, "login_fragment");
				tran.addToBackStack("login_fragment");
				tran.commitAllowingStateLoss();
				loginFragment.setSignonListener(LoginRegisterActivity.this);
				if (msg.obj != null) {
					loginFragment.setSignResult((SignonReplyInfo) msg.obj);
				}
				requestSysParam();
				login_view.setVisibility(View.VISIBLE);
				break;
			case MSG_CLOSE_CURRENT:
				// Resets both flags so a later launch starts from a clean state.
				Globle.mIsShowHisenseLogin = false;
				mIsFirstEnter = true;
				finish();
				break;
			}
		}

	};

	/**
	 * @Description:隐藏加载框
	 * 
	 */

	public void hideLoading() {
		// login_view is only set in onCreate.
		if (login_view != null) {
			login_view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 自动登录or更换账户登录
	 */
	public static final int LOGIN_TYPE_AUTOLOGIN = 0 ;
	public static final int LOGIN_TYPE_CHANGEACCOUNT = 2 ;
	public static final String LOGIN_TYPE = "LoginType" ;
	/**
	 * True until the first onResume; later resumes count as a return from the LoginUtils login
	 * screen.
	 */
	private boolean mIsFirstEnter = true ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceUtil.getLayoutId("hisense_login_layout"));
		this.setRequestedOrientation(Globle.hiGameSettings.getOrientation());
		mLoadingText = (TextView) findViewById(ResourceUtil.getId("text1"));
		login_view = (RelativeLayout) findViewById(ResourceUtil.getId("login_view"));
		Globle.mIsShowHisenseLogin = false ;
		mIsFirstEnter = true ;
		Intent intent = getIntent();
		if (intent != null) {
			loginType = intent.getIntExtra(LOGIN_TYPE, LOGIN_TYPE_AUTOLOGIN);
		}
		LoginUtils.getInstance().addHisenseLoginListener(mOnHisenseLoginListener);
		// Switching account: if LoginUtils already has an account, mark its screen as shown and
		// let it sign in; otherwise go straight to the fragment.
		if(loginType==LOGIN_TYPE_CHANGEACCOUNT){
			if(LoginUtils.getInstance().isHisenseAccountExists()){
				Globle.mIsShowHisenseLogin = true ;
				LoginUtils.getInstance().startLogin() ;
			}else{
				mHandler.sendEmptyMessage(MSG_LOGIN_FRAGMENT);
				login_view.setVisibility(View.INVISIBLE);
			}
		}else{
			// Auto-login tries three sources in order: LoginUtils sign-on info, SharedPreferences,
			// then an external file; the fragment is the fallback.
			login_view.setVisibility(View.VISIBLE);
			if (LoginUtils.getInstance().isHisenseAccountExists()) {
				mLoadingText.setText(getResources().getString(
						ResourceUtil.getStringId("loading_text_login")));
				LoginUtils.getInstance().addHisenseLoginListener(
						mOnHisenseLoginListener);
				// The reply arrives through mOnHisenseLoginListener; the return skips the
				// stored-credential paths.
				LoginUtils.getInstance().getSignOnInfo();
				return;

			} else {
				SharedPreferences sp = SharePreUtil.getSharePre(getApplicationContext());

				loginName = sp.getString("N", "");
				password = sp.getString("P", "");
				// Both values must decrypt to non-empty text before a background sign-in is
				// scheduled.
				if (!SDKUtil.isEmpty(EncryptUtils.AESDecrypt(loginName))
						&& !SDKUtil.isEmpty(EncryptUtils.AESDecrypt(password))) {
					// Sign-in starts 2000 ms later while the loading text shows the decrypted
					// name; onDestroy removes this message if the Activity closes first.
					mHandler.sendEmptyMessageDelayed(MSG_LOGIN_BACKGROUND, 2000);
					mLoadingText.setText(getResources().getString(
							ResourceUtil.getStringId("loading_text_login"))
							+ ":"
							+ EncryptUtils.AESDecrypt(loginName));

				} else {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {

						// File fallback: the content must split on "|" (escaped because split
						// takes a regex) into exactly two non-empty parts, e.g. "a|b" gives
						// ["a","b"]; each part is trimmed and must still decrypt.
						File file = new File(
								Environment.getExternalStorageDirectory()
										+ "/HisenseSDK/log");
						if (file.exists()) {
							String loginInfo = Utils
									.readFile(Environment
											.getExternalStorageDirectory()
											+ "/HisenseSDK/log");
							if (!SDKUtil.isEmpty(loginInfo)) {
								String info[] = loginInfo.split("\\|");

								if (info != null && info.length == 2
										&& !SDKUtil.isEmpty(info[0])
										&& !SDKUtil.isEmpty(info[1])) {

									loginName = info[0].trim();
									password = info[1].trim();
									if (!SDKUtil.isEmpty(EncryptUtils
											.AESDecrypt(loginName))
											&& !SDKUtil.isEmpty(EncryptUtils
													.AESDecrypt(password))) {

										mHandler.sendEmptyMessageDelayed(
												MSG_LOGIN_BACKGROUND, 2000);
										mLoadingText
												.setText(getResources()
														.getString(
																ResourceUtil
																		.getStringId("loading_text_login"))
														+ ":"
														+ EncryptUtils
																.AESDecrypt(loginName));
										// Returning here keeps the code from falling through to
										// the fragment message below.
										return;
									}
								}
							}

						}

					}
					// Reached when no source gave usable credentials.
					mHandler.sendEmptyMessage(MSG_LOGIN_FRAGMENT);

				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// More than one entry only pops; one entry pops and reports a cancel; none reports a
		// cancel. onSignonResult itself finishes the Activity.
		if (getFragmentManager().getBackStackEntryCount() > 1) {
			getFragmentManager().popBackStack();
		} else if (getFragmentManager().getBackStackEntryCount() == 1) {
			getFragmentManager().popBackStack();
			onSignonResult(RESULT_CANCELED, null);
			super.onBackPressed();
		} else {
			onSignonResult(RESULT_CANCELED, null);
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkLog.d(TAG, "onResume:" + Globle.isReceivedHisenseAccountLogout + " mIsShowHisenseLogin:" + Globle.mIsShowHisenseLogin
				+ " mIsFirstEnter:" + mIsFirstEnter + " loginName:" + Globle.getLoginName()) ;
		// If the LoginUtils screen was shown and either a logout was received or this is a later
		// resume, close after 500 ms; onLoginSuccess removes this pending close so success still
		// wins.
		if(Globle.mIsShowHisenseLogin && (Globle.isReceivedHisenseAccountLogout||!mIsFirstEnter)){
			mHandler.sendEmptyMessageDelayed(MSG_CLOSE_CURRENT, 500) ;
		}
		if(mIsFirstEnter){
			mIsFirstEnter = false ;
		}

	
	}

	/**
	 * Runs signIn off the main thread; with no network it returns null, which onPostExecute treats
	 * as failure and answers by showing the fragment.
	 */
	class LoginTask extends AsyncTask<String, Object, SignonReplyInfo> {
		private String loginName, password;

		protected SignonReplyInfo doInBackground(String... params) {

			if (!NetworkUtil.isNetWorkAvailable(LoginRegisterActivity.this)) {
				return null;
			}

			// Kept in fields so onPostExecute can re-encrypt and store them.
			loginName = params[0];
			password = params[1];
			HashMap<String, String> pa = new HashMap<String, String>();
			pa.put("deviceId", Globle.deviceId);
			pa.put("loginName", loginName);
			pa.put("password", password);
			pa.put("appKey", Globle.hiGameSettings.getAppkey());
			pa.put("appSecret", Globle.hiGameSettings.getAppSecret());
			pa.put("devSerial", "1234567890123456");
			return Globle.mAccountService.signIn(pa);
		}

		protected void onPostExecute(SignonReplyInfo result) {
			// A reply of 0 counts as success; the credentials are then saved under "N" and "P",
			// where the next auto-login reads them.
			if (result != null && result.getReply() == 0) {
				processSignonResult(result);
				SharedPreferences sp = SharePreUtil.getSharePre(getApplicationContext());
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("N", EncryptUtils.AESEncrypt(loginName));
				editor.putString("P", EncryptUtils.AESEncrypt(password));
				editor.commit();
				mLoginTask = null;
			} else {
				mHandler.sendEmptyMessage(MSG_LOGIN_FRAGMENT);
				mLoginTask = null;
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the running task, drops the pending delayed start and detaches the listener, so
		// no result reaches a finished Activity.
		if (mLoginTask != null && (!mLoginTask.isCancelled())) {
			mLoginTask.cancel(true);
		}
	 	mLoginTask = null ;
	 	mIsFirstEnter = true ;
		Globle.mIsShowHisenseLogin = false ;
		mHandler.removeMessages(MSG_LOGIN_BACKGROUND);
		LoginUtils.getInstance().removeHisenseLoginListener(mOnHisenseLoginListener);
		loginFragment = null ;
	}
	/**
	 * Publishes token and name to Globle, then posts MSG_LOGIN_ENTERREALNAME with the reply so the
	 * fragment work runs on the main thread.
	 */
	private void processSignonResult(SignonReplyInfo result) {
		Bundle bd = new Bundle();
		bd.putInt("Reply", 0);
		bd.putString("Token", result.getToken());
		bd.putInt("ValidTime", result.getTokenExpireTime());
		bd.putString("Name", result.getLoginName());
		bd.putInt("SubscriberId", result.getSubscriberId());
		bd.putInt("CustomerId", result.getCustomerId());
		bd.putString("RefreshToken", result.getRefreshToken());
		bd.putInt("RefreshTokenExpiredTime",
				result.getRefreshTokenExpiredTime());

		Globle.setToken(bd.getString("Token"));
		Globle.setLoginName(bd.getString("Name"));
		Message msg = new Message();
		msg.what = MSG_LOGIN_ENTERREALNAME;
		msg.obj = result;

		mHandler.sendMessage(msg);

	}

	LoginUtils.OnHisenseLoginListener mOnHisenseLoginListener = new LoginUtils.OnHisenseLoginListener() {

		@Override
		public void onLoginSuccess(SignonReplyInfo result) {
			// Clears the flag and the pending close from onResume, so the Activity is not finished
			// before the fragment receives the reply.
			Globle.mIsShowHisenseLogin = false ;
			SdkLog.d(TAG, "onLoginSuccess:" + Globle.mIsShowHisenseLogin);
			mHandler.removeMessages(MSG_CLOSE_CURRENT);
			processSignonResult(result);
		}

		@Override
		public void onLoginFailed() {
			// Clears the session; on the first failure it opens the LoginUtils login screen and
			// sets the flag, and on a later one it reports "LoginCancel", 10000.
			Globle.setToken("");
			Globle.setLoginName("");
			SdkLog.d(TAG, "onLoginFailed:"+Globle.mIsShowHisenseLogin) ;
			if(!Globle.mIsShowHisenseLogin){
				Globle.mIsShowHisenseLogin = true ;
				LoginUtils.getInstance().startLogin() ;
			}else{
				if(Globle.loginCallback != null){
					Globle.loginCallback.onFailure("LoginCancel", 10000);
				}
			}
		}
	};

	@Override
	public void onSignonResult(int result, Bundle bundle) {
		if(loginType==LOGIN_TYPE_CHANGEACCOUNT){
			if (result == RESULT_OK) {
               // Marks the bundle so the callback can tell a switch from a first login.
               bundle.putBoolean("isChangeAccount", true) ;
				Globle.loginCallback.onSuccess(bundle);
				setResult(RESULT_OK);
			}else if(result == RESULT_CANCELED){
				SdkLog.d(TAG, "click changeAccount & clicked cancel button:");
				// A cancelled switch still returns RESULT_OK if the earlier token and name remain,
				// keeping the old session.
				if (!TextUtils.isEmpty(Globle.getLoginName())
						&& !TextUtils.isEmpty(Globle.getToken())) {
					setResult(RESULT_OK);
				} else {
					setResult(RESULT_CANCELED);
					// 传递取消登录的回调
					Globle.loginCallback.onFailure("LoginCancel", 10000);
				}
			}else{
				setResult(RESULT_CANCELED);
				Globle.loginCallback.onFailure("LoginCancel", 10000);
			}
		}else{
			if (result == RESULT_OK) {
				// Auto-login stores the bundle's token before reporting success.
				Globle.setToken(bundle.getString("Token"));
			Globle.loginCallback.onSuccess(bundle);
			} else {
			Globle.loginCallback.onFailure("LoginCancel", 10000);
			}
		}
		// The notice appears only after success, while Globle allows it, and when the bundle does
		// not set isShowRealName.
		if ((result == RESULT_OK)&&Globle.isCanShowNotice&&bundle!=null&& !bundle.getBoolean("isShowRealName", false)) {
			showNotice();
		}
		Globle.mIsShowHisenseLogin = false ;
		mIsFirstEnter = true ;
		SdkLog.d(TAG, "onSignonResult:" + result+" loginType:"+loginType);
		finish();

	}


	/**
	 * Limits the notice to Globle.maxShowTime per calendar day. With maxShowTime 2: first success
	 * today raises the count to 1 and shows it, the second to 2 and shows it, and the third finds
	 * 2 not below 2, so it sets isCanShowNotice to false.
	 */
	private void showNotice() {
		SharedPreferences preferences = getSharedPreferences(
				"game_sdk", Context.MODE_PRIVATE);
		int times = preferences.getInt("notice_times", 0);
		long time = preferences.getLong("date", 0);
		// The stored epoch millis is formatted as a day; a new day resets the count and the stored
		// date.
		String oldDate = new SimpleDateFormat("yyyy-MM-dd").format(time);
		String nowDate = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
		SharedPreferences.Editor editor = preferences.edit();
		if (!nowDate.equals(oldDate)) {
			times = 0;
			editor.putLong("date", System.currentTimeMillis());
			editor.putInt("notice_times", 0);
			editor.commit();
		}
		if (times < Globle.maxShowTime) {
			if (preferences != null) {
				editor.putInt("notice_times", ++times);
				editor.commit();
			}
			// Built on Globle.sdkApp and flagged NEW_TASK; this Activity finishes right after in
			// onSignonResult.
			Intent noticeIntent = new Intent(Globle.sdkApp, SelfServiceAccountActivity.class);
			noticeIntent.putExtra("fun", 5);
			noticeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(noticeIntent);
		} else {
			Globle.isCanShowNotice=false;
		}

	}
	
	/**
	 * Starts GetRecommendIntentService with a ResultReceiver that reports back to this Activity.
	 */
	private void requestSysParam(){
		SdkLog.d(TAG, "onLoginSuccess requestSysParam:"+Globle.mIsShowHisenseLogin);
		Intent intent = new Intent(this, GetRecommendIntentService.class);
		// This runs from mHandler, so the new Handler uses the main looper and onReceiveResult
		// runs on the main thread.
		intent.putExtra(GetRecommendIntentService.KEY_RECEIVER, new GetParamReceiver(new Handler()));
		startService(intent);
	}
	
	private class GetParamReceiver extends ResultReceiver{
		public GetParamReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// Only a success code with a live fragment handler goes on to the fragment as
			// MSG_LOGIN_SUC; any other result is ignored.
			if(resultCode == GetRecommendIntentService.CODE_SUCCESS && loginFragment != null && loginFragment.getHandler() != null){
				SdkLog.d(TAG, "onReceiveResult resultCode:"+resultCode+" force:"+Globle.isForceCert());
				loginFragment.getHandler().sendEmptyMessage(LoginFragment.MSG_LOGIN_SUC);
				login_view.setVisibility(View.VISIBLE);
			}
		}
	}
}
