/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters. The checked
 * exceptions are wrapped in a RuntimeException.
 */
package com.zalmevik.higame.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5签名
 */
public class MD5Signature {

    /**
     * 字符串UTF-8编码后的MD5，32位小写十六进制
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xFF turns the signed byte into 0 to 255 so that negative bytes still print
                // as two hex digits; for example, -1 prints as ff.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
