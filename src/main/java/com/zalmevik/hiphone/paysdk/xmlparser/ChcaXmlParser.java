package com.zalmevik.hiphone.paysdk.xmlparser;

import com.zalmevik.hiphone.paysdk.bean.ChcaDataReply;

/**
 * Base for XML reply parsers: call setData, then parse, then getResult. result stays null until a
 * subclass parse assigns it.
 */
public abstract class ChcaXmlParser {
	protected String data = "";
	protected ChcaDataReply result;

	public void setData(String data) {
		this.data = data;
	}

	public abstract void parse();

	public ChcaDataReply getResult() {
		return result;
	}

	/**
	 * The number in text, or 0 when it is not one: "12" gives 12, "abc" gives 0.
	 */
	protected int intJust(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
