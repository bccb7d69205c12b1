/*
 * Gathers what one download needs into a mutable holder: the AppInfo, a Context, and three
 * callback objects whose types XpressInstall and AsyncHttpClientUtil declare. Every field starts
 * null and is set only through its setter. No getter checks that a value was set, so readers must
 * expect null.
 */
package com.belreno.entity;

import android.content.Context;

import com.belreno.function.XpressInstall;
import com.belreno.utils.AsyncHttpClientUtil;

public class ApkDownLoadInfo {

    private AppInfo appInfo;
    /**
     * Held as a strong reference, so an Activity stored here stays reachable for as long as this
     * object does.
     */
    private Context context;
    private XpressInstall.DownloadOkCallback downloadOkCallback;
    private AsyncHttpClientUtil.AppDownLoadProgress appDownLoadProgress;
    private AsyncHttpClientUtil.AppDownLoadSpeed appDownLoadSpeed;
    public Context getContext() {
        return context;
    }
    public void setContext(Context context) {
        this.context = context;
    }
    public AppInfo getAppInfo() {
        return appInfo;
    }
    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }
    public AsyncHttpClientUtil.AppDownLoadProgress getAppDownLoadProgress() {
        return appDownLoadProgress;
    }
    public AsyncHttpClientUtil.AppDownLoadSpeed getAppDownLoadSpeed() {
        return appDownLoadSpeed;
    }
    public void setAppDownLoadSpeed(AsyncHttpClientUtil.AppDownLoadSpeed appDownLoadSpeed) {
        this.appDownLoadSpeed = appDownLoadSpeed;
    }
    public void setAppDownLoadProgress(AsyncHttpClientUtil.AppDownLoadProgress appDownLoadProgress) {
        this.appDownLoadProgress = appDownLoadProgress;
    }
    public XpressInstall.DownloadOkCallback getDownloadOkCallback() {
        return downloadOkCallback;
    }
    public void setDownloadOkCallback(XpressInstall.DownloadOkCallback downloadOkCallback) {
        this.downloadOkCallback = downloadOkCallback;
    }


}
