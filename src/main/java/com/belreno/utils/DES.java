package com.belreno.utils;

import java.net.URLEncoder;

/**
 * DESUtils' encryption made safe to put in a URL query.
 */
public class DES {

    public static String encryptDESURL(String plainText, String key) throws Exception {
        return URLEncoder.encode(DESUtils.encryption(plainText, key), Constants.encoding);
    }
}
