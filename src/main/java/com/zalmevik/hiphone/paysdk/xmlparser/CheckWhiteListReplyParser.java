/*
 * Turns the JSON text of a white-list check reply into a CheckWhiteListReply and attaches error
 * details when the result code is not "0".
 */
package com.zalmevik.hiphone.paysdk.xmlparser;

import android.text.TextUtils;

import com.zalmevik.hiphone.paysdk.bean.CheckWhiteListReply;
import com.zalmevik.hiphone.paysdk.bean.ErrorInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 白名单校验结果JSON解析类<br>
 */
public class CheckWhiteListReplyParser extends ChcaJsonParser {

	@Override
	public void parse() {
		JSONObject jsonobject = null;
		CheckWhiteListReply mCheckWhiteListReply = null;
		ErrorInfo error = null;
		String resultCodeTag = "resultCode";
		String errorCodeTag = "errorCode";
		String errorNameTag = "errorDesc";
        String statusTag = "status";
		// Null or empty text returns without touching result, so a reused parser keeps its earlier
		// result.
		if (TextUtils.isEmpty(data)) {
			return;
		}

		try {
			jsonobject = new JSONObject(data);
			if (jsonobject != null) {
				mCheckWhiteListReply = new CheckWhiteListReply();
				mCheckWhiteListReply.setStatus(jsonobject
						.optString(resultCodeTag));
				mCheckWhiteListReply.setCheckStatus(jsonobject
                        .optInt(statusTag));
				// optString yields "" for a missing resultCode, so such a reply also gets an
				// ErrorInfo, with empty code and text if those keys are absent too.
				if (!"0".equals(mCheckWhiteListReply.getStatus())) {
					error = new ErrorInfo();
					error.setErrorCode(jsonobject.optString(errorCodeTag));
					error.setErrorName(jsonobject.optString(errorNameTag));
					mCheckWhiteListReply.setErrorInfo(error);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		result = mCheckWhiteListReply;
	}
}
