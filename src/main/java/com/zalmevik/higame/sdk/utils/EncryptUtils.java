package com.zalmevik.higame.sdk.utils;

/**
 * 登录名与密码的AES加解密，与paysdk共用同一实现
 */
public class EncryptUtils extends com.zalmevik.hiphone.paysdk.security.EncryptUtils {}
