/*
 * Drives the batch install screen: install() binds a list view and a counter label, sets the
 * static isManyInstall flag, then getInstallApkList() fetches and parses the app list and hands it
 * to a RemoteAdapter. When the adapter first reports its views are ready, every app is queued in
 * ApkDownLoadManage with the parallel download limit lowered to 1. Each progress report either
 * moves the matching row's ProgressBar or, on a terminal code, drops the app from appList and
 * refreshes the counter. appList, updateBarMap and appCount are the state these steps share.
 */
package com.belreno.function;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belreno.adapter.RemoteAdapter;
import com.belreno.entity.ApkDownLoadInfo;
import com.belreno.entity.AppInfo;
import com.belreno.manager.ApkDownLoadManage;
import com.belreno.moudle.ApkDownloadListView;
import com.belreno.moudle.WindowProgressDialog;
import com.belreno.network.Constant;
import com.belreno.utils.AsyncHttpClientUtil;
import com.belreno.utils.LogUtil;
import com.belreno.utils.SaxReadXml;
import com.fenrelia.marketframework.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 快捷安装管理
 *
 */
public class XpressInstall {
	
	public interface DownloadOkCallback{
		void downloadOkCallback(String name);
	}
	
	/**
	 * Static so InstallApk can read it: when true, its 100110 branch installs through manyInstall
	 * instead of the one-by-one system installer.
	 */
	public static boolean isManyInstall = false ;
	private String tag = "com.belreno.function.XpressInstall";
	private WindowProgressDialog progressDialog;
	private ApkDownloadListView listView;
	private Context context;
	private List<AppInfo> appList;
	/**
	 * Maps an app name to the ProgressBar in its row, and a value may be null while the row is off
	 * screen. The map stays null until the adapter's first initOk, and that null check is what
	 * keeps the apps from being queued twice.
	 */
	private Map<String,ProgressBar> updateBarMap;
	private TextView tv_size;
	/**
	 * Size of the parsed list. Since appList shrinks as apps finish, appCount - appList.size() is
	 * the number done.
	 */
	private int appCount;
	private RemoteAdapter remoteAdapter;
	
	public XpressInstall(Context context) {
		this.context = context;
		progressDialog = new WindowProgressDialog(context);
	}
	
	/**
	 * 获取可安装的APK的列表
	 */
	public void getInstallApkList(){
		//显示加载框
		progressDialog.dialogShow();
		AsyncHttpClientUtil.getInputStream(Constant.getInstall_url(), new AsyncHttpClientUtil.InputStreamCallback() {
			
			@Override
			public void inputStreamCallback(InputStream in) {
				SaxReadXml readXml = new SaxReadXml();
				try {
					// The field must be set here rather than only passed on, because initOk, the
					// progress callbacks and updateSize all read appList itself.
					appList = readXml.readXml(in);
					progressDialog.dialogCancel();
					
					initAdapter(appList);
					appCount = appList.size();
					updateSize();
				} catch (Exception e) {
					e.printStackTrace();
					// A parse or setup failure only closes the dialog, so no adapter is set and
					// nothing is queued.
					progressDialog.dialogCancel();
				}
			}
		});
	}
	
	/**
	 * 初始化APK下载列表
	 * @param appList
	 */
	public void initApkDownLoadList(List<AppInfo> appList){
		for(AppInfo info : appList){
			ApkDownLoadInfo apkDownLoadInfo = new ApkDownLoadInfo();
			apkDownLoadInfo.setAppInfo(info);
			apkDownLoadInfo.setContext(context);
			apkDownLoadInfo.setAppDownLoadProgress(new AsyncHttpClientUtil.AppDownLoadProgress() {
				
				@Override
				public void downLoadProgress(final int progress, final String name) {
						if(progress == 100 || progress == 400 || progress == 200){ //下载完，或失败则删除
							deleteUpdateBar(name);
						}else{
							// A missing entry and a stored null both read as null, so the row
							// lookup is retried on each report until the row is on screen. After
							// that, reports move the bar.
							if(updateBarMap.get(name) == null){
								addUpdateBar(name);
							}else{
								updateBarMap.get(name).setProgress(progress);
							}
						}
				}
			});
			// With the limit at 1, at most the first app starts here. The rest start as
			// ApkDownLoadManage removes finished entries.
			ApkDownLoadManage.addListStack(apkDownLoadInfo);
		}
	}
	
	/**
	 * 针对快捷安装添加一个自定义的ProGressBar
	 */
	public void addUpdateBar(String key){
		ProgressBar pro = null;
		for(int i = 0; i < appList.size(); i++){
			if(appList.get(i).getAppName().equals(key)){
			    // The list shows rows from its first visible position on; a row out of sight has no view yet.
			    View row = listView.getChildAt(i - listView.getFirstVisiblePosition());
			    pro = row == null ? null : (ProgressBar) row.findViewById(R.id.prbar_apkdownload);
				// Stored even when null, so the app has an entry but no bar until a later report
				// finds its row.
				updateBarMap.put(appList.get(i).getAppName(), pro);
				break;
			}
		}
	}
	
	/**
	 * 删除一个更新完成的ProGressBar
	 */
	public void deleteUpdateBar(String key){
		updateBarMap.remove(key);
		for (int i = 0; i < appList.size(); i++) {
			if (appList.get(i).getAppName().equals(key)) {
				// Only the first app with that name is removed, and notifying the adapter drops
				// its row from the list.
				appList.remove(i);
				remoteAdapter.notifyDataSetChanged();
				if(appList.size() == 0){ //当列表全部下载完成时，设置下载队列为3
				    ApkDownLoadManage.DOWNLOAD_SIZE = 3;
				}
				updateSize();
				break;
			}
		}
	}
	
	/**
	 * 跟新正在安装第多少个/总共多少个
	 */
	public void updateSize(){
		// Example: appCount 5 with 3 left gives size 2, so the zhengzaianzhuang text is followed
		// by 3/5, the one now installing. Once the list is empty, size equals appCount and the
		// quanbuanzhuang text replaces it.
		int size = appCount - appList.size();
		tv_size.setText(context.getString(R.string.zhengzaianzhuang)+(size+1)+"/"+appCount);
		if(size == appCount){
			tv_size.setText(context.getString(R.string.quanbuanzhuang));
		}
	}
	
	/**
	 * 快捷安装方法
	 */
	public void install(ApkDownloadListView listView,TextView tv){
		this.listView = listView;
		tv_size = tv;
		tv_size.setVisibility(View.VISIBLE);
		isManyInstall = true;
		getInstallApkList();
	}
	
	public void initAdapter(List<AppInfo> appList){
		remoteAdapter = new RemoteAdapter(appList, context, new RemoteAdapter.GetViewCallback() {
			
			@Override
			public void initOk() {
				LogUtil.i(tag, "initOk");
				// 拿到View进行初始化
				if(updateBarMap == null){
					// Runs only on the first initOk, since updateBarMap is null just until
					// initUpdateBarList creates it. Later adapter callbacks therefore do not queue
					// the apps again.
					initUpdateBarList();
				}
			}
		});
		listView.setAdapter(remoteAdapter);

		// 焦点相关
		listView.setItemsCanFocus(false);
	}
	
	/**
	 * 用于初始化快捷安装列表集合
	 */
	public void initUpdateBarList() {
		updateBarMap = new HashMap<String, ProgressBar>();
		ApkDownLoadManage.DOWNLOAD_SIZE = 1; //设置下载队列为1
		initApkDownLoadList(appList);
	}
	
}
