/*
 * Collects a mobile number for either registration (Type 1) or password recovery (Type 2), as read
 * from the fragment arguments. The submit button checks the number and starts
 * SendMobileAuthCodeTask. That task authenticates the app, signs on with an empty login name and
 * password to get a token, and asks the account service to send an auth code to the number. The
 * task's outcome reaches mHandler as a message, which either opens VerifyCodeFragment with the
 * mobile and token or shows an error toast. The button's enabled state depends on the entered text
 * and, for Type 1, also on the rule checkbox. The inherited mSignonListener is passed on to later
 * fragments, and it receives RESULT_CANCELED when the close icon is tapped.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevik.higame.sdk.globle.ErrorcodeMap;
import com.zalmevik.higame.sdk.globle.Globle;
import com.zalmevik.higame.sdk.utils.NetworkUtil;
import com.zalmevik.higame.sdk.utils.ResourceUtil;
import com.zalmevik.higame.sdk.utils.Utils;
import com.zalmevik.hitv.hicloud.bean.account.AppCodeReply;
import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.util.SDKUtil;

import java.util.HashMap;

@SuppressLint("NewApi")
public class RegisterFragment extends BaseFragment
{
	private TextView mRegisterTitle;
	private ImageView mCancalImageView;
	private ImageView mMobileCoinImageView;
	private EditText mMobileEditView;
	private CheckBox	mCheckRegistRule;
	private Button   mBtnRegister;
	private TextView   mBtnRegistRule;
	private SendMobileAuthCodeTask mSendMobileAuthCodeTask;
	/**
	 * Holds the number last submitted, or is emptied by the clear icon; the handler passes it on
	 * to VerifyCodeFragment.
	 */
	private String mMobile = "";
	private static final int MSG_VALID_SUC = 1;			//验证码发送成功
	private static final int MSG_VALID_ERROR = 2;			//验证码发送失败
	/**
	 * Holds this fragment's own arguments when they are set, so the bundle filled in the handler
	 * is that same object.
	 */
	private Bundle bd;
	/**
	 * Zero when there are no arguments or no Type key; only 1 and 2 change the title or the button
	 * behavior.
	 */
	private int type;
	@SuppressLint("HandlerLeak")
    private Handler mHandler= new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case MSG_VALID_SUC:
				dismissLoading();
				// Replaces this fragment in the container and adds a back-stack entry, so back
				// returns to number entry. commitAllowingStateLoss lets the commit go ahead even
				// after state has been saved.
				FragmentTransaction transaction = mActivity.getFragmentManager().beginTransaction();
				VerifyCodeFragment verifyCodeFragment = new VerifyCodeFragment();
				String token = (String) msg.obj;
				// Reuses this fragment's arguments, so the next fragment also receives Type. With no
				// arguments set, a new bundle carries Mobile and Token.
				if (bd == null) {
					bd = new Bundle();
				}
				bd.putString("Mobile", mMobile);
				bd.putString("Token", token);
				verifyCodeFragment.setArguments(bd);
				transaction.replace(ResourceUtil.getId("container"), verifyCodeFragment, "verifycode_fragment");
				transaction.addToBackStack("verifycode_fragment");
				transaction.commitAllowingStateLoss();
				// The commit is only scheduled, so setting the listener right after it still comes
				// before the new fragment is created.
				verifyCodeFragment.setSignonListener(mSignonListener);

				break;
			case MSG_VALID_ERROR:
				dismissLoading();
				if(msg.obj != null)
				{
					ErrorInfo error = (ErrorInfo)msg.obj;
					// ErrorcodeMap maps the error code to a string resource, which is appended to
					// the failure text. A null obj, from no network or a failed app auth or
					// signon, gives the generic text instead.
					Utils.showMyToast(mActivity, "获取验证码失败，"+ mActivity.getResources().getString(ErrorcodeMap.getErrorcode(mActivity,error.getErrorCode())));
				}
				else 
				{
					Utils.showMyToast(mActivity, "获取验证码失败，暂时无法获取数据");
				}
				break;

			default:
				break;
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v= inflater.inflate(ResourceUtil.getLayoutId("hisense_register_fragment"), container, false);
		bd = getArguments();
		if (bd != null) {
			type = bd.getInt("Type");
		}
		mRegisterTitle = (TextView)v.findViewById(ResourceUtil.getId("register_title"));
		mCancalImageView = (ImageView)v.findViewById(ResourceUtil.getId("cancal"));
		mMobileCoinImageView = (ImageView)v.findViewById(ResourceUtil.getId("mobile_coin"));
		mMobileEditView = (EditText)v.findViewById(ResourceUtil.getId("mobile_edit"));

		mCheckRegistRule = (CheckBox)v.findViewById(ResourceUtil.getId("check_regist_rule"));
		mBtnRegistRule = (TextView)v.findViewById(ResourceUtil.getId("btn_regist_rule"));
		mBtnRegister = (Button)v.findViewById(ResourceUtil.getId("btn_register"));
		mBtnRegister.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The raw text is used without trimming, so any space counts toward the length and
				// the digit check.
				mMobile = mMobileEditView.getText().toString();
				// Passes only non-empty, exactly 11-character text that Utils.isNumeric accepts.
				// For example, "13800000000" starts the task, while "1380000000" (10 digits) shows
				// the error toast.
				if(!SDKUtil.isEmpty(mMobile)&&mMobile.length() == 11&&Utils.isNumeric(mMobile))
				{
					mSendMobileAuthCodeTask = new SendMobileAuthCodeTask();
					mSendMobileAuthCodeTask.execute(mMobile);
					// The loading view stays until the handler calls dismissLoading, which it does
					// for either outcome.
					showLoading();
				}
				else
				{
					Utils.showMyToast(mActivity, "手机号不合法");
				}
			}
			

		});
		
		mCheckRegistRule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking or unticking the rule box re-evaluates the button;
				// setBtnloginOnClickable adds the checked state as a condition for Type 1.
				if(!SDKUtil.isEmpty(mMobileEditView.getText().toString()))
				{
					setBtnloginOnClickable(true);
				}
				else
				{
					setBtnloginOnClickable(false);
				}
			}
		});

		// Sets the clear icon to match whatever text the field holds when the view is built.
		if (!SDKUtil.isEmpty(mMobileEditView.getText().toString())) {
			mMobileCoinImageView.setVisibility(View.VISIBLE);
		} else {
			mMobileCoinImageView.setVisibility(View.INVISIBLE);
		}
		mMobileEditView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon is visible whenever the field has text, and empty text always
				// disables the button.
				if(s.length()>0) {
					mMobileCoinImageView.setVisibility(View.VISIBLE);
					if(!SDKUtil.isEmpty(mMobileEditView.getText().toString()))
					{
						setBtnloginOnClickable(true);
					}
					else
					{
						setBtnloginOnClickable(false);
					}
				} else {
					mMobileCoinImageView.setVisibility(View.INVISIBLE);
					setBtnloginOnClickable(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// For password recovery the title and button text change and the rule controls are hidden,
		// so the checkbox no longer gates the button.
		if (type == 2) {
			mRegisterTitle.setText(ResourceUtil.getStringId("login_findpass_bn"));
			mBtnRegister.setText(ResourceUtil.getStringId("login_findpass_bn"));
			mCheckRegistRule.setVisibility(View.INVISIBLE);
			mBtnRegistRule.setVisibility(View.INVISIBLE);
		}
		mCancalImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports RESULT_CANCELED with a null bundle before popping back.
				mSignonListener.onSignonResult(Activity.RESULT_CANCELED, null);
				// Pops the back stack synchronously, removing this screen at once.
				mActivity.getFragmentManager().popBackStackImmediate();
			}
		});
       
		mMobileCoinImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text also fires onTextChanged, which hides the icon and disables
				// the button; the next lines do the same explicitly.
				mMobile = "";
				mMobileEditView.setText(mMobile);
				mMobileCoinImageView.setVisibility(View.INVISIBLE);
				setBtnloginOnClickable(false);
			}
		});  
		
		if(type ==1) {
			// setOnClickListener marks a view clickable, so disabling it here, after the listener
			// was attached above, is what keeps the Type 1 button inactive until a number is typed
			// and the rule box is ticked.
			mBtnRegister.setBackgroundResource(ResourceUtil.getDrawableId("hisense_no_click_back"));
			mBtnRegister.setClickable(false);
			
		}
		// Shows the protocol text in place of this screen with a back-stack entry, and hands on
		// the same sign-on listener.
		mBtnRegistRule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				ProtocolFragment protocolFragment = new ProtocolFragment();
				transaction.replace(ResourceUtil.getId("container"), protocolFragment, "protocolFragment_fragment");
				transaction.addToBackStack("protocolFragment_fragment");
				transaction.commitAllowingStateLoss();
				protocolFragment.setSignonListener(mSignonListener);
			}
		});
		return v;
	}

	/**
	 * For Type 1 the button is enabled only when onClickable is true and the rule box is checked.
	 * For Type 2, onClickable alone decides. Any other type leaves the button unchanged.
	 */
	private void  setBtnloginOnClickable(boolean onClickable) {
		if (type == 1) {
			if(onClickable&&mCheckRegistRule.isChecked()) {
				mBtnRegister.setBackgroundResource(ResourceUtil.getDrawableId("hisense_common_account_btn_selector"));
				mBtnRegister.setClickable(true);
			} else {
				mBtnRegister.setBackgroundResource(ResourceUtil.getDrawableId("hisense_dis_sign_in"));
				mBtnRegister.setClickable(false);
			}
		} else if(type ==2 ){
			if(onClickable) {
				mBtnRegister.setBackgroundResource(ResourceUtil.getDrawableId("hisense_common_account_btn_selector"));
				mBtnRegister.setClickable(true);
			} else {
				mBtnRegister.setBackgroundResource(ResourceUtil.getDrawableId("hisense_dis_sign_in"));
				mBtnRegister.setClickable(false);
			}

		}
	}
	/**
	 * Runs three account calls in order, each depending on the previous one's success: appAuth
	 * yields an app code, signon with that code yields a token, and sendMobileAuthCode uses the
	 * token and the mobile number.
	 */
	class SendMobileAuthCodeTask extends AsyncTask<String, Object, ReplyInfo>{
		private String mToken;
		@Override
		protected ReplyInfo doInBackground(String... params) {
			// Returning null here, or after any failed step, makes onPostExecute send
			// MSG_VALID_ERROR with no error info.
			if(!NetworkUtil.isNetWorkAvailable(mActivity)) return null;
			
			ReplyInfo result = null;
			AppCodeReply appCodeReply = Globle.mAccountService.appAuth(Globle.hiGameSettings.getAppkey(), Globle.hiGameSettings.getAppSecret());
	    	if (appCodeReply != null && appCodeReply.getReply() == 0) {
				HashMap<String, String> pa = new HashMap<String, String>();
				pa.put("appCode", appCodeReply.getCode());
				pa.put("deviceId", Globle.deviceId);
				pa.put("loginName", "");
				pa.put("password", "");
				SignonReplyInfo signonReplyInfo = Globle.mAccountService.signon(pa);
				
				if(signonReplyInfo != null && signonReplyInfo.getReply() == 0) {
					// Kept in a field because onPostExecute passes it to the handler as the token
					// for VerifyCodeFragment.
					mToken = signonReplyInfo.getToken();
					result = Globle.mAccountService.sendMobileAuthCode(mToken, params[0]);
				}
	    	}
	    	
			return result;
		}
		@Override
		protected void onPostExecute(ReplyInfo result) {
			if(result != null && result.getReply() == 0)
			{
				Message msg = new Message();
				msg.what = MSG_VALID_SUC;
				msg.obj = mToken;
				mHandler.sendMessage(msg);
			}
			else
			{
				Message msg = new Message();
				msg.what = MSG_VALID_ERROR;
				// A reply that exists but has a nonzero getReply() carries its ErrorInfo to the
				// handler.
				msg.obj = result != null ? result.getError(): null;
				mHandler.sendMessage(msg);
			}
			// Clearing the field marks the task as finished, so onDestroy finds nothing to cancel.
			mSendMobileAuthCodeTask = null;
		}
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Only a task in RUNNING status is cancelled. A cancelled AsyncTask gets onCancelled
		// instead of onPostExecute, so no message reaches the handler.
		if(mSendMobileAuthCodeTask != null && mSendMobileAuthCodeTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			mSendMobileAuthCodeTask.cancel(true);
			mSendMobileAuthCodeTask = null;
		}
	}
}
