/*
 * Parses the inherited JSON string `data` into a TransportGameForumInfo and assigns it to
 * `result`. The status comes from "resultcode", and the forum URL from "forumurl". Any status
 * other than "0" also attaches an ErrorInfo built from "errorcode" and "errordesc".
 */
package com.zalmevik.hiphone.paysdk.xmlparser;

import android.text.TextUtils;

import com.zalmevik.hiphone.paysdk.bean.ErrorInfo;
import com.zalmevik.hiphone.paysdk.bean.TransportGameForumInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class TransportGameForumInfoParser extends ChcaJsonParser {
	@Override
	public void parse() {
		String resultCodeTag = "resultcode";
		String statusTag = "status";
		String errorNameTag = "errordesc";
		String errorCodeTag = "errorcode";

		String forumUrlTag = "forumurl";
		TransportGameForumInfo mTransportGameForumInfo = null;
		ErrorInfo error = null;
		// Empty data returns here before `result` is assigned, so `result` keeps its previous
		// value.
		if (TextUtils.isEmpty(data)) {
			return;
		}
		try {
			JSONObject jsonobject = new JSONObject(data);
			if (jsonobject != null) {
				mTransportGameForumInfo = new TransportGameForumInfo();
				mTransportGameForumInfo.setStatus(jsonobject.optString(resultCodeTag));
				mTransportGameForumInfo.setForumurl(jsonobject.optString(forumUrlTag));
				// A missing resultcode also differs from "0", so that case is reported with an
				// ErrorInfo.
				if(!"0".equals(mTransportGameForumInfo.getStatus())){
					error = new ErrorInfo();
					error.setErrorCode(jsonobject.optString(errorCodeTag));
					error.setErrorName(jsonobject.optString(errorNameTag));
					mTransportGameForumInfo.setErrorInfo(error);
				}
			}

		} catch (JSONException e) {
			// On malformed JSON the constructor throws before the info object exists, so `result`
			// becomes null.
			e.printStackTrace();
		}
		result = mTransportGameForumInfo;
	}

}
