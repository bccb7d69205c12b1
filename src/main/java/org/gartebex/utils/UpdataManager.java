/*
 * Reads the application's manifest meta-data into static fields. It takes two update domains
 * chosen by the default locale's language, plus a debug flag and an update test host.
 * setManifestData must run before the getters mean anything: until then the domains are null and
 * isDebug is false, which also keeps UpdataLogger silent. The setters overwrite the same fields,
 * so the last call wins.
 */
package org.gartebex.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Locale;

public class UpdataManager {
	private static boolean isDebug;
	private static String mdomian_down_apk_1;
	private static String mdomian_down_apk_2;
	private static String mupdate_test;
	private static String TAG = "UpdataManager";

	public static void setManifestData(Context context) {
		String domain_update_1 = "";
		String domain_update_2 = "";
		boolean misDebug = false;
		// Any exception is caught here, such as a package that cannot be found or a
		// NullPointerException from null metaData. The fields below then take whatever the locals
		// held when it failed, starting from empty strings and false.
		try {

			if (context.getPackageName() != null) {
				ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				if (appInfo != null) {
					String language = Locale.getDefault().getLanguage();
					// getLanguage gives only the lowercase language code, so any Chinese locale
					// matches "zh" whatever its region; every language other than the three listed
					// falls back to the English keys.
					if ("zh".equals(language)) {
						domain_update_1 = appInfo.metaData.getString("DOMAIN_UPDATE_CHINA_1");
						domain_update_2 = appInfo.metaData.getString("DOMAIN_UPDATE_CHINA_2");
					} else if ("pt".equals(language)) {
						domain_update_1 = appInfo.metaData.getString("DOMAIN_UPDATE_PROTUGAL_1");
						domain_update_2 = appInfo.metaData.getString("DOMAIN_UPDATE_PROTUGAL_2");
					} else if ("es".equals(language)) {
						domain_update_1 = appInfo.metaData.getString("DOMAIN_UPDATE_SPAIN_1");
						domain_update_2 = appInfo.metaData.getString("DOMAIN_UPDATE_SPAIN_2");
					} else {
						domain_update_1 = appInfo.metaData.getString("DOMAIN_UPDATE_ENGLINSH_1");
						domain_update_2 = appInfo.metaData.getString("DOMAIN_UPDATE_ENGLINSH_2");
					}

					// Bundle.getBoolean returns false when the key is absent. mupdate_test is
					// assigned only on this path, so it keeps its old value if reading fails
					// earlier.
					misDebug = appInfo.metaData.getBoolean("isdebug");
					mupdate_test = appInfo.metaData.getString("UPDATE_TEST");

					// This runs before isDebug is assigned below, so it is printed only if a
					// previous call or setIsDebug already enabled debug mode.
					UpdataLogger.d(TAG,
							"domain_update_1=" + domain_update_1 + "--domain_update_2=" + domain_update_2
									+ "--misDebug=" + misDebug);
				} else {
					UpdataLogger.d(TAG, "appInfo null");
				}

			} else {
				UpdataLogger.d(TAG, "context.getPackageManager null");
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		// These assignments sit outside the try block so they run even after a failure, replacing
		// any earlier values.
		mdomian_down_apk_1 = domain_update_1;
		mdomian_down_apk_2 = domain_update_2;
		isDebug = misDebug;
	}

	public static boolean getIsDebug() {
		return isDebug;
	}

	/** The UPDATE_TEST setting (host:port of the update test host), or defaultHost when unset. */
	public static String getUpdateTest(String defaultHost) {
		return TextUtils.isEmpty(mupdate_test) ? defaultHost : mupdate_test;
	}

	public static String getMdomian_down_apk_1() {
		return mdomian_down_apk_1;
	}

	public static String getMdomian_down_apk_2() {
		return mdomian_down_apk_2;
	}
	public static void setIsDebug(boolean isDebug) {
		UpdataManager.isDebug = isDebug;
	}

	public static void setMdomian_down_apk_1(String mdomian_down_apk_1) {
		UpdataManager.mdomian_down_apk_1 = mdomian_down_apk_1;
	}

	public static void setMdomian_down_apk_2(String mdomian_down_apk_2) {
		UpdataManager.mdomian_down_apk_2 = mdomian_down_apk_2;
	}
}
