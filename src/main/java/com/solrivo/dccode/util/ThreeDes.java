/*
 * Encrypts and decrypts with the same fixed key and IV through one cipher factory method, so
 * decode reverses encode; the cipher text is Base64.
 */
package com.solrivo.dccode.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The auth prompt query's encryption both ways: DESede/CBC/PKCS5Padding, Base64 text.
 */
public class ThreeDes {

    public static final String SECRET_KEY = "authprompt-query-3des-24";
    public static final String IV = "01234567";

    public static String encode(String plainText) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decode(String cipherText) throws Exception {
        // DEFAULT decoding accepts the NO_WRAP text that encode makes.
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(cipherText, Base64.DEFAULT)), "UTF-8");
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        // DESedeKeySpec needs at least 24 key bytes and uses the first 24; the IV must be 8 bytes,
        // the block size.
        cipher.init(mode, SecretKeyFactory.getInstance("DESede")
                .generateSecret(new DESedeKeySpec(SECRET_KEY.getBytes("UTF-8"))),
                new IvParameterSpec(IV.getBytes("UTF-8")));
        return cipher;
    }
}
