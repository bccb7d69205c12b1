package com.solrivo.dccode.bean;

import java.io.Serializable;

/**
 * Answer of the auth prompt query: a return code and the prompt message to show.
 */
public class QueryAuthResultBean implements Serializable {

    private String returnCode;
    private String message;

    public String getReturnCode() {
        return returnCode;
    }

    public String getMessage() {
        return message;
    }
}
