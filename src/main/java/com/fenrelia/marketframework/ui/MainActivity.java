/*
 * Home screen of a remote-driven launcher with eleven entry tiles; each tile has a matching shadow
 * layout and icon that appear and grow when the tile takes focus. Clicks send eight category tiles
 * to a list or recommendation screen and the rest to search, remote or management screens.
 * onCreate binds views through findView before anything uses MainState, tv_maintain or mIvHtv,
 * then starts notices, the network check and a device report. onStart registers package,
 * connectivity and time receivers that drive MainState; onDestroy unregisters them and ends the
 * process. The focus listener, setbgimgState and hiddenBg share tagLayout so the enlarged shadow
 * can be shrunk again.
 */
package com.fenrelia.marketframework.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreno.dialog.CustomDialog;
import com.belreno.dialog.NetHintDialog;
import com.belreno.manager.MonitorManager;
import com.belreno.moudle.CustomTextView;
import com.belreno.moudle.MainState;
import com.belreno.moudle.PolicyDialog;
import com.belreno.service.InstalledReceiver;
import com.belreno.utils.AnimationUtil;
import com.belreno.utils.AppUtil;
import com.belreno.utils.Constant;
import com.belreno.utils.LogUtil;
import com.belreno.utils.NetStateCheck;
import com.belreno.utils.PackageUtils;
import com.belreno.utils.ViewUtil;
import com.solrivo.dccode.bean.DccoreRequestBean;
import com.solrivo.dccode.module.RequestDccoreManager;
import com.solrivo.dccode.util.DcAddressManager;
import com.solrivo.dccode.util.DcCodeConstant;
import com.solrivo.dccode.util.DcCodeUtil;
import com.solrivo.dccode.util.MacAddrUtil;
import com.fenrelia.marketframework.R;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import org.gartebex.applicationupdate.GarteBexMainActivity;
import org.model.notice.NoticeManager;

/**
 * Description：主界面
 */
public class MainActivity extends GarteBexMainActivity implements OnClickListener {

	/**
	 * Tag for every LogUtil line written by this activity.
	 */
	private String TAG = "MarketMainActivity";
	private HorizontalScrollView scroll_main;// 横向滚动条
	private RelativeLayout rl_dianshi, rl_yingyin, rl_tuijian, rl_youxi, rl_jiaoyu,
			rl_shenghuo, rl_yinyue, rl_gongju, rl_sousuo, rl_yuancheng, rl_guanli;// 十一个主界面的背景界面
	private RelativeLayout rl_dianshi_shadow, rl_yingyin_shadow, rl_tuijian_shadow,
			rl_youxi_shadow, rl_jiaoyu_shadow, rl_shenghuo_shadow, rl_yinyue_shadow,
			rl_gongju_shadow, rl_sousuo_shadow, rl_yuancheng_shadow, rl_guanli_shadow;// 十一个选中的背景界面
	private ImageView iv_dianshi_shadow, iv_yingyin_shadow, iv_tuijian_shadow,
			iv_youxi_shadow, iv_jiaoyu_shadow, iv_shenghuo_shadow, iv_yinyue_shadow,
			iv_gongju_shadow, iv_sousuo_shadow, iv_yuancheng_shadow, iv_guanli_shadow;// 十一个主界面图标
	private ImageView mIvDayState, mIvNetState, mIvHtv;	//当前的日期,网络,hvt标记
	private CustomTextView tv_maintain;	//公告栏
	/**
	 * Shadow layout most recently shown by setbgimgState; the focus listener scales it back when
	 * its tile loses focus.
	 */
	private RelativeLayout tagLayout;
	private AnimationUtil animationUtil;
	/**
	 * Time in ms of the back press that last showed the exit toast; it starts at 0, so the first
	 * press always gives a gap above 2000 and shows the toast.
	 */
	private long exitTime;
	/**
	 * Category codes for startActivity(int): APP_TUIJIAN opens RecommendActivity and every other
	 * code opens AppListActivity, with the code added to the intent flags.
	 */
	public static final int APP_YOUXI = 1;
	public static final int APP_DIANSHI = 6;
	public static final int APP_YINGYIN = 7;
	public static final int APP_TUIJIAN = 8;
	public static final int APP_YINYUE = 31;
	public static final int APP_SHENGHUO = 50;
	public static final int APP_GONGJU = 51;
	public static final int APP_JIAOYU = 53;
	private Context mContext = MainActivity.this;
	private CustomDialog customDialog;
	/**
	 * Holds the network dialog once checkNetWork creates it, so a later check can dismiss it when
	 * the connection returns.
	 */
	private NetHintDialog promptCacheDialog = new NetHintDialog();
	private NoticeManager noticeManager;//公告html对象
	private TextView mTvTime,tv_versioncode;//当前的时间
	/**
	 * Created in findView; both receivers call it, so they must only run after onCreate has bound
	 * the views.
	 */
	private MainState mainState;
	/**
	 * Shared instance from InstalledReceiver.Instance(), registered in onStart and unregistered in
	 * onDestroy.
	 */
	private InstalledReceiver installedReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.updateOnlineConfig(getApplicationContext());
		AnalyticsConfig.enableEncrypt(true);
		// Reads tabIndex before the layout is set, so a request for the management screen starts
		// ManageActivity while this screen keeps loading underneath.
		launchIntent();
		setContentView(R.layout.activity_main);
		animationUtil = new AnimationUtil();
		// Must run before the mIvHtv check and startNoticeService, which use views bound here.
		findView();
		//通用包名下隐藏htv标记
		if(PackageUtils.getPackageName().equals(Constant.BELRENO_COMMONPKG)){
			// Under the common package name the htv mark is removed from layout entirely, not just
			// made invisible.
			mIvHtv.setVisibility(View.GONE);
		}
		sendMonitor();
		// Passes tv_maintain to NoticeManager, which is why findView has to come first.
		startNoticeService();
		PushAgent.getInstance(getApplicationContext()).enable();
		// The push registration id is only logged here; nothing else in this class uses it.
		String device_token = UmengRegistrar.getRegistrationId(getApplicationContext());
		LogUtil.d(TAG, "the device_token is " + device_token);
		
