/*
 * Reads package data from Android's PackageManager and gives the device identity used by the
 * market app. Package queries turn PackageInfo entries into AppInfo beans, and the version checks
 * compare an installed package with a server version by name or by code. getLanguage maps the
 * system locale to the server's language codes. getEncryptionSn encrypts the serial from getSn,
 * and both serial values are cached in static fields once non-empty.
 */
package com.belreno.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.belreno.entity.AppInfo;
import com.fenrelia.marketframework.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import swl.lib.common.SwlDeviceInfo;

public class AppUtil {
	public static final String CUSTOMER_NAME_ZH = "zh";
	public static final String CUSTOMER_NAME_EN = "en";
	public static final String CUSTOMER_NAME_AR = "ar";
	public static final String CUSTOMER_NAME_ES = "es";
	public static final String CUSTOMER_NAME_PT = "pt";

	public static final String CUSTOMER_NAME_ZH_TB = "htv_zh";
	public static final String CUSTOMER_NAME_AR_TB = "htv_ar";

	/**
	 * Cached serial; while it is empty, getSn queries the device again.
	 */
	private static String sn = "";

	private static String TAG = "AppUtil";
	/**
	 * Cached encrypted serial; it stays empty while the serial is empty or encryption fails, so
	 * later calls retry.
	 */
	private static String encryptionSn = "";

	public AppUtil() {
		super();
	}

	/**
	 * 判断指定的app是否安装
	 * 
	 * @param context
	 * @param appinfo
	 * @return appinfo
	 */
	public AppInfo getAppInstalled(Context context, AppInfo appinfo) {
		// Returns the same AppInfo with its version name filled in, or null when the lookup throws
		// (NameNotFoundException for an unknown package). A null appinfo also ends in null,
		// because its getter throws inside the try.
		PackageInfo pinfo = null;
		try {
			pinfo = context.getPackageManager().getPackageInfo(
					appinfo.getAppPackgeName(), 0);
		} catch (Exception e) {
			appinfo = null;
		}
		if (pinfo != null) {
			appinfo.setAppVersion(String.valueOf(pinfo.versionName));
		} else {
			appinfo = null;
		}
		return appinfo;
	}

