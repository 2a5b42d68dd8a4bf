package com.zalmevik.hiphone.paysdk.security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The one AES of the SDK: AES/CBC/PKCS5Padding with a fixed key and IV, the cipher text as lower
 * case hex. The pay server encrypts whitelist entries, the access URL and jsonString with it, and
 * the login code keeps the saved login name and password with it.
 */
public class EncryptUtils {

    private static final String KEY = "HiPaySdk@zalmev1";

    private static final String IV = "0a1b2c3d4e5f6071";

    /**
     * @return hex of the cipher text, or "" for a null or empty value
     */
    public static String AESEncrypt(String value) {
        if (value == null || value.length() == 0) {
            return "";
        }
        try {
            byte[] bytes = getCipher(Cipher.ENCRYPT_MODE).doFinal(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * @return the plain text, or "" when the value is empty or does not decrypt
     */
    public static String AESDecrypt(String value) {
        if (value == null || value.length() == 0) {
            return "";
        }
        try {
            byte[] bytes = new byte[value.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(value.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(getCipher(Cipher.DECRYPT_MODE).doFinal(bytes), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher getCipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(IV.getBytes("UTF-8")));
        return cipher;
    }
}
