/*
 * Signs a user in through an external account app over a bound AIDL service, and falls back to an
 * in-SDK login screen when that app is missing. A single shared instance binds on demand, asks the
 * service for a token, stores the returned token and login name in Globle, and reports the outcome
 * to every registered listener. Listeners must be added before startLogin or getSignOnInfo,
 * because replies are only fanned out to the list as it stands when they arrive. getCustomerInfo
 * later refines the stored login name in the background.
 */
package com.zalmevik.higame.sdk.login;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.zalmevik.higame.sdk.globle.Globle;
import com.zalmevik.higame.sdk.utils.SdkLog;
import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.bradalor.account.aidl.IHmctAccountService;
import com.bradalor.account.aidl.IQueryTokenListener;
import com.bradalor.account.aidl.TokenInfo;

import java.util.ArrayList;
import java.util.List;

public class LoginUtils {

	private static final String TAG = "LoginUtils";
	/**
	 * 登出广播
	 * */
	public static final String ACTION_HMCT_ACCOUNT_LOGOUT = "action.hmct.account.logout";

	/**
	 * 账号变更广播
	 * */
	public static final String ACTION_HMCT_ACCOUNT_CHANGE = "action.hmct.account.change";

	/**
	 * Null until onServiceConnected runs and again after a disconnect or unbindService; callers
	 * treat null as "bind first".
	 */
	private IHmctAccountService mService;

	private boolean isExist = false;

	public boolean isHisenseAccountExists() {

		return isExist;
	}

	private String customerPicUrl;

	// 单例模式
	private static LoginUtils loginUtils = null;

	public interface OnHisenseLoginListener {

		public void onLoginSuccess(SignonReplyInfo signonReplyInfo);

		public void onLoginFailed();
	}
	public static int getSysVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * Shared by every reply path (connect failure, token result, remote error); unbindService
	 * empties it, so listeners must be re-added after unbinding.
	 */
	private List<OnHisenseLoginListener> mOnHisenseLoginListeners = new ArrayList<OnHisenseLoginListener>();

