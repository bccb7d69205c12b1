/*
 * Shows a paged 3x3 grid of apps for one category, fetched from a server, with a detail panel and
 * a download button for the selected app. Pages are fetched nine at a time into appList, and
 * viewAppList holds only the slice for the current page. D-pad up/down and mouse scrolling change
 * pages, fetching a new server page only when that slice is not yet loaded. Selecting an item
 * fills the detail panel, from cache or by a delayed detail request. Clicking queues a download
 * whose progress callbacks update each entry's state. A repeating handler poll shows the selected
 * entry's progress bar.
 */
package com.fenrelia.marketframework.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.belreno.service.InstalledReceiver;
import com.belreno.utils.AnimationUtil;
import com.belreno.utils.AppUtil;
import com.belreno.utils.AsyncHttpClientUtil;
import com.belreno.utils.Constant;
import com.belreno.utils.ImageManager;
import com.belreno.utils.LogUtil;
import com.belreno.utils.PackageUtil;
import com.belreno.utils.PackageUtils;
import com.belreno.utils.ThreadDownImage;
import com.loopj.android.http.RequestParams;
import com.fenrelia.marketframework.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class AppListActivity extends Activity {

    private final String tag = "AppListActivity";

    /**
     * Message codes handled by mHandler; LOAD_APP_IMG is handled there but is not sent anywhere in
     * this class.
     */
    private final int QUERY_APP_DETAIL = 0x201;

    private final int QUERY_APP_LIST = 0x202;

    private final int APP_DOWNLOAD_PROGRESS = 0x203;

    private final int LOAD_APP_IMG = 0x204;

    private GridView gv_appList;

    private AppListAdater appListAdater;

    private TextView tv_appName;

    private TextView tv_appSize;

    private TextView tv_appVersion;

    private TextView tv_apJanjie;

    private TextView tv_appTime;

    private TextView tv_appDownSize;

    private TextView tv_titleName;

    private ImageView iv_appIcon;

    private ProgressBar prbar_download;

    private LinearLayout ll_yuandian;

    private TextView tv_download;

    /**
     * Every entry fetched so far, in server order, so the absolute index of a grid cell is page *
     * pageSize + position.
     */
    private List<AppInfo> appList;

    /**
     * The at most nine entries from appList shown on the current page; rebuilt on every page
     * change and handed to a new adapter.
     */
    private List<AppInfo> viewAppList;

    private LinearLayout ll_prbar;

    // typeID
    private int typeId;

    private int page = 0;

    private final int pageSize = 9;

    // 总页数
    private int appPaseSize;

    /**
     * Total entry count from the server's rows callback; only read when the page-dot control is
     * first created.
     */
    private int appRows;

    /**
     * Keeps mRunable rescheduling itself; onDestroy clears it to stop the poll.
     */
    private boolean isRun = true;

    private AsyncHttpClientUtil asyncHttpClientUtil;

    private PageControl pageControl;

    private AnimationUtil animationUtil;

    private AppUtil appUtil;

    private ProgressBar progressBar;

    private ThreadDownImage singleThreadDownImage;

    private String imageId;

    /**
     * Set to an absolute index when the grid selection changes, but to a page-relative position
     * after a click.
     */
    private int selectItem;

    /**
     * Becomes true after the first selection event and is never reset here, so the click
     * listener's extra detail load only runs before any selection.
     */
    private boolean isSelect;

    // 下载apk的id
    private int downId;

    // 获取应用列表 选中ID
    private int selection;

    private String language;

    private ImageView mIvHtvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_list);
        gv_appList = (GridView) findViewById(R.id.gv_applist);
        tv_appName = (TextView) findViewById(R.id.tv_appName);
        tv_appSize = (TextView) findViewById(R.id.tv_appSize);
        tv_appVersion = (TextView) findViewById(R.id.tv_appVersion);
        tv_apJanjie = (TextView) findViewById(R.id.tv_apJanjie);
        tv_appTime = (TextView) findViewById(R.id.tv_appTime);
        tv_appDownSize = (TextView) findViewById(R.id.tv_appDownSize);
        tv_titleName = (TextView) findViewById(R.id.tv_titleName);
        iv_appIcon = (ImageView) findViewById(R.id.iv_appIcon);
        prbar_download = (ProgressBar) findViewById(R.id.prbar_download);
        ll_yuandian = (LinearLayout) findViewById(R.id.ll_yuandian);
        tv_download = (TextView) findViewById(R.id.tv_download);
        ll_prbar = (LinearLayout) findViewById(R.id.ll_prbar);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mIvHtvTitle = (ImageView) findViewById(R.id.iv_htv_title);
        // The title image is hidden only when running under Constant.BELRENO_COMMONPKG.
        if (PackageUtils.getPackageName().equals(Constant.BELRENO_COMMONPKG)) {
            mIvHtvTitle.setVisibility(View.GONE);
        }
        // Must run after the views are bound, since it sets the title and starts the first list
        // request whose reply fills the grid.
        takeOutData();

        // 友盟启动,用于统计
        PushAgent.getInstance(this.getApplicationContext()).onAppStart();
        gv_appList.setOnGenericMotionListener(mOnGenericMotionListener);
    }

    /*
     * 友盟页面统计
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /*
     * 友盟页面统计
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void takeOutData() {
        // The extras bundle must carry "language"; it is sent with every list and detail request.
        typeId = getIntent().getFlags();
        language = getIntent().getExtras().getString("language");
        asyncHttpClientUtil = new AsyncHttpClientUtil();
        singleThreadDownImage = new ThreadDownImage();
        animationUtil = new AnimationUtil();
        appUtil = new AppUtil();
        tv_titleName.setText(appUtil.getAppClasses(typeId, this.getApplicationContext()));
        // Registered before the first request, so an install finishing during loading is still
        // recorded once appList exists.
        installedCallback();
        getAppList();
    }

    public void installedCallback() {
        InstalledReceiver.Instance().setInstalledCallback(new InstalledReceiver.InstalledCallback() {
            @Override
            public void installed(String packageName) {
                // appList is null until the first list response arrives.
                for (int i = 0; appList != null && i < appList.size(); i++) {
                    if (appList.get(i).getAppPackgeName().equals(packageName)) {
                        // State 3 is the installed state used throughout this class; the button
                        // text only changes if the affected entry is the one selected on the
                        // current page.
                        appList.get(i).setState(3);

                        if (-1 != gv_appList.getSelectedItemPosition()
                                && viewAppList.get(gv_appList.getSelectedItemPosition()).getAppPackgeName().equals(packageName)) {
                            tv_download.setText(getString(R.string.yianzhuang));
                            LogUtil.i(tag, "安装完毕 更新状态");
                        }
                    }
                }
            }
        });
    }

    /**
     * 设置页面焦点
     * 
     * @param page
     */
    public void setDot(int page) {
        // The dot control is built once, so its page count comes from appRows as it stands at the
        // first adapter setup.
        if (pageControl == null) {
            int pageCount = getPgeSize(appRows);
            pageControl = new PageControl(AppListActivity.this, ll_yuandian, pageCount);
        }
        pageControl.selectPage(page);
    }

    /**
     * 获取当前分类的页面数
     * 
     * @param rows
     * @return
     */
    public int getPgeSize(int rows) {
        // 每页显示3行，每行3个
        int pagesize = rows / pageSize;
        if (rows % pageSize > 0) {
            pagesize++;
        }
        appPaseSize = pagesize;
        return pagesize;
    }

    /**
     * 获取app的详情
     * 
     * @param position data-Position
     */
    public void getAppDetail(final int position) {
        // 若position大于app list的大小，return not do.
        if (!(position < appList.size())) {
            return;
        }
        if (appList.get(position) == null) {
            return;
        }
        int appid = appList.get(position).getAppId();
        // A non-empty size marks an entry that already holds full detail, so no second request is
        // made for it.
        if (!TextUtils.isEmpty(appList.get(position).getAppSize())) {
            LogUtil.d(tag, "  已有详情,不重新获取");
            setAppDetail(appList.get(position));
        } else {
            RequestParams params = new RequestParams();
            params.add("appId", appid + "");
            params.add("language", language);
            params.add("sn", AppUtil.getEncryptionSn());
            params.setContentEncoding("UTF-8");
            asyncHttpClientUtil.getAppList(params, com.belreno.network.Constant.getDetail_url(),
                    new AsyncHttpClientUtil.LoadAppList() {
                @Override
                public void loadAppList(List<AppInfo> list) {
                    if (null != list && list.size() > 0) {
                        AppInfo info = list.get(0);
                        // The detail reply replaces the list entry, so its package name and
                        // download state are copied over from the old entry first.
                        info.setAppPackgeName(appList.get(position).getAppPackgeName());
                        info.setState(appList.get(position).getState());
                        appList.set(position, info);
                        setAppDetail(info);
                    }
                }
            }, null, this);
        }
    }

    /**
     * 显示app的详情
     * 
     * @param info
     */
    public void setAppDetail(AppInfo info) {
        LogUtil.d(tag, "setAppDetail pkg:" + info.getAppPackgeName());
        tv_appName.setText(info.getAppName());
        tv_appSize.setText(getString(R.string.daxiao) + ": " + info.getAppSize());
        tv_appVersion.setText(getString(R.string.banben) + ": " + info.getAppVersion());
        tv_apJanjie.setText(info.getAppDesprition());
        tv_appTime.setText(getString(R.string.faburiqi) + info.getAppDate());
        tv_appDownSize.setText(getString(R.string.xiazaicishu) + info.getAppTimes());

        // Installed via either check gives state 3; the upgrade check runs next and can override
        // it to 1, and states 4 and 5 then override the label only.
        if (appUtil.checkAppInstalled(this, info.getAppPackgeName())) {
            tv_download.setText(getString(R.string.yianzhuang));
            info.setState(3);
        } else if (PackageUtil.checkPackage(info.getAppPackgeName())) {
            tv_download.setText(getString(R.string.yianzhuang));
            info.setState(3);
        }

        if (appUtil.checkIfUpdateByCode(this, info.getAppPackgeName(), info.getAppVersionCode())) {
            tv_download.setText(getString(R.string.keshengji));
            info.setState(1);
        }
        if (info.getState() == 4) {
            tv_download.setText(getString(R.string.dengdai));
        }
        if (info.getState() == 5) {
            tv_download.setText(getString(R.string.zhengzaianzhuang));
        }
        // Falls back to the install prompt only when no rule above set a label; loadDetail clears
        // the label first, so this is the usual case for state 0.
        if (tv_download.getText().toString() == null || tv_download.getText().toString().equals("")) {
            tv_download.setText(getString(R.string.tishi_anzhuang));
        }
        setAppIcon(info);
    }

    /**
     * 显示app图标
     * 
     * @param info
     */
    public void setAppIcon(AppInfo info) {
        // Only the first comma-separated URL in the image field is used as the icon.
        String imgurl[] = info.getAppImg().split(",");
        if (null != imgurl[0]) {
            ImageManager.displayImage(iv_appIcon, imgurl[0], true);
        }
    }

    public void deleteAppDetail() {
        tv_appName.setText("");
        tv_appSize.setText("");
        tv_appVersion.setText("");
        tv_apJanjie.setText("");
        tv_appTime.setText("");
        tv_appDownSize.setText("");
        tv_download.setText("");
        // Resets the icon to the placeholder drawable so the previous app's icon does not stay
        // visible while new detail loads.
        iv_appIcon.setImageBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.app_item_img_bg)).getBitmap());
    }

    /**
     * 添加获取到的app列表
     * 
     * @param list
     */
    public void addAppList(List<AppInfo> list) {
        if (null == list) {
            return;
        }
        // The first response list becomes appList itself; later pages are appended, so appList
        // grows in page order as long as pages are requested in order.
        if (null == appList) {
            appList = list;
        } else {
            for (AppInfo app : list) {
                appList.add(app);
            }
        }

        // Slices the current page: with page 2, start is 18 and entries 18 to 26 are taken, or
        // fewer if the list is shorter.
        int start = page * pageSize;
        viewAppList = new ArrayList<AppInfo>();
        for (int i = 0; i < pageSize; i++) {
            if (appList.size() > start + i) {
                viewAppList.add(appList.get(start + i));
            }

        }

        // Only the first response wires listeners, loads detail of entry 0 and starts the progress
        // poll; later responses just rebuild the grid.
        if (null == appListAdater) {
            initAdapter();
            gv_appList.setOnItemSelectedListener(new AppItemSelectedListener());
            gv_appList.setOnItemClickListener(new AppOnItemClickListener());
            getAppDetail(0);
            starRunable();
        } else {
            initAdapter();
        }
    }

    /**
     * Rebuilds the page slice from data already in appList without any request.
     */
    public void updateViewAppList(int page) {

        int start = page * pageSize;
        viewAppList = new ArrayList<AppInfo>();
        for (int i = 0; i < pageSize; i++) {
            if (appList.size() > start + i) {
                viewAppList.add(appList.get(start + i));
            }

        }
        initAdapter();
    }

    /**
     * 初始app列表adapter
     */
    public void initAdapter() {
        if (null != viewAppList && viewAppList.size() > 0) {
            appListAdater = new AppListAdater(viewAppList, this.getApplicationContext());
            gv_appList.setAdapter(appListAdater);
            setDot(page);
            // The last page may hold fewer cells: with 4 items, a carried-over selection of 7 is
            // skipped and the grid keeps its default.
            if (selection < viewAppList.size()) {
                gv_appList.setSelection(selection);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

        case KeyEvent.KEYCODE_DPAD_UP:
            // Paging up happens only from the top row (positions 0 to 2); the same column on the
            // bottom row is chosen, e.g. position 1 becomes 7.
            if (gv_appList.getSelectedItemPosition() < 3 && page >= 1) {
                page--;
                selection = gv_appList.getSelectedItemPosition() + 6;
                updateViewAppList(page);
                animationUtil.translateDn(gv_appList);
            }
            break;

        case KeyEvent.KEYCODE_DPAD_DOWN:
            // Paging down happens only from the bottom row (6 to 8) and only when the page is full
            // and is not the last page.
            if (gv_appList.getSelectedItemPosition() > 5) {
                // While the next page is still loading (appList not past page * 9), no further turn.
                if (gv_appList.getCount() == pageSize && page < (appPaseSize - 1) && appList.size() > page * pageSize) {
                    page++;
                    // Keeps the column on the new page's top row, e.g. position 8 becomes 2.
                    selection = gv_appList.getSelectedItemPosition() % 3;
                    // With 18 entries loaded, moving to page 1 slices locally (18 > 9) while
                    // moving to page 2 requests server page 2 (18 <= 18), whose reply is sliced in
                    // addAppList.
                    if (appList.size() <= page * pageSize) {
                        getAppList();
                    } else {
                        updateViewAppList(page);
                    }
                    animationUtil.translateUp(gv_appList);
                }
            }
            break;

        default:
            break;
        }
        // Always defers to the default handling, so the grid's own focus movement still runs on
        // the same key press.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取app列表
     */
    public void getAppList() {
        // The spinner is hidden in the list callback.
        showLoadDlg();
        RequestParams params = new RequestParams();
        params.add("typeId", typeId + "");
        params.add("language", language);
        // The server page number equals the local page index, so each request asks for the nine
        // entries that start at page * pageSize.
        params.add("page", page + "");
        params.add("pageSize", String.valueOf(pageSize));
        params.add("sn", AppUtil.getEncryptionSn());
        params.setContentEncoding("UTF-8");
        asyncHttpClientUtil.getAppList(params, com.belreno.network.Constant.getApps_url(),
                new AsyncHttpClientUtil.LoadAppList() {
            @Override
            public void loadAppList(List<AppInfo> list) {
                LogUtil.d("apps", com.belreno.network.Constant.getApps_url());
                dismissLoadDlg();
                addAppList(list);
            }
        }, new AsyncHttpClientUtil.AppRows() {
            @Override
            public void appRows(int rows) {
                appRows = rows;
            }
        }, this);

    }

    /**
     * 下载apk
     * 
     * @param lsId data-lsId
     */
    private void downLoadFile(final int lsId) {

        // Only state 0 (not started or failed) and 1 (upgradable) start a download, so repeated
        // clicks on a waiting, running or installed entry do nothing.
        if ((appList.get(lsId).getState() == 0) || (appList.get(lsId).getState() == 1)) {
            appList.get(lsId).setState(4);
            tv_download.setText(getString(R.string.dengdai));
            // Pointing the progress poll at this entry makes its bar appear once progress is
            // between 1 and 99.
            downId = lsId;
            ApkDownLoadInfo apkDownLoadInfo = new ApkDownLoadInfo();
            apkDownLoadInfo.setAppInfo(appList.get(lsId));
            apkDownLoadInfo.setContext(this);
            apkDownLoadInfo.setAppDownLoadProgress(new AsyncHttpClientUtil.AppDownLoadProgress() {
                @Override
                public void downLoadProgress(int count, String name) {
                    // A count of 100 means finished and 400 means failed; any other value is
                    // treated as a percentage and marks the entry as downloading (state 2).
                    appList.get(lsId).setCompleteRate(count);
                    if (count == 100) {
                        appList.get(lsId).setState(5);
                        updateState(name);
                    } else if (count == 400) {
                        // Returning to state 0 lets a later click retry the download.
                        appList.get(lsId).setState(0);
                        updateStateTofailed(name);
                    } else {
                        appList.get(lsId).setState(2);
                    }
                }

            });
            apkDownLoadInfo.setAppDownLoadSpeed(new AsyncHttpClientUtil.AppDownLoadSpeed() {

                @Override
                public void downLoadSpeed(String speed, String appName) {

                }

            });
            // The download runs from the manager's queue; this method only prepares and enqueues
            // the request.
            ApkDownLoadManage.addListStack(apkDownLoadInfo);

            LogUtil.d(tag, "down url is " + apkDownLoadInfo.getAppInfo().getAppUrl());

        }
    }

    private void loadDetail(final int lsId, int position) {
        // Clears the panel first so stale text never mixes with the newly selected app.
        deleteAppDetail();
        // 若position大于app list的大小，return not do.
        if (!(lsId < appList.size())) {
            return;
        }
        if (appList.get(lsId) == null) {
            return;
        }
        AppInfo appInfo = appList.get(lsId);
        // A non-null image field marks an entry already shown once, so its stored fields are
        // displayed straight away.
        if (null != appInfo.getAppImg()) {
            setAppDetail(appInfo);
        } else {
            // Cancels any pending detail fetch before scheduling a new one 100 ms later, so fast
            // scrolling only requests the item the selection settles on.
            mHandler.removeCallbacks(detailRunnable);
            mHandler.removeMessages(QUERY_APP_DETAIL);
            Message message = mHandler.obtainMessage();
            message.what = QUERY_APP_DETAIL;
            // Same absolute index as lsId when called from the selection listener.
            message.arg1 = page * pageSize + position;
            mHandler.sendMessageDelayed(message, 100);
        }
    }

    /**
     * 更新安装状态 下载完成后更新
     */
    public void updateState(String name) {

        // Matches by app name, so every entry with that name is marked state 3 after a finished
        // download.
        for (int i = 0; i < appList.size(); i++) {
            if (appList.get(i).getAppName().equals(name)) {
                appList.get(i).setState(3);
                if (-1 != gv_appList.getSelectedItemPosition()
                        && viewAppList.get(gv_appList.getSelectedItemPosition()).getAppName().equals(name)) {
                    tv_download.setText(getString(R.string.zhengzaianzhuang));
                }
            }
        }

    }

    /**
     * 下载失败时更新状态
     */
    public void updateStateTofailed(String name) {
        // Any exception is printed and ignored; for example, with no selected cell the index -1
        // makes the list lookup throw, so no label is changed.
        try {
            for (int i = 0; i < appList.size(); i++) {
                if (appList.get(i).getAppName().equals(name)) {
                    if (viewAppList.get(gv_appList.getSelectedItemPosition()).getAppName().equals(name)) {
                        tv_download.setText(getString(R.string.xiazaishibai));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateBar() {

        try {
            // Runs every 500 ms; progress strictly between 0 and 100 shows the bar in place of the
            // button text, and any other value shows the text again.
            if (null != appList && downId < appList.size()) {
                int pro = appList.get(downId).getCompleteRate();
                if (pro > 0 && pro < 100) {
                    showDownProbar();
                    prbar_download.setProgress(pro);
                    LogUtil.i("AppListActivity", "更新Progress " + pro);
                } else {
                    hidenDownProbar();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case QUERY_APP_DETAIL:
                // Reuses the single detailRunnable so that loadDetail's removeCallbacks can cancel
                // it.
                mHandler.post(detailRunnable.setId(msg.arg1));
                break;

            case APP_DOWNLOAD_PROGRESS:
                updateBar();
                break;

            case LOAD_APP_IMG:
                String url = (String) msg.obj;
                // Requests the image at 400 by 200 and applies it only if imageId still matches
                // the returned id, so a late reply for another app is dropped.
                singleThreadDownImage.downImage(url, 400, 200, new ThreadDownImage.DownImage() {
                    @Override
                    public void downImage(Bitmap bm, String lsId) {
                        if (imageId.equals(lsId)) {
                            iv_appIcon.setImageBitmap(bm);
                            AnimationUtil.alphaAnimation(iv_appIcon);
                        }
                    }

                });

                break;
            default:
                break;
            }
        };
    };

    /**
     * Carries the absolute list index for a delayed detail fetch; setId returns this so the call
     * can be passed straight to post.
     */
    class GetDetailRunnable implements Runnable {
        private int id;

        public GetDetailRunnable setId(int id) {
            this.id = id;
            return this;
        }

        @Override
        public void run() {
            getAppDetail(id);
        }
    }

    private GetDetailRunnable detailRunnable = new GetDetailRunnable();

    public void showDownProbar() {
        ll_prbar.setVisibility(View.VISIBLE);
        tv_download.setVisibility(View.GONE);
    }

    public void hidenDownProbar() {
        ll_prbar.setVisibility(View.GONE);
        tv_download.setVisibility(View.VISIBLE);
    }

    /**
     * Reposts itself every 500 ms while isRun is true, sending a message that refreshes the
     * progress bar.
     */
    Runnable mRunable = new Runnable() {
        @Override
        public void run() {
            if (isRun) {
                mHandler.sendEmptyMessage(APP_DOWNLOAD_PROGRESS);
                mHandler.postDelayed(mRunable, 500);
            }

        }
    };

    public void starRunable() {
        // The first poll runs 100 ms after the first list response.
        mHandler.postDelayed(mRunable, 100);
    }

    public class AppItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            isSelect = true;
            // Converts the page-relative cell into an index into appList, e.g. page 1, position 4
            // gives 13.
            downId = page * pageSize + position;
            selectItem = downId;
            loadDetail(downId, position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    }

    public class AppOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks beyond the loaded list are ignored.
            int lsId = position + page * pageSize;
            if (lsId < appList.size()) {
                // Before any selection event, a click on a cell other than selectItem loads its
                // detail first; in every case the click then tries to start a download.
                if (isSelect) {

                } else {
                    if (selectItem == position) {

                    } else {
                        loadDetail(lsId, position);
                    }
                }
                selectItem = position;
                downLoadFile(lsId);
            }
        }

    }

    public void showLoadDlg() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.load_animation));
    }

    public void dismissLoadDlg() {

        progressBar.setVisibility(View.GONE);
        progressBar.clearAnimation();
    }

    /**
     * 获取鼠标事件
     */
    private View.OnGenericMotionListener mOnGenericMotionListener = new View.OnGenericMotionListener() {

        @Override
        public boolean onGenericMotion(View v, MotionEvent event) {
            // Negative vertical scroll pages down with the same conditions as the down key,
            // without requiring a bottom-row selection; any other scroll value pages up from page
            // 1 or later.
            if (MotionEvent.ACTION_SCROLL == event.getAction()) {
                if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0.0f) {
                    // 向下滚
                    if (gv_appList.getCount() == pageSize && page < (appPaseSize - 1) && appList.size() > page * pageSize) {
                        page++;
                        selection = gv_appList.getSelectedItemPosition() % 3;
                        if (appList.size() <= page * pageSize) {
                            getAppList();
                        } else {
                            updateViewAppList(page);
                        }
                        animationUtil.translateUp(gv_appList);
                    }
                } else {
                    // 向上滚
                    if (page < 1) {
                    } else {
                        page--;
                        selection = gv_appList.getSelectedItemPosition() + 6;
                        updateViewAppList(page);
                        animationUtil.translateDn(gv_appList);
                    }
                }
            }
            // Returns false so the grid still handles the scroll event itself.
            return false;
        }
    };

    @Override
    protected void onDestroy() {
        LogUtil.i(tag, "onDestroy()");
        // Stops the poll from rescheduling; a callback already queued may still run once more.
        isRun = false;
        super.onDestroy();
    }

}
