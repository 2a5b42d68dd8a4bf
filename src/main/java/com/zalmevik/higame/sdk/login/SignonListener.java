package com.zalmevik.higame.sdk.login;

import android.os.Bundle;

/**
 * 登录结果监听
 *
 */
public interface SignonListener
{

	/**
	 * 登录结果回调
	 */
	public void onSignonResult(int result,Bundle bundle);

}
