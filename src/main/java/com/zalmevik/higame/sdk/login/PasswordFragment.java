/*
 * Collects a new password twice for a phone number and verification code passed in as fragment
 * arguments, then registers the account or sets the password through the shared account service.
 * Input listeners keep the clear icons and the submit button in step with whether each field has
 * text. The submit handler validates locally and starts MobileAuthCodeRegistTask, which
 * authenticates the app, calls the registration service off the main thread and reports back
 * through mHandler. mHandler shows a toast and, on success, replaces this screen with
 * LoginFragment. The Type argument chooses only the title and the toast wording, with 2 taking the
 * set-password texts.
 */
package com.zalmevik.higame.sdk.login;

import android.app.Activity;
import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.higame.sdk.globle.ErrorcodeMap;
import com.zalmevik.higame.sdk.globle.Globle;
import com.zalmevik.higame.sdk.utils.NetworkUtil;
import com.zalmevik.higame.sdk.utils.ResourceUtil;
import com.zalmevik.higame.sdk.utils.Utils;
import com.zalmevik.hitv.hicloud.bean.account.AppCodeReply;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.util.HashMap;

@SuppressLint("NewApi")
public class PasswordFragment extends BaseFragment {

	private ImageView mCancalImageView;
	private TextView mPasswordTitle;
	private ImageView mPasswordCoin1;
	private ImageView mPasswordDelCoin1;
	private EditText mPasswordEditView1;
	private ImageView mPasswordCoin2;
	private ImageView mPasswordDelCoin2;
	private EditText mPasswordEditView2;

	private Button mBtnRegister;

	/**
	 * Track whether each field currently shows dots; the eye icons flip these flags and pick the
	 * transformation from them.
	 */
	private boolean isPassword1Masked = true;
	private boolean isPassword2Masked = true;
	private String mPassword1 = "";
	private String mPassword2 = "";

	/**
	 * Holds the running task so onDestroy can cancel it; onPostExecute clears it again.
	 */
	private MobileAuthCodeRegistTask mMobileAuthCodeRegist;

	private Bundle bd;

	/**
	 * Type argument: 2 selects the set-password wording, any other value the registration wording,
	 * and without arguments it stays 0.
	 */
	private int type;

	private String mMobile;
	private String mVerifyCode;

	private static final int MSG_SUC = 2;
	private static final int MSG_ERROR = 3;