	/**
	 * 获取已经安装的app
	 * 
	 * @param context
	 */
	public List<AppInfo> getInstalledApk(Context context) {
		ArrayList<AppInfo> InstalledList = new ArrayList<AppInfo>();
		// 获取已经安装的app
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				// Only display the non-system app info
				AppInfo app = new AppInfo();
				app.setAppName(String.valueOf(packageInfo.applicationInfo
						.loadLabel(context.getPackageManager())));
				app.setAppVersion(String.valueOf(packageInfo.versionName));
				app.setDrawableIcon(packageInfo.applicationInfo
						.loadIcon(context.getPackageManager()));
				app.setAppPackgeName(packageInfo.packageName);
				app.setAppVersionCode(packageInfo.versionCode);
				double size = new File(
						packageInfo.applicationInfo.publicSourceDir).length();
				// Bytes of the APK at publicSourceDir become mebibytes with two decimals:
				// 3,670,016 bytes gives "3.50MB". A missing file has length 0 and gives "0.00MB".
				double m = (size / 1024.0) / 1024.0;
				DecimalFormat df = new DecimalFormat("0.00");
				app.setAppSize(df.format(m) + "MB");
				InstalledList.add(app);
			}

		}
		return InstalledList;
	}

	/**
	 * 获取所有安装的app，包括系统app
	 * 
	 * @param context
	 */
	public static List<AppInfo> getAllInstalledApk(Context context) {
		ArrayList<AppInfo> InstalledList = new ArrayList<AppInfo>();
		// 获取已经安装的app
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);

			AppInfo app = new AppInfo();
			app.setAppName(String.valueOf(packageInfo.applicationInfo
					.loadLabel(context.getPackageManager())));
			app.setAppVersion(String.valueOf(packageInfo.versionName));
			app.setDrawableIcon(packageInfo.applicationInfo.loadIcon(context
					.getPackageManager()));
			app.setAppPackgeName(packageInfo.packageName);
			app.setAppVersionCode(packageInfo.versionCode);
			double size = new File(
					packageInfo.applicationInfo.publicSourceDir).length();
			double m = (size / 1024.0) / 1024.0;
			DecimalFormat df = new DecimalFormat("0.00");
			app.setAppSize(df.format(m) + "MB");
			InstalledList.add(app);

		}
		return InstalledList;
	}

	/**
	 * 获取app的版本号
	 * 
	 * @param context
	 */
	public static String getAppVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = null;
		String packagename = context.getPackageName();
		String versioncode = "";
		try {
			info = pm.getPackageInfo(packagename, 0);
			// Returns the running app's versionName string, or an empty string if the lookup
			// fails.
			versioncode = info.versionName;
		} catch (Exception e) {
		}
		return versioncode;
	}

	/**
	 * 获取系统语言
	 */
	public static String getSystemLanguage() {
		Locale l = Locale.getDefault();
		// Joins language and country with a hyphen, e.g. "zh-CN"; a locale without a country gives
		// "zh-".
		return String.format("%s-%s", l.getLanguage(), l.getCountry());
	}

	public static String getLanguage() {
		// This is a case-sensitive substring test on the "language-COUNTRY" string, checked in the
		// order ar, zh, en, es, pt. "zh-CN" becomes "htv_zh" and "en-US" becomes "en", while
		// "fr-FR" matches none and is returned unchanged.
		String language = AppUtil.getSystemLanguage();
		if (language.contains(CUSTOMER_NAME_AR)) {
			language = CUSTOMER_NAME_AR_TB;
		} else if (language.contains(CUSTOMER_NAME_ZH)) {
			language = CUSTOMER_NAME_ZH_TB;
		} else if (language.contains(CUSTOMER_NAME_EN)) {
			language = CUSTOMER_NAME_EN;
		} else if (language.contains(CUSTOMER_NAME_ES)) {
			language = CUSTOMER_NAME_ES;
		} else if (language.contains(CUSTOMER_NAME_PT)) {
			language = CUSTOMER_NAME_PT;
		}
		return language;

	}

	/**
	 * 
	 * @return 返回app的类型
	 */
	public String getAppClasses(int appclasses, Context context) {
		String appclass = null;
		// Maps the server's numeric category id to a localized label; any id other than the eight
		// listed gives null.
		switch (appclasses) {
		case 1:
			appclass = context.getResources().getString(R.string.youxi);
			break;
		case 6:
			appclass = context.getResources().getString(R.string.dianshi);
			break;
		case 7:
			appclass = context.getResources().getString(R.string.yingyin);
			break;
		case 8:
			appclass = context.getResources().getString(R.string.tuijian);
			break;
		case 31:
			appclass = context.getResources().getString(R.string.yinyue);
			break;
		case 50:
			appclass = context.getResources().getString(R.string.shenghuo);
			break;
		case 51:
			appclass = context.getResources().getString(R.string.gongju);
			break;
		case 53:
			appclass = context.getResources().getString(R.string.jiaoyu);
			break;
		}
		return appclass;
	}

	/**
	 * 检查指定的app是否已经安装
	 * 
	 * @param context
	 * @param packagename
	 * @return true/false
	 */
	public boolean checkAppInstalled(Context context, String packagename) {
		boolean installed = false;
		PackageInfo pinfo = null;
		try {
			pinfo = context.getPackageManager().getPackageInfo(packagename, 0);
		} catch (Exception e) {
		}
		if (pinfo != null) {
			installed = true;
		}
		return installed;
	}

	/**
	 * 检查指定app是否需要更新:当已经安装并且指定版本号于服务端版本号不同则需要更新
	 * 
	 * @param context
	 * @param packagename
	 * @param versionName
	 * @return
	 */
	public boolean checkAppIsUpdate(Context context, String packagename,
			String versionName) {
		boolean isUpdate = false;
		PackageInfo pinfo = null;
		try {
			pinfo = context.getPackageManager().getPackageInfo(packagename, 0);
		} catch (Exception e) {
		}
		// Any difference in version name counts as an update, even a server name older than the
		// installed one. A package that is not installed never needs an update.
		if (pinfo != null && !(versionName.equals(pinfo.versionName))) {
			isUpdate = true;
		}
		return isUpdate;
	}
	
	/**
	 * by code是否需要更新
	 * @param context
	 * @return
	 */
	public boolean checkIfUpdateByCode(Context context, String packageName,
			int versionCode) {
		boolean isUpdate = false;
		PackageInfo pinfo = null;
		try {
			pinfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
		}
		// This compares numeric codes, so only a strictly higher server code counts: installed 12
		// against server 12 gives false, and against 13 gives true.
		if (pinfo != null && pinfo.versionCode < versionCode) {
			isUpdate = true;
		}
		return isUpdate;
	}

	/**
	 * 获取指定应用的VersionCode
	 * 
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context, String packageName) {
		// Zero also stands for "not installed", since a failed lookup leaves it unchanged.
		int versionCode = 0;
		PackageInfo pinfo = null;
		try {
			pinfo = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
		}
		if (pinfo != null) {
			versionCode = pinfo.versionCode;
		}
		return versionCode;
	}
	
	/**
	 * 获取当前应用的VersionCode
	 * 
	 * @param context
	 * @return
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		PackageInfo pinfo = null;
		try {
			pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (Exception e) {
		}
		if (pinfo != null) {
			versionCode = pinfo.versionCode;
		}
		return versionCode;
	}

	public static String getSn() {

		// The device is read only when the cache is empty: the dongle serial when SwlDeviceInfo
		// reports a valid dongle, else the set-top box serial. The cached value stays untrimmed,
		// and each return trims it.
		if (TextUtils.isEmpty(sn)) {
			boolean isExist = SwlDeviceInfo.getDongleIsValid();
			if (isExist) {
				sn = SwlDeviceInfo.getDongleSn();
			} else {
				sn = SwlDeviceInfo.getStbSn();
			}
		}

		return !TextUtils.isEmpty(sn) ? sn.trim() : sn;
	}

	public static String getEncryptionSn() {
		// Both getSn calls use the cached serial after the first read. The encrypted result is
		// trimmed and logged before it is kept.
		if (TextUtils.isEmpty(encryptionSn) && !TextUtils.isEmpty(getSn())) {
			try {
				encryptionSn = DESUtils.encryption(getSn().trim(), "YOUR_KEY")
						.trim();
				LogUtil.d(TAG, "encryptionSn=" + encryptionSn);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return encryptionSn;
	}

	public static String getLocaleLanguage(Context mContext) {
		return mContext.getResources().getConfiguration().locale.getLanguage();
	}
	
	
	/**
	 * 获取英文升级包的文件名
	 */
	public static String getEnglishPackageName(Context mContext) {
		// This name is returned when the package is not found. Otherwise the "en_apkName"
		// meta-data value is returned, which is null when that key is absent.
		String appname = "ChineseTV" ;
		try {
			appname = mContext.getApplicationContext().getPackageManager()
					.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("en_apkName");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appname;
	}
}
