package com.belreno.entity;

import java.util.List;

/**
 * One module of the server address list: its type and its candidate urls.
 */
public class ServerAddressMouleInfo {

    private String mouleType;
    private List<String> urlList;

    public String getMouleType() {
        return mouleType;
    }

    public void setMouleType(String mouleType) {
        this.mouleType = mouleType;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }
}
