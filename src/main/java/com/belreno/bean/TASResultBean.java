/*
 * Carries a result as a string return code plus an error message typed as Object, so any value
 * fits there; it is Serializable, and with the empty constructor both fields stay null until set.
 */
package com.belreno.bean;

import java.io.Serializable;

public class TASResultBean implements Serializable{
    private String returnCode;
    private Object errorMessage;

    public TASResultBean(String returnCode,Object errorMessage){
        this.returnCode = returnCode;
        this.errorMessage = errorMessage;
    }

    public TASResultBean(){
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public Object getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(Object errorMessage) {
        this.errorMessage = errorMessage;
    }
}
