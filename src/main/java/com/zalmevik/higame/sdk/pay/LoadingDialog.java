/*
 * Shows a full-screen progress dialog with an optional message. When isDown is set, it also counts
 * down from 60, one step a second, through message 1, which the handler posts to itself again on
 * each step. The countdown only starts in onCreate, so it begins when the dialog is first shown.
 * clearHandler removes pending steps; unless it is called, the timeout toast and dismiss still
 * fire when the count runs out.
 */
package com.zalmevik.higame.sdk.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevik.higame.sdk.utils.ResourceUtil;

public class LoadingDialog extends Dialog {

	private Context context;
	private TextView time;
	private String msg;
	private TextView text;
	private int recLen = 60;
	private boolean isDown;

	public LoadingDialog(Context context, String msg, boolean isDown) {
		this(context, ResourceUtil.getStyleId("hisense_mydialog"));
		this.context = context;
		this.msg = msg;
		this.isDown = isDown;
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId("hisense_progress_view"));
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		text = (TextView) findViewById(ResourceUtil.getId("text1"));
		time = (TextView) findViewById(ResourceUtil.getId("timeText"));
		// A null or empty msg keeps the text the layout already defines.
		if (!TextUtils.isEmpty(msg)) {
			text.setText(msg);
		}
		if (isDown) {
			time.setText(recLen + "");
			Message message = handler.obtainMessage(1);
			handler.sendMessageDelayed(message, 1000);
		}
	}
	
	// Counts down once per second; on timeout reports payment failure and closes
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The count drops before it is shown: 60 appears at start, then 59 after one
				// second, and when it reaches 0 no further message is posted.
				recLen--;
				time.setText("" + recLen);
				if (recLen > 0) {
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
				}else {
					Toast.makeText(context, "支付失败，请重新支付或者选择其他支付方式", Toast.LENGTH_SHORT).show();
					dismiss();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public void clearHandler(){
		if (handler != null) {
			handler.removeMessages(1);
		}
	}
}
