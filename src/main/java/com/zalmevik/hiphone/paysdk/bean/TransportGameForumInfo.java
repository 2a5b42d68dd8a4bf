package com.zalmevik.hiphone.paysdk.bean;

/**
 * 用于游戏论坛url的json管理
 * 
 * 
 */
public class TransportGameForumInfo extends ChcaDataReply {

	private static final long serialVersionUID = -5778088588086294700L;

	/**
	 * Filled by TransportGameForumInfoParser in getGameForumInfo. Stays null if never set.
	 */
	private String forumurl; // 论坛url

	/**
	 * @return the forumurl
	 */
	public String getForumurl() {
		return forumurl;
	}

	/**
	 * @param forumurl
	 *            the forumurl to set
	 */
	public void setForumurl(String forumurl) {
		this.forumurl = forumurl;
	}
}
