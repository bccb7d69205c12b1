package com.belreno.utils;

/**
 * DESUtils' encryption in the URL-safe Base64 alphabet without padding, to put in a URL query.
 */
public class DES {

    public static String encryptDESURL(String plainText, String key) throws Exception {
        return toURLSafe(DESUtils.encryption(plainText, key));
    }

    /** Base64 text in the URL-safe alphabet, without padding. */
    public static String toURLSafe(String base64) {
        return base64.replace('+', '-').replace('/', '_').replace("=", "");
    }
}
