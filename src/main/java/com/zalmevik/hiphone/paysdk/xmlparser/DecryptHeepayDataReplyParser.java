/*
 * Reads a decryption reply into a DecryptHeepayDataReply, keeping the call's result code apart
 * from the payment status and note the reply carries.
 */
package com.zalmevik.hiphone.paysdk.xmlparser;

import android.text.TextUtils;

import com.zalmevik.hiphone.paysdk.bean.DecryptHeepayDataReply;
import com.zalmevik.hiphone.paysdk.bean.ErrorInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解密Heepay加密数据信息JSON解析类<br>
 */
public class DecryptHeepayDataReplyParser extends ChcaJsonParser {

	@Override
	public void parse() {
		JSONObject jsonobject = null;
		DecryptHeepayDataReply mDecryptHeepayDataReply = null;
		ErrorInfo error = null;
		String resultCodeTag = "resultCode";
		String errorCodeTag = "errorCode";
		String errorNameTag = "errorDesc";
		if (TextUtils.isEmpty(data)) {
			return;
		}

		try {
			jsonobject = new JSONObject(data);
			if (jsonobject != null) {
				mDecryptHeepayDataReply = new DecryptHeepayDataReply();
				// Two status fields: resultCode says whether the call succeeded, while the JSON
				// "status" key is stored separately as payStatus.
				mDecryptHeepayDataReply.setStatus(jsonobject.optString(resultCodeTag));
				mDecryptHeepayDataReply.setDealNote(jsonobject.optString("dealNote"));
				mDecryptHeepayDataReply.setPayStatus(jsonobject.optString("status"));
				// Any code other than "0", a missing one included, adds ErrorInfo.
				if (!"0".equals(mDecryptHeepayDataReply.getStatus())) {
					error = new ErrorInfo();
					error.setErrorCode(jsonobject.optString(errorCodeTag));
					error.setErrorName(jsonobject.optString(errorNameTag));
					mDecryptHeepayDataReply.setErrorInfo(error);
				}
			}
		} catch (JSONException e) {
			// Invalid JSON is only printed; the reply stays null and so does result.
			e.printStackTrace();
		}
		result = mDecryptHeepayDataReply;
	}
}
