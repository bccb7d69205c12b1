/*
 * Holds a process-wide debug flag and two notice domain strings in static fields. setManifestData
 * loads them from the application's manifest meta-data, or the setters can assign them directly.
 * Logger reads the debug flag on every call, so logging stays off until one of these runs.
 */
package org.model.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * <b>通知管理类</b>
 * <p/>
 * 获取debug模式
 * 域名
 */
public class SwlNoticeManager {

    private static boolean isDebug;

    private static String domainNotice_1;

    private static String domainNotice_2;

    /* Log tag */
    private static String TAG = "SwlNoticeManager";

    public static void setManifestData(Context context) {

        // Defaults are kept in locals so that if the lookup fails or throws, the fields are still
        // overwritten with false and empty strings rather than keeping earlier values.
        boolean misDebug = false;
        String mDomainNotice_1 = "";
        String mDomainNotice_2 = "";

        try {

            if (context.getPackageName() == null) {
                Logger.d(TAG,
                        "context.getPackageManager null");
            } else {

                //获取返回包括清单文件的全部节点信息
                ApplicationInfo appInfo;
                appInfo = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);

                if (null != appInfo) {
                    // Bundle.getBoolean gives false for a missing isdebug key, and getString gives
                    // null for missing domain keys. If the application declares no meta-data,
                    // metaData is null, this line throws, and the catch leaves the defaults in
                    // place.
                    misDebug = appInfo.metaData.getBoolean("isdebug");
                    mDomainNotice_1 = appInfo.metaData.getString("DOMAIN_NOTICE_1");
                    mDomainNotice_2 = appInfo.metaData.getString("DOMAIN_NOTICE_2");
                } else {
                    Logger.d(TAG,
                            "appInfo null");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached on success and after any caught exception alike, so the fields always reflect
        // this call's outcome.
        isDebug = misDebug;
        domainNotice_1 = mDomainNotice_1;
        domainNotice_2 = mDomainNotice_2;
    }

    public static boolean getIsDebug() {
        return isDebug;
    }

    public static void setIsDebug(boolean isDebug) {
        SwlNoticeManager.isDebug = isDebug;
    }

    public static String getDomainNotice_1() {
        return domainNotice_1;
    }

    public static String getDomainNotice_2() {
        return domainNotice_2;
    }

    public static void setDomainNotice_1(String domainNotice) {
        domainNotice_1 = domainNotice;
    }

    public static void setDomainNotice_2(String domainNotice) {
        domainNotice_2 = domainNotice;
    }
}
