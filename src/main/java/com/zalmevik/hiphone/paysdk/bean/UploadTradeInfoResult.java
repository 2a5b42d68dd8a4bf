/*
 * Reply returned after a trade record is uploaded. It holds an int result flag, a platform access
 * URL, a pay info id and a raw JSON string, each set and read with no checks.
 */
package com.zalmevik.hiphone.paysdk.bean;

/**
 * @ClassName: UploadTradeInfoResult
 * @Description: 上传充值记录之后服务器返回的数据
 * 
 */
public class UploadTradeInfoResult extends ChcaDataReply {

	private static final long serialVersionUID = 9122759366271756328L;

	/**
	 * Held as an int and zero until set. It is read through ismUploadTradeInfoResult, which
	 * returns the int as is.
	 */
	private int mUploadTradeInfoResult;// 是否成功上传了交易记录

	private String platFormAccessUrl;

	private String payInfoId;

	private String jsonString;

	public int ismUploadTradeInfoResult() {
		return mUploadTradeInfoResult;
	}

	public void setmUploadTradeInfoResult(int mUploadTradeInfoResult) {
		this.mUploadTradeInfoResult = mUploadTradeInfoResult;
	}

	public String getPlatFormAccessUrl() {
		return platFormAccessUrl;
	}

	public void setPlatFormAccessUrl(String platFormAccessUrl) {
		this.platFormAccessUrl = platFormAccessUrl;
	}

	public String getPayInfoId() {
		return payInfoId;
	}

	public void setPayInfoId(String payInfoId) {
		this.payInfoId = payInfoId;
	}

	/**
	 * @return the jsonString
	 */
	public String getJsonString() {
		return jsonString;
	}

	/**
	 * @param jsonString
	 *            the jsonString to set
	 */
	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}
}