	/**
	 * Created with the fragment on the main thread, so its messages run there and may touch views
	 * and the fragment manager.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUC:
				dismissLoading();
				String tag = "login_fragment";
				// On success the login screen replaces this one in the container and gets the same
				// listener, so the final sign-on result reaches the same caller;
				// commitAllowingStateLoss keeps the commit from throwing if the activity saved its
				// state while the request ran.
				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();
				LoginFragment loginFragment = new LoginFragment();
				loginFragment.setSignonListener(mSignonListener);
				transaction.replace(ResourceUtil.getId("container"),
						loginFragment, tag);
				transaction.addToBackStack(tag);
				transaction.commitAllowingStateLoss();

				if (type == 2) {
					Utils.showMyToast(mActivity, "密码设置成功");
				} else {
					Utils.showMyToast(mActivity, "注册成功");
				}

				break;
			case MSG_ERROR:
				dismissLoading();
				// obj is the reply's ErrorInfo, turned into a string resource through
				// ErrorcodeMap; it is null when there was no usable reply at all (no network,
				// failed app auth or no service response), which gets the generic no-data message
				// instead.
				if (msg.obj != null) {
					ErrorInfo error = (ErrorInfo) msg.obj;
					if (type == 2) {
						Utils.showMyToast(
								mActivity,
								"密码设置失败，"
										+ mActivity
												.getResources()
												.getString(
														ErrorcodeMap
																.getErrorcode(
																		mActivity,
																		error.getErrorCode())));
					} else {
						Utils.showMyToast(
								mActivity,
								"注册失败，"
										+ mActivity
												.getResources()
												.getString(
														ErrorcodeMap
																.getErrorcode(
																		mActivity,
																		error.getErrorCode())));
					}

				} else {

					if (type == 2) {
						Utils.showMyToast(mActivity, "密码设置失败，暂时无法获取数据");
					} else {
						Utils.showMyToast(mActivity, "注册失败，暂时无法获取数据");
					}
				}
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				ResourceUtil.getLayoutId("hisense_setpw_fragment"), container,
				false);

		// Missing arguments leave type 0 and the mobile number and code null, and those values are
		// then sent as they are.
		this.bd = getArguments();
		if (bd != null) {
			this.type = bd.getInt("Type");
			this.mMobile = bd.getString("Mobile");
			this.mVerifyCode = bd.getString("VerifyCode");
		}

		mCancalImageView = (ImageView) rootView.findViewById(ResourceUtil
				.getId("cancal"));

		mPasswordTitle = (TextView) rootView.findViewById(ResourceUtil
				.getId("register_title"));

		mPasswordCoin1 = (ImageView) rootView.findViewById(ResourceUtil
				.getId("password_coin1"));

		mPasswordDelCoin1 = (ImageView) rootView.findViewById(ResourceUtil
				.getId("pw_del_coin1"));

		mPasswordEditView1 = (EditText) rootView.findViewById(ResourceUtil
				.getId("password_edit1"));

		mPasswordCoin2 = (ImageView) rootView.findViewById(ResourceUtil
				.getId("password_coin2"));

		mPasswordDelCoin2 = (ImageView) rootView.findViewById(ResourceUtil
				.getId("pw_del_coin2"));

		mPasswordEditView2 = (EditText) rootView.findViewById(ResourceUtil
				.getId("password_edit2"));

		mBtnRegister = (Button) rootView
				.findViewById(ResourceUtil.getId("btn_login"));

		if (type == 2) {
			mPasswordTitle.setText(ResourceUtil.getStringId("login_findpass_bn"));
		}

		mCancalImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling reports RESULT_CANCELED with no data to the listener, then leaves this
				// screen.
				mSignonListener.onSignonResult(Activity.RESULT_CANCELED, null);
				mActivity.getFragmentManager().popBackStackImmediate();
			}
		});

		// Each keystroke shows or hides this field's clear icon and re-evaluates the submit
		// button, which needs both fields non-empty.
		mPasswordEditView1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					mPasswordDelCoin1.setVisibility(View.VISIBLE);
					setBtnloginOnClickable();
				} else {
					mPasswordDelCoin1.setVisibility(View.INVISIBLE);
					setBtnloginOnClickable();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mPasswordEditView2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					mPasswordDelCoin2.setVisibility(View.VISIBLE);
					setBtnloginOnClickable();
				} else {
					mPasswordDelCoin2.setVisibility(View.INVISIBLE);
					setBtnloginOnClickable();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mPasswordCoin1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the text before switching the transformation, then writes it back and puts
				// the cursor at its end so typing continues after the last character; for example,
				// with "secret1" masked, one tap sets the flag false, shows plain text and leaves
				// the cursor at 7.
				mPassword1 = mPasswordEditView1.getText().toString();
				if (!isPassword1Masked) {
					isPassword1Masked = true;
					mPasswordEditView1
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					mPasswordCoin1
							.setImageResource(ResourceUtil
									.getDrawableId("hisense_ic_display"));
				} else {
					isPassword1Masked = false;
					mPasswordEditView1
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					mPasswordCoin1
							.setImageResource(ResourceUtil
									.getDrawableId("hisense_ic_play"));
				}
				mPasswordEditView1.setText(mPassword1);
				mPasswordEditView1.setSelection(mPassword1.length());
			}
		});

		mPasswordCoin2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPassword2 = mPasswordEditView2.getText().toString();
				if (!isPassword2Masked) {
					isPassword2Masked = true;
					mPasswordEditView2
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					mPasswordCoin2
							.setImageResource(ResourceUtil
									.getDrawableId("hisense_ic_display"));
				} else {
					isPassword2Masked = false;
					mPasswordEditView2
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					mPasswordCoin2
							.setImageResource(ResourceUtil
									.getDrawableId("hisense_ic_play"));
				}
				mPasswordEditView2.setText(mPassword2);
				mPasswordEditView2.setSelection(mPassword2.length());
			}
		});

		// Sets the clear icons for any text already in the fields when the view is built, since
		// the watchers only fire on later changes.
		if (!SDKUtil.isEmpty(mPasswordEditView1.getText().toString())) {
			mPasswordDelCoin1.setVisibility(View.VISIBLE);
		} else {
			mPasswordDelCoin1.setVisibility(View.INVISIBLE);
		}

		if (!SDKUtil.isEmpty(mPasswordEditView2.getText().toString())) {
			mPasswordDelCoin2.setVisibility(View.VISIBLE);
		} else {
			mPasswordDelCoin2.setVisibility(View.INVISIBLE);
		}

		setBtnloginOnClickable();

		mPasswordDelCoin1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing goes through setText, which also fires the watcher; the explicit
				// visibility and button calls give the same end state.
				mPassword1 = "";
				mPasswordEditView1.setText(mPassword1);
				mPasswordDelCoin1.setVisibility(View.INVISIBLE);
				setBtnloginOnClickable();
			}
		});

		mPasswordDelCoin2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPassword2 = "";
				mPasswordEditView2.setText(mPassword2);
				mPasswordDelCoin2.setVisibility(View.INVISIBLE);
				setBtnloginOnClickable();
			}
		});

		mBtnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: both non-empty, both equal, length 6 to 15 inclusive, then
				// Utils.validatePassword, and only the first failing check shows a toast. For
				// example "abc12" typed twice passes equality but fails on its length of 5.
				mPassword1 = mPasswordEditView1.getText().toString();
				mPassword2 = mPasswordEditView2.getText().toString();
				if (!SDKUtil.isEmpty(mPassword2)
						&& !SDKUtil.isEmpty(mPassword1)) {
					if (!mPassword2.equals(mPassword1)) {
						Utils.showMyToast(mActivity, "两次输入的密码不一致");
					} else if (mPassword2.length() > 15
							|| mPassword2.length() < 6) {
						Utils.showMyToast(mActivity,
								"新密码、确认密码长度不符合规定,请输入6-15字符的密码");
					} else {
						if (!Utils.validatePassword(mPassword2)) {
							Utils.showMyToast(mActivity, "密码中含有特殊字符");
						} else {
							// 注册
							mMobileAuthCodeRegist = new MobileAuthCodeRegistTask();
							// The argument order must match args in doInBackground: mobile,
							// verify code, password.
							mMobileAuthCodeRegist
									.execute(mMobile, mVerifyCode,
											mPassword2);

							// The loading indicator shown here is dismissed by mHandler for both
							// success and failure.
							showLoading();
						}
					}
				} else {
					Utils.showMyToast(mActivity, "密码不能为空，请输入密码");
				}
			}
		});

		return rootView;
	}

	/**
	 * Gives the submit button its normal background and makes it clickable only when both fields
	 * have text; otherwise it shows the disabled background and turns clicking off.
	 */
	private void setBtnloginOnClickable() {
		if (!SDKUtil.isEmpty(mPasswordEditView1.getText().toString())
				&& !SDKUtil.isEmpty(mPasswordEditView2.getText().toString())) {
			mBtnRegister.setBackgroundResource(ResourceUtil
					.getDrawableId("hisense_common_account_btn_selector"));
			mBtnRegister.setClickable(true);
		} else {
			mBtnRegister.setBackgroundResource(ResourceUtil
					.getDrawableId("hisense_dis_sign_in"));
			mBtnRegister.setClickable(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling a running task means onPostExecute is not called, so no message reaches
		// mHandler after the fragment is gone.
		if (mMobileAuthCodeRegist != null
				&& mMobileAuthCodeRegist.getStatus() == AsyncTask.Status.RUNNING) {
			mMobileAuthCodeRegist.cancel(true);
			mMobileAuthCodeRegist = null;
		}
	}

	/**
	 * Background half of the submit flow: its arguments are mobile, code and password, and a null
	 * result stands for any failure before the registration service answers.
	 */
	class MobileAuthCodeRegistTask extends
			AsyncTask<String, Object, SignonReplyInfo> {
		@Override
		protected SignonReplyInfo doInBackground(String... args) {

			// With no network the task skips both service calls and returns null, which
			// onPostExecute turns into the generic failure toast.
			if (!NetworkUtil.isNetWorkAvailable(mActivity)) {
				return null;
			}
			SignonReplyInfo result = null;
			AppCodeReply appCodeReply = Globle.mAccountService.appAuth(
					Globle.hiGameSettings.getAppkey(),
					Globle.hiGameSettings.getAppSecret());
			if (appCodeReply != null) {
				// Reply 0 marks a successful app authentication; its code goes into the request as
				// appCode along with the global device ID.
				if (appCodeReply.getReply() == 0) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("mobilephone", args[0]);
					params.put("authCode", args[1]);
					params.put("password", args[2]);
					params.put("deviceId", Globle.deviceId);
					params.put("appCode", appCodeReply.getCode());
					
					//根据DeviceID获取用户类型
					String subscriberType = getSubscriberType(Globle.deviceId);
					params.put("subscriberType", subscriberType);
					result = Globle.mAccountService
							.mobileAuthCodeRegist(params);
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(SignonReplyInfo result) {
			// Runs on the main thread; only a reply of 0 counts as success, and everything else
			// forwards the error info, or null, to the MSG_ERROR branch.
			if (result != null && result.getReply() == 0) {
				mHandler.sendEmptyMessage(MSG_SUC);
			} else {
				Message msg = new Message();
				msg.what = MSG_ERROR;
				msg.obj = result != null ? result.getError() : null;
				mHandler.sendMessage(msg);
			}
			// Clearing the reference keeps onDestroy from touching a finished task.
			mMobileAuthCodeRegist = null;
		}
		
		/**
		 * 
		 * @Description:根据DeviceID第4至6位获取用户类型
		 * @param deviceID 设备ID
		 * @return 用户类型，无法识别时为"99"
		 */
		private String getSubscriberType(String deviceID){
			// Reads the three characters at indexes 3 to 5 and maps them through a fixed table,
			// ignoring case, so "00B" matches like "00b". For example "ABC007XYZ" yields "007" and
			// so "7". Null IDs, IDs of six characters or fewer, and unlisted codes give "99".
			String subscriberType = "99";
			if(deviceID != null && deviceID.length() > 6){
				String deviceCode = deviceID.substring(3, 6);  
				if("006".equalsIgnoreCase(deviceCode)){
					subscriberType = "6";
				}else if("007".equalsIgnoreCase(deviceCode)){
					subscriberType = "7";
				}else if("008".equalsIgnoreCase(deviceCode)){
					subscriberType = "8";
				}else if("003".equalsIgnoreCase(deviceCode)){
					subscriberType = "9";
				}else if("010".equalsIgnoreCase(deviceCode)){
					subscriberType = "10";
				}else if("00b".equalsIgnoreCase(deviceCode)){
					subscriberType = "7";
				}else{
					subscriberType = "99";
				}
			}
			return subscriberType;
		}
	}
}
