package com.bradalor.account.aidl;

import com.bradalor.account.aidl.TokenInfo;

/**
 * 账号应用返回令牌查询结果的回调
 */
interface IQueryTokenListener {

    void onResult(in TokenInfo info);
}
