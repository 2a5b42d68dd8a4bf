/*
 * Converts an XML whitelist response into a WhiteListInfoList with a pull parser. Inside response,
 * resultCode and totalNum go onto the list object. Each packageName and md5Key, both decrypted
 * through EncryptUtils.AESDecrypt, fills the current WhiteListInfo, which is appended to a running
 * list when whiteInfo closes; that list is attached when whiteList closes. Error fields are
 * collected into an ErrorInfo, attached at the closing response tag, which also stops parsing; if
 * nothing was filled, `result` is null.
 */
package com.zalmevik.hiphone.paysdk.xmlparser;

import android.text.TextUtils;
import android.util.Xml;

import com.zalmevik.hiphone.paysdk.bean.ErrorInfo;
import com.zalmevik.hiphone.paysdk.bean.WhiteListInfo;
import com.zalmevik.hiphone.paysdk.bean.WhiteListInfoList;
import com.zalmevik.hiphone.paysdk.security.EncryptUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class WhiteListParser extends ChcaXmlParser {

	@Override
	public void parse() {
		String responseTag = "response";
		String resultCodeTag = "resultCode";
		String errorCodeTag = "errorCode";
		String errordescTag = "errordesc";
		String totalNumTag = "totalNum";
		String whiteListTag = "whiteList";
		String whiteInfoTag = "whiteInfo";
		String packageNameTag = "packageName";
		String md5KeyTag = "md5Key";

		String temp = "";
		String qName = null;
		boolean startElementFlag = false, endTag = false;
		ErrorInfo errorInfo = null;
		InputStream input = null;
		// This is the entry being built; it is reset to null after each whiteInfo closes so the
		// next entry starts empty.
		WhiteListInfo mWhiteListInfo = null;
		// Created on the first completed entry; it stays null when no entry had a non-empty field,
		// and then no list is attached.
		List<WhiteListInfo> mWhiteListInfos = null;
		WhiteListInfoList mWhiteListInfoList = null;
		if (TextUtils.isEmpty(data)) {
			return;
		}

		try {
			input = new ByteArrayInputStream(data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(input, "UTF-8");
			int eventCode = xmlPullParser.getEventType();
			// The loop ends at document end or once the closing response tag sets endTag.
			while (eventCode != XmlPullParser.END_DOCUMENT && !endTag) {
				temp = "";
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					qName = xmlPullParser.getName();
					// Matching ignores case, like every tag comparison here.
					if (qName.equalsIgnoreCase(responseTag)) {
						startElementFlag = true;
					} else if (qName.equalsIgnoreCase(errorCodeTag)) {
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
					} else {
						// Other tags are ignored until response has opened. whiteList and
						// whiteInfo start tags match nothing here and are acted on only at their
						// end tags.
						if (startElementFlag) {
							if (qName.equalsIgnoreCase(resultCodeTag)) {
								// nextText moves onto the element's end tag, so these leaf tags
								// never reach the END_TAG case.
								temp = xmlPullParser.nextText().trim();
								if (null != temp && !temp.equals("")) {
									if (mWhiteListInfoList == null) {
										mWhiteListInfoList = new WhiteListInfoList();
									}
									mWhiteListInfoList.setResultCode(temp);
								}
							} else if (qName.equalsIgnoreCase(totalNumTag)) {
								temp = xmlPullParser.nextText().trim();
								if (null != temp && !temp.equals("")) {
									if (mWhiteListInfoList == null) {
										mWhiteListInfoList = new WhiteListInfoList();
									}
									// totalNum is stored as sent through intJust and is not
									// compared with the number of entries actually parsed.
									mWhiteListInfoList.setCount(intJust(temp));
								}

							} else if (qName.equalsIgnoreCase(packageNameTag)) {
								temp = xmlPullParser.nextText().trim();
								if (null != temp && !temp.equals("")) {
									// An entry is created on its first non-empty field, so a
									// whiteInfo with only a packageName still yields an entry,
									// while one with only empty fields yields none and is not
									// appended.
									if (mWhiteListInfo == null) {
										mWhiteListInfo = new WhiteListInfo();
									}
									mWhiteListInfo.setPackageName(EncryptUtils.AESDecrypt(temp));
								}
							} else if (qName.equalsIgnoreCase(md5KeyTag)) {
								temp = xmlPullParser.nextText().trim();
								if (null != temp && !temp.equals("")) {
									if (mWhiteListInfo == null) {
										mWhiteListInfo = new WhiteListInfo();
									}
									mWhiteListInfo.setMd5Key(EncryptUtils.AESDecrypt(temp));
								}
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					qName = xmlPullParser.getName();
					// Example: two whiteInfo blocks, each with packageName and md5Key, leave two
					// entries in the running list by the time whiteList closes.
					if (qName.equalsIgnoreCase(whiteInfoTag)) {
						if (mWhiteListInfo != null) {
							if (mWhiteListInfos == null) {
								mWhiteListInfos = new ArrayList<WhiteListInfo>();
							}
							mWhiteListInfos.add(mWhiteListInfo);
							mWhiteListInfo = null;
						}
					} else if (qName.equalsIgnoreCase(whiteListTag)) {
						// The list is attached only if at least one entry was appended.
						if (mWhiteListInfos != null) {
							if (mWhiteListInfoList == null) {
								mWhiteListInfoList = new WhiteListInfoList();
							}
							mWhiteListInfoList.setmWhiteListInfoList(mWhiteListInfos);
						}
					} else if (qName.equalsIgnoreCase(responseTag)) {
						// The ErrorInfo is attached even when no other field arrived, creating the
						// list object just to hold it.
						if (errorInfo != null) {
							if (mWhiteListInfoList == null) {
								mWhiteListInfoList = new WhiteListInfoList();
							}
							mWhiteListInfoList.setErrorInfo(errorInfo);
						}
						endTag = true;
					}

					break;
				}
				eventCode = xmlPullParser.next();
			}

		} catch (Exception e) {
			// An exception is printed and parsing stops. Whatever was already attached still
			// reaches `result`, but an open entry or an unclosed whiteList is lost.
			e.printStackTrace();
		} finally {
			// The stream is closed in finally, so it is released on both success and failure.
			if (null != input) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				input = null;
			}
		}
		result = mWhiteListInfoList;
	}
}
