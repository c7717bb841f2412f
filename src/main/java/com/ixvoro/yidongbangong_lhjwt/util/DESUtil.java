/*
 * Encrypts and decrypts short strings with DES. encode turns UTF-8 text into ciphertext and then
 * into URL-safe, unpadded, single-line Base64. decode reverses both steps with the same flags and
 * key. A new Cipher is built on each call, so the two methods share no mutable state.
 */
package com.ixvoro.yidongbangong_lhjwt.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加密/解密。用于日程提醒链接里的ID（…/openApp?2004ID=），输出为URL安全的Base64。
 */
public class DESUtil {

    private static final String KEY = "ydbg2004";
    /**
     * URL_SAFE uses '-' and '_' instead of '+' and '/', and there is no '=' padding, so the value
     * fits in a query parameter without escaping.
     */
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    private static Cipher getCipher(int mode) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        SecretKey key = factory.generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8)));
        // ECB with PKCS5 pads to 8-byte blocks. A 5-byte input gives 8 bytes, which is 11 Base64
        // characters. An 8-byte input gets a full padding block, giving 16 bytes and 22
        // characters. The same input always gives the same output.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, key);
        return cipher;
    }

    /**
     * 加密
     */
    public static String encode(String data) throws Exception {
        byte[] bytes = getCipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(bytes, BASE64_FLAGS);
    }

    /**
     * 解密
     */
    public static String decode(String data) throws Exception {
        // Bad Base64 or a wrong ciphertext length or padding throws to the caller, since nothing
        // is caught here.
        byte[] bytes = getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, BASE64_FLAGS));
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
