/*
 * Reads an order-creation reply into a CreatOrderReply: result code, outTradeNo and
 * innerCallBackUrl, plus error code and text when the code is not "0".
 */
package com.zalmevik.hiphone.paysdk.xmlparser;

import android.text.TextUtils;

import com.zalmevik.hiphone.paysdk.bean.CreatOrderReply;
import com.zalmevik.hiphone.paysdk.bean.ErrorInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建订单信息JSON解析类<br>
 */
public class CreatOrderReplyParser extends ChcaJsonParser {

	@Override
	public void parse() {
		JSONObject jsonobject = null;
		CreatOrderReply mCreatOrderReply = null;
		ErrorInfo error = null;
		String resultCodeTag = "resultCode";
		String errorCodeTag = "errorCode";
		String errorNameTag = "errorDesc";
		if (TextUtils.isEmpty(data)) {
			return;
		}

		// Only the JSONObject constructor can throw here, so invalid JSON leaves the reply null
		// and result becomes null.
		try {
			jsonobject = new JSONObject(data);
			if (jsonobject != null) {
				mCreatOrderReply = new CreatOrderReply();
				mCreatOrderReply.setStatus(jsonobject.optString(resultCodeTag));
				mCreatOrderReply
						.setOutTradeNo(jsonobject.optString("outTradeNo"));
				mCreatOrderReply.setInnerCallBackUrl(jsonobject
						.optString("innerCallBackUrl"));
				// The trade number and callback URL are copied even on failure, as "" when absent.
				if (!"0".equals(mCreatOrderReply.getStatus())) {
					error = new ErrorInfo();
					error.setErrorCode(jsonobject.optString(errorCodeTag));
					error.setErrorName(jsonobject.optString(errorNameTag));
					mCreatOrderReply.setErrorInfo(error);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		result = mCreatOrderReply;
	}
}
