/*
 * Encrypts and decrypts strings for the market protocol through one cipher factory method, so both
 * directions use the same key, IV and encoding. DES.encryptDESURL builds on encryption.
 */
package com.belreno.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The market protocol's DES: DES/CBC/PKCS5Padding with an 8-byte key and Constants.iv, text in
 * Constants.encoding, cipher text in Base64.
 */
public class DESUtils {

    public static String encryption(String plainText, String key) throws Exception {
        byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plainText.getBytes(Constants.encoding));
        // NO_WRAP keeps the Base64 output on one line.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decryption(String cipherText, String key) throws Exception {
        // DEFAULT decoding also accepts text with line breaks.
        byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText, Base64.DEFAULT));
        return new String(data, Constants.encoding);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // A new Cipher is built for each call, since a Cipher holds state between init and
        // doFinal.
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // DESKeySpec takes the first 8 bytes of the key and throws if there are fewer. The IV must
        // be 8 bytes, the DES block size, or init throws.
        cipher.init(mode, factory.generateSecret(new DESKeySpec(key.getBytes(Constants.encoding))),
                new IvParameterSpec(Constants.iv.getBytes(Constants.encoding)));
        return cipher;
    }
}
