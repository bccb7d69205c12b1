/*
 * Acts on Umeng push messages by the "msg_name" value in their extra map, and only
 * "msg_update_apk" does anything. For that kind, updateApk copies the extras into an UpdateMessage
 * and logs it. It starts a download only when PackageUtils reports the package is installed and
 * needs the sent version.
 */
package com.belreno.umeng;

import com.belreno.entity.UpdateMessage;
import com.belreno.utils.LogUtil;
import com.belreno.utils.PackageUtils;
import com.belreno.utils.SimpleDownloadUtil;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class UmengHandler {

	private static String TAG = "UmengHandler";

	public static void handleUmengMessage(UMessage message){
		Map<String, String> map = message.extra;
		String msgName = map.get("msg_name");
		
		// The constant goes first, so a message without "msg_name" simply falls through.
		if ("msg_update_apk".equals(msgName)){
			updateApk(map);
		}
	}

	private static void updateApk(Map<String, String> map){
		UpdateMessage msg = new UpdateMessage();
		msg.setName(map.get("msg_name"));
		msg.setPackageName(map.get("app_pkg"));

		try {
			// Integer.parseInt throws NumberFormatException for a missing key (null) and for
			// non-numeric text. The trace is printed and processing goes on without setVersionCode
			// being called.
			msg.setVersionCode(Integer.parseInt(map.get("app_version")));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		msg.setDownloadUrl(map.get("app_url"));
		
		logMessage(msg.toString());
		logMessage("installed? " + PackageUtils.isPackageInstalled(msg.getPackageName()));
		logMessage("should ?" + PackageUtils.isPackageNeedUpdate(msg.getPackageName(), msg.getVersionCode()));
		/*
			* 在原来的版本上更新
			* 检查本地安装的该apk
				if install
					判断versionCode，如果需要更新就下载
			* */
		if (PackageUtils.isPackageInstalled(msg.getPackageName()) &&
				PackageUtils.isPackageNeedUpdate(msg.getPackageName(), msg.getVersionCode())){
			SimpleDownloadUtil.simpleDownload(msg.getDownloadUrl(), PackageUtils.getNameByPackage(msg.getPackageName()));

		}
	}

	public static void logMessage(String message){
		LogUtil.d(TAG, "received message is " + message);
	}
}
