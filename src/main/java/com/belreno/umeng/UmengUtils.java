/*
 * Reports app-market events to Umeng analytics through MobclickAgent.onEvent: download, update,
 * uninstall, download failure and network failure. Each method builds a fresh string map and sends
 * it with the application context from CrashApplication. The map holds the local time as
 * "startTime", the app name and package where an AppInfo is given, and a "serverIP" value. Every
 * method catches any exception and only prints it, so a null argument or an analytics error never
 * reaches the caller.
 */
package com.belreno.umeng;

import com.belreno.entity.ApkDownLoadInfo;
import com.belreno.entity.AppInfo;
import com.belreno.network.Constant;
import com.belreno.utils.CrashApplication;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class UmengUtils {

    //统计下载应用
    public static void commitDownloadApplication(ApkDownLoadInfo downLoadApk) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            // A new SimpleDateFormat is made on each call because that class is not thread-safe
            // and these methods may run from different threads.
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            map.put("startTime", sDateFormat.format(new Date()));
            map.put("appName", downLoadApk.getAppInfo().getAppName());
            map.put("packageName", downLoadApk.getAppInfo().getAppPackgeName());
            map.put("serverIP", Constant.martet_url);
            // getAppInfo() must be non-null; otherwise the NullPointerException is caught below
            // and no event is sent.
            MobclickAgent.onEvent(CrashApplication.getContext(), "APP_DOWNLOAD", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //统计应用升级
    public static void commitUpdateApplication(AppInfo downLoadApk) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            map.put("startTime", sDateFormat.format(new Date()));
            map.put("appName", downLoadApk.getAppName());
            map.put("packageName", downLoadApk.getAppPackgeName());
            // Unlike the other events, serverIP here carries the app's own URL from AppInfo rather
            // than Constant.martet_url.
            map.put("serverIP", downLoadApk.getAppUrl());
            MobclickAgent.onEvent(CrashApplication.getContext(), "APP_UPDATE", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //统计应用卸载
    public static void commitUninstallApplication(AppInfo downLoadApk) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            map.put("startTime", sDateFormat.format(new Date()));
            map.put("appName", downLoadApk.getAppName());
            map.put("packageName", downLoadApk.getAppPackgeName());
            map.put("serverIP", Constant.martet_url);
            MobclickAgent.onEvent(CrashApplication.getContext(), "APP_UPINSTALL", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //统计应用下载失败
    public static void commitDownloadFailInfo(AppInfo downLoadApk) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            map.put("startTime", sDateFormat.format(new Date()));
            map.put("appName", downLoadApk.getAppName());
            map.put("packageName", downLoadApk.getAppPackgeName());
            map.put("serverIP", Constant.martet_url);
            MobclickAgent.onEvent(CrashApplication.getContext(), "APP_DOWNLOAD_FAILED", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //统计网络访问失败的情况
    public static void commitNetFailedInfo() {
        try {
            // This event has no app fields, only the time and the market address, so it can be
            // sent where no AppInfo is at hand.
            HashMap<String, String> map = new HashMap<String, String>();
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            map.put("startTime", sDateFormat.format(new Date()));
            map.put("serverIP", Constant.martet_url);
            MobclickAgent.onEvent(CrashApplication.getContext(), "NET_ACCESS_FAILED", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
