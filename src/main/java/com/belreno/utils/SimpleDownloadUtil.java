/*
 * Downloads a URL with FinalHttp into a folder on external storage, saving it as name + ".apk".
 * The request uses a 15-second timeout and up to three retries. On success the file's path is
 * passed to InstallApk.installs; failures are only logged.
 */
package com.belreno.utils;

import android.os.Environment;

import com.belreno.manager.InstallApk;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class SimpleDownloadUtil{
	private static String TAG = "SimpleDownloadUtil";
	
	public static void simpleDownload(final String url,final String name){
		log("the name is " + name);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(15000);
		fh.configRequestExecutionRetryCount(3);
		
		File dire = new File(Environment.getExternalStorageDirectory(),"belreNoDownload");
		// A plain file that has the folder's name is deleted so the directory can be created in
		// its place.
		if (dire.isFile())dire.delete();
		if (!dire.exists()){
			log("mkdir is " + dire.mkdir());
		}
		
		File file = new File(dire,name + ".apk");
		// Any earlier file with the same name is deleted, so each download writes a fresh file.
		if (file.exists()) file.delete();
		
		String target = file.getPath();
		
		fh.download(url, target,false, new AjaxCallBack<File>(){
			@Override
			public void onStart(){
				super.onStart();
				log(name + " 开始下载");
			}
			@Override
			public AjaxCallBack<File> progress(boolean progress,int rate ){
				
				return super.progress(progress, rate);
			}
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				// Logs a percentage; e.g. current 512 of count 2048 logs 25.
				log(name + " 下载进度为 " + current*100/count);
			}
			@Override
			public void onSuccess(File file) {
				super.onSuccess(file);
				log(name + " 下载成功");
				log(name + " 安装路径为 " + file.getPath());
				
				//安装
				InstallApk.installs(CrashApplication.getContext(), file.getPath());
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				log("errorNo is " + errorNo + " strMsg is " + strMsg);
			}
		});
		
	}
	
	public static void log(String m){
		LogUtil.d(TAG, m);		
	}
}
