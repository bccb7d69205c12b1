/*
 * Chooses the market server base URLs from manifest meta-data by device language and swaps between
 * a primary and a ready domain. setDefaultAddress sets Constant.martet_url and READY_MARKET_URL
 * from the English pair and overrides them for zh, pt or es. When the language is non-empty, it
 * also records the primary as DEFAULT_MARKET_URL. changeAddress moves to the ready domain while
 * the current URL equals that default, and restores the primary otherwise. setReadyAddress uses
 * the language cached by a prior setDefaultAddress call.
 */
package com.belreno.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.belreno.network.Constant;

import java.util.Locale;

/**
 * Name: MarketAdressUtil.java
 * Des:  市场地址变更
 */

public class MarketAdressUtil {
    private static  String TAG = "MarketAdressUtil";
    /**
     * Meta-data key names, one primary and one ready key per language.
     */
    private static String applist_china_1 = "DOMAIN_APPLIST_CHINA_1";
    private static String applist_china_2 = "DOMAIN_APPLIST_CHINA_2";
    private static String applist_protugal_1 = "DOMAIN_APPLIST_PROTUGAL_1";
    private static String applist_protugal_2 = "DOMAIN_APPLIST_PROTUGAL_2";
    private static String applist_spain_1 = "DOMAIN_APPLIST_SPAIN_1";
    private static String applist_spain_2 = "DOMAIN_APPLIST_SPAIN_2";

    private static String applist_en_1 = "DOMAIN_APPLIST_EN_1";
    private static String applist_en_2 = "DOMAIN_APPLIST_EN_2";
    /**
     * Language code cached by setDefaultAddress. While it is empty, setReadyAddress falls back to
     * the English ready domain.
     */
    private static String lang ="";

    /**
     * 开机设置首选地址
     */
    public static void setDefaultAddress() {
        // The English pair covers every language other than zh, pt or es, e.g. fr.
        Constant.martet_url = Constants.HTTP + getDomain(applist_en_1);
        Constant.READY_MARKET_URL = Constants.HTTP + getDomain(applist_en_2);
        lang = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(lang)) {
            if (lang.equalsIgnoreCase("zh")) {
                Constant.martet_url = Constants.HTTP + getDomain(applist_china_1);
                Constant.READY_MARKET_URL = Constants.HTTP + getDomain(applist_china_2);
            } else if (lang.equalsIgnoreCase("pt")) {
                Constant.martet_url = Constants.HTTP + getDomain(applist_protugal_1);
                Constant.READY_MARKET_URL = Constants.HTTP + getDomain(applist_protugal_2);
            } else if (lang.equalsIgnoreCase("es")) {
                Constant.martet_url = Constants.HTTP + getDomain(applist_spain_1);
                Constant.READY_MARKET_URL = Constants.HTTP + getDomain(applist_spain_2);
            }
            // Sits inside the language check, so an empty language leaves DEFAULT_MARKET_URL
            // unchanged.
            Constant.DEFAULT_MARKET_URL = Constant.martet_url ;
            LogUtil.d(TAG ,"url="+Constant.martet_url);
        }



    }

    /**
     * 设置预备地址
     */
    public static void setReadyAddress() {
        Constant.martet_url = Constants.HTTP + getDomain(applist_en_2);
        if (!TextUtils.isEmpty(lang)) {
            if (lang.equalsIgnoreCase("zh")) {
                Constant.martet_url = Constants.HTTP + getDomain(applist_china_2);
            } else if (lang.equalsIgnoreCase("pt")) {
                Constant.martet_url = Constants.HTTP + getDomain(applist_protugal_2);
            } else if (lang.equalsIgnoreCase("es")) {
                Constant.martet_url = Constants.HTTP + getDomain(applist_spain_2);
            }
        }
    }

    /**
     * 替换地址
     */
    public static void changeAddress(){
        //优先地址
        if(Constant.martet_url.equals(Constant.DEFAULT_MARKET_URL)){
            // For example, with lang "es", a failure on the Spain primary moves to the Spain ready
            // domain. The next failure finds martet_url differs from the default and restores the
            // primary.
            setReadyAddress();
        }else {
            //预备地址
            setDefaultAddress();
        }
        LogUtil.d(TAG, "当前域名更改为 "+Constant.martet_url);

    }


    public static String getDomain(String name) {
        String result = "";
        try {
            ApplicationInfo appInfo = CrashApplication.getContext()
                    .getApplicationContext()
                    .getPackageManager()
                    .getApplicationInfo(CrashApplication.getContext().getPackageName(), PackageManager.GET_META_DATA);
            // Any exception in the lookup, including a null metaData bundle, leaves the result as
            // an empty string.
            result = appInfo.metaData.getString(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }



}
