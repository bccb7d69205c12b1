/*
 * Builds pairs of HTTPS endpoint URLs for a first and a second host, both read from the app's
 * manifest meta-data. Each public method asks getDcCoreAddress for the host pair, then wraps both
 * hosts with the HTTPS prefix and one fixed API path, keeping the pair order. The meta-data keys
 * are chosen by the default locale's language.
 */
package com.solrivo.dccode.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import java.util.Locale;

public class DcAddressManager {

	public static final String TAG = "DcAddressManager";
	public static final String HTTP_PREFIX = "http://";
	public static final String HTTPS_PREFIX = "https://";

	public static final String DCCORE_URL = "/api/dc/access";

	public static final String DCCORE_AUTH_REPORT = "/api/dc/authReport";

	/**
	 * The first URL is built from the first host and the second URL from the second host.
	 */
	public static Pair<String,String> getDcReportAddress(Context ctx){
		Pair<String,String> pair = getDcCoreAddress(ctx);
		String mAddress_1 = HTTPS_PREFIX + pair.first.toString() + DCCORE_URL;
		String mAddress_2 = HTTPS_PREFIX + pair.second.toString() + DCCORE_URL;
		return new Pair<String, String>(mAddress_1,mAddress_2);
	}

	/**
	 * Built the same way as getDcReportAddress, differing only in the auth-report path.
	 */
	public static Pair<String,String> getDcAuthReportAddress(Context ctx){
		Pair<String,String> pair = getDcCoreAddress(ctx);
		String mAddress_1 = HTTPS_PREFIX + pair.first.toString() + DCCORE_AUTH_REPORT;
		String mAddress_2 = HTTPS_PREFIX + pair.second.toString() + DCCORE_AUTH_REPORT;
		return new Pair<String, String>(mAddress_1,mAddress_2);
	}

	/**
	 * Both hosts start empty, and any exception during the lookup is printed and caught, so the
	 * returned pair may hold empty strings.
	 */
	private static Pair<String,String> getDcCoreAddress(Context ctx){
		String domain_dc_1 = "";
		String domain_dc_2 = "";

		try {
			PackageManager packageManager = ctx.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);

			if (applicationInfo != null){
				// Only the bare language code is compared, so every region variant of zh, pt or es
				// matches, and all other languages use the EN keys.
				String local = Locale.getDefault().getLanguage();
	        	if("zh".equals(local)){
	        		domain_dc_1 = applicationInfo.metaData.getString("DOMAIN_DC_CHINA_1");
		        	domain_dc_2 = applicationInfo.metaData.getString("DOMAIN_DC_CHINA_2");
	        	} else if("pt".equals(local)) {
	        		domain_dc_1 = applicationInfo.metaData.getString("DOMAIN_DC_PROTUGAL_1");
		        	domain_dc_2 = applicationInfo.metaData.getString("DOMAIN_DC_PROTUGAL_2");
	        	} else if("es".equals(local)) {
	        		domain_dc_1 = applicationInfo.metaData.getString("DOMAIN_DC_SPAIN_1");
		        	domain_dc_2 = applicationInfo.metaData.getString("DOMAIN_DC_SPAIN_2");
	        	} else {
	        		domain_dc_1 = applicationInfo.metaData.getString("DOMAIN_DC_EN_1");
		        	domain_dc_2 = applicationInfo.metaData.getString("DOMAIN_DC_EN_2");
	        	}
			}

			Logger.d(TAG, "dc_1="+domain_dc_1+"..dc_2="+domain_dc_2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Pair<String, String>(domain_dc_1,domain_dc_2);
	}
}
