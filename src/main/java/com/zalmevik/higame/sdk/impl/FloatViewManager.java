/*
 * Builds one floating window view for the SDK and routes its taps. The constructor sets up the
 * window parameters shared through Globle and creates a FloatView. Its listener either toggles
 * expansion or opens SelfServiceAccountActivity with a "fun" code. getInstance keeps a single
 * instance and only swaps in the newest activity on later calls. showFloatView, hideFloatView and
 * the static exit attach and detach that one view, with mViewAdded and floatStatus as shared
 * state.
 */
package com.zalmevik.higame.sdk.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.zalmevik.higame.sdk.globle.Globle;
import com.zalmevik.higame.sdk.login.SelfServiceAccountActivity;
import com.zalmevik.higame.sdk.utils.Utils;
import com.zalmevik.higame.sdk.view.FloatView;

/**
 * 悬浮球父视图
 */
@SuppressLint({"ClickableViewAccessibility","RtlHardcoded"})
public class FloatViewManager {

	private static final String TAG = FloatViewManager.class.getSimpleName();
	private Activity mActivity;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowManagerParams;
	private FloatView floatView;

	public static FloatViewManager instance = null;
	// Toggle read by the "big" action: at 0 the next tap calls expand and sets 1; any other value
	// makes it dismiss, show again and set 0. exit resets it to 0.
	public static int floatStatus = 0;
	public static int floatViewX;
	public static int floatViewY;

	public FloatViewManager(Activity activity) {
		this.mActivity = activity;
		// Both objects come from Globle, so the type, flags and position set below change the same
		// LayoutParams that init created, including replacing its TYPE_TOAST type.
		this.windowManager = Globle.windowManager;
		this.windowManagerParams = Globle.windowParams;
		if (Build.VERSION.SDK_INT >= 26) {
			this.windowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else if (Build.VERSION.SDK_INT >= 24){
			this.windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		} else {
			this.windowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		}
		this.windowManagerParams.format = PixelFormat.RGBA_8888;
		this.windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		// With LEFT|TOP gravity, x and y are offsets from the top-left corner, so the view starts
		// flush left and just below the height returned by Utils.getStatusHeight.
		this.windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;

		floatViewX=0;
		floatViewY=Utils.getStatusHeight(Globle.sdkApp);
		System.out.println("floatViewY=" + floatViewY);
		this.windowManagerParams.x = floatViewX;
		this.windowManagerParams.y = floatViewY;
		this.windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		this.windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// The listener reads mActivity when a tap arrives, not when it is created, so a later
		// refresh changes which activity launches SelfServiceAccountActivity.
		floatView = new FloatView(Globle.sdkApp,
				new FloatView.OnCustomDialogListener() {

					@Override
					public void back(String action) {
						if ("big".equals(action)) {
							if(floatStatus == 0){
								floatView.expand();
								floatStatus = 1;
							}else {
								floatView.dismiss();
								floatView.show();
								floatStatus = 0;
							}
						} else if ("cs".equals(action)) {
							// The cs, me, gift and forum actions open the same activity and differ
							// only in the "fun" extra: 1, 2, 3 and 4 in that order. Any other
							// action is ignored.
							Intent intent = new Intent(mActivity,SelfServiceAccountActivity.class);
							intent.putExtra("fun", 1);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mActivity.startActivity(intent);
						} else if ("me".equals(action)) {

							Intent intent = new Intent(mActivity,SelfServiceAccountActivity.class);
							intent.putExtra("fun", 2);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mActivity.startActivity(intent);
						} else if("gift".equals(action)){
							Intent intent = new Intent(mActivity,SelfServiceAccountActivity.class);
							intent.putExtra("fun", 3);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mActivity.startActivity(intent);
						} else if("forum".equals(action)){
							Intent intent = new Intent(mActivity,SelfServiceAccountActivity.class);
							intent.putExtra("fun", 4);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mActivity.startActivity(intent);
						}
					}
				});
	}

	/**
	 * @param activity
	 * @return 悬浮球父视图. return FloatViewManager.
	 */
	public static FloatViewManager getInstance(Activity activity) {
		// Not synchronized. The first caller's activity is used when the view and window setup are
		// built once; every later call only replaces the stored activity.
		if (instance == null) {
			instance = new FloatViewManager(activity);
		}else{
			instance.refresh(activity);
		}
		return instance;
	}

	private void refresh(Activity activity) {
		mActivity = activity;
	}

	// Guards against adding the view twice. It is set only when addView succeeds, so a failed
	// add is tried again by the next call.
	private boolean mViewAdded;
	public void showFloatView() {
		Log.i(TAG,"showFloatView "+mViewAdded+","+floatView);
		if (floatView != null && !mViewAdded) {
			try{
				windowManager.addView(floatView, windowManagerParams);
				mViewAdded = true;
				floatView.show();
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	// Calls FloatView.remove without detaching the view from the window, so mViewAdded is left
	// unchanged.
	public void removeAnim() {
		if (floatView != null) {
			floatView.remove();
		}
	}

	public void hideFloatView() {
		Log.i(TAG,"hideFloatView "+floatView+","+windowManager);
		if (floatView != null && windowManager != null) {
			// remove runs before removeView. If removeView throws, mViewAdded stays true and later
			// showFloatView calls do not add the view again.
			floatView.remove();
			try{
				windowManager.removeView(floatView);
				mViewAdded = false;
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	// Unlike hideFloatView, this calls dismiss first. It keeps the singleton, so a later
	// getInstance reuses the same view, and floatStatus is reset even when no instance exists.
	public static void exit() {
		if (instance != null && instance.floatView != null) {
			instance.floatView.dismiss();
			if (instance.floatView != null
					&& instance.windowManager != null) {
				instance.floatView.remove();
				try {
					instance.windowManager.removeView(instance.floatView);
					instance.mViewAdded = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		floatStatus = 0;
	}
}
