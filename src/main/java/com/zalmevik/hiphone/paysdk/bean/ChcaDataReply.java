package com.zalmevik.hiphone.paysdk.bean;

import java.io.Serializable;

/**
 * Base of every reply: the result code as sent ("0" is success) and the error info, null unless
 * the server or PaymentServiceManager reported an error.
 */
public class ChcaDataReply implements Serializable {

	private static final long serialVersionUID = 2853419384418346911L;

	private String status;

	private ErrorInfo errorInfo;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(ErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}
}
