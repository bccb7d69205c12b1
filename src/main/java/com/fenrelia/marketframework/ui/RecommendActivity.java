/*
 * Shows a paged grid of recommended apps for one category, lets the user mark apps that are not
 * yet installed, and sends a chosen set to DownLoadActivity. onCreate binds the views, reads the
 * category and language from the launching intent, then requests the app list; the callback stores
 * the full list, fills the current page's sublist and builds the adapter. The D-pad and mouse
 * wheel both move between pages of nine by rebuilding that sublist and redrawing the page dots.
 * Three bottom buttons build a download batch from the full list: the marked apps, the five-star
 * apps or the four-star apps, skipping any app already installed at its listed version.
 */
package com.fenrelia.marketframework.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreno.adapter.AppRecommendAdapter;
import com.belreno.dialog.CustomDialog;
import com.belreno.dialog.InstallHintDialog;
import com.belreno.entity.AppInfo;
import com.belreno.moudle.PageControl;
import com.belreno.utils.AnimationUtil;
import com.belreno.utils.AppUtil;
import com.belreno.utils.AsyncHttpClientUtil;
import com.belreno.utils.Constant;
import com.belreno.utils.LogUtil;
import com.belreno.utils.PackageUtils;
import com.loopj.android.http.RequestParams;
import com.fenrelia.marketframework.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class RecommendActivity extends Activity {
	private TextView tv_titleName;
	private GridView recommend_gridView;
	private ProgressBar recommend_progressBar;
	private FrameLayout button_yixuan,button_wuxing,button_sixing;
	private ImageView img_shadow1,img_shadow2,img_shadow3;
	private RelativeLayout rel_shadow1,rel_shadow2,rel_shadow3;
	private LinearLayout recommend_yuandian;
	private ImageView mIvHtvTitle;
	/**
	 * Zero-based index of the page now shown; every page change rewrites it before calling setDot
	 * and setCurrentList with it.
	 */
	private int currentPage = 0;
	/**
	 * Last selected grid position within the current page, set by MainOnItemSelectedListener and
	 * used to place the selection after a page turn.
	 */
	private int currentPosition = 0;
	/**
	 * Items per page, used both to slice list into clist and to count pages in getPageSize.
	 */
	private int pageSize = 9;
	private AppUtil appUtil;
	/**
	 * Category id read from the launching intent's flags and passed on unchanged to the download
	 * screen.
	 */
	private int typeId;
	private String language;
	private RelativeLayout tagLayout;
	private AnimationUtil animationUtil;
	private AppRecommendAdapter recommendAdapter;
	private AsyncHttpClientUtil asyncHttpClientUtil;
	public static final String TAG = "RecommendActivity";
	/**
	 * Full app list from the server; the callback replaces this reference with the received list.
	 */
	private List<AppInfo> list = new ArrayList<AppInfo>();
	/**
	 * Items of the current page only; the adapter is built on this same instance, so it is cleared
	 * and refilled in place rather than replaced.
	 */
	private List<AppInfo> clist = new ArrayList<AppInfo>();
	/**
	 * Passed to the adapter in place of a real item position whenever the whole page is redrawn,
	 * as opposed to the clicked position passed after a selection toggle.
	 */
	public static final int UPDATE_VIEW = -1;
	/**
	 * Created once on the first setDot call, so its page count comes from the list size at that
	 * moment.
	 */
	private PageControl pageControl;
	/** 底部按钮获得焦点时为false，此时方向键不翻页 **/
	private boolean flag = true;
	private InstallHintDialog promptCacheDialog;
	private CustomDialog customDialog;
	private Context mContext = RecommendActivity.this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		promptCacheDialog = new InstallHintDialog();
		initView();

		// The title image is hidden only when the running package matches the common package name.
		if (PackageUtils.getPackageName().equals(Constant.BELRENO_COMMONPKG)) {
			mIvHtvTitle.setVisibility(View.GONE);
		}
		initListener();
		// initViewData must run before getAppData because it creates asyncHttpClientUtil and reads
		// language, both of which the request uses.
		initViewData();
		getAppData();
		PushAgent.getInstance(getApplicationContext()).onAppStart();
	}

	/**
	 * 
	 * @Desc restart时，重绘界面。 
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the page so that apps installed while the user was away show their new state; if
		// the list has not arrived yet the adapter is still null and the exception is caught here.
		try {
			getInstalledAppName();
			recommendAdapter.setPosition(UPDATE_VIEW);
			recommendAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		promptCacheDialog.dismissDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // (已经调用统计SDK的onResume/onPause接口)
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void initView() {
		tv_titleName = (TextView) findViewById(R.id.tv_titleName);// 标题
		recommend_gridView = (GridView) findViewById(R.id.recommend_gridView);
		recommend_progressBar = (ProgressBar) findViewById(R.id.recommend_progressBar);
		recommend_yuandian = (LinearLayout) findViewById(R.id.recommend_yuandian);// 原点
		button_yixuan = (FrameLayout) findViewById(R.id.button_zixuan);
		button_wuxing = (FrameLayout) findViewById(R.id.button_wuxing);
		button_sixing = (FrameLayout) findViewById(R.id.button_sixing);
		// 阴影
		img_shadow1 = (ImageView) findViewById(R.id.img_shadow1);
		img_shadow2 = (ImageView) findViewById(R.id.img_shadow2);
		img_shadow3 = (ImageView) findViewById(R.id.img_shadow3);
		rel_shadow1 = (RelativeLayout) findViewById(R.id.rel_shadow1);
		rel_shadow2 = (RelativeLayout) findViewById(R.id.rel_shadow2);
		rel_shadow3 = (RelativeLayout) findViewById(R.id.rel_shadow3);
		mIvHtvTitle = (ImageView) this.findViewById(R.id.iv_htv_title);

		// Only the grid receives generic motion events, so wheel paging works while the pointer is
		// over it.
		recommend_gridView.setOnGenericMotionListener(mOnGenericMotionListener);
	}

	private View.OnGenericMotionListener mOnGenericMotionListener = new View.OnGenericMotionListener() {

		@Override
		public boolean onGenericMotion(View v, MotionEvent event) {
			// A negative vertical scroll axis value means the wheel moved down, which turns to the
			// next page; any other value tries the previous page.
			if (MotionEvent.ACTION_SCROLL == event.getAction()) {
				// 判断是下还是上
				if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
					try {
						// Next page exists only below the page count, e.g. 20 apps give 3 pages,
						// so from page 1 the check 2 < 3 passes and from page 2 it fails.
						if (currentPage + 1 < getPageSize(list.size())) {
							// 向下滚动
							currentPage++;
							setDot(currentPage);
							setCurrentList(currentPage);
							recommendAdapter.setPosition(UPDATE_VIEW);
							// Moves the selection back six positions on the new page, e.g.
							// position 7 on the old page becomes 1.
							recommend_gridView.setSelection(currentPosition - 6);
							recommendAdapter.notifyDataSetChanged();
							animationUtil.translateUp(recommend_gridView);
						} else {
							// On the last page the event is consumed so nothing else reacts to the
							// scroll.
							return true;
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					}

				} else {
					// 向上滚动
					if (currentPage != 0) {
						currentPage--;
						setDot(currentPage);
						setCurrentList(currentPage);
						recommendAdapter.setPosition(UPDATE_VIEW);
						// Moving up, the selection moves six positions further on, e.g. position 1
						// becomes 7.
						recommend_gridView.setSelection(currentPosition + 6);
						recommendAdapter.notifyDataSetChanged();
						animationUtil.translateDn(recommend_gridView);
					}


				}
			}
			return false;
		}
	};

	public void initViewData() {
		// The category travels in the intent flags rather than in an extra; startToDownload adds
		// it back the same way.
		typeId = this.getIntent().getFlags();
		Bundle b = this.getIntent().getExtras();
		// The launching intent must carry extras, since language is read from them without a null
		// check.
		language = b.getString("language");
		appUtil = new AppUtil();
		tv_titleName.setText(appUtil.getAppClasses(typeId,
				getApplicationContext()));
		asyncHttpClientUtil = new AsyncHttpClientUtil();
		animationUtil = new AnimationUtil();
		getInstalledAppName();

	}

	public void getInstalledAppName() {
	}

	/**
	 * 判断是否已安装且无需更新
	 * 
	 * @return 状态为3（已安装且无更新）时返回true
	 */
	public boolean isInstalled(AppInfo info) {
		// Also stores the computed state on the AppInfo, so every check refreshes it.
		int state = getInstalledState(info, info.getAppVersionCode());
		info.setState(state);// 存储以便下次使用
		return state == 3;
	}

	/**
	 * @return 0-未安装 1-有更新 3-已安装且无更新
	 */
	private int getInstalledState(AppInfo mInfo, int version) {
		int stateTag = 0;
		if (mInfo == null || TextUtils.isEmpty(mInfo.getAppPackgeName())) {
			return stateTag;
		}
		if (appUtil == null) {
			appUtil = new AppUtil();
		}
		// A version code above zero is taken to mean the package is installed on the device.
		int code = AppUtil.getVersionCode(this, mInfo.getAppPackgeName());
		if (code > 0) {
			stateTag = 3;// 已安装
			LogUtil.d(TAG, "getInstalledState 已安装pkg=" + mInfo.getAppPackgeName()
					+ "--apkName=" + mInfo.getAppName() + "\tcode=" + code
					+ ";\tinfo.code=" + mInfo.getAppVersionCode());
			// The listed version beating the installed one means an update, e.g. installed 10 and
			// listed 12 gives 1, while listed 10 leaves 3; a missing package gives 0.
			if (version > code) {
				stateTag = 1;
				LogUtil.d(TAG, "getInstalledState 有更新pkg="
						+ mInfo.getAppPackgeName() + "--apkName="
						+ mInfo.getAppName());
			}
		}
		return stateTag;
	}

	public void initListener() {
		recommend_gridView
				.setOnItemSelectedListener(new MainOnItemSelectedListener());
		recommend_gridView.setOnItemClickListener(new MainOnItemClickListener());
		button_sixing.setOnFocusChangeListener(new MainOnFocusChangeListener());
		button_wuxing.setOnFocusChangeListener(new MainOnFocusChangeListener());
		button_yixuan.setOnFocusChangeListener(new MainOnFocusChangeListener());
		button_sixing.setOnClickListener(new MainOnClickListener());
		button_wuxing.setOnClickListener(new MainOnClickListener());
		button_yixuan.setOnClickListener(new MainOnClickListener());
	}

	public void getAppData() {
		// The progress bar stays visible until the list callback runs.
		showLoadDlg();
		RequestParams params = new RequestParams();
		params.add("language", language);
		params.add("sn", AppUtil.getEncryptionSn());
		params.setContentEncoding("UTF-8");
		LogUtil.d(TAG, "getAppData data from :" + com.belreno.network.Constant.martet_url);
		asyncHttpClientUtil.getAppList(params,
				com.belreno.network.Constant.getStarApps_url(),
				new AsyncHttpClientUtil.LoadAppList() {

					@Override
					public void loadAppList(List<AppInfo> list) {
						dismissLoadDlg();
						RecommendActivity.this.list = list;
						log("language is " + language);
						// setDot runs first here, so the dot control is built with the page count
						// of the freshly received list.
						setDot(currentPage);
						setCurrentList(currentPage);
						// The adapter is created only now, so paging and item handlers before this
						// point find it null.
						initAdapter();
					}
				}, null, this);
	}

	public void setCurrentList(int currentPage) {

		try {
			if (clist == null || list == null) {
				return;
			}
			if (clist.size() != 0) {
				clist.clear();
			}
			// Covers indices pageSize*page up to the next page's start, skipping those past the
			// end, e.g. page 2 of 20 apps holds indices 18 and 19 only.
			for (int i = pageSize * currentPage; i < (currentPage + 1)
					* pageSize; i++) {
				if (i < list.size()) {
					AppInfo appInfo = list.get(i);
					clist.add(appInfo);
				}
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @Desc 初始化adapter 
	 */
	public void initAdapter() {
		// Runs before the adapter is built so that preselected flags already show on the first
		// draw.
		setSelectedApp();
		recommendAdapter = new AppRecommendAdapter(clist, getApplicationContext());
		recommend_gridView.setAdapter(recommendAdapter);
		// 让第一个选项处于选中状态
		recommend_gridView.setSelection(0);
		// The bottom buttons become focusable only once data has loaded.
		button_yixuan.setFocusable(true);
		button_wuxing.setFocusable(true);
		button_sixing.setFocusable(true);
	}

	/**
	 * 
	 * @Desc 设置game默认选中.此处只处理西班牙语语言
	 */
	private void setSelectedApp() {
		if (null == clist) {
			return;
		}
		String locallanguage = AppUtil.getLocaleLanguage(mContext);
		// Only for the Spanish locale, every app on the first page that is not installed at its
		// listed version is marked as selected.
		if (locallanguage.equals("es")) {
			for (int i = 0; i < clist.size(); i++) {
				AppInfo appInfo = clist.get(i);
				if (!isInstalled(appInfo)) {
					appInfo.setAppSlected(true);
					// The install prompt is built and shown once, on the first unmarked app found,
					// and reused afterwards.
					if (null == customDialog) {
						View dialogView = LayoutInflater.from(mContext)
								.inflate(R.layout.layout_install_dialog, null);
						customDialog = CustomDialog.createAndShowDialog(
								mContext, R.style.App_Dialog, dialogView);
						promptCacheDialog.setDialog(customDialog, mContext,
								clist, typeId, language);
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While a bottom button has focus the flag is false and the arrow keys reach the default
		// handling without turning pages.
		if (flag) {
			switch (keyCode) {

			case KeyEvent.KEYCODE_DPAD_UP:
				if (currentPage != 0) {
					currentPage--;
					setDot(currentPage);
					setCurrentList(currentPage);
					recommendAdapter.setPosition(UPDATE_VIEW);
					recommend_gridView.setSelection(currentPosition + 6);
					recommendAdapter.notifyDataSetChanged();
					animationUtil.translateDn(recommend_gridView);
				}

				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				try {
					// Same rule as wheel paging: moving down is allowed only while another page
					// exists.
					if (currentPage + 1 < getPageSize(list.size())) {
						// 向下滚动
						currentPage++;
						setDot(currentPage);
						setCurrentList(currentPage);
						recommendAdapter.setPosition(UPDATE_VIEW);
						recommend_gridView.setSelection(currentPosition - 6);
						recommendAdapter.notifyDataSetChanged();
						animationUtil.translateUp(recommend_gridView);
					} else {
						// On the last page the down key is consumed so focus does not move on.
						return true;
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}
		}

		// Reached after a page turn too, so the default key handling still runs.
		return super.onKeyDown(keyCode, event);
	}

	public int getPageSize(int len) {
		// Ceiling division of len by pageSize, e.g. 20 / 9 gives 2 with remainder 2, so 3 pages; 0
		// items give 0 pages.
		int pagesize = len / pageSize;
		if (len % pageSize > 0) {
			pagesize++;
		}
		return pagesize;
	}

	public void setDot(int currentPage) {

		int pageNumb = 0;

		// Later calls skip this block and only move the highlighted dot.
		if (pageControl == null) {
			if (list != null && list.size() >= 0) {
				pageNumb = getPageSize(list.size());
			}
			pageControl = new PageControl(this, // 上下文
					recommend_yuandian, // 点的容器
					pageNumb);
		}
		pageControl.selectPage(currentPage);
	}

	private void showLoadDlg() {
		recommend_progressBar.setVisibility(View.VISIBLE);
		Animation progressAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.load_animation);
		recommend_progressBar.startAnimation(progressAnimation);
	}

	public void dismissLoadDlg() {
		recommend_progressBar.setVisibility(View.GONE);
		recommend_progressBar.clearAnimation();
	}

	public void setbgimgState(RelativeLayout view, ImageView imageView) {
		hiddenBackground();
		// Remembers the raised shadow layout so that focus loss can scale it back.
		tagLayout = view;
		view.bringToFront();
		view.setVisibility(View.VISIBLE);
		animationUtil.scale(view, 1.1f);
		imageView.setVisibility(View.VISIBLE);
	}

	public void hiddenBackground() {
		rel_shadow1.setVisibility(View.INVISIBLE);
		rel_shadow2.setVisibility(View.INVISIBLE);
		rel_shadow3.setVisibility(View.INVISIBLE);

		img_shadow1.setVisibility(View.INVISIBLE);
		img_shadow2.setVisibility(View.INVISIBLE);
		img_shadow3.setVisibility(View.INVISIBLE);
	}

	public void startToDownload(List<AppInfo> aList) {
		Intent intent = new Intent(RecommendActivity.this,
				DownLoadActivity.class);
		// The apps travel as an array under the key data.
		intent.putExtra("data", aList.toArray());
		// addFlags merges the category id into the new intent's flags for the next screen to read.
		intent.addFlags(typeId);
		Bundle b = new Bundle();
		b.putString("language", language);
		intent.putExtras(b);
		startActivity(intent);
	}

	class MainOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position indexes the current page's sublist, which backs the adapter.
			AppInfo appInfo = clist.get(position);
			// Installed, up-to-date apps cannot be toggled; others flip their selected mark.
			if (!isInstalled(appInfo)) {
				boolean isSelected = appInfo.getAppSlected();
				if (isSelected) {

					appInfo.setAppSlected(false);
				} else {
					appInfo.setAppSlected(true);
				}
				// Passes the clicked position so the adapter can redraw that item.
				recommendAdapter.setPosition(position);
				recommendAdapter.notifyDataSetChanged();
			}
		}
	}

	class MainOnFocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {// 选中的情况下
				// Clearing the flag stops onKeyDown from paging while a button has focus.
				flag = false;
				int viewId = v.getId();

				if (viewId == R.id.button_zixuan) {
					setbgimgState(rel_shadow1, img_shadow1);
				} else if (viewId == R.id.button_wuxing) {
					setbgimgState(rel_shadow2, img_shadow2);
				} else if (viewId == R.id.button_sixing) {
					setbgimgState(rel_shadow3, img_shadow3);
				}
				v.bringToFront();
				animationUtil.scale(v, 1.1f);
			} else {
				// On losing focus paging is restored and both the button and the last raised
				// shadow are scaled back.
				flag = true;
				animationUtil.scaleBack(v, 1.1f);
				animationUtil.scaleBack(tagLayout, 1.1f);
			}
		}
	}

	class MainOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			List<AppInfo> anzhuangList = new ArrayList<AppInfo>();
			anzhuangList.clear();
			AppInfo appInfo;
			int viewId = v.getId();
			// Each branch walks the full list across all pages, not just the visible page, and
			// opens the download screen only when at least one app qualifies.
			if (viewId == R.id.button_zixuan) {
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						appInfo = list.get(i);
						if (appInfo.getAppSlected()) {
							if (!isInstalled(appInfo)) {
								log(appInfo.getAppName());
								anzhuangList.add(appInfo);
							}
						}
					}
					if (anzhuangList.size() != 0) {
						startToDownload(anzhuangList);
					}
				}
			} else if (viewId == R.id.button_wuxing) {
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						appInfo = list.get(i);
						// Collects five-star apps that still need installing or updating.
						if (5 == appInfo.getAppStar()) {
							if (!isInstalled(appInfo)) {
								log(appInfo.getAppName());
								anzhuangList.add(appInfo);
							}
						}
					}
					if (anzhuangList.size() != 0) {
						startToDownload(anzhuangList);
					}
				}
			} else if (viewId == R.id.button_sixing) {
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						appInfo = list.get(i);
						// Collects four-star apps that still need installing or updating.
						if (4 == appInfo.getAppStar()) {
							if (!isInstalled(appInfo)) {
								log(appInfo.getAppName());
								anzhuangList.add(appInfo);
							}
						}
					}
					if (anzhuangList.size() != 0) {
						startToDownload(anzhuangList);
					}
				}
			}
		}

	}

	class MainOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Kept so a page turn can place the selection relative to the last selected item.
			currentPosition = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	public void log(String arg) {
		LogUtil.d(TAG, arg);
	}

}
