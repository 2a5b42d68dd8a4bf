/*
 * Serializable pair of the server's error code and its description, both kept as strings, held by
 * a reply as its error info.
 */
package com.zalmevik.hiphone.paysdk.bean;

import java.io.Serializable;

/**
 * 错误信息: the server's error code and its description.
 */
public class ErrorInfo implements Serializable {

	/**
	 * A fixed serial id keeps serialized instances readable across builds as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = -3571466260313867474L;

	private String errorCode;

	private String errorName;

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorName() {
		return errorName;
	}

	public void setErrorName(String errorName) {
		this.errorName = errorName;
	}
}
