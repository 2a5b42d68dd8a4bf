/*
 * Converts an XML response string into an UploadTradeInfoResult by walking pull-parser events. The
 * error code and description are gathered into a separate ErrorInfo. The platform URL, pay id,
 * JSON payload and result code go straight into the result object, which is created on the first
 * non-empty value. The URL and payload pass through EncryptUtils.AESDecrypt before being stored.
 * The ErrorInfo is attached only when the closing response tag arrives, which also ends the loop;
 * if nothing was filled, `result` is null.
 */
package com.zalmevik.hiphone.paysdk.xmlparser;

import android.text.TextUtils;
import android.util.Xml;

import com.zalmevik.hiphone.paysdk.bean.ErrorInfo;
import com.zalmevik.hiphone.paysdk.bean.UploadTradeInfoResult;
import com.zalmevik.hiphone.paysdk.security.EncryptUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;

public class UploadTradeInfoResultParser extends ChcaXmlParser {

	@Override
	public void parse() {
		String responseTag = "response";
		String resultCodeTag = "resultCode";
		String errorCodeTag = "errorCode";
		String errordescTag = "errordesc";
		String platFormAccessUrlTag = "platFormAccessUrl";
		String payInfoIdTag = "payInfoId";
		String jsonStringTag = "jsonString";
		String temp = "";
		String qName = null;
		// startElementFlag gates resultCode, so a resultCode seen before the response start tag is
		// ignored. endTag stops the loop once response closes, so anything after it is never read.
		boolean startElementFlag = false, endTag = false;
		ErrorInfo errorInfo = null;
		InputStream input = null;
		UploadTradeInfoResult mUploadTradeInfoResult = null;
		if (TextUtils.isEmpty(data)) {
			return;
		}

		try {
			// The bytes are encoded as UTF-8 to match the encoding given to the parser below.
			input = new ByteArrayInputStream(data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(input, "UTF-8");
			int eventCode = xmlPullParser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT && !endTag) {
				temp = "";
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					qName = xmlPullParser.getName();
					// Tag names are compared ignoring case, so "ERRORCODE" and "errorCode" are
					// handled alike.
					if (qName.equalsIgnoreCase(responseTag)) {
						startElementFlag = true;
					} else if (qName.equalsIgnoreCase(errorCodeTag)) {
						// nextText leaves the parser on this element's end tag, so the next() call
						// at the loop bottom skips past it and the END_TAG case never sees leaf
						// elements.
						temp = xmlPullParser.nextText();
						temp = null == temp ? "" : temp.trim();
						if (errorInfo == null) {
							errorInfo = new ErrorInfo();
						}
						errorInfo.setErrorCode(temp);
					} else if (qName.equalsIgnoreCase(errordescTag)) {
						temp = xmlPullParser.nextText();
						temp = null == temp ? "" : temp.trim();
						if (errorInfo == null) {
							errorInfo = new ErrorInfo();
						}
						errorInfo.setErrorName(temp);
					} else if (qName.equalsIgnoreCase(platFormAccessUrlTag)) {
						temp = xmlPullParser.nextText();
						// Empty text is skipped, so an empty URL neither creates the result object
						// nor is decrypted.
						if (null != temp && !temp.equals("")) {
							if (mUploadTradeInfoResult == null) {
								mUploadTradeInfoResult = new UploadTradeInfoResult();
							}
							mUploadTradeInfoResult.setPlatFormAccessUrl(EncryptUtils.AESDecrypt(temp));
						}
					} else if (qName.equalsIgnoreCase(payInfoIdTag)) {
						temp = xmlPullParser.nextText();
						if (null != temp && !temp.equals("")) {
							if (mUploadTradeInfoResult == null) {
								mUploadTradeInfoResult = new UploadTradeInfoResult();
							}
							mUploadTradeInfoResult.setPayInfoId(temp);
						}
					} else if (qName.equalsIgnoreCase(jsonStringTag)) {
						temp = xmlPullParser.nextText();
						if (null != temp && !temp.equals("")) {
							if (mUploadTradeInfoResult == null) {
								mUploadTradeInfoResult = new UploadTradeInfoResult();
							}
							mUploadTradeInfoResult.setJsonString(EncryptUtils.AESDecrypt(temp));
						}
					}
					// This check is a separate `if` placed after the chain and runs on every start
					// tag, but it only acts on resultCode once inside response.
					if (startElementFlag && qName.equalsIgnoreCase(resultCodeTag)) {
						temp = xmlPullParser.nextText();
						temp = temp.trim();
						if (null != temp && !temp.equals("")) {
							if (mUploadTradeInfoResult == null) {
								mUploadTradeInfoResult = new UploadTradeInfoResult();
							}
							// The trimmed text is stored through intJust.
							mUploadTradeInfoResult.setmUploadTradeInfoResult(intJust(temp));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					qName = xmlPullParser.getName();
					// If a response carries only errorCode and errordesc, this creates a result
					// object whose only content is the ErrorInfo.
					if (qName.equalsIgnoreCase(responseTag)) {
						if (errorInfo != null) {
							if (mUploadTradeInfoResult == null) {
								mUploadTradeInfoResult = new UploadTradeInfoResult();
							}
							mUploadTradeInfoResult.setErrorInfo(errorInfo);
						}
						endTag = true;
					}

					break;
				}
				eventCode = xmlPullParser.next();
			}

		} catch (Exception e) {
			// Any parse or decryption exception is printed and the loop abandoned. Fields already
			// set still reach `result`, but an ErrorInfo not yet attached is dropped.
			e.printStackTrace();
		} finally {
			// The stream is closed in finally, so it is released whether parsing succeeded or not.
			if (null != input) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				input = null;
			}
		}
		result = mUploadTradeInfoResult;
	}
}
