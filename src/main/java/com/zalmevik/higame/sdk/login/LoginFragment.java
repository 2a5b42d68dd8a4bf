/*
 * Login screen that checks a phone-number login name and password, signs in on a background
 * LoginTask, then requests system parameters through GetRecommendIntentService before it
 * completes. A successful sign-in stores the reply in mSignResult and sets the global login name
 * and token. The service's success result posts MSG_LOGIN_SUC to mHandler. The handler either
 * reports the result to the sign-on listener and closes the activity or, when needCert says a
 * real-name check is due, fetches the user's real-name record and opens RealNameFragment if the
 * record is missing. Failures post MSG_LOGIN_FAILED with the server error, and the register and
 * forgot-password links swap in RegisterFragment with a Type argument.
 */
package com.zalmevik.higame.sdk.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.higame.sdk.exit.GetRecommendIntentService;
import com.zalmevik.higame.sdk.globle.ErrorcodeMap;
import com.zalmevik.higame.sdk.globle.Globle;
import com.zalmevik.higame.sdk.http.HttpDataUtil;
import com.zalmevik.higame.sdk.http.HttpStringCallback;
import com.zalmevik.higame.sdk.utils.EncryptUtils;
import com.zalmevik.higame.sdk.utils.NetworkUtil;
import com.zalmevik.higame.sdk.utils.ResourceUtil;
import com.zalmevik.higame.sdk.utils.SdkLog;
import com.zalmevik.higame.sdk.utils.SharePreUtil;
import com.zalmevik.higame.sdk.utils.Utils;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录，跳转注册，忘记密码
 */
@SuppressLint("NewApi")
public class LoginFragment extends BaseFragment {
	private static final String TAG = LoginFragment.class.getSimpleName();
	private Button mBtnlogin;
	private EditText mLoginEditView;
	private EditText mPasswordEdit;
	private ImageView mPasswordCoinImageView;
	private ImageView mloginCoinImageView;
	private ImageView mPasswordDelCoinImageView;
	private ImageView mCancalImageView;
	private TextView mBtnRegist;
	private TextView mBtnForgetPassword;

	/**
	 * Hold the last entered credentials. onCreateView refills the fields from them, and
	 * setLoginStatus persists them.
	 */
	private String mLoginName = "";
	private String mPassword = "";

	private LoginTask mLoginTask;
	/**
	 * True while the password field is masked. The eye icon toggles it.
	 */
	private boolean isPsw = true;
	private RegisterFragment mRegisterFragment;

	public static final int MSG_LOGIN_SUC = 1;
	private static final int MSG_LOGIN_FAILED = 2;

	private RealNameFragment mRealNameFragment;
	/**
	 * Set only when LoginTask gets reply 0, and read by the handler, the real-name flow and
	 * sendCallback.
	 */
	private SignonReplyInfo mSignResult;
	
	public SignonReplyInfo getSignResult() {
		return mSignResult;
	}

	public void setSignResult(SignonReplyInfo signResult) {
		this.mSignResult = signResult;
	}

	public Handler getHandler() {
		return mHandler;
	}

	/**
	 * Replacing the handler changes where both GetParamReceiver and LoginTask post their messages.
	 */
	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOGIN_SUC:
				SdkLog.d(TAG, "LoginFragment MSG_LOGIN_SUC");
					
				// The activity is finished here only when no real-name step is due. Otherwise the
				// loading dialog stays up while enterRealNameInfo queries the server.
				if (needCert()) {
					enterRealNameInfo();
				} else {
					dismissLoading();
					sendCallback(mSignResult,false);
					mActivity.finish();
				}
				break;

			case MSG_LOGIN_FAILED:
				dismissLoading();
				// obj is the reply's ErrorInfo, or null when there was no reply at all, for
				// example when LoginTask found no network.
				if (msg.obj != null) {
					ErrorInfo errorInfo = (ErrorInfo) msg.obj;
					// The server error code is mapped by ErrorcodeMap to a string resource that is
					// appended to the failure text.
					Utils.showMyToast(
							mActivity,
							"登录失败,"
									+ mActivity
											.getResources()
											.getString(
													ErrorcodeMap.getErrorcode(
															mActivity,
															errorInfo
																	.getErrorCode())));
				} else {
					Utils.showMyToast(mActivity, "登录失败,暂时无法获取数据");
				}

				break;

