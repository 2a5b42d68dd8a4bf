/*
 * Pairs a package name with an MD5 key string for one whitelist entry. Both are plain strings,
 * null until set, and the class is Serializable like the list reply that holds these entries.
 */
package com.zalmevik.hiphone.paysdk.bean;

import java.io.Serializable;

/**
 * 白名单信息
 * 
 * 
 */
public class WhiteListInfo implements Serializable {

	private static final long serialVersionUID = 6361175442506820825L;

	private String packageName;

	private String md5Key;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getMd5Key() {
		return md5Key;
	}

	public void setMd5Key(String md5Key) {
		this.md5Key = md5Key;
	}

}
