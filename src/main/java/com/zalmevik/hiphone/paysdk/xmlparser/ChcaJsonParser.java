/*
 * Base for JSON reply parsers: setData stores the text, a subclass's parse fills result, and
 * getResult returns it, null until a parse sets it.
 */
package com.zalmevik.hiphone.paysdk.xmlparser;

import com.zalmevik.hiphone.paysdk.bean.ChcaDataReply;

public abstract class ChcaJsonParser {
	protected String data = "";
	protected ChcaDataReply result;

	public ChcaJsonParser() {
	}

	public ChcaJsonParser(String data) {
		this.data = data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public abstract void parse();

	public ChcaDataReply getResult() {
		return result;
	}
}