			default:
				break;
			}
		}

	};

	/**
	 * Decides the real-name step from per-account flags in preferences. Already certified gives
	 * false. Not certified and forced gives true. Not certified, not forced and never shown gives
	 * true. Not certified, not forced and shown before gives false.
	 */
	private boolean needCert() {
		SharedPreferences prefs = SharePreUtil.getSharePre(Globle.sdkApp);
		// Keys start with the global login name, which LoginTask sets before MSG_LOGIN_SUC can
		// arrive, so each account keeps its own flags.
		String certSuccessKey = Globle.getLoginName() + RealNameFragment.KEY_CERT_SUCCESS;
		String hasShownKey = Globle.getLoginName() + RealNameFragment.KEY_HAS_SHOW;
		boolean success = prefs.getBoolean(certSuccessKey, false);
		boolean hasShown = prefs.getBoolean(hasShownKey, false);  
		if (success) {
			return false;
		} else {
			if (Globle.isForceCert()) {
				return true;
			} else {// not force cert
				if (!hasShown) {
					return true;
				} else {
					return false;
				}
			}
		}
	}

	/**
	 * Queries the user's real-name record with the session token. Name and ID number both present
	 * finish the login, and every other outcome opens RealNameFragment.
	 */
	private void enterRealNameInfo() {
		if (mSignResult == null || mSignResult.getToken() == null) {
			return ;
		}
		SdkLog.d(TAG, "enterRealNameInfo ");
		String url = HttpDataUtil.getUserInfoUrl(mSignResult.getToken());
		HttpDataUtil.doGet(url, new HttpStringCallback() {

			@Override
			public void onResponse(String response) {
				SdkLog.d(TAG, "onResponse: " + response);
			
				// A null response does nothing: neither the callback nor the real-name screen
				// runs.
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.has("response")) {
							JSONObject responseObj = jsonObject
									.getJSONObject("response");
							int resultCode = responseObj
									.optInt("resultCode");
							// optInt yields 0 when resultCode is absent, so a response object
							// without it still goes on to check cname and cidcard.
							if (resultCode == 0) {// get
													// realname
													// info
													// succ
								String name = responseObj
										.optString("cname");
								String idNumber = responseObj
										.optString("cidcard");
								// Both fields must be non-empty. For example, a name with an empty
								// cidcard still leads to the real-name screen.
								if (!TextUtils.isEmpty(name)
										&& !TextUtils.isEmpty(idNumber)) {// has
																			// realname
																			// info
									sendCallback(mSignResult, false);
									if (null != mActivity) {
										mActivity.finish();
									}
									return;
								}
							}
						}
						// no realname info
						showRealNameFragment();
					} catch (JSONException e) {
						// Unparsable JSON is handled like missing real-name info.
						SdkLog.e(TAG, "get realname info ", e);
						showRealNameFragment();
					}
				}
			}

			@Override
			public void onError(String errorTip) {
				// A failed request also leads to the real-name screen rather than failing the
				// login.
				SdkLog.e(TAG, "shwo error tip " + errorTip);
				showRealNameFragment();
			}
		});
	}

	/**
	 * Receives the service's result on the handler it was built with. Only CODE_SUCCESS continues
	 * the login, and any other code is ignored.
	 */
	private class GetParamReceiver extends ResultReceiver {

		public GetParamReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {

			if (resultCode == GetRecommendIntentService.CODE_SUCCESS) {
				mHandler.sendEmptyMessage(MSG_LOGIN_SUC);
			}
		}
	}

	/**
	 * Pushes a new RealNameFragment onto the back stack. Its success reports the login with
	 * isShowRealName true. A cancel also reports it when the check is not forced. When the check
	 * is forced, a cancel clears the stored login, reports RESULT_CANCELED and finishes the
	 * activity.
	 */
	private void showRealNameFragment() {
		dismissLoading();
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		
		mRealNameFragment = RealNameFragment.newInstance();
		mRealNameFragment.setSignonListener(mSignonListener);
		mRealNameFragment.setCallBackListener(new OnRealNameCallback() {
			
			@Override
			public void onSuccess() {
				sendCallback(mSignResult, true);
			}
			
			@Override
			public void onCancel(boolean forceCert) {
				if(!forceCert){
					sendCallback(mSignResult, true);
				}else{
					SdkLog.d(TAG, "force realname fail");
					clearLoginStatus();
					Toast.makeText(mActivity,ResourceUtil.getStringId("real_name_fail"), Toast.LENGTH_SHORT).show();
					if(mSignonListener!=null){
						mSignonListener.onSignonResult(Activity.RESULT_CANCELED, null);
					}
					if(mActivity!=null){
						mActivity.finish();
					}
				}
			}
		});
		fragmentTransaction.replace(ResourceUtil.getId("container"),
				mRealNameFragment, RealNameFragment.FRAGMENT_TAG);
		fragmentTransaction.addToBackStack(RealNameFragment.FRAGMENT_TAG);
		// Allowing state loss lets the switch happen from the network callback even after the
		// activity's state has been saved.
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(ResourceUtil.getLayoutId("hisense_login_fragment"),
				container, false);
		mCancalImageView = (ImageView) v.findViewById(ResourceUtil.getId("cancal"));
		mloginCoinImageView = (ImageView) v.findViewById(ResourceUtil.getId("login_coin"));
		mPasswordCoinImageView = (ImageView) v.findViewById(ResourceUtil
				.getId("password_coin"));
		mPasswordDelCoinImageView = (ImageView) v.findViewById(ResourceUtil
				.getId("pw_del_coin"));
		mLoginEditView = (EditText) v.findViewById(ResourceUtil.getId("login_edit"));
		mPasswordEdit = (EditText) v.findViewById(ResourceUtil.getId("password_edit"));
		mBtnlogin = (Button) v.findViewById(ResourceUtil.getId("btn_login"));
		mBtnForgetPassword = (TextView) v.findViewById(ResourceUtil.getId("btn_forget_password"));
		mBtnRegist = (TextView) v.findViewById(ResourceUtil.getId("btn_regist"));
		// Restores the last credentials, so the fields are filled again when the view is
		// re-created after returning from another fragment.
		mLoginEditView.setText(mLoginName);
		mPasswordEdit.setText(mPassword);
		
		mBtnlogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mLoginName = mLoginEditView.getText().toString();
				mPassword = mPasswordEdit.getText().toString();
			
				// The name must be exactly 11 characters and the password at least 6. A
				// 10-character name or a 5-character password is rejected before any request.
				if (SDKUtil.isEmpty(mLoginName) || SDKUtil.isEmpty(mPassword) || mLoginName.length() != 11 || mPassword.length() < 6) {
					Utils.showMyToast(mActivity, "登录名或者密码不符合规则");
					return;
				}
				// The 11 characters must also be numeric, because the login name is a phone
				// number.
				if (!Utils.isNumeric(mLoginName)) {
					Utils.showMyToast(mActivity, "登录名不符合规则，应为您的手机号");
					return;
				}

				// 登录时显示进度条
				mLoginTask = new LoginTask();
				mLoginTask.execute(mLoginName, mPassword);
				// The task runs asynchronously. The failure message or the success path dismisses
				// this dialog later.
				showLoading();
			}
		});

		if (!SDKUtil.isEmpty(mLoginEditView.getText().toString())) {
			mloginCoinImageView.setVisibility(View.VISIBLE);
		} else {
			mloginCoinImageView.setVisibility(View.INVISIBLE);
		}
		if (!SDKUtil.isEmpty(mPasswordEdit.getText().toString())) {
			mPasswordDelCoinImageView.setVisibility(View.VISIBLE);
		} else {
			mPasswordDelCoinImageView.setVisibility(View.INVISIBLE);
		}

		// The button starts disabled unless both fields already hold text. The two watchers below
		// keep this state in step with edits.
		if (SDKUtil.isEmpty(mLoginEditView.getText().toString())
				|| SDKUtil.isEmpty(mPasswordEdit.getText().toString())) {
			setBtnloginOnClickable(false);
		} else {
			setBtnloginOnClickable(true);
		}

		// update the clear icon and login button as the login name changes
		mLoginEditView.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					mloginCoinImageView.setVisibility(View.VISIBLE);

					// Text in this field is not enough on its own: enabling also needs the other
					// field to be non-empty.
					if (SDKUtil.isEmpty(mLoginEditView.getText().toString())
							|| SDKUtil.isEmpty(mPasswordEdit.getText()
									.toString())) {
						setBtnloginOnClickable(false);
					} else {
						setBtnloginOnClickable(true);
					}
				} else {
					mloginCoinImageView.setVisibility(View.INVISIBLE);
					setBtnloginOnClickable(false);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}

		});
	
		mPasswordEdit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					mPasswordDelCoinImageView.setVisibility(View.VISIBLE);

					if (SDKUtil.isEmpty(mLoginEditView.getText().toString())
							|| SDKUtil.isEmpty(mPasswordEdit.getText()
									.toString())) {
						setBtnloginOnClickable(false);
					} else {
						setBtnloginOnClickable(true);
					}

				} else {

					mPasswordDelCoinImageView.setVisibility(View.INVISIBLE);
					setBtnloginOnClickable(false);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}

		});

		mCancalImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancellation is reported first. The activity is finished only when popping the
				// back stack removed an entry.
				mSignonListener.onSignonResult(Activity.RESULT_CANCELED, null);
				if (mActivity.getFragmentManager().popBackStackImmediate()) {
					mActivity.finish();
				}
			}
		});

		mloginCoinImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the field also disables login, since a login name is now missing.
				mLoginName = "";
				mLoginEditView.setText(mLoginName);
				mloginCoinImageView.setVisibility(View.INVISIBLE);
				setBtnloginOnClickable(false);
			}
		});
		mPasswordDelCoinImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPassword = "";
				mPasswordEdit.setText(mPassword);
				mPasswordDelCoinImageView.setVisibility(View.INVISIBLE);
				setBtnloginOnClickable(false);
			}
		});
		mPasswordCoinImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current text is read before the transformation changes. It is set again
				// afterwards, and the cursor moves to its end so the caret stays after the last
				// character.
				mPassword = mPasswordEdit.getText().toString();
				if (!isPsw) {
					isPsw = true;
					mPasswordEdit
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					mPasswordCoinImageView.setImageResource(ResourceUtil.getDrawableId("hisense_ic_display"));
				} else {
					isPsw = false;
					mPasswordEdit
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					mPasswordCoinImageView.setImageResource(ResourceUtil.getDrawableId("hisense_ic_play"));
				}
				mPasswordEdit.setText(mPassword);
				mPasswordEdit.setSelection(mPassword.length());
			}
		});
		mBtnForgetPassword.setOnClickListener(new OnClickListener() {
			// forget password
			@Override
			public void onClick(View v) {
				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();

				mRegisterFragment = new RegisterFragment();

				Bundle bd = new Bundle();
				// Type 2 puts RegisterFragment into password recovery, and the register link below
				// passes 1.
				bd.putInt("Type", 2);// find
										// password
										// type
				mRegisterFragment.setArguments(bd);

				transaction.replace(ResourceUtil.getId("container"), mRegisterFragment,
						"findps_fragment");
				transaction.addToBackStack("findps_fragment");
				transaction.commitAllowingStateLoss();
				mRegisterFragment.setSignonListener(mSignonListener);
			}
		});
		mBtnRegist.setOnClickListener(new OnClickListener() {
			// register
			@Override
			public void onClick(View v) {

				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();

				mRegisterFragment = new RegisterFragment();

				Bundle bd = new Bundle();
				bd.putInt("Type", 1);// register
										// type
				mRegisterFragment.setArguments(bd);

				transaction.replace(ResourceUtil.getId("container"), mRegisterFragment,
						"register_fragment");
				transaction.addToBackStack("register_fragment");
				transaction.commitAllowingStateLoss();
				mRegisterFragment.setSignonListener(mSignonListener);
			}
		});
		return v;
	}
	
	/**
	 * The background drawable changes along with clickability, so the disabled state is visible.
	 */
	private void setBtnloginOnClickable(boolean onClickable) {
		if (onClickable) {
			mBtnlogin.setBackgroundResource(ResourceUtil.getDrawableId("hisense_common_account_btn_selector"));
			mBtnlogin.setClickable(true);
		} else {
			mBtnlogin.setBackgroundResource(ResourceUtil.getDrawableId("hisense_dis_sign_in"));
			mBtnlogin.setClickable(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only a running task is cancelled. A cancelled AsyncTask does not deliver onPostExecute,
		// so no login message follows destruction.
		if (mLoginTask != null) {
			if (mLoginTask.getStatus() == AsyncTask.Status.RUNNING) {
				mLoginTask.cancel(true);
				mLoginTask = null;
			}
		}
	}

	class LoginTask extends AsyncTask<String, Object, SignonReplyInfo> {

		@Override
		protected SignonReplyInfo doInBackground(String... params) {

			// Returns null when offline, which onPostExecute turns into MSG_LOGIN_FAILED with a
			// null obj and the generic failure toast.
			if (!NetworkUtil.isNetWorkAvailable(mActivity)) {
				return null;
			}
			HashMap<String, String> pa = new HashMap<String, String>();
			pa.put("deviceId", Globle.deviceId);
			// params hold the login name then the password, in the order passed to execute.
			pa.put("loginName", params[0]);
			pa.put("password", params[1]);
			pa.put("appKey", Globle.hiGameSettings.getAppkey());
			pa.put("appSecret", Globle.hiGameSettings.getAppSecret());
			pa.put("devSerial", "1234567890123456");
			return Globle.mAccountService.signIn(pa);

		}

		@Override
		protected void onPostExecute(SignonReplyInfo result) {
			// Only reply 0 counts as success. The login completes only after
			// GetRecommendIntentService answers and MSG_LOGIN_SUC is posted.
			if (result != null && result.getReply() == 0) {
				mSignResult = result;
				Globle.setLoginName(mSignResult.getLoginName());
				Globle.setToken(result.getToken());
				// 请求setting
				requestSysParam();
				mLoginTask = null;
			} else {
				Message msg = new Message();
				msg.what = MSG_LOGIN_FAILED;
				msg.obj = (result == null ? null : result.getError());
				mHandler.sendMessage(msg);
				mLoginTask = null;

			}
		}
	}

	/**
	 * Persists the credentials only when both are non-empty. Each value is encrypted by
	 * EncryptUtils.AESEncrypt and stored in preferences under N and P. When external storage is
	 * mounted, both are also written as name|password into a log file there.
	 */
	private void 

	setLoginStatus() {
		if (!TextUtils.isEmpty(mLoginName) && !TextUtils.isEmpty(mPassword)) {
			SharedPreferences sp = SharePreUtil.getSharePre(mActivity.getApplicationContext());
			Editor editor = sp.edit();
			editor.putString("N", EncryptUtils.AESEncrypt(mLoginName));
			editor.putString("P", EncryptUtils.AESEncrypt(mPassword));// 保存用户密码
			editor.commit();
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File file = Utils.getFilePath(
						Environment.getExternalStorageDirectory()
								+ "/HisenseSDK/", "log");
				Utils.writeFileData(file.getAbsolutePath(),
						EncryptUtils.AESEncrypt(mLoginName) + "|"
								+ EncryptUtils.AESEncrypt(mPassword));
			}
		}
	}

	/**
	 * Undoes a login: blanks the global name and token, removes N and P, and deletes the external
	 * log file if it exists. It runs when a forced real-name check is cancelled.
	 */
	private void clearLoginStatus() {
		SdkLog.d(TAG, "clearLoginStatus ");
		Globle.setLoginName("");
		Globle.setToken("");
		//clear shareprence
		SharedPreferences sp = SharePreUtil.getSharePre(mActivity.getApplicationContext());
		Editor editor = sp.edit();
		editor.remove("N");
		editor.remove("P");
		editor.commit();
		//delete log file
		 if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			 File file = Utils.getFilePath(Environment.getExternalStorageDirectory()+"/HisenseSDK/","log");
			 if(file !=null && file.exists()){
				 file.delete();
			 }
		 }
	}
	
	private void requestSysParam() {
		if (mActivity != null) {
			Intent intent = new Intent(mActivity, GetRecommendIntentService.class);
			// The receiver's Handler is created on the calling thread, here the main thread that
			// runs onPostExecute, so onReceiveResult runs there as well.
			intent.putExtra(GetRecommendIntentService.KEY_RECEIVER, new GetParamReceiver(new Handler()));
			mActivity.startService(intent);
		}
	}
	
	/**
	 * Persists credentials first, then reports. A null result gives RESULT_CANCELED with no
	 * bundle. Otherwise it gives RESULT_OK with the token, expiry times, IDs and the
	 * isShowRealName flag, which is true only on the RealNameFragment path.
	 */
	private void sendCallback(SignonReplyInfo result, boolean isShowRealName) {
		setLoginStatus();
		if(result==null){
			mSignonListener.onSignonResult(Activity.RESULT_CANCELED, null);
			return;
		}
		SdkLog.d(TAG, "SignonReplyInfo sendCallback");
		Bundle bd = new Bundle();
		bd.putInt("Reply", 0);
		bd.putString("Token", result.getToken());
		bd.putInt("ValidTime", result.getTokenExpireTime());// 过期时间设置
		bd.putString("Name", result.getLoginName());
		bd.putInt("SubscriberId", result.getSubscriberId());
		bd.putInt("CustomerId", result.getCustomerId());
		bd.putString("RefreshToken", result.getRefreshToken());
		bd.putInt("RefreshTokenExpiredTime", result.getRefreshTokenExpiredTime());
		bd.putBoolean("isShowRealName", isShowRealName);
		mSignonListener.onSignonResult(Activity.RESULT_OK, bd);
	}
	
	/**
	 * Implemented in showRealNameFragment. forceCert tells whether a cancel must abort the whole
	 * login.
	 */
	public interface OnRealNameCallback {
		 void onSuccess();
		 void onCancel(boolean forceCert);
	}

}
