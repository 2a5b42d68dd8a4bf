/*
 * Builds an exit panel with up to three app entries and a cancel button, all taken from the
 * inflated layout. The constructor fills each entry's name and icon from the list and hides the
 * entries that have no app. Each button press goes to the listener as an action string plus the
 * download URL of the matching list entry.
 */
package com.zalmevik.higame.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalmevik.higame.sdk.globle.Globle;
import com.zalmevik.higame.sdk.utils.ResourceUtil;
import com.zalmevik.hiphone.paysdk.bean.Appinfo;

import java.util.List;

public class FloatExitView extends FrameLayout implements View.OnClickListener {


	private ImageView mAppCoin1;
	private ImageView mAppCoin2;
	private ImageView mAppCoin3;

	private TextView mAppName1;
	private TextView mAppName2;
	private TextView mAppName3;

	private TextView mDownload1;
	private TextView mDownload2;
	private TextView mDownload3;

	private Button mCancel;
	private RelativeLayout mApplayout1;
	private RelativeLayout mApplayout2;
	private RelativeLayout mApplayout3;
	private List<Appinfo> appinfoList;

	private OnCustomDialogListener customDialogListener;

	/**
	 * appinfoList must be non-null, because its size is read at once. The list is kept so that
	 * onClick can later look up download URLs by index.
	 */
	public FloatExitView(Context context, OnCustomDialogListener customDialogListener, List<Appinfo> appinfoList) {
		super(context);
		this.customDialogListener = customDialogListener;
		this.appinfoList = appinfoList;
		// Inflating with this as the root attaches the layout to this view, so the findViewById
		// calls below only work after this line.
		LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("hisense_layout_float_exit"), this);

		mApplayout1 = findViewById(ResourceUtil.getId("app1"));
		mApplayout2 = findViewById(ResourceUtil.getId("app2"));
		mApplayout3 = findViewById(ResourceUtil.getId("app3"));

		mAppCoin1 = (ImageView) findViewById(ResourceUtil.getId("appcoin1"));
		mAppCoin2 = (ImageView) findViewById(ResourceUtil.getId("appcoin2"));
		mAppCoin3 = (ImageView) findViewById(ResourceUtil.getId("appcoin3"));

		mAppName1 = findViewById(ResourceUtil.getId("appname1"));
		mAppName2 = findViewById(ResourceUtil.getId("appname2"));
		mAppName3 = findViewById(ResourceUtil.getId("appname3"));

		mDownload1 = findViewById(ResourceUtil.getId("download1"));
		mDownload2 = findViewById(ResourceUtil.getId("download2"));
		mDownload3 = findViewById(ResourceUtil.getId("download3"));

		mCancel = findViewById(ResourceUtil.getId("cancel"));

		mDownload1.setOnClickListener(this);
		mDownload2.setOnClickListener(this);
		mDownload3.setOnClickListener(this);
		mCancel.setOnClickListener(this);

		// Only the first three entries are ever shown; with five apps, indexes 3 and 4 are
		// ignored.
		if (appinfoList.size() >= 3) {
			mAppName1.setText(appinfoList.get(0).getObjectname());
			mAppName2.setText(appinfoList.get(1).getObjectname());
			mAppName3.setText(appinfoList.get(2).getObjectname());

			Glide.with(Globle.sdkApp)
					.load(appinfoList.get(0).getPictureurl())
					.into(mAppCoin1);
			Glide.with(Globle.sdkApp)
					.load(appinfoList.get(1).getPictureurl())
					.into(mAppCoin2);
			Glide.with(Globle.sdkApp)
					.load(appinfoList.get(2).getPictureurl())
					.into(mAppCoin3);
		} else if (appinfoList.size() == 2) {
			// With two apps the third slot is hidden, so it cannot show an empty entry.
			mApplayout3.setVisibility(GONE);
			mAppName1.setText(appinfoList.get(0).getObjectname());
			mAppName2.setText(appinfoList.get(1).getObjectname());
			Glide.with(Globle.sdkApp)
					.load(appinfoList.get(0).getPictureurl())
					.into(mAppCoin1);
			Glide.with(Globle.sdkApp)
					.load(appinfoList.get(1).getPictureurl())
					.into(mAppCoin2);

		} else if (appinfoList.size() == 1) {

			mApplayout3.setVisibility(GONE);
			mApplayout2.setVisibility(GONE);
			mAppName1.setText(appinfoList.get(0).getObjectname());
			Glide.with(Globle.sdkApp)
					.load(appinfoList.get(0).getPictureurl())
					.into(mAppCoin1);

		} else {
			// An empty list hides all three slots and leaves only the cancel button working.
			mApplayout3.setVisibility(GONE);
			mApplayout2.setVisibility(GONE);
			mApplayout1.setVisibility(GONE);
		}
	}

	/**
	 * action is "cancel" with an empty URL, or "downloadN" with the download URL of list entry
	 * N-1.
	 */
	public interface OnCustomDialogListener {
		void back(String action, String url);
	}

	/**
	 * downloadN reads list index N-1, so pressing download3 with fewer than three entries would
	 * index past the list. That is why the constructor hides the unused slots.
	 */
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getId("cancel"))
			customDialogListener.back("cancel", "");
		else if (v.getId() == ResourceUtil.getId("download1"))
			customDialogListener.back("download1", appinfoList.get(0).getDownloadurl());
		else if (v.getId() == ResourceUtil.getId("download2"))
			customDialogListener.back("download2", appinfoList.get(1).getDownloadurl());
		else if (v.getId() == ResourceUtil.getId("download3"))
			customDialogListener.back("download3", appinfoList.get(2).getDownloadurl());
	}


}
