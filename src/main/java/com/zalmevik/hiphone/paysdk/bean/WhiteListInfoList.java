/*
 * Reply holding a record count, a list of WhiteListInfo entries and a result code string.
 */
package com.zalmevik.hiphone.paysdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 白名单信息
 * 
 * 
 */
public class WhiteListInfoList extends ChcaDataReply {

	private static final long serialVersionUID = 500924388809603835L;

	/**
	 * Set independently of the list, so it may differ from mWhiteListInfoList.size().
	 */
	private int count; // 记录数

	/**
	 * Starts as an empty ArrayList, so reads before any set see an empty list;
	 * setmWhiteListInfoList can still replace it with null.
	 */
	private List<WhiteListInfo> mWhiteListInfoList = new ArrayList<WhiteListInfo>();

	private String resultCode;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<WhiteListInfo> getmWhiteListInfoList() {
		return mWhiteListInfoList;
	}

	public void setmWhiteListInfoList(List<WhiteListInfo> mWhiteListInfoList) {
		this.mWhiteListInfoList = mWhiteListInfoList;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
}
