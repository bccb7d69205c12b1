/*
 * Plain holder for one update push message, filled through setters; the package name, version code
 * and download URL are read back by getters.
 */
package com.belreno.entity;

/**
 * A push message asking to update an installed app to versionCode from downloadUrl.
 */
public class UpdateMessage {

    private String name;
    private String packageName;
    private int versionCode;
    private String downloadUrl;

    /**
     * The name has no getter and is read only by toString.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public String toString() {
        // Prints all four fields, for logging the message.
        return "UpdateMessage{name=" + name + ", packageName=" + packageName + ", versionCode="
                + versionCode + ", downloadUrl=" + downloadUrl + "}";
    }
}
