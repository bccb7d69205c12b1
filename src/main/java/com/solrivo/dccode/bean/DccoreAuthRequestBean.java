/*
 * Serializable value object holding eleven request fields, ten strings and one int count of
 * remaining days, with a getter and setter for each and a toString for logging. It is filled by
 * its all-argument constructor and may then be changed field by field; it has no no-argument
 * constructor.
 */
package com.solrivo.dccode.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from this class's shape; adding, removing
 * or retyping a field changes it and previously serialized copies stop deserializing.
 */
public class DccoreAuthRequestBean implements Serializable {

    private String snValue;
    private String app;
    private String appVersion;
    private String pkg;
    private String libVersion;
    private String sysVersion;
    private String ottModel;
    private String lang;
    private String tips;
    private String type;
    /**
     * Unlike the string fields it cannot be null; its value comes straight from the constructor or
     * setter with no range check, so a negative number is kept as given.
     */
    private int remainingDays;

    /**
     * Arguments map to fields in declaration order; ten of them are Strings, so swapping two
     * compiles without warning and silently misfiles values. Nothing is checked, so nulls are
     * stored as given.
     */
    public DccoreAuthRequestBean(String snValue, String app, String appVersion, String pkg, String libVersion, String sysVersion, String ottModel, String lang, String tips, String type, int remainingDays) {
        this.snValue = snValue;
        this.app = app;
        this.appVersion = appVersion;
        this.pkg = pkg;
        this.libVersion = libVersion;
        this.sysVersion = sysVersion;
        this.ottModel = ottModel;
        this.lang = lang;
        this.tips = tips;
        this.type = type;
        this.remainingDays = remainingDays;
    }

    public String getSnValue() {
        return snValue;
    }

    public void setSnValue(String snValue) {
        this.snValue = snValue;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getLibVersion() {
        return libVersion;
    }

    public void setLibVersion(String libVersion) {
        this.libVersion = libVersion;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public String getOttModel() {
        return ottModel;
    }

    public void setOttModel(String ottModel) {
        this.ottModel = ottModel;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getRemainingDays() {
        return remainingDays;
    }

    public void setRemainingDays(int remainingDays) {
        this.remainingDays = remainingDays;
    }

    @Override
    public String toString() {
        // Wraps every string field in single quotes, so a null field prints as snValue='null',
        // while remainingDays prints bare, e.g. remainingDays=30}.
        return "DccoreAuthRequestBean{" +
                "snValue='" + snValue + '\'' +
                ", app='" + app + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", pkg='" + pkg + '\'' +
                ", libVersion='" + libVersion + '\'' +
                ", sysVersion='" + sysVersion + '\'' +
                ", ottModel='" + ottModel + '\'' +
                ", lang='" + lang + '\'' +
                ", tips='" + tips + '\'' +
                ", type='" + type + '\'' +
                ", remainingDays=" + remainingDays +
                '}';
    }
}
