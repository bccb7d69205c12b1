/*
 * Runs an app-search screen driven by on-screen letter and digit buttons. Each press rebuilds a
 * key from the typed characters, sends it to the search service and shows the returned apps nine
 * at a time in a grid, with page dots underneath. The fields page, selection and appList are
 * shared by every path: startSearch resets page to zero, addAppList slices the list for that page,
 * and D-pad or scroll events move page and call updateViewAppList to reslice and rebind. Clicking
 * an app with state 0 either fetches its details first or queues its download directly.
 */
package com.fenrelia.marketframework.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belreno.adapter.AppListAdater;
import com.belreno.entity.ApkDownLoadInfo;
import com.belreno.entity.AppInfo;
import com.belreno.manager.ApkDownLoadManage;
import com.belreno.moudle.PageControl;
import com.belreno.utils.AnimationUtil;
import com.belreno.utils.AppUtil;
import com.belreno.utils.AsyncHttpClientUtil;
import com.belreno.utils.Constant;
import com.belreno.utils.LogUtil;
import com.belreno.utils.PackageUtil;
import com.belreno.utils.PackageUtils;
import com.loopj.android.http.RequestParams;
import com.fenrelia.marketframework.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * TV_搜索界面
 * 
 */

public class SearchActivity extends Activity {
	/**
	 * Created by addAppList for each non-empty result, using the page count from getPgeSize;
	 * updateViewAppList uses it to mark the current page's dot.
	 */
	private PageControl pageControl;// 控制类
	private GridView gv_appList;// 布局容器
	private List<AppInfo> viewList;
	/**
	 * Slice of at most pageSize apps starting at page * pageSize; this slice is what the grid
	 * adapter shows, while appList holds the full result.
	 */
	private List<AppInfo> viewAppList;// 当前页显示的应用
	private String language;// 语言获取

	private AsyncHttpClientUtil asyncHttpClientUtil;// 异步网络请求工具类
	private ProgressBar progressBar;
	private Map<Integer, GridView> map;
	private Map<Integer, ProgressBar> mapBar;
	private final int APP_DOWNLOAD_PROGRESS = 1027;
	private AnimationUtil animationUtil;// 动画类工具类

