/*
 * Does the same PackageManager lookups as PackageUtil and adds a way to resolve a process name
 * from a pid through ActivityManager. Only the manager field is cached when the class loads. The
 * version-code and package-name methods fetch the context from CrashApplication on every call.
 * Failures are swallowed and give false, null or 0.
 */
package com.belreno.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PackageUtils {
	public static PackageManager manager=CrashApplication.getContext().getPackageManager();
	/**
	 * PackUtil
	 * @param packageName 包名
	 * @return true 已安装
	 */
	public static boolean isPackageInstalled(String packageName) {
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
	public static boolean isPackageNeedUpdate(String packageName, int version) {
		try {
			PackageInfo mInfo = manager.getPackageInfo(packageName, 0);
			// A package that is not found throws NameNotFoundException, which is caught, so the
			// method returns false instead of propagating it.
			return mInfo.versionCode < version;
		} catch (Exception e) { }
		return false;
	}
	
	/**
	 * 通过包名获得应用的名称
	 * @param packageName
	 * @return
	 */
	public static String getNameByPackage(String packageName) {
		String appName = null;
		try {
		    PackageInfo info = manager.getPackageInfo(packageName, 0);
		    appName = info.applicationInfo.loadLabel(manager).toString();
		} catch (Exception e) { }
		// Spaces are removed from the label, e.g. "File Manager" becomes "FileManager".
		return appName == null ? null : appName.replace(" ", "");
	}
	
	/**
	 * 获得Application版本String
	 * @return
	 */
	public static String getVersionCode() {
		int versionCode=0;
		try {
		    PackageInfo info = CrashApplication.getContext().getPackageManager().getPackageInfo(getPackageName(), 0);
		    versionCode=info.versionCode;
		} catch (Exception e) { }
		return String.valueOf(versionCode);
	}

	/**
	 * 获得Application版本int
	 * @return
	 */
	public static int getIntVersionCode() {
		int versionCode=0;
		try {
		    PackageInfo info = CrashApplication.getContext().getPackageManager().getPackageInfo(getPackageName(), 0);
		    versionCode=info.versionCode;
		} catch (Exception e) { }
		return versionCode;
	}
	
	public static String getPackageName(){
		return CrashApplication.getContext().getPackageName();
	}
	
	public static String getProcessNameByPid(int pid){
		ActivityManager am = (ActivityManager) CrashApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		// Scans the processes from getRunningAppProcesses and returns the name of the first one
		// whose pid matches; null means no listed process had that pid.
		for(ActivityManager.RunningAppProcessInfo ti : list){
			if(ti.pid == pid){
				return ti.processName;
			}
		}
		return null;
	}
}
