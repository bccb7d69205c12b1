/*
 * Shows installed apps in a paged list where clicking an updatable row starts a download and the
 * menu key uninstalls the selected row. onCreate loads the installed list, builds the adapter and
 * page dots, asks the server about an update for each app, and starts a loop that refreshes the
 * list every second. The update, download and install callbacks write their results into the
 * AppInfo objects of appsInsalledList, and the refresh loop draws them. appPosition is set on each
 * selection and links the selected row to both the menu key and the uninstall result.
 */
package com.fenrelia.marketframework.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belreno.adapter.AppManageAdapter;
import com.belreno.entity.ApkDownLoadInfo;
import com.belreno.entity.AppInfo;
import com.belreno.manager.ApkDownLoadManage;
import com.belreno.moudle.PageControl;
import com.belreno.service.InstalledReceiver;
import com.belreno.service.ServiceManager;
import com.belreno.umeng.UmengUtils;
import com.belreno.utils.AnimationUtil;
import com.belreno.utils.AppUtil;
import com.belreno.utils.AsyncHttpClientUtil;
import com.belreno.utils.Constant;
import com.belreno.utils.LogUtil;
import com.belreno.utils.PackageUtils;
import com.fenrelia.marketframework.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.gartebex.applicationupdate.UpdateHelper;

import rx.Subscriber;

public class ManageActivity extends Activity {

	private AppManageAdapter appManageAdapter;
	private ListView listView; //总的view
	private ImageView mIvHtv;
	private AppUtil appUtil;

	public final int REQUESTCODE_UNINSTALL = 769; //卸载
	public static final int UPDATE_SHOW_SPEED = 770;
	public static final int UPDATE_VIEW = -1;

	private RelativeLayout rl_shengji;
	private AsyncHttpClientUtil asyncHttpClientUtil;
	private AnimationUtil animationUtil;

	private LinearLayout manage_yuandian;
	private PageControl pageControl;
	private List<AppInfo> appsInsalledList = new ArrayList<>();
	/**
	 * Last selected row index, read by the menu key and by the uninstall result, so it must still
	 * point at the same row when the uninstall screen returns.
	 */
	private int appPosition;

	private String TAG = ManageActivity.class.getSimpleName();
	private int size = 5; //每页的条数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage);

		listView = (ListView) findViewById(R.id.lv_app_list);
		listView.setOnItemSelectedListener(new MyOnItemSelectedListener());

		rl_shengji = (RelativeLayout) findViewById(R.id.rl_shengji);
		rl_shengji.setFocusable(false);

		asyncHttpClientUtil = new AsyncHttpClientUtil();
		animationUtil = new AnimationUtil();
		manage_yuandian = (LinearLayout) findViewById(R.id.manage_yuandian);

		//初始化adapter
		initAppManageAdapter();
		//已安装回调
		installedCallback();
		// Must run after initAppManageAdapter, which fills the list; before that the list is empty
		// and nothing is checked.
		checkUpdate(appsInsalledList);
		// Starts the refresh loop; see updateSpeed.
		handler.sendEmptyMessage(UPDATE_SHOW_SPEED);
		PushAgent.getInstance(getApplicationContext()).onAppStart();

		mIvHtv = (ImageView) findViewById(R.id.iv_htv);
		// Hides the image only when the package name matches the common package constant.
		if (PackageUtils.getPackageName().equals(Constant.BELRENO_COMMONPKG)) {
			mIvHtv.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing both the runnable and the pending message stops the loop; otherwise
		// notifyDataSetChanged would keep running after destruction.
		handler.removeCallbacks(updateSpeed);
		handler.removeMessages(UPDATE_SHOW_SPEED);
	}

