/*
 * Reads a trade-number reply into a TradeNumReply holding outTradeNo and innerCallBackUrl, with
 * error code and text when resultCode is not "0".
 */
package com.zalmevik.hiphone.paysdk.xmlparser;

import android.text.TextUtils;

import com.zalmevik.hiphone.paysdk.bean.ErrorInfo;
import com.zalmevik.hiphone.paysdk.bean.TradeNumReply;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易流水信息JSON解析类<br>
 */
public class TradeNumReplyParser extends ChcaJsonParser {

	@Override
	public void parse() {
		JSONObject jsonobject = null;
		TradeNumReply mTradeNumReply = null;
		ErrorInfo error = null;
		String resultCodeTag = "resultCode";
		String errorCodeTag = "errorCode";
		String errorNameTag = "errorDesc";
		String outTradeNoTag = "outTradeNo";
		String innerCallBackUrlTag = "innerCallBackUrl";
		// Null or empty text returns early and keeps any earlier result of this parser.
		if (TextUtils.isEmpty(data)) {
			return;
		}

		try {
			jsonobject = new JSONObject(data);
			if (jsonobject != null) {
				mTradeNumReply = new TradeNumReply();
				mTradeNumReply.setStatus(jsonobject.optString(resultCodeTag));
				// The JSON key is outTradeNo, stored through setOutTradeNum.
				mTradeNumReply.setOutTradeNum(jsonobject
						.optString(outTradeNoTag));
				mTradeNumReply.setInnerCallBackUrl(jsonobject
						.optString(innerCallBackUrlTag));
				if (!"0".equals(mTradeNumReply.getStatus())) {
					error = new ErrorInfo();
					error.setErrorCode(jsonobject.optString(errorCodeTag));
					error.setErrorName(jsonobject.optString(errorNameTag));
					mTradeNumReply.setErrorInfo(error);
				}
			}
		} catch (JSONException e) {
			// Invalid JSON is printed and result is set to null, since the reply was never made.
			e.printStackTrace();
		}
		result = mTradeNumReply;
	}
}
