package com.belreno.bean;

/**
 * Answer of the TAS pre-auth: the key the box signs its auth code with.
 */
public class PreAuthResultBean {

    private String key;

    public String getKey() {
        return key;
    }
}
