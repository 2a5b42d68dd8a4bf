package com.bradalor.account.aidl;

import com.bradalor.account.aidl.IQueryTokenListener;

/**
 * 账号应用（com.bradalor.account）提供的账号服务，结果经 listener 返回
 */
interface IHmctAccountService {

    /** 查询当前登录令牌 */
    void getHmctToken(String appKey, String appSecret, IQueryTokenListener listener);

    /** 打开账号应用登录 */
    void loginAccount(String appKey, String appSecret, IQueryTokenListener listener);
}
