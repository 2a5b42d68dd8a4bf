package com.zalmevik.hiphone.paysdk.bean;

/**
 * Reply of mgpapi/order/get_paytypelist_new. data is the pay type list as raw JSON text.
 */
public class PaytypelistReply extends ChcaDataReply {

	private static final long serialVersionUID = 4425310796431170953L;

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
