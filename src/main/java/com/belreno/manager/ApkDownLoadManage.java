/*
 * Keeps one shared queue of APK downloads in which only the first DOWNLOAD_SIZE entries run at
 * once. addListStack appends a task and starts it if it falls within the limit. apkDownload starts
 * a DownLoadUtil whose reports are relayed to the task's own callbacks. A 200 or 400 code calls
 * removeListStack, which drops the task and starts the entry that has moved into the last running
 * slot.
 */
package com.belreno.manager;

import com.belreno.entity.ApkDownLoadInfo;
import com.belreno.umeng.UmengUtils;
import com.belreno.utils.AsyncHttpClientUtil;
import com.belreno.utils.CrashApplication;
import com.belreno.utils.DownLoadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台下载队列管理
 *
 */

public class ApkDownLoadManage {
	/**
	 * Read on every add and remove. XpressInstall lowers it to 1 for batch install and sets it
	 * back to 3 when its list empties.
	 */
	public static int DOWNLOAD_SIZE = 3;
	public static List<ApkDownLoadInfo> downList = new ArrayList<ApkDownLoadInfo>();
	
	/**
	 * 添加下载任务
	 * @param apkDownLoadInfo
	 */
	public synchronized static void addListStack(ApkDownLoadInfo apkDownLoadInfo){
		downList.add(apkDownLoadInfo);
		if(downList.size() <= DOWNLOAD_SIZE){
			apkDownload(apkDownLoadInfo);
		}
	}
	
	/**
	 * 
	 * 删除listStack的值
	 *
	 */
	public synchronized static void removeListStack(ApkDownLoadInfo apkDownLoadInfo){
		downList.remove(apkDownLoadInfo);
		// Example with limit 3 and four entries: removing a running one leaves three, the waiting
		// fourth has shifted to index 2, and that entry is started.
		if(downList.size() >= DOWNLOAD_SIZE){
			apkDownload(downList.get(DOWNLOAD_SIZE-1));
		}
	}
	
	/**
	 * 进行APK下载
	 * @param apkDownLoadInfo
	 */
	public static void apkDownload(final ApkDownLoadInfo apkDownLoadInfo){
		
		//友盟发送统计数据
		UmengUtils.commitDownloadApplication(apkDownLoadInfo);
		
		//开始下载
        new DownLoadUtil(CrashApplication.getContext(), apkDownLoadInfo.getAppInfo(), new AsyncHttpClientUtil.AppDownLoadProgress() {
				
				@Override
				public void downLoadProgress(int progress, String name) {
					if(apkDownLoadInfo.getAppDownLoadProgress()!=null){
						apkDownLoadInfo.getAppDownLoadProgress().downLoadProgress(progress,name);
					}
					
					// Only 200 fires the completion callback, while 400 frees the slot without it.
					if(progress == 200){
					    //下载完成之后的回调
				        if(apkDownLoadInfo.getDownloadOkCallback()!=null){
				            apkDownLoadInfo.getDownloadOkCallback().downloadOkCallback(apkDownLoadInfo.getAppInfo().getAppName());
				        }
						//下载完成之后删除列表数据
						removeListStack(apkDownLoadInfo);
					}
					if(progress == 400){
						removeListStack(apkDownLoadInfo);
					}
				}
			}, new AsyncHttpClientUtil.AppDownLoadSpeed() {
                
                @Override
                public void downLoadSpeed(String speed, String name) {
                    if(apkDownLoadInfo.getAppDownLoadSpeed()!=null){
                        apkDownLoadInfo.getAppDownLoadSpeed().downLoadSpeed(speed,name);
                    }
                }
            });
		
	}
	
	

}
