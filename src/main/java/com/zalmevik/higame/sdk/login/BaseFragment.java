/*
 * Base fragment for the login screens that owns a full-screen loading dialog. onCreate captures
 * the host activity and builds the dialog and its loading view, showLoading puts that view into
 * the dialog window, and dismissLoading closes the dialog and also asks the host activity to hide
 * its own loading indicator. Subclasses share the host activity and the sign-on listener through
 * the protected fields.
 */
package com.zalmevik.higame.sdk.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zalmevik.higame.sdk.utils.ResourceUtil;

/**
 * 基础的Fragment，提供加载进度框
 */
@SuppressLint("NewApi")
public class BaseFragment extends Fragment {

	protected SignonListener mSignonListener;
	/**
	 * Captured in onCreate, so it is null before that call, and every dialog method here reads it.
	 */
	protected Activity mActivity;
	private ProgressBar mProgressBar;
	private Dialog mProgressDialog;
	private View vLoading;
	private LayoutInflater mInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		initProgressDialog();
	}

	@SuppressLint("InflateParams")
	public void initProgressDialog() {
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mProgressDialog == null) {
			// The dialog is built only when absent, so repeated calls reuse it, while the loading
			// view below is inflated anew on each call.
			mProgressDialog = new AlertDialog.Builder(mActivity, 16973841).create();
		}
		vLoading = mInflater.inflate(ResourceUtil.getLayoutId("hisense_loading_view"), null);
		mProgressBar = (ProgressBar) vLoading.findViewById(ResourceUtil.getId("progressBar1"));
	}

	public void setSignonListener(SignonListener listener) {
		this.mSignonListener = listener;
	}

	public void showLoading() {
		if (mProgressDialog != null && !mActivity.isFinishing()) {
			mProgressDialog.show();
			// Content and size are applied after show(), so the dialog window shows the loading
			// view across the whole screen.
			mProgressDialog.getWindow().setContentView(vLoading);
			mProgressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 使进度条消失
	 */
	public void dismissLoading() {
		if (mProgressDialog != null && !mActivity.isFinishing()) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
		// The cast requires a LoginRegisterActivity host; with any other host the exception is
		// caught and only printed.
		try {
			if (mActivity != null) {
				((LoginRegisterActivity) mActivity).hideLoading();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