	//初始化adapter
	public void initAppManageAdapter() {
		// Runs once; later calls keep the existing adapter and list.
		if (appManageAdapter == null) {

			if (appUtil == null) {
				appUtil = new AppUtil();
			}
			appsInsalledList = appUtil.getInstalledApk(getApplicationContext());//得到已经安装的app

			appManageAdapter = new AppManageAdapter(appsInsalledList,
					getApplicationContext());
			listView.setAdapter(appManageAdapter);
			listView.setOnItemClickListener(new AppOnItemClickListener());
			// pageControl is still null here, so this builds the dots for the first time and
			// selects page 0.
			setDot(0, false);
		}
	}

	//卸载
	public void unInstall(final int position) {
		String packageName = appsInsalledList.get(position).getAppPackgeName();
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		startActivityForResult(intent,REQUESTCODE_UNINSTALL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUESTCODE_UNINSTALL) {
			List<AppInfo> list = appUtil.getInstalledApk(getApplicationContext());
			// A shorter fresh scan means the app was removed; a cancelled uninstall leaves the
			// sizes equal and changes nothing. Example: 12 rows before and 11 installed now, so
			// row appPosition is dropped.
			if (appsInsalledList.size() > list.size()) {
				AppInfo appInfo = appsInsalledList.get(appPosition);
				UmengUtils.commitUninstallApplication(appInfo);
				appsInsalledList.remove(appPosition);
				// Clears the old dots, then setDot with flag true builds new ones for the shorter
				// list and selects the page holding appPosition.
				pageControl.remove();
				setDot(appPosition, true);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU://menu键
				try {
					//正在下载时不卸载
					if (2 != appsInsalledList.get(appPosition).getState()) {
						unInstall(appPosition);
					}
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}

				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	//检查更新
	public void checkUpdate(List<AppInfo> list) {
		int len = list.size();
		for (int i = 0; i < len; i++) {
			checkItemUpdate(list.get(i), i);
			// Set right after each request is issued, so every row starts in state 3; a later
			// onNext replaces it with 1.
			list.get(i).setState(3);
		}
	}

	public void checkItemUpdate(final AppInfo appInfo, final int i) {

		ServiceManager.getService().checkUpdate(appInfo.getAppPackgeName(), appInfo.getAppVersionCode(), AppUtil.getLanguage(), AppUtil.getEncryptionSn(), new Subscriber<UpdateHelper.UpdateInfo>() {
			@Override
			public void onNext(UpdateHelper.UpdateInfo updateInfo) {
				appInfo.setAppId(updateInfo.id);
				appInfo.setAppUrl(updateInfo.url);
				appInfo.setState(1);
				// Appends the label and the new version name to the current version text rather
				// than replacing it.
				appInfo.setAppVersion(appInfo.getAppVersion() + getString(R.string.kegengxinzhi) + updateInfo.newVersionName);
				appInfo.setAppTimes(updateInfo.appTimes);
			}

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}
		});
	}

	//下载
	public void download(final AppInfo appInfo, final int i) {
		// Clears progress and speed so no leftover numbers show before the first callback arrives.
		appInfo.setCompleteRate(0);
		appInfo.setSpeed(" ");

		ApkDownLoadInfo apkDownLoadInfo = new ApkDownLoadInfo();
		apkDownLoadInfo.setAppInfo(appInfo);
		apkDownLoadInfo.setContext(this);

		apkDownLoadInfo
				.setAppDownLoadProgress(new AsyncHttpClientUtil.AppDownLoadProgress() {
					@Override
					public void downLoadProgress(int compateRate, String name) {
						// 200 and 400 are signal values, not rates: 200 sets state 5, 400 returns
						// the row to state 1 so it can be clicked again, and any other value, such
						// as 57, is stored as the completion rate.
						if (compateRate == 200) {
							appInfo.setState(5);
						} else {
							if (compateRate == 400) {
								appInfo.setState(1);
							} else {
								appInfo.setCompleteRate(compateRate);
							}
						}
					}
				});
		apkDownLoadInfo.setAppDownLoadSpeed(new AsyncHttpClientUtil.AppDownLoadSpeed() {
			@Override
			public void downLoadSpeed(String speed, String name) {
				appInfo.setSpeed(speed);
			}
		});
		// Queues the job; progress and speed reach the screen only through the one-second refresh.
		ApkDownLoadManage.addListStack(apkDownLoadInfo);
	}

	public void installedCallback() {
		InstalledReceiver.Instance().setInstalledCallback(new InstalledReceiver.InstalledCallback() {
			@Override
			public void installed(String packageName) {
				// Each row whose package matches takes its version and size from a fresh scan and
				// goes back to state 3; a package not in the list is ignored.
				int len = appsInsalledList.size();
				for (int i = 0; i < len; i++) {
					if (packageName.equals(appsInsalledList.get(i).getAppPackgeName())) {
						for (AppInfo list : appUtil.getInstalledApk(getApplicationContext())) {
							if (packageName.equals(list.getAppPackgeName())) {
								appsInsalledList.get(i).setAppVersion(list.getAppVersion());
								appsInsalledList.get(i).setAppSize(list.getAppSize());
							}
						}
						appsInsalledList.get(i).setState(3);
					}
				}
			}
		});
	}

	public void setDot(int i, boolean flag) {
		int pageCount = 0;
		// Rebuilds the dots when none exist or when flag is true after a removal; otherwise only
		// the selected page changes.
		if(pageControl == null || flag){

			pageCount = getPageSize (appsInsalledList.size());
			pageControl = new PageControl(getApplicationContext(),manage_yuandian,pageCount);
		}
		// Row 7 with 5 rows a page is on page 7/5 = 1.
		pageControl.selectPage(i/ size);
	}

	public int getPageSize(int sizeoflist){
		// Rounds up: 12 rows give 2 with remainder 2, so 3 pages; 10 rows give 2; 0 rows give 0.
		int pagesize = sizeoflist/size;
		if(sizeoflist%size > 0){
			pagesize ++;
		}
		return pagesize;
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_SHOW_SPEED:
					// Each message runs one refresh, and that refresh schedules the next message.
					handler.post(updateSpeed);
					break;
			}
		}
	};

