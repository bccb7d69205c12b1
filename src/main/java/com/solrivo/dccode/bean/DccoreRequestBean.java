/*
 * Serializable value object carrying nine string fields for a request, with a getter and setter
 * for each and a toString. It can be created empty and filled through setters, or filled at once
 * by the nine-argument constructor.
 */
package com.solrivo.dccode.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the one Java computes shifts with any field change and
 * breaks reading back instances serialized before it.
 */
public class DccoreRequestBean implements Serializable {
    /**
     * Leaves all nine fields null until setters assign them.
     */
    public DccoreRequestBean() {
    }

    private String snValue;
    private String app;
    private String appVersion;
    private String pkg;
    private String libVersion;
    private String sysVersion;
    private String ottModel;
    private String gatewayAddress;
    private String networkAddress;

    /**
     * Stores the nine values positionally with no checks; all are Strings, so argument order is
     * the only thing keeping, for example, gatewayAddress and networkAddress apart.
     */
    public DccoreRequestBean(String snValue, String app, String appVersion, String pkg, String libVersion, String sysVersion, String ottModel, String gatewayAddress, String networkAddress) {
        this.snValue = snValue;
        this.app = app;
        this.appVersion = appVersion;
        this.pkg = pkg;
        this.libVersion = libVersion;
        this.sysVersion = sysVersion;
        this.ottModel = ottModel;
        this.gatewayAddress = gatewayAddress;
        this.networkAddress = networkAddress;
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

    public String getGatewayAddress() {
        return gatewayAddress;
    }

    public void setGatewayAddress(String gatewayAddress) {
        this.gatewayAddress = gatewayAddress;
    }

    public String getNetworkAddress() {
        return networkAddress;
    }

    public void setNetworkAddress(String networkAddress) {
        this.networkAddress = networkAddress;
    }

    @Override
    public String toString() {
        // Output starts with the label ApkReportBean{ and wraps only snValue, app, appVersion and
        // libVersion in single quotes; pkg, sysVersion, ottModel and both address fields print
        // unquoted, e.g. pkg=null.
        return "ApkReportBean{" +
                "snValue='" + snValue + '\'' +
                ", app='" + app + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", pkg=" + pkg +
                ", libVersion='" + libVersion + '\'' +
                ", sysVersion=" + sysVersion +
                ", ottModel=" + ottModel +
                ", gatewayAddress=" + gatewayAddress +
                ", networkAddress=" + networkAddress +
                '}';
    }
}
