/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, under the key given to
 * the constructor, and carries the ciphertext as hex text. encrypt turns the text into UTF-8
 * bytes, ciphers them and hex-encodes the result. decrypt hex-decodes, deciphers and reads the
 * bytes back as UTF-8. Each call builds a fresh Cipher through getCipher with the same IV, so text
 * encrypted here decrypts with any instance holding the same key.
 */
package com.zalmevik.higame.sdk.http;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class Secret {

    /**
     * Kept as passed, not copied. AES needs 16, 24 or 32 bytes, or cipher init throws
     * InvalidKeyException.
     */
    private final byte[] mKey;

    public Secret(byte key[]) {
        mKey = key;
    }

    public String encrypt(String text) throws NoSuchAlgorithmException,
            NoSuchPaddingException, IllegalBlockSizeException,
            BadPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException {
        Cipher cipher = getCipher(Cipher.ENCRYPT_MODE);
        // Stays empty if UTF-8 encoding failed, which would make encrypt return an empty string.
        byte[] result = new byte[0];
        try {
            result = cipher.doFinal(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return byteArrayToHexString(result);
    }

    public String decrypt(String ecText) throws NoSuchAlgorithmException,
            NoSuchPaddingException, IllegalBlockSizeException,
            BadPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException {
        Cipher cipher = getCipher(Cipher.DECRYPT_MODE);

        // Accepts upper- or lower-case hex, since Character.digit reads both; encrypt itself emits
        // lower-case.
        byte[] byteEncryptext = hexStringToByteArray(ecText);
        // A wrong key, altered text or a cut-short hex string typically ends in
        // BadPaddingException or IllegalBlockSizeException, thrown to the caller.
        byte[] textBytes = cipher.doFinal(byteEncryptext);
        try {
            return new String(textBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    private Cipher getCipher(int mode) throws NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException {
        SecretKeySpec keySpec = new SecretKeySpec(mKey, "AES");
        IvParameterSpec ivSpec = null;
        String ivpara = "eefd3f6980a10330";
        try {
            // The IV is the UTF-8 bytes of a 16-character string, giving exactly the 16 bytes of
            // one AES block that CBC needs.
            ivSpec = new IvParameterSpec(ivpara.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, keySpec, ivSpec);

        return cipher;
    }

    // 奇数长度时忽略最后一个字符
    private static byte[] hexStringToByteArray(String s) {
        byte[] data = new byte[s.length() / 2];
        for (int i = 0; i < data.length; i++) {
            // Each pair of hex digits becomes one byte, high digit first: "3f" gives 3 << 4 | 15 =
            // 63.
            data[i] = (byte) ((Character.digit(s.charAt(2 * i), 16) << 4) | Character
                    .digit(s.charAt(2 * i + 1), 16));
        }
        return data;
    }

    private final static char[] HEX = "0123456789abcdef".toCharArray();

    private static String byteArrayToHexString(byte[] a) {
        char[] result = new char[2 * a.length];
        for (int i = 0; i < a.length; i++) {
            // The & 0x0F drops the sign bits that >> keeps for negative bytes. Byte -1 (0xff)
            // shifts to -1, and masking gives 15, so that byte prints as "ff".
            result[2 * i] = HEX[(a[i] >> 4) & 0x0F];
            result[2 * i + 1] = HEX[(a[i]) & 0x0F];
        }
        return new String(result);
    }
}