	Runnable updateSpeed = new Runnable() {
		@Override
		public void run() {
			// Redraws every row from its AppInfo, picking up the state, progress and speed written
			// by the callbacks.
			appManageAdapter.notifyDataSetChanged();
			// Repeats every second until onDestroy removes the pending message.
			handler.sendEmptyMessageDelayed(UPDATE_SHOW_SPEED, 1000);
		}
	};

	class MyOnFocusChangeListener implements View.OnFocusChangeListener{
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// On focus the view is scaled by 1.1 and given a border, and the list is dimmed to 0.3
			// alpha; losing focus undoes each step.
			if(hasFocus){
				listView.setSelector( R.color.transparent);
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.shengji_boder_fouse));
				animationUtil.scale(v, 1.1f);
				listView.setAlpha(0.3f);
			}else{
				listView.setSelector( R.drawable.guanli_focus);
				animationUtil.scaleBack(v, 1.1f);
				v.setBackgroundDrawable(null);
				listView.setAlpha(1.0f);
			}
		}
	}

	class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
								   long arg3) {
			// Stores the selected row for the menu key and the uninstall result, and moves the
			// dots to its page.
			appPosition = position;
			setDot(position, false);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}

	public class AppOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			AppInfo appInfo;

			appInfo = appsInsalledList.get(position);
			if (appInfo != null) {
				LogUtil.d(TAG, "info.state=" + appInfo.getState());
			}

			// Only states 1 and 6 start a download; setting the row to 2 first also stops the menu
			// key from uninstalling it.
			if (appInfo != null
					&& (1 == appInfo.getState() || 6 == appInfo
					.getState())) {
				UmengUtils.commitUpdateApplication(appInfo);
				appInfo.setState(2);
				download(appInfo, position);
			}
		}
	}

}
