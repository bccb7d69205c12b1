/*
 * Holds the sn, authVersion and authCode strings of one request, set together by the
 * three-argument constructor or one by one through setters after the empty one; values pass in and
 * out unchecked and unchanged.
 */
package com.belreno.bean;

public class TASRequestBean {
    private String sn;// mbox 序列号
    private String authVersion;
    private String authCode;// 鉴权码

    public TASRequestBean(){

    }

    public TASRequestBean(String sn,String authVersion,String authCode){
        this.sn = sn;
        this.authVersion = authVersion;
        this.authCode = authCode;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getAuthVersion() {
        return authVersion;
    }

    public void setAuthVersion(String authVersion) {
        this.authVersion = authVersion;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
