package com.belreno.entity;

/**
 * The Head element of the server address list: type, the app versions it is for, country.
 */
public class XmlHeadInfo {

    private String type;
    private String versions;
    private String country;

    public void setType(String type) {
        this.type = type;
    }

    public String getVersions() {
        return versions;
    }

    public void setVersions(String versions) {
        this.versions = versions;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