	private LinearLayout ll_yuandian;
	private SearchOnClickListener searchOnClickListener;
	private TextView mTvSearch;
	private TextView mTvsearch1, mTvsearch2, mTvsearch3, mTvsearch4;
	private boolean focus;// 判断mTvSearch是否获取到焦点true  是
	/**
	 * Reset to an empty buffer before every call to search(), because search() appends all typed
	 * characters rather than only the newest one.
	 */
	private StringBuffer key;
	private AppListAdater appListAdater;
	/**
	 * Replaced whole by addAppList on each non-empty result, which is why the detail and download
	 * callbacks compare the list identity or bound-check the index before using it.
	 */
	private List<AppInfo> appList;// 全部应用列表
	/**
	 * Zero-based index of the shown page; startSearch sets it back to 0 for each new query.
	 */
	private int page = 0; // 当前页数 动画用
	/**
	 * Grid position to restore after a page change; the key and scroll handlers set it before
	 * calling updateViewAppList, and initAdapter applies it only if it fits the new page.
	 */
	private int selection; // 当前选中品项
	private int selectPage;
	/**
	 * The paging handlers treat a page as three rows of three: positions 0–2 form the top row and
	 * 6–8 the bottom row.
	 */
	private final int pageSize = 9;// 一页最多显示数量
	private TextView tv_titleName;
	private ImageView mIvHtvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_search);
		// Must run before the title image is hidden below, since findView assigns mIvHtvTitle.
		findView();

		if (PackageUtils.getPackageName().equals(Constant.BELRENO_COMMONPKG)) {
			mIvHtvTitle.setVisibility(View.GONE);
		}

		asyncHttpClientUtil = new AsyncHttpClientUtil();
		animationUtil = new AnimationUtil();

		// The launching intent is expected to carry a "language" extra; it is sent with every
		// search and detail request.
		language = getIntent().getExtras().getString("language");
		// Starting empty makes getPgeSize return 0 before any result arrives.
		appList = new ArrayList<AppInfo>();

		PushAgent.getInstance(getApplicationContext()).onAppStart();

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

	/** 获得最新应用列表 */
	public void addAppList(List<AppInfo> list) {
		// Old dots are removed on every call so that PageControl builds a fresh set. On a null or
		// empty result the grid and dots are hidden, and appList keeps the earlier list.
		ll_yuandian.removeAllViews();
		if (list != null && list.size() > 0) {

			gv_appList.setVisibility(View.VISIBLE);
			ll_yuandian.setVisibility(View.VISIBLE);
			this.appList = list;
			// 获得布局容器View
			int startIndex = page * pageSize;// 分页
			viewAppList = new ArrayList<AppInfo>();
			for (int i = 0; i < pageSize; i++) {
				if (appList.size() > startIndex + i)
					viewAppList.add(appList.get(startIndex + i));
			}

			// Listeners are attached only with the first result; later results only rebind the
			// adapter, which both branches do.
			if (appListAdater == null) {
				// 添加
				initAdapter();
				gv_appList.setOnItemClickListener(new AppOnItemClickListener());
				gv_appList.setOnKeyListener(new AppOnKeyListener());
			} else {
				initAdapter();
			}
			pageControl = new PageControl(SearchActivity.this, ll_yuandian, getPgeSize());

		} else {
			gv_appList.setVisibility(View.GONE);
			ll_yuandian.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按键169打开应用商店
		if (keyCode == 169) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store"));
			startActivity(intent);
		}
		// While the search text has focus, DEL drops the last typed character and reruns the
		// search with the shorter key. If no characters remain, the empty key brings back the hint
		// views.
		if (keyCode == KeyEvent.KEYCODE_DEL && focus) {
			if (searchOnClickListener.values.size() > 0) {
				searchOnClickListener.values.remove(searchOnClickListener.values.size() - 1);
			}
			// search() appends to key, so it must be emptied first or the old text would be
			// repeated.
			key = new StringBuffer();
			searchOnClickListener.search();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/** 更新数据适配 */
	public void updateViewAppList(int page) {
		pageControl.selectPage(page);// 显示小圆点的选中
		// With 20 apps and page 2, startIndex is 18; the loop adds items 18 and 19 and then stops
		// because the size is not larger than 20, so the page shows two apps.
		int startIndex = page * pageSize;// 分页
		viewAppList = new ArrayList<AppInfo>();
		for (int i = 0; i < pageSize; i++) {
			if (appList.size() > startIndex + i)
				viewAppList.add(appList.get(startIndex + i));
		}
		initAdapter();
	}

	public void initAdapter() {

		// An empty slice leaves the previous adapter bound.
		if (viewAppList != null && viewAppList.size() > 0) {
			appListAdater = new AppListAdater(viewAppList, getApplicationContext());
			gv_appList.setAdapter(appListAdater);// 绑定适配器
			// 重新选中
			if (selection < viewAppList.size()) {
				gv_appList.setSelection(selection);
			}
		}
	}

	/** 显示进度条 */
	public void showLoadDlg() {
		progressBar.setVisibility(View.VISIBLE);
		progressBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.load_animation));
	}

	/** 隐藏进度条 */
	public void dismissLoadDlg() {
		progressBar.setVisibility(View.GONE);
		progressBar.clearAnimation();
	}

	/** 获得总页数 */
	public int getPgeSize() {
		// 页数=总长/每页数量，有余数再加1
		int pagesize = appList.size() / pageSize;
		if (appList.size() % pageSize > 0) {
			pagesize++;
		}
		return pagesize;
	}

	/** 联网获得详情数据 */
	public void getAppDetail(final int position) {
		final List<AppInfo> searched = appList;
		RequestParams params = new RequestParams();
		// position is an index into the full appList, not into the visible page.
		params.add("appId", appList.get(position).getAppId() + "");
		params.add("language", language);
		params.add("sn", AppUtil.getEncryptionSn());
		params.setContentEncoding("UTF-8");
		asyncHttpClientUtil.getAppList(params, com.belreno.network.Constant.getDetail_url(), new AsyncHttpClientUtil.LoadAppList() {

			@Override
			public void loadAppList(List<AppInfo> list) {
				// A new search may have replaced appList meanwhile: then this detail is not for it.
				if (list != null && list.size() > 0 && searched == appList) {
					AppInfo info = list.get(0);
					// The detail record replaces the search entry and carries the download URL and
					// package name that downLoadApk needs.
					appList.set(position, info);
					downLoadApk(position);
				}

			}
		}, null, SearchActivity.this);
	}

	private void downLoadApk(final int position) {
		/** 下载 */
		appList.get(position).setState(1);
		ApkDownLoadInfo apkDownLoadInfo = new ApkDownLoadInfo();
		apkDownLoadInfo.setAppInfo(appList.get(position));
		LogUtil.d("url", "url =" + appList.get(position).getAppUrl() + "===" + appList.get(position).getAppPackgeName());
		apkDownLoadInfo.setContext(this);
		apkDownLoadInfo.setAppDownLoadProgress(new AsyncHttpClientUtil.AppDownLoadProgress() {

			@Override
			public void downLoadProgress(int count, String packgeName) {
				// appList can be replaced by a new search before progress arrives, so the rate goes to
				// the downloading app itself and the index is checked against the current list.
				apkDownLoadInfo.getAppInfo().setCompleteRate(count);
				if (position >= 0 && position < appList.size()) {
					// When the reported count reaches 100 or more, the adapter's setSerche is
					// called.
					if (count >= 100) {
						appListAdater.setSerche();
					}
				}
			}
		});
		// The download itself runs in ApkDownLoadManage; this method only builds the request and
		// its progress callback.
		ApkDownLoadManage.addListStack(apkDownLoadInfo);
	}

	/** 联网获得搜索数据 */
	public void startSearch(String string) {
		// The spinner is shown and the hint views are hidden before the key is checked; the
		// empty-key branch undoes both.
		showLoadDlg();
		viewHide();
		page = 0;
		// Letter buttons add uppercase characters, so the query is sent in lowercase while the
		// text view keeps the uppercase form.
		String key = string.toLowerCase();
		if (key != null && !key.equals("")) {
			RequestParams params = new RequestParams();
			params.add("key", key);
			params.add("language", language);
			params.add("sn", AppUtil.getEncryptionSn());
			params.setContentEncoding("UTF-8");
			asyncHttpClientUtil.getAppList(params, com.belreno.network.Constant.getSearch_url(), new AsyncHttpClientUtil.LoadAppList() {

				@Override
				public void loadAppList(List<AppInfo> list) {
					// The list is applied first and the spinner is hidden afterwards, whether or
					// not the list is empty.
					addAppList(list);
					dismissLoadDlg();
				}
			}, null, SearchActivity.this);
		} else {
			// With an empty key no request is sent: the hint views return and the grid and dots
			// are hidden.
			viewShow();
			dismissLoadDlg();
		}
	}

	/** 键盘点击监听 */
	public class SearchOnClickListener implements View.OnClickListener {
		/**
		 * Holds the typed characters in order, one string per press. The searched and shown key is
		 * all of them joined together.
		 */
		final List<String> values = new ArrayList<String>();

		@Override
		public void onClick(View v) {
			// Every press starts a new key; each character button and delete then sends a network
			// search at once.
			key = new StringBuffer();
			int id = v.getId();
			if (id == R.id.btn_0) {
				values.add("0");
				search();
			} else if (id == R.id.btn_1) {
				values.add("1");
				search();
			} else if (id == R.id.btn_2) {
				values.add("2");
				search();
			} else if (id == R.id.btn_3) {
				values.add("3");
				search();
			} else if (id == R.id.btn_4) {
				values.add("4");
				search();
			} else if (id == R.id.btn_5) {
				values.add("5");
				search();
			} else if (id == R.id.btn_6) {
				values.add("6");
				search();
			} else if (id == R.id.btn_7) {
				values.add("7");
				search();
			} else if (id == R.id.btn_8) {
				values.add("8");
				search();
			} else if (id == R.id.btn_9) {
				values.add("9");
				search();
			} else if (id == R.id.btn_a) {
				values.add("A");
				search();
			} else if (id == R.id.btn_b) {
				values.add("B");
				search();
			} else if (id == R.id.btn_c) {
				values.add("C");
				search();
			} else if (id == R.id.btn_d) {
				values.add("D");
				search();
			} else if (id == R.id.btn_e) {
				values.add("E");
				search();
			} else if (id == R.id.btn_f) {
				values.add("F");
				search();
			} else if (id == R.id.btn_g) {
				values.add("G");
				search();
			} else if (id == R.id.btn_h) {
				values.add("H");
				search();
			} else if (id == R.id.btn_i) {
				values.add("I");
				search();
			} else if (id == R.id.btn_j) {
				values.add("J");
				search();
			} else if (id == R.id.btn_k) {
				values.add("K");
				search();
			} else if (id == R.id.btn_l) {
				values.add("L");
				search();
			} else if (id == R.id.btn_m) {
				values.add("M");
				search();
			} else if (id == R.id.btn_n) {
				values.add("N");
				search();
			} else if (id == R.id.btn_o) {
				values.add("O");
				search();
			} else if (id == R.id.btn_p) {
				values.add("P");
				search();
			} else if (id == R.id.btn_q) {
				values.add("Q");
				search();
			} else if (id == R.id.btn_r) {
				values.add("R");
				search();
			} else if (id == R.id.btn_s) {
				values.add("S");
				search();
			} else if (id == R.id.btn_t) {
				values.add("T");
				search();
			} else if (id == R.id.btn_u) {
				values.add("U");
				search();
			} else if (id == R.id.btn_v) {
				values.add("V");
				search();
			} else if (id == R.id.btn_w) {
				values.add("W");
				search();
			} else if (id == R.id.btn_x) {
				values.add("X");
				search();
			} else if (id == R.id.btn_y) {
				values.add("Y");
				search();
			} else if (id == R.id.btn_z) {
				values.add("Z");
				search();
			} else if (id == R.id.btn_delete) {
				if (values.size() > 0) {
					values.remove(values.size() - 1);
				}
				search();
			} else if (id == R.id.btn_qingkong) {
				// Clearing empties the typed characters and the text but starts no search, so the
				// grid keeps its last results.
				values.clear();
				mTvSearch.setText("");
				dismissLoadDlg();
			}
		}

		/**
		 * The caller must reset key first. For example, values [A, B] build "AB", which is sent as
		 * "ab" and shown as "AB".
		 */
		public void search() {
			for (int i = 0; i < values.size(); i++) {
				key.append(values.get(i));
			}
			startSearch(key.toString());
			mTvSearch.setText(key.toString());
		}

	}

	/**
	 * GridView点击监听
	 */
	public class AppOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
			// Converts the position on the page to an index in the full list; for example,
			// position 4 on page 1 gives 4 + 9 = 13.
			int lsId = position + page * pageSize;// 真实数据角标
			if (lsId >= 0 && lsId < appList.size()) {
				// Only apps in state 0 are acted on; downLoadApk moves an app to 1 and the
				// installed branch moves it to 3.
				if (appList.get(lsId).getState() == 0) {
					// The download mark on the tapped cell is shown at once, before any detail
					// request or download starts.
					view.findViewById(R.id.tv_down).setVisibility(View.VISIBLE);
					// Without a URL or package name the app cannot be downloaded yet, so its
					// details are fetched first and the download starts from that callback.
					if (TextUtils.isEmpty(appList.get(lsId).getAppUrl()) || TextUtils.isEmpty(appList.get(lsId).getAppPackgeName())) {/** 联网获得详情 */
						LogUtil.d("url", "直接获取详情下载======");
						getAppDetail(lsId);
					} else {
						LogUtil.d("url", "有包名和下载地址======");
						if (!PackageUtil.isInstalledByPkgName(appList.get(lsId).getAppPackgeName())) {
							LogUtil.d("url", "准备下载======");
							downLoadApk(lsId);
						} else {
							LogUtil.d("url", "已经安装======");
							// An app that is already installed is marked state 3 and the grid is
							// redrawn instead of starting a download.
							appList.get(lsId).setState(3);
							appListAdater.notifyDataSetChanged();
						}
					}
				}
			}

		}
	}

	/**
	 * GridView按下监听
	 */
	class AppOnKeyListener implements View.OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP: // 上
				if (event.getAction() == KeyEvent.ACTION_DOWN) {

					// pageSize / 3 is 3, so only the top row (positions 0–2) turns back to the
					// previous page.
					if (gv_appList.getSelectedItemPosition() < (pageSize / 3)) {
						if (page >= 1) {
							page--;
							// Keeps the column on the bottom row of the previous page; for
							// example, position 1 becomes selection 7.
							selection = gv_appList.getSelectedItemPosition() + 6;
							updateViewAppList(page);// 更新数据
							animationUtil.translateDn(gv_appList);
						}
					}

				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN: // 下
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// pageSize / 3 * 2 - 1 is 5, so only the bottom row (positions 6–8) turns to
					// the next page, and only if one exists.
					if (gv_appList.getSelectedItemPosition() > (pageSize / 3 * 2 - 1)) {
						if (page < getPgeSize() - 1) {
							// Keeps the column on the top row of the next page; for example,
							// position 7 becomes selection 1.
							selection = gv_appList.getSelectedItemPosition() % 3;
							page++;
							updateViewAppList(page);// 更新数据
							animationUtil.translateUp(gv_appList);
						}
					}
				}
				break;
			}
			// Returning false lets the grid still perform its normal focus movement for the key.
			return false;
		}
	}

	public void findView() {
		mTvSearch = (TextView) findViewById(R.id.tv_searchkey);
		mTvsearch1 = (TextView) findViewById(R.id.tv_search1);
		mTvsearch2 = (TextView) findViewById(R.id.tv_search2);
		mTvsearch3 = (TextView) findViewById(R.id.tv_search3);
		mTvsearch4 = (TextView) findViewById(R.id.tv_search4);
		gv_appList = (GridView) findViewById(R.id.gv_applist);
		ll_yuandian = (LinearLayout) findViewById(R.id.ll_yuandian);
		tv_titleName = (TextView) findViewById(R.id.tv_titleName);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		mIvHtvTitle = (ImageView) findViewById(R.id.iv_htv_title);
		// Tracks whether the search text has focus, which decides whether onKeyDown treats DEL as
		// deleting a typed character.
		mTvSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					focus = true;
				} else {
					focus = false;
				}

			}
		});
		// A single listener serves all 38 keyboard buttons (26 letters, 10 digits, delete and
		// clear), so they share one values list.
		searchOnClickListener = new SearchOnClickListener();
		findViewById(R.id.btn_a).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_b).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_c).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_d).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_e).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_f).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_g).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_h).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_i).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_j).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_k).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_l).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_m).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_n).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_o).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_p).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_q).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_r).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_s).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_t).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_u).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_v).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_w).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_x).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_y).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_z).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_0).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_1).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_2).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_3).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_4).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_5).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_6).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_7).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_8).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_9).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_delete).setOnClickListener(searchOnClickListener);
		findViewById(R.id.btn_qingkong).setOnClickListener(searchOnClickListener);

		tv_titleName.setText(getResources().getString(R.string.sousuo));
		
		// Lets a mouse wheel turn pages the same way the D-pad does.
		gv_appList.setOnGenericMotionListener(mOnGenericMotionListener);
	}

	private View.OnGenericMotionListener mOnGenericMotionListener = new View.OnGenericMotionListener() {
		@Override
		public boolean onGenericMotion(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_SCROLL:

				// 获得垂直的滚动轴值
				float vscroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);

				// Unlike the D-pad handler, a wheel scroll turns the page from any selected row,
				// not only from the top or bottom row; negative values go forward.
				if (vscroll < 0) {
					if (page < getPgeSize() - 1) {
						// 往下滚动
						selection = gv_appList.getSelectedItemPosition() % 3;
						page++;
						updateViewAppList(page);// 更新数据
						animationUtil.translateUp(gv_appList);
					}
				} else {
					// 往上滚动
					if (page >= 1) {
						page--;
						selection = gv_appList.getSelectedItemPosition() + 6;
						updateViewAppList(page);// 更新数据
						animationUtil.translateDn(gv_appList);
					}
				}
				break;
			}
			// Returning false leaves the scroll event to be handled by the grid as well.
			return false;
		}
	};

	/**
	 * The four hint text views are hidden while a search is loading or showing results.
	 */
	public void viewHide() {
		mTvsearch1.setVisibility(View.GONE);
		mTvsearch2.setVisibility(View.GONE);
		mTvsearch3.setVisibility(View.GONE);
		mTvsearch4.setVisibility(View.GONE);
	}

	/**
	 * Restores the hint views and hides the grid and page dots, which is the screen's state for an
	 * empty key.
	 */
	public void viewShow() {
		mTvsearch1.setVisibility(View.VISIBLE);
		mTvsearch2.setVisibility(View.VISIBLE);
		mTvsearch3.setVisibility(View.VISIBLE);
		mTvsearch4.setVisibility(View.VISIBLE);
		gv_appList.setVisibility(View.GONE);
		ll_yuandian.setVisibility(View.GONE);
	}
}
