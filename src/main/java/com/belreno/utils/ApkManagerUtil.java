/*
 * Posts one APK's counter, raised by one (4 sends "5"), to the update-times URL with the language
 * and encrypted serial. The callback is null, so the response is ignored.
 */
package com.belreno.utils;

import com.belreno.network.Constant;
import com.loopj.android.http.RequestParams;

public class ApkManagerUtil {
	
	
	public static void updateApkTimes(int apkID , int aptTimes){
		RequestParams params=new RequestParams();
		params.add("id", "" + apkID);
		params.add("times", "" + (aptTimes + 1));
		params.add("language", AppUtil.getLanguage());
		params.add("sn", AppUtil.getEncryptionSn());
		params.setContentEncoding("UTF-8");
		AsyncHttpClientUtil.getInputStream(params,
				Constant.getUpdate_apk_times_url(),null);
	}

}
