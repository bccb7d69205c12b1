/*
 * Wraps the Android PackageManager for lookups by package name: whether a package exists, whether
 * its installed version code is below a given number, and its label. It also reads this app's own
 * version code and name. The static fields take the application context and its PackageManager
 * when the class is first loaded, so CrashApplication.getContext() must already return a context
 * by then. Each lookup catches any exception and returns false, null, 0 or "0" instead of
 * throwing.
 */
package com.belreno.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageUtil {
	public static Context mContext=CrashApplication.getContext();
	public static PackageManager manager=mContext.getPackageManager();
	
	/**
	 * 检测包是否存在
	 * @param packageName
	 * @return
	 */
	public static boolean checkPackage(String packageName){      
	    // A null or empty name returns false before the PackageManager is asked.
	    if (TextUtils.isEmpty(packageName)) return false;      
	    try {      
	        // GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
	        // data, so the result can differ from isInstalledByPkgName for the same name.
	        manager.getApplicationInfo(packageName,PackageManager.GET_UNINSTALLED_PACKAGES);       
	        return true;      
	    } catch (Exception e){      
	        return false;      
	    }      
	}
	/**
	 * PackUtil
	 * @param packageName 包名
	 * @return true 已安装
	 */
	public static boolean isInstalledByPkgName(String packageName) {
		PackageInfo info = null;
		try {
		    info = manager.getPackageInfo(packageName, 0);
		} catch (Exception e) { }
		return info != null;
	}

	/**
	 * 是否更新
	 * @param packageName
	 * @param version
	 * @return
	 */
	public static boolean isUpdateByPkgName(String packageName, int version) {
		try {
			PackageInfo mInfo = manager.getPackageInfo(packageName, 0);
			// Example: an installed versionCode of 5 with version 6 gives true. A package that is
			// not found throws, the exception is caught, and false is returned.
			return mInfo.versionCode < version;
		} catch (Exception e) { }
		return false;
	}
	
	/**
	 * 通过包名获得应用的名称
	 * @param packageName
	 * @return
	 */
	public static String getAppNameByPackage(String packageName) {
		String appName = null;
		try {
		    PackageInfo info = manager.getPackageInfo(packageName, 0);
		    appName = info.applicationInfo.loadLabel(manager).toString();
		} catch (Exception e) { }
		// Spaces are stripped from the label, so "My App" becomes "MyApp"; null stays null when
		// the lookup fails.
		return appName == null ? null : appName.replace(" ", "");
	}
	
	/**
	 * 获得Application版本
	 * @return
	 */
	public static String getVersionCode() {
		int versionCode=0;
		try {
		    PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
		    versionCode=info.versionCode;
		} catch (Exception e) { }
		// Returns "0" when this app's own package cannot be read.
		return String.valueOf(versionCode);
	}
	 
//	 获得当前应用的versionName
	public static String getAppVersionCode(Context context) {
	    PackageManager pm = context.getPackageManager();
	    String packageName = context.getPackageName(); 
	    String versionName="0";
		try {
			 versionName = pm.getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
		}
	   
	    return versionName;
	}
	
	/**
	 * 获得Application版本
	 * @return
	 */
	public static int getVersionCodeInt() {
		int versionCode=0;
		try {
		    PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
		    versionCode=info.versionCode;
		} catch (Exception e) { }
		return versionCode;
	}
	
	public static String getPackageName(){
		return mContext.getPackageName();
	}
}
