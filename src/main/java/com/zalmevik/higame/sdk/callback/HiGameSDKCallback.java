package com.zalmevik.higame.sdk.callback;

import android.os.Bundle;

/**
 * 回调
 */
public interface HiGameSDKCallback {

    /**
     * 成功
     *
     * @param bundle 结果数据
     */
    void onSuccess(Bundle bundle);

    /**
     * 失败
     *
     * @param fail 失败描述
     * @param code 失败码
     */
    void onFailure(String fail, int code);
}
