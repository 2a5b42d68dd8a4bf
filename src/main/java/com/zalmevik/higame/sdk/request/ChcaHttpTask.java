/*
 * Base for background requests that yield a ChcaDataReply: each subclass supplies doInBackground,
 * reading the first HashMap passed to execute. onPostExecute runs on the main thread and sends the
 * reply to the handler, with what set to index (0 unless set) and obj set to the reply. Set the
 * handler before execute, because without one the reply is dropped.
 */
package com.zalmevik.higame.sdk.request;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.zalmevik.hiphone.paysdk.bean.ChcaDataReply;

import java.util.HashMap;

public abstract class ChcaHttpTask extends AsyncTask<HashMap<String, String>, Void, ChcaDataReply> {
	
	protected Handler handler;
	protected int index;
	
	public ChcaHttpTask() {
		super();
	}
	
	public ChcaHttpTask(Handler handler) {
		super();
		this.handler = handler;
	}
	
	public void setTaskInfo(Handler handler) {
		this.handler = handler;
	}
	
	public void setTaskInfo(Handler handler, int index) {
		this.handler = handler;
		this.index = index;
	}
	
	@Override
	protected void onPostExecute(ChcaDataReply result) {
		if (handler != null) {	
			Message msg = handler.obtainMessage();
			msg.what = index;
			msg.obj = result;
			msg.sendToTarget();
		}
	}
}
