/*
 * Reply bean that adds the whitelist check status, as an int, to the common status and error info
 * of every reply.
 */
package com.zalmevik.hiphone.paysdk.bean;

/**
 * Reply of mgpapi/order/check_whitelist, filled by CheckWhiteListReplyParser.
 */
public class CheckWhiteListReply extends ChcaDataReply {

	private static final long serialVersionUID = -1263872370556134861L;

	private int checkStatus; // 白名单校验状态

	public int getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}
}
