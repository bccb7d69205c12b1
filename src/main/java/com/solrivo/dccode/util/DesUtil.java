/*
 * Encrypts a string under the fixed KEY with DES in ECB mode, which takes no IV, and returns
 * Base64 on one line.
 */
package com.solrivo.dccode.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The DC reports' body encryption: DES/ECB/PKCS5Padding under the DC key, Base64 text.
 */
public class DesUtil {

    public static final String KEY = "dccore16";

    public static String encrypt(String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DESKeySpec uses the first 8 bytes of the UTF-8 key.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
