/*
 * Reply wrapping a list of TransportNoticeInfo notices on top of ChcaDataReply.
 */
package com.zalmevik.hiphone.paysdk.bean;

import java.util.List;

/**
 * 用于游戏接机公告信息的json管理
 * 
 * 
 */
public class TransportNoticeReply extends ChcaDataReply {

	private static final long serialVersionUID = -5578421451143219652L;

	/**
	 * Null until setmTransportNoticeList runs. The getter returns this same list object, so
	 * changes made through it show up here.
	 */
	private List<TransportNoticeInfo> mTransportNoticeList;

	/**
	 * @return the mTransportNoticeList  游戏接机消息列表
	 */
	public List<TransportNoticeInfo> getmTransportNoticeList() {
		return mTransportNoticeList;
	}

	/**
	 * @param mTransportNoticeList
	 *            the mTransportNoticeList to set
	 */
	public void setmTransportNoticeList(List<TransportNoticeInfo> mTransportNoticeList) {
		this.mTransportNoticeList = mTransportNoticeList;
	}
}