	/**
	 * getPackageInfo throws when the package is not installed, so a missing app lands in the catch
	 * and yields false.
	 */
	private boolean checkAppStatus(String packageName) {
		try {
			PackageInfo packageInfo = Globle.sdkApp.getPackageManager()
					.getPackageInfo(packageName, 0);
			if (packageInfo == null) {

				return false;
			} else {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	private LoginUtils() {
		// The install check runs once here; an account app installed or removed later is not
		// noticed by this instance.
		isExist = checkAppStatus("com.bradalor.account");
	}

	public static LoginUtils getInstance() {

		if (loginUtils == null) {

			loginUtils = new LoginUtils();
		}

		return loginUtils;
	}

	private void bindService() {
		if (isExist) {

			Intent intent = new Intent("com.bradalor.account.AIDL_HMCT_ACCOUNT");

			if (Globle.sdkApp != null) {
				// From Lollipop on, binding with an implicit intent is rejected, so the package is
				// set to make the intent explicit.
				if (getSysVersion() >= Build.VERSION_CODES.LOLLIPOP) {

					intent.setPackage("com.bradalor.account");
				}

				// Binding completes asynchronously; the token request is issued from
				// onServiceConnected, not here.
				if (Globle.sdkApp.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE)) {
					print("[onCreate]bindService success");
				} else {
					print("[onCreate]bindService failed");
				}
			}
		}

	}

	public void unbindService() {
		if (isExist) {
			try {
				if (Globle.sdkApp != null) {

					// Unbinding a connection that was never bound throws, which the catch below
					// turns into a log line.
					Globle.sdkApp.unbindService(mServiceConn);
				}
			} catch (Exception e) {
				SdkLog.d(TAG, "LoginUtils unbindService not register");
			}
			// The next startLogin or getSignOnInfo binds again.
			mService = null;
		}
		mOnHisenseLoginListeners.clear();
	}

	private ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {

			print("[onServiceConnected]disconnect");
			// Clearing the reference makes the next startLogin or getSignOnInfo rebind.
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			print("[onServiceConnected]connect");
			mService = IHmctAccountService.Stub.asInterface(service);

			try {
				print("[onBind]getHmctToken");
				// After any bind, including one triggered by startLogin, the first call is
				// getHmctToken rather than loginAccount.
				mService.getHmctToken(getAppKey(), getAppSecret(), mQueryListener);
			} catch (Exception e) {
				e.printStackTrace();
				for (int i = 0; i < mOnHisenseLoginListeners.size(); i++) {
					if (mOnHisenseLoginListeners.get(i) != null)
						mOnHisenseLoginListeners.get(i).onLoginFailed();
				}
			}
		}
	};

	private IQueryTokenListener mQueryListener = new IQueryTokenListener.Stub() {

		@Override
		public void onResult(TokenInfo info) throws RemoteException {

			print("[onResult]info=" + info);
			if (null != info && "0".equals(info.getErrcode())) {

				SignonReplyInfo result = info.getReplayInfo();
				if (result != null) {

					SdkLog.d(TAG, "SignonReplyInfo getLoginName :" + result.getLoginName());
					SdkLog.d(TAG, "SignonReplyInfo getSubscriberId :" + result.getSubscriberId());
					SdkLog.d(TAG, "SignonReplyInfo getTokenExpireTime :" + result.getTokenExpireTime());
					// Only whether a token exists is logged, never its value.
					SdkLog.d(TAG, "SignonReplyInfo getToken present :" + !TextUtils.isEmpty(result.getToken()));

					final String userName = result.getLoginName();
					final String realToken = result.getToken();

					// Token and name are stored even when the name turns out empty below.
					Globle.setToken(realToken);
					Globle.setLoginName(userName);

					if (!TextUtils.isEmpty(userName)) {
						Globle.isReceivedHisenseAccountLogout = false;

						for (int i = 0; i < mOnHisenseLoginListeners.size(); i++) {
							if (mOnHisenseLoginListeners.get(i) != null)
								mOnHisenseLoginListeners.get(i).onLoginSuccess(result);
						}

						// Returning here keeps the failure loop below from also running after a
						// success.
						return;
					}

				}
			}
			// Reached for a null info, an errcode other than "0", a null reply, or an empty login
			// name; for example errcode "0" with an empty name still stores the token yet reports
			// onLoginFailed.
			for (int i = 0; i < mOnHisenseLoginListeners.size(); i++) {
				if (mOnHisenseLoginListeners.get(i) != null)
					mOnHisenseLoginListeners.get(i).onLoginFailed();
			}
		}
	};

	private static void print(String msg) {

		SdkLog.d(TAG, "[aidltest]" + msg);
	}

	public void startLogin() {

		if (isExist) {

			if (mService != null) {

				try {

					mService.loginAccount(getAppKey(), getAppSecret(), mQueryListener);
				} catch (Exception e) {
					e.printStackTrace();

					// A remote error is answered by rebinding, so the retry ends in getHmctToken
					// instead of a fresh login prompt.
					bindService();

				}
			} else {
				bindService();
			}
		} else {


			Intent i = new Intent(Globle.sdkApp, LoginRegisterActivity.class);
			// Starting an activity from the application context requires a new task flag.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Globle.sdkApp.startActivity(i);
		}

	}
	
	private String oldLoginName = null;

	/**
	 * 在后台线程获取用户信息，并按注册类型刷新登录名
	 */
	public void getCustomerInfo() {

		// Without a stored name or an account service the name is cleared and no lookup is made.
		if (TextUtils.isEmpty(Globle.getLoginName()) || Globle.mAccountService == null) {
			Globle.setLoginName("");
			return;
		}

		new Thread() {
			@Override
			public void run() {
				// Runs on its own thread, so Globle's login name is updated off the caller's
				// thread.
				CustomerInfo customerInfo = Globle.mAccountService.getCustomerInfo();

				if (customerInfo != null) {

					String newLoginName = null;

					int registerType = customerInfo.getRegisterType();
					if (registerType == 1) { // 手机注册用户

						newLoginName = customerInfo.getPhoneNumber();
						// Example: register type 1 with an empty phone number falls back to the
						// mobile phone; if both are empty the old name is kept.
						if (TextUtils.isEmpty(newLoginName)) {

							newLoginName = customerInfo.getMobilePhone();
						}
					} else if (registerType == 2) { // 邮箱注册用户
						newLoginName = customerInfo.getEmail();
					} else { // 其他注册类型
						newLoginName = customerInfo.getLoginName();
					}

					if (!TextUtils.isEmpty(newLoginName)) {
						Globle.setLoginName(newLoginName);
					}

				}

			}
		}.start();

	}

	public static boolean isNetworkConnected(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Returns null when there is no active network, which counts as disconnected.
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		if (networkInfo != null) {

			return networkInfo.isConnected();
		}
		return false;

	}

	private String getAppKey() {

		if (Globle.hiGameSettings != null) {
			return Globle.hiGameSettings.getAppkey();
		}
		// With no settings an empty key is still sent to the service.
		return "";

	}

	private String getAppSecret() {

		if (Globle.hiGameSettings != null) {
			return Globle.hiGameSettings.getAppSecret();
		}
		return "";

	}

	public void addHisenseLoginListener(OnHisenseLoginListener onHisenseLoginListener) {

		// Duplicates are skipped, so a listener added twice is notified once.
		if (!mOnHisenseLoginListeners.contains(onHisenseLoginListener)) {
			mOnHisenseLoginListeners.add(onHisenseLoginListener);
		}
	}

	public void removeHisenseLoginListener(OnHisenseLoginListener onHisenseLoginListener) {

		mOnHisenseLoginListeners.remove(onHisenseLoginListener);
	}

	/**
	 * 查询当前登录令牌，服务未连接时先绑定服务
	 * */
	public void getSignOnInfo() {

		if (isExist) {

			if (mService != null) {
				print("[onBind]getHmctToken getSignOnInfo");
				try {

					mService.getHmctToken(getAppKey(), getAppSecret(), mQueryListener);
				} catch (RemoteException e) {
					e.printStackTrace();

					for (int i = 0; i < mOnHisenseLoginListeners.size(); i++) {
						if (mOnHisenseLoginListeners.get(i) != null)
							mOnHisenseLoginListeners.get(i).onLoginFailed();
					}

				}
			} else {
				bindService();
			}
		}

	}

}
