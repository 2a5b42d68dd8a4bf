/*
 * Reads the supported-payment-types reply into a PaytypelistReply and keeps its data field as text
 * for the caller to interpret.
 */
package com.zalmevik.hiphone.paysdk.xmlparser;

import android.text.TextUtils;

import com.zalmevik.hiphone.paysdk.bean.ErrorInfo;
import com.zalmevik.hiphone.paysdk.bean.PaytypelistReply;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持的支付方式JSON解析类<br>
 */
public class PaytypelistReplyParser extends ChcaJsonParser {

	@Override
	public void parse() {
		JSONObject jsonobject = null;
		PaytypelistReply mPaytypelistReply = null;
		ErrorInfo error = null;
		String resultCodeTag = "resultCode";
		String errorCodeTag = "errorCode";
		String errorNameTag = "errorDesc";
		String dataTag = "data";
		if (TextUtils.isEmpty(data)) {
			return;
		}

		try {
			jsonobject = new JSONObject(data);
			if (jsonobject != null) {
				mPaytypelistReply = new PaytypelistReply();
				mPaytypelistReply.setStatus(jsonobject.optString(resultCodeTag));
				// optString returns the data value as a string; a nested object or array arrives
				// as its JSON text, and a missing key as "".
				mPaytypelistReply.setData(jsonobject.optString(dataTag));
				// Any code other than "0" attaches ErrorInfo, with blank fields if errorCode or
				// errorDesc are absent.
				if (!"0".equals(mPaytypelistReply.getStatus())) {
					error = new ErrorInfo();
					error.setErrorCode(jsonobject.optString(errorCodeTag));
					error.setErrorName(jsonobject.optString(errorNameTag));
					mPaytypelistReply.setErrorInfo(error);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		result = mPaytypelistReply;

	}

}
