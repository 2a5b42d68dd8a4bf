/*
 * Starts server requests asynchronously by request name. A static table maps each request-name
 * constant from PayConst to a task class; each send looks up the class, creates a fresh task,
 * gives it the caller's Android Handler (and optionally an index), and runs it on an executor with
 * the parameter map. An unknown request name starts nothing, and any failure while creating or
 * starting the task is printed and swallowed, so the caller gets no error back.
 */
package com.zalmevik.higame.sdk.servermanager;

import android.os.Handler;

import com.zalmevik.higame.sdk.request.ChcaHttpTask;
import com.zalmevik.higame.sdk.request.CheckWhiteListResultTask;
import com.zalmevik.higame.sdk.request.CreatOrderTask;
import com.zalmevik.higame.sdk.request.DecryptHeepayDataTask;
import com.zalmevik.higame.sdk.request.GetExitRecommendTask;
import com.zalmevik.higame.sdk.request.GetForumUrlTask;
import com.zalmevik.higame.sdk.request.GetGameNoticeTask;
import com.zalmevik.higame.sdk.request.GetPayPlatformTask;
import com.zalmevik.higame.sdk.request.GetSystemParamListTask;
import com.zalmevik.higame.sdk.request.GetTradeNumTask;
import com.zalmevik.higame.sdk.request.GetWhiteListInfoListTask;
import com.zalmevik.higame.sdk.request.UpLoadTradeInfoTask;
import com.zalmevik.higame.sdk.utils.PayConst;
import com.zalmevik.higame.sdk.utils.PayLog;

import java.util.HashMap;
import java.util.concurrent.Executors;

public class PaymentHttpHandler {

	public static final String TAG = "ChcaHttpTaskManager";
	/**
	 * Filled once in the static block and only read afterwards; each key must be unique, since a
	 * repeated key would replace the earlier class.
	 */
	private static HashMap<String, Class<? extends ChcaHttpTask>> taskMap = new HashMap<String, Class<? extends ChcaHttpTask>>();
	private static PaymentHttpHandler instance;

	static {
		taskMap.put(PayConst.TASK_GETWHITELIST, GetWhiteListInfoListTask.class);
		taskMap.put(PayConst.TASK_GETTRADENUM, GetTradeNumTask.class);
		taskMap.put(PayConst.TASK_ULOADTRADEINFO, UpLoadTradeInfoTask.class);
		taskMap.put(PayConst.TASK_CHECKWHITELIST, CheckWhiteListResultTask.class);
		taskMap.put(PayConst.TASK_CREATORDER, CreatOrderTask.class);
		taskMap.put(PayConst.TASK_GETEXITRECOMMENDTASK, GetExitRecommendTask.class);
		taskMap.put(PayConst.TASK_GETFORUMURLTASK, GetForumUrlTask.class);
		taskMap.put(PayConst.TASK_DECRYPTHEEPAYDATA, DecryptHeepayDataTask.class);
		taskMap.put(PayConst.TASK_GETPAYPLATFORM, GetPayPlatformTask.class);
		taskMap.put(PayConst.TASK_GETSYSTEMPARAMLIST, GetSystemParamListTask.class);
		taskMap.put(PayConst.TASK_GETGAMENOTICETASK, GetGameNoticeTask.class);
	}

	private PaymentHttpHandler() {

	}

	/**
	 * Lazily creates the single stateless instance under the class lock.
	 */
	public static PaymentHttpHandler getInstance() {
		synchronized (PaymentHttpHandler.class) {
			if (instance == null) {
				instance = new PaymentHttpHandler();
			}
		}
		return instance;
	}

	public void sendRequest(Handler handler, String requestContent,
			HashMap<String, String> params) {
		PayLog.d(TAG, "sendRequest() called");
		// HashMap returns null for an unknown or null name, and in that case the send is silently
		// skipped.
		Class<? extends ChcaHttpTask> taskClazz = taskMap.get(requestContent);
		try {
			if (taskClazz != null) {
				// Reflective creation needs an accessible no-argument constructor on the task
				// class; if it fails, the exception is caught below and no task runs.
				ChcaHttpTask task = taskClazz.newInstance();
				task.setTaskInfo(handler);
				// A new cached thread pool is made for every call, so requests never share a pool;
				// the map is passed as the single element of an array argument.
				task.executeOnExecutor(Executors.newCachedThreadPool(),
						new HashMap[] { params });
				PayLog.d(TAG, "After HttpTask executed");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same lookup and start as sendRequest, except the index is handed to the task along with the
	 * handler.
	 */
	public void sendRequestWithIndex(Handler handler, int index,
			String requestContent, HashMap<String, String> params) {
		PayLog.d(TAG, "sendRequestWithIndex() called");
		Class<? extends ChcaHttpTask> taskClazz = taskMap.get(requestContent);
		try {
			if (taskClazz != null) {
				ChcaHttpTask task = taskClazz.newInstance();
				task.setTaskInfo(handler, index);
				task.executeOnExecutor(Executors.newCachedThreadPool(),
						new HashMap[] { params });
				PayLog.d(TAG, "After HttpTask executed");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
