/*
 * Serializable holder of three strings, sn, apktype and lang, set one at a time after the empty
 * constructor or all together through the three-argument one.
 */
package com.solrivo.dccode.bean;

import java.io.Serializable;

//查询授权信息的数据对象
public class QueryAuthInfoBean implements Serializable {

    private String sn;
    private String apktype;
    private String lang;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getApktype() {
        return apktype;
    }

    public void setApktype(String apktype) {
        this.apktype = apktype;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public QueryAuthInfoBean() {
    }

    public QueryAuthInfoBean(String sn, String apktype, String lang) {
        this.sn = sn;
        this.apktype = apktype;
        this.lang = lang;
    }

    @Override
    public String toString() {
        // Output is labelled QueryAuthBean and quotes each field, so a null shows as sn='null'.
        return "QueryAuthBean{" +
                "sn='" + sn + '\'' +
                ", apktype='" + apktype + '\'' +
                ", lang='" + lang + '\'' +
                '}';
    }
}
