package com.belreno.utils;

/**
 * DESUtils' encryption in the URL-safe Base64 alphabet without padding, to put in a URL query.
 */
public class DES {

    public static String encryptDESURL(String plainText, String key) throws Exception {
        return DESUtils.encryption(plainText, key).replace('+', '-').replace('/', '_').replace("=", "");
    }
}
