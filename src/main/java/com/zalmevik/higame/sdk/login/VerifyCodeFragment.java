/*
 * Collects the SMS verification code for the mobile number passed in the fragment arguments and
 * checks it with the account service. All UI changes go through one Handler: its self-repeating
 * count message drives the 60-second resend countdown, and the two background tasks post their
 * outcome to it as message codes. Resending runs a task that gets an app code, signs on with empty
 * credentials and asks the service to send a code. A successful check replaces the container with
 * PasswordFragment, passing the same argument bundle plus the entered code.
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
public class VerifyCodeFragment extends BaseFragment{
	private TextView mVerifyCodeTitle;
	private ImageView mCancalImageView;
	private TextView mVerifyCodeTitle2;
	private EditText mVerifyCodeEditView;
	private Button mBtnVerifyCode;
	private Button mBtnCommit;
	
	private String mVerifyCode="";
	private String mMobile;
	private String mToken;
	private Bundle bd;
	private int type;
	
	/**
	 * Seconds left before the resend button is enabled again; only the MSG_COUNT handler case
	 * decrements it.
	 */
	private int countTime;
	private static final int MSG_COUNT = 1;
	private static final int MSG_SUC = 2;
	private static final int MSG_ERROR = 3;
	private static final int MSG_VALID_SUC = 4;
	private static final int MSG_VALID_ERROR = 5;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		 public void handleMessage(Message msg) {
	            switch (msg.what) {
	            // Each tick lowers the counter and reposts itself one second later. Starting from
	            // 60, the first tick shows 59, and the sixtieth tick reaches 0, which restores the
	            // enabled button and stops the chain.
	            case MSG_COUNT:
	            	countTime--;
	            	if(countTime==0){
	            		mBtnVerifyCode.setBackgroundResource(ResourceUtil.getDrawableId("hisense_verifycode_btn"));
	            		mBtnVerifyCode.setText(ResourceUtil.getStringId("get_verifycode"));
	            		mBtnVerifyCode.setTextColor(mActivity.getResources().getColor(ResourceUtil.getColorId("color_ffffffff")));
	            		mBtnVerifyCode.setClickable(true);
	            		mHandler.removeMessages(MSG_COUNT);
	            	}else{
	            		mBtnVerifyCode.setBackgroundResource(ResourceUtil.getDrawableId("hisense_verifycode_dis_btn"));
	            		mBtnVerifyCode.setTextColor(mActivity.getResources().getColor(ResourceUtil.getColorId("color_f08f8e8e")));
	            		mBtnVerifyCode.setText(countTime+"秒");
	            		mBtnVerifyCode.setClickable(false);
	                    mHandler.sendEmptyMessageDelayed(MSG_COUNT, 1000);
	            	}
	            	break;
	            // The check succeeded, so the countdown stops before this screen is replaced.
	            case MSG_SUC:
	            	dismissLoading();
	            	mHandler.removeMessages(MSG_COUNT);
            		FragmentTransaction transaction = mActivity.getFragmentManager().beginTransaction();
					PasswordFragment mPasswordFragment = new PasswordFragment();
					// bd is the arguments bundle of this fragment, so PasswordFragment also
					// receives Type, Mobile and Token along with the code.
					bd.putString("VerifyCode", mVerifyCode);
					mPasswordFragment.setArguments(bd);
					transaction.replace(ResourceUtil.getId("container"), mPasswordFragment, "password_fragment");
					// Because of the back-stack entry, going back from the password screen returns
					// here.
					transaction.addToBackStack("password_fragment");
					transaction.commitAllowingStateLoss();
					// commit only schedules the transaction, so the listener is set before the new
					// fragment runs.
					mPasswordFragment.setSignonListener(mSignonListener);
	            	break;
	            case MSG_ERROR:
	            	dismissLoading();
	            	if (msg.obj!=null){
	            		ErrorInfo error = (ErrorInfo) msg.obj;
	            		// ErrorcodeMap turns the service error code into a string resource id. A
	            		// null obj means there was no network or no reply, which gets the generic
	            		// toast instead.
	            		Utils.showMyToast(mActivity, ""+mActivity.getResources().getString(ErrorcodeMap.getErrorcode(mActivity,error.getErrorCode())));
	            	}else
	            		Utils.showMyToast(mActivity, "验证码校验失败，暂时无法获取数据");
	            	break;
	            case MSG_VALID_SUC:
	            	Utils.showMyToast(mActivity, "验证码已发送");
	            	// Restarts the countdown at 60.
	            	countTime = 60;
            		mBtnVerifyCode.setText(countTime+"秒");
            		mBtnVerifyCode.setClickable(false);
            		mBtnVerifyCode.setBackgroundResource(ResourceUtil.getDrawableId("hisense_verifycode_dis_btn"));
            		mBtnVerifyCode.setTextColor(mActivity.getResources().getColor(ResourceUtil.getColorId("color_f08f8e8e")));
            		// A tick may still be pending from the earlier countdown. Removing it first
            		// keeps a single chain, so the counter does not drop twice per second.
            		mHandler.removeMessages(MSG_COUNT);
                    mHandler.sendEmptyMessageDelayed(MSG_COUNT, 1000);
	            	break;
	            case MSG_VALID_ERROR:
	            	// With no ErrorInfo, which happens on no network or a failed auth or sign-on
	            	// step, the generic failure text is shown.
	            	if (msg.obj!=null){
	            		ErrorInfo error = (ErrorInfo) msg.obj;
	            		Utils.showMyToast(mActivity, "获取验证码失败，"+mActivity.getResources().getString(ErrorcodeMap.getErrorcode(mActivity,error.getErrorCode())));
	            	}else
	            		Utils.showMyToast(mActivity, "获取验证码失败，暂时无法获取数据");
	            	break;
	            }
		 }
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v= inflater.inflate(ResourceUtil.getLayoutId("hisense_verifycode_fragment"), container,false);
		// The arguments are expected to hold Type, Mobile and Token. If there are none, type stays
		// 0 and the title is left unchanged.
		bd = getArguments();
		if(bd!=null){
			type = bd.getInt("Type");
			mMobile = bd.getString("Mobile");
			mToken = bd.getString("Token");
    	}
		mVerifyCodeTitle = (TextView)v.findViewById(ResourceUtil.getId("register_title"));
		mCancalImageView = (ImageView)v.findViewById(ResourceUtil.getId("cancal"));
		mVerifyCodeTitle2 = (TextView)v.findViewById(ResourceUtil.getId("login_edit"));
		mVerifyCodeEditView= (EditText)v.findViewById(ResourceUtil.getId("verifycode_edit"));
		mBtnVerifyCode = (Button)v.findViewById(ResourceUtil.getId("btn_getverify"));
		mBtnCommit = (Button)v.findViewById(ResourceUtil.getId("btn_commit"));
		
		// type 2: password retrieval flow
		if(type==2)
			mVerifyCodeTitle.setText(ResourceUtil.getStringId("login_findpass_bn"));
		mVerifyCodeTitle2.setText("+86 "+mMobile);
		
		// Cancelling reports RESULT_CANCELED to the sign-on listener and then pops this fragment
		// off the back stack.
		mCancalImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mSignonListener.onSignonResult(Activity.RESULT_CANCELED, null);
				mActivity.getFragmentManager().popBackStackImmediate();
			}
		});
		mBtnVerifyCode.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View view) {
 				// The task's reply posts the "sent" toast and the 60-second countdown, or the error.
 				mSendMobileAuthCodeTask = new SendMobileAuthCodeTask();
 				mSendMobileAuthCodeTask.execute(mMobile);
 			}
 		});
		mBtnCommit.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View view) {
 				// The code is kept in a field because the MSG_SUC case later passes it on to
 				// PasswordFragment.
 				mVerifyCode = mVerifyCodeEditView.getText().toString();
 					mVerifyCodeTask = new VerifyCodeTask();
 					mVerifyCodeTask.execute(mToken,mMobile,mVerifyCode);
 					// The loading indicator is dismissed by the MSG_SUC or MSG_ERROR case.
 					showLoading();
 			}
 		});
		// Sets the commit button's starting state from whatever text the field already holds.
		if(!SDKUtil.isEmpty(mVerifyCodeEditView.getText().toString())){
			setBtnloginOnClickable(true);
    	}else{
    		setBtnloginOnClickable(false);
    	}
		mVerifyCodeEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// The commit button is enabled only while the field has at least one character.
            	if(s.length() > 0){
            		if(!SDKUtil.isEmpty(mVerifyCodeEditView.getText().toString())){
            			setBtnloginOnClickable(true);
                	}else{
                		setBtnloginOnClickable(false);
                	}
            	}else{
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
		// The resend button starts disabled with a full countdown as soon as the view is built.
		countTime = 60;
		mBtnVerifyCode.setText(countTime+"秒");
		mBtnVerifyCode.setClickable(false);
        mHandler.sendEmptyMessageDelayed(MSG_COUNT, 1000);
		return v;
	}
	/**
	 * Swaps both the background and the clickability of the commit button so they always agree.
	 */
	private void setBtnloginOnClickable(boolean onClickable){
		if (onClickable){
			mBtnCommit.setBackgroundResource(ResourceUtil.getDrawableId("hisense_common_account_btn_selector"));
			mBtnCommit.setClickable(true);
		}else{
			mBtnCommit.setBackgroundResource(ResourceUtil.getDrawableId("hisense_dis_sign_in"));
			mBtnCommit.setClickable(false);
		}
	}
	
	/*
    发送手机授权码
    */
    class SendMobileAuthCodeTask extends AsyncTask<String, Object, ReplyInfo> {
        @Override
        protected ReplyInfo doInBackground(String... params) {
            // Without a network connection the task returns null, which onPostExecute reports as
            // MSG_VALID_ERROR with no ErrorInfo.
            if(!NetworkUtil.isNetWorkAvailable(mActivity)){
                return null;
            }
    		ReplyInfo result = null;
    		AppCodeReply appCodeReply = Globle.mAccountService.appAuth(Globle.hiGameSettings.getAppkey(), Globle.hiGameSettings.getAppSecret());
    		// Each of the three calls runs only if the one before it returned reply 0. Any failure
    		// leaves result null, so no error detail reaches the handler.
    		if(appCodeReply!=null&&appCodeReply.getReply()==0){
    			HashMap<String, String> pa = new HashMap<String, String>();
    	        pa.put("appCode", appCodeReply.getCode());
    	        pa.put("deviceId", Globle.deviceId);
    	        pa.put("loginName","");
    	        pa.put("password", "");
    	        SignonReplyInfo signonReplyInfo =  Globle.mAccountService.signon(pa);
    	        if(signonReplyInfo!=null&&signonReplyInfo.getReply()==0){
    	        	 // params[0] is the mobile number passed in by the resend click handler.
    	        	 result = Globle.mAccountService.sendMobileAuthCode(signonReplyInfo.getToken(),params[0]);
    	        }
    		}
    		return result;
        }
        @Override
        protected void onPostExecute(ReplyInfo result) {
            // Clearing the field lets onDestroy skip a task that has already finished.
            mSendMobileAuthCodeTask = null;
            if(result!=null&&result.getReply()==0){
                mHandler.sendEmptyMessage(MSG_VALID_SUC);
            }else{
                mHandler.obtainMessage(MSG_VALID_ERROR, result != null ? result.getError() : null).sendToTarget();
            }
        }
    }
    
    
    /**
     * Checks the entered code against the token and mobile number. Success posts MSG_SUC; anything
     * else posts MSG_ERROR with the reply's ErrorInfo, or null when there was no reply.
     */
    class VerifyCodeTask extends AsyncTask<String, Object, ReplyInfo> {
        @Override
        protected ReplyInfo doInBackground(String... params) {
            if(!NetworkUtil.isNetWorkAvailable(mActivity)){
                return null;
            }
        	// The parameter order is token, mobile, code, matching the execute call in the commit
        	// click handler.
        	return Globle.mAccountService.checkMobileAuthCode(params[0], params[1], params[2]);
        }
        @Override
        protected void onPostExecute(ReplyInfo result) {
        	if(result!=null&&result.getReply()==0){
        		mHandler.sendEmptyMessage(MSG_SUC);
        	}else{
        		Message msg = new Message();
        		msg.what = MSG_ERROR;
        		msg.obj = result != null ? result.getError() : null;
        		mHandler.sendMessage(msg);
        	}
        }
    }
    
    private SendMobileAuthCodeTask mSendMobileAuthCodeTask;
    private VerifyCodeTask mVerifyCodeTask;
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		// Only tasks that are still running are cancelled. Pending countdown ticks are removed as
		// well, so no tick fires after this fragment is destroyed.
		if (mSendMobileAuthCodeTask != null
				&& mSendMobileAuthCodeTask.getStatus() == AsyncTask.Status.RUNNING) {
			mSendMobileAuthCodeTask.cancel(true);
			mSendMobileAuthCodeTask = null;
		}
		if (mVerifyCodeTask != null
				&& mVerifyCodeTask.getStatus() == AsyncTask.Status.RUNNING) {
			mVerifyCodeTask.cancel(true);
			mVerifyCodeTask = null;
		}
		mHandler.removeMessages(MSG_COUNT);
	}
}