		/*启动网络监听，以保证网络不正常时，显示热点设置界面*/
		checkNetWork();
		/*添加关于我们的点击侦听事件*/
		findViewById(R.id.tv_about_us).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this,PolicyDialog.class));
			}
		});
		
		// Sends the device report to the address from DcAddressManager: serial, English package
		// name, version code as a string, package name, an empty string, system version, model and
		// two MAC values, with null as the final argument.
		RequestDccoreManager.getInstance(this).requestDccore(
				DcAddressManager.getDcReportAddress(this), true,
				new DccoreRequestBean(AppUtil.getSn(), AppUtil
						.getEnglishPackageName(this), AppUtil
						.getVersionCode(this) + "", getPackageName(), "",
						DcCodeUtil.getSystemVersion(), Build.MODEL, MacAddrUtil
						.getMacAddr(this), DcCodeConstant.localMac), null);
		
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

	public void sendMonitor() {
		new MonitorManager().openSend();
	}
	
	/**
	 * 启动通知服务
	 */
	public void startNoticeService(){
		// Any exception from the NoticeManager constructor is printed and dropped, leaving
		// noticeManager null; stopNoticeService checks for that.
		try {
			noticeManager = new NoticeManager(this, tv_maintain, PackageUtils.getPackageName(), PackageUtils.getIntVersionCode(),null, AppUtil.getSn());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 关闭通知服务
	 */
	public void stopNoticeService(){
		// Closes the notices once and clears the field, so a second call does nothing.
		if(noticeManager!=null){
			noticeManager.CloseNotice();
			noticeManager = null;
		}
	}

	private void launchIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra gives 0; only tabIndex 4 changes anything, e.g. tabIndex=4 opens
			// ManageActivity and 0 or 2 just log.
			int tabIndex = intent.getIntExtra("tabIndex", 0);
			LogUtil.d(TAG, "tabIndex=" + tabIndex);

			if (tabIndex == 4) { // tabIndex=4时启动管理界面
				startActivity(new Intent(this, ManageActivity.class));
			}
		}
	}

	/**
	 * 注册卸载，安装广播接受者
	 */
	@Override
	public void onStart(){
		super.onStart();
		//注册app的安装和卸载broadcast
		installedReceiver = InstalledReceiver.Instance();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package added and removed broadcasts carry a package: data URI, so without this scheme
		// the filter would not match them.
		filter.addDataScheme("package");
		registerReceiver(installedReceiver, filter);
		//网络状态变化的广播接受者注册
		IntentFilter  intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);  
		registerReceiver(netChangedReceiver, intentFilter);
		//时间改变广播注册
		IntentFilter timeFilter = new IntentFilter();
		timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
		// TIME_TICK arrives once a minute and only reaches receivers registered in code, so the
		// clock relies on this registration.
		timeFilter.addAction(Intent.ACTION_TIME_TICK);
		timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		registerReceiver(timeChangedReceiver, timeFilter);
	}

	/**
	 * 反注册卸载，安装广播 反注册网络状态改变广播
	 */
	@Override
	public void onDestroy(){
		// Receivers are removed before super.onDestroy; both anonymous receivers are
		// field-initialized, so only installedReceiver can actually be null here.
		if(installedReceiver != null){
			unregisterReceiver(installedReceiver);
		}
		if(netChangedReceiver != null){
			unregisterReceiver(netChangedReceiver);
		} 
		if(timeChangedReceiver != null){
			unregisterReceiver(timeChangedReceiver);
		}
		super.onDestroy();
		//关闭公告服务
		stopNoticeService();
		MobclickAgent.onKillProcess(this);
		// Opens the home screen in a new task and then exits the process, so finishing this
		// activity shuts down the whole app.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		System.exit(0);
	}

	/**
	 * 检查当前网络状态是否正常，否则弹出对话框引导用户进行设置
	 */
	private void checkNetWork() {
		/*对特殊地区语言进行网络检测处理*/
		if (AppUtil.getLocaleLanguage(mContext).equals("es")) {
			NetStateCheck nsc = new NetStateCheck();
			/*判断当前网络状态*/
			int netstate = nsc.getNetState(mContext);
			// 如果网络不通，显示设置对话框
			if (netstate == 0) {
				// Creates a dialog only when none exists or the last one is no longer showing, so
				// repeated broadcasts while offline do not stack dialogs.
				if (customDialog == null || (customDialog != null && !customDialog.isShowing())) {
					View rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_ok_enter_setting, null);
					customDialog = CustomDialog.createAndShowDialog(mContext,
							R.style.App_Dialog, rootView);
					// Hands the new dialog to promptCacheDialog so the else branch can dismiss it
					// later.
					promptCacheDialog.setDialog(customDialog, mContext);
				}
			// 如果网络正常，取消设置对话框
			} else {
				promptCacheDialog.dismissDialog();
			}
		}
	}

	// 网络监听广播接受者
	private BroadcastReceiver  netChangedReceiver = new BroadcastReceiver() {  
		// On each connectivity broadcast, refreshes the network icon through mainState and then
		// reruns checkNetWork to show or dismiss the settings dialog.
		public void onReceive(Context context, Intent intent) {  
			String action = intent.getAction();  
			//网络状态的改变  
			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
				//更新网络状态
		        mainState.changeNetStates();
		        // 检查网络
		        checkNetWork();
			}
		}  
	}; 
	
	// 时间改变广播接受者
	private BroadcastReceiver timeChangedReceiver = new BroadcastReceiver() {
		// Time set, minute tick and time zone broadcasts all just refresh the clock through
		// mainState.
		@Override
		public void onReceive(Context context, Intent intent) {
			// 更新时间
			mainState.setTime();
		}
	};

	/**
	 * Binds the scroll view and the eleven tiles with their shadows and icons, plus the clock,
	 * version, network, day, notice and htv views.
	 */
	private void findView() {
		scroll_main = (HorizontalScrollView) findViewById(R.id.scroll_main);
		rl_dianshi = (RelativeLayout) findViewById(R.id.rl_dianshi);
		rl_yingyin = (RelativeLayout) findViewById(R.id.rl_yingyin);
		rl_tuijian = (RelativeLayout) findViewById(R.id.rl_tuijian);
		rl_youxi = (RelativeLayout) findViewById(R.id.rl_youxi);
		rl_jiaoyu = (RelativeLayout) findViewById(R.id.rl_jiaoyu);
		rl_shenghuo = (RelativeLayout) findViewById(R.id.rl_shenghuo);
		rl_yinyue = (RelativeLayout) findViewById(R.id.rl_yinyue);
		rl_gongju = (RelativeLayout) findViewById(R.id.rl_gongju);
		rl_sousuo = (RelativeLayout) findViewById(R.id.rl_sousuo);
		rl_yuancheng = (RelativeLayout) findViewById(R.id.rl_yuancheng);
		rl_guanli = (RelativeLayout) findViewById(R.id.rl_guanli);

		rl_dianshi_shadow = (RelativeLayout) findViewById(R.id.rl_dianshi_shadow);
		rl_yingyin_shadow = (RelativeLayout) findViewById(R.id.rl_yingyin_shadow);
		rl_tuijian_shadow = (RelativeLayout) findViewById(R.id.rl_tuijian_shadow);
		rl_youxi_shadow = (RelativeLayout) findViewById(R.id.rl_youxi_shadow);
		rl_jiaoyu_shadow = (RelativeLayout) findViewById(R.id.rl_jiaoyu_shadow);
		rl_yinyue_shadow = (RelativeLayout) findViewById(R.id.rl_yinyue_shadow);
		rl_shenghuo_shadow = (RelativeLayout) findViewById(R.id.rl_shenghuo_shadow);
		rl_gongju_shadow = (RelativeLayout) findViewById(R.id.rl_gongju_shadow);
		rl_sousuo_shadow = (RelativeLayout) findViewById(R.id.rl_sousuo_shadow);
		rl_yuancheng_shadow = (RelativeLayout) findViewById(R.id.rl_yuancheng_shadow);
		rl_guanli_shadow = (RelativeLayout) findViewById(R.id.rl_guanli_shadow);

		iv_dianshi_shadow = (ImageView) findViewById(R.id.iv_dianshi_shadow);
		iv_yingyin_shadow = (ImageView) findViewById(R.id.iv_yingyin_shadow);
		iv_tuijian_shadow = (ImageView) findViewById(R.id.iv_tuijian_shadow);
		iv_youxi_shadow = (ImageView) findViewById(R.id.iv_youxi_shadow);

		iv_jiaoyu_shadow = (ImageView) findViewById(R.id.iv_jiaoyu_shadow);
		iv_shenghuo_shadow = (ImageView) findViewById(R.id.iv_shenghuo_shadow);
		iv_yinyue_shadow = (ImageView) findViewById(R.id.iv_yinyue_shadow);
		iv_gongju_shadow = (ImageView) findViewById(R.id.iv_gongju_shadow);

		iv_sousuo_shadow = (ImageView) findViewById(R.id.iv_sousuo_shadow);
		iv_yuancheng_shadow = (ImageView) findViewById(R.id.iv_yuancheng_shadow);
		iv_guanli_shadow = (ImageView) findViewById(R.id.iv_guanli_shadow);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		tv_versioncode = (TextView) findViewById(R.id.tv_versioncode);
		mIvNetState = (ImageView) findViewById(R.id.iv_netstate);
		mIvDayState = (ImageView) findViewById(R.id.tv_day);
		tv_maintain = (CustomTextView) findViewById(R.id.tv_maintain);
		mIvHtv = (ImageView) findViewById(R.id.iv_htv);
		
		// Every tile shares this activity as click handler; onClick tells them apart by view id.
		rl_dianshi.setOnClickListener(this);
		rl_yingyin.setOnClickListener(this);
		rl_tuijian.setOnClickListener(this);
		rl_youxi.setOnClickListener(this);
		rl_jiaoyu.setOnClickListener(this);
		rl_shenghuo.setOnClickListener(this);
		rl_yinyue.setOnClickListener(this);
		rl_gongju.setOnClickListener(this);
		rl_sousuo.setOnClickListener(this);
		rl_yuancheng.setOnClickListener(this);
		rl_guanli.setOnClickListener(this);

		// 焦点监听
		MainOnFocusChangeListener lsn = new MainOnFocusChangeListener();
		rl_dianshi.setOnFocusChangeListener(lsn);
		rl_yingyin.setOnFocusChangeListener(lsn);
		rl_tuijian.setOnFocusChangeListener(lsn);
		rl_youxi.setOnFocusChangeListener(lsn);
		rl_jiaoyu.setOnFocusChangeListener(lsn);
		rl_shenghuo.setOnFocusChangeListener(lsn);
		rl_yinyue.setOnFocusChangeListener(lsn);
		rl_gongju.setOnFocusChangeListener(lsn);
		rl_sousuo.setOnFocusChangeListener(lsn);
		rl_yuancheng.setOnFocusChangeListener(lsn);
		rl_guanli.setOnFocusChangeListener(lsn);
		// MainState gets the same four views through the constructor and again through
		// setHomeInformation.
		mainState = new MainState(this.getApplicationContext(),mTvTime,tv_versioncode,mIvNetState,mIvDayState);
		mainState.setHomeInformation(mTvTime,tv_versioncode,mIvNetState,mIvDayState);
		// The recommend tile starts focused, so its shadow is the first one the focus listener
		// shows.
		rl_tuijian.requestFocus();
	}

	/**
	 * Hides every shadow first, so at most one shadow and icon stay visible; then shows this one
	 * above its siblings at 1.1 scale and records it in tagLayout for scaling back.
	 */
	public void setbgimgState(RelativeLayout view, ImageView imageView) {
		hiddenBg();
		tagLayout = view;
		view.bringToFront();
		view.setVisibility(View.VISIBLE);
		animationUtil.scale(view, 1.1f);
		imageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses INVISIBLE rather than GONE so the hidden shadows keep their space in the layout.
	 */
	public void hiddenBg() {
		rl_dianshi_shadow.setVisibility(View.INVISIBLE);
		rl_yingyin_shadow.setVisibility(View.INVISIBLE);
		rl_tuijian_shadow.setVisibility(View.INVISIBLE);
		rl_youxi_shadow.setVisibility(View.INVISIBLE);
		rl_jiaoyu_shadow.setVisibility(View.INVISIBLE);
		rl_shenghuo_shadow.setVisibility(View.INVISIBLE);
		rl_gongju_shadow.setVisibility(View.INVISIBLE);
		rl_yinyue_shadow.setVisibility(View.INVISIBLE);
		rl_sousuo_shadow.setVisibility(View.INVISIBLE);
		rl_yuancheng_shadow.setVisibility(View.INVISIBLE);
		rl_guanli_shadow.setVisibility(View.INVISIBLE);

		iv_dianshi_shadow.setVisibility(View.INVISIBLE);
		iv_yingyin_shadow.setVisibility(View.INVISIBLE);
		iv_tuijian_shadow.setVisibility(View.INVISIBLE);
		iv_youxi_shadow.setVisibility(View.INVISIBLE);
		iv_jiaoyu_shadow.setVisibility(View.INVISIBLE);
		iv_yinyue_shadow.setVisibility(View.INVISIBLE);
		iv_shenghuo_shadow.setVisibility(View.INVISIBLE);
		iv_gongju_shadow.setVisibility(View.INVISIBLE);
		iv_sousuo_shadow.setVisibility(View.INVISIBLE);
		iv_yuancheng_shadow.setVisibility(View.INVISIBLE);
		iv_guanli_shadow.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Category tiles go through startActivity(int); search passes the language in a bundle,
		// and remote and manage start their activities with no extras.
		int id = v.getId();
		if (id == R.id.rl_dianshi) {
			startActivity(APP_DIANSHI);
		} else if (id == R.id.rl_yingyin) {
			startActivity(APP_YINGYIN);
		} else if (id == R.id.rl_tuijian) {
			startActivity(APP_TUIJIAN);
		} else if (id == R.id.rl_youxi) {
			startActivity(APP_YOUXI);
		} else if (id == R.id.rl_jiaoyu) {
			startActivity(APP_JIAOYU);
		} else if (id == R.id.rl_shenghuo) {
			startActivity(APP_SHENGHUO);
		} else if (id == R.id.rl_yinyue) {
			startActivity(APP_YINYUE);
		} else if (id == R.id.rl_gongju) {
			startActivity(APP_GONGJU);
		} else if (id == R.id.rl_sousuo) {
			// Search gets the same "language" extra the category screens receive.
			Bundle bundle = new Bundle();
			bundle.putString("language", AppUtil.getLanguage());
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (id == R.id.rl_yuancheng) {
			startActivity(new Intent(this, RemoteActivity.class));
		} else if (id == R.id.rl_guanli) {
			startActivity(new Intent(this, ManageActivity.class));
		}
	}

	/**
	 * Overload taking a category code, e.g. APP_YOUXI=1 opens AppListActivity with flag bit 1
	 * added and APP_TUIJIAN=8 opens RecommendActivity; both branches build the same language
	 * bundle.
	 */
	public void startActivity(int index) {
		Bundle bundle = null;
		Intent intent = null;

		if (index != APP_TUIJIAN) {
			bundle = new Bundle();
			bundle.putString("language", AppUtil.getLanguage());
			intent = new Intent(this, AppListActivity.class);
			// The category code travels as intent flags, not as an extra, so the code value and
			// the flags on the started intent are tied together.
			intent.addFlags(index);
			intent.putExtras(bundle);
			this.startActivity(intent);
		} else {
			bundle = new Bundle();
			bundle.putString("language", AppUtil.getLanguage());
			intent = new Intent(this, RecommendActivity.class);
			intent.addFlags(index);
			intent.putExtras(bundle);
			this.startActivity(intent);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here and never passed to super: a press more than 2000 ms after the last
		// toast shows the toast again and resets exitTime, while a closer press finishes. E.g.
		// presses at 10000 and 11500 ms finish, but presses at 10000 and 12500 ms give two toasts.
		boolean returnValue = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			/*连续两次按下返回键退出应用*/
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ViewUtil.showExitToast(getApplicationContext(), (ViewGroup) findViewById(R.id.rl_toast));
				exitTime = System.currentTimeMillis();
			} else {
				// finish leads to onDestroy, which opens the home screen and exits the process.
				finish();
			}
			returnValue = false;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	/**
	 * Description: 主界面各入口共用的焦点变化侦听器
	 */
	class MainOnFocusChangeListener implements OnFocusChangeListener {
		/**
		 * Shared by all eleven tiles: on gaining focus it may scroll the row to a fixed offset,
		 * shows the tile's shadow and enlarges the tile; on losing focus it shrinks the tile and
		 * the last recorded shadow.
		 */
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				int id = v.getId();
				if (id == R.id.rl_dianshi) {
					setbgimgState(rl_dianshi_shadow, iv_dianshi_shadow);
				} else if (id == R.id.rl_yingyin) {
					// Only yingyin, tuijian, youxi, jiaoyu and yinyue move the row, to x offsets
					// -800, 0, 800, 800 and 1500; the other tiles leave the scroll where it is.
					scroll_main.smoothScrollTo(-800, 0);
					setbgimgState(rl_yingyin_shadow, iv_yingyin_shadow);
				} else if (id == R.id.rl_tuijian) {
					scroll_main.smoothScrollTo(0, 0);
					setbgimgState(rl_tuijian_shadow, iv_tuijian_shadow);
				} else if (id == R.id.rl_youxi) {
					scroll_main.smoothScrollTo(800, 0);
					setbgimgState(rl_youxi_shadow, iv_youxi_shadow);
				} else if (id == R.id.rl_jiaoyu) {
					scroll_main.smoothScrollTo(800, 0);
					setbgimgState(rl_jiaoyu_shadow, iv_jiaoyu_shadow);
				} else if (id == R.id.rl_yinyue) {
					scroll_main.smoothScrollTo(1500, 0);
					setbgimgState(rl_yinyue_shadow, iv_yinyue_shadow);
				} else if (id == R.id.rl_shenghuo) {
					setbgimgState(rl_shenghuo_shadow, iv_shenghuo_shadow);
				} else if (id == R.id.rl_gongju) {
					setbgimgState(rl_gongju_shadow, iv_gongju_shadow);
				} else if (id == R.id.rl_sousuo) {
					setbgimgState(rl_sousuo_shadow, iv_sousuo_shadow);
				} else if (id == R.id.rl_yuancheng) {
					setbgimgState(rl_yuancheng_shadow, iv_yuancheng_shadow);
				} else if (id == R.id.rl_guanli) {
					setbgimgState(rl_guanli_shadow, iv_guanli_shadow);
				}
				// The tile is raised and scaled too, so both the tile and its shadow appear 1.1
				// times larger while focused.
				v.bringToFront();
				animationUtil.scale(v, 1.1f);
			} else {
				animationUtil.scaleBack(v, 1.1f);
				// tagLayout still holds the shadow stored when this tile gained focus, so the 1.1
				// scale is undone on both.
				animationUtil.scaleBack(tagLayout, 1.1f);
			}
		}
	}
}
