/*
 * Shows a full-screen dialog telling the user an app is missing and offering to get it. onCreate
 * puts appName into the message and routes both buttons to this listener. onClick either just
 * dismisses, or sends a market view intent built from packageName and then dismisses. Only the
 * three-argument constructor sets context, appName and packageName, and onCreate and onClick both
 * read them, so that constructor is the one to use for a dialog that will be shown.
 */
package com.zalmevik.higame.sdk.pay;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevik.higame.sdk.utils.ResourceUtil;

public class DownloadDialog extends Dialog implements android.view.View.OnClickListener{

	private Button btn_sure;
	private Button btn_cancel;
	private String appName;
	private String packageName;
	private Context context;

	public DownloadDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public DownloadDialog(Context context,String appName,String packageName) {
		super(context, ResourceUtil.getStyleId("hisense_mydialog"));
		this.context = context;
		this.appName = appName;
		this.packageName = packageName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId("hisense_download_view"));
		// Set after setContentView so the window fills the whole screen instead of wrapping the
		// layout's content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		TextView message = (TextView) findViewById(ResourceUtil.getId("message"));
		btn_sure = (Button) findViewById(ResourceUtil.getId("button_sure"));
		btn_cancel = (Button) findViewById(ResourceUtil.getId("button_cancel"));
		// The string resource is a format string, and appName fills its argument.
		message.setText(context.getString(ResourceUtil.getStringId("app_no"),appName));
		btn_cancel.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.equals(btn_cancel)){
			dismiss();
		}else if(v.equals(btn_sure)){
			// Open the app's page in the market and start downloading it
			Intent it = new Intent(Intent.ACTION_VIEW);
			// If no installed app handles the himarket scheme, the dialog only closes.
			it.setData(Uri.parse("himarket://details?id=" + packageName +"&isAutoDownload=1"));
			try {
				context.startActivity(it);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			dismiss();
		}
	}

	
}
