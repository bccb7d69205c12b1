/*
 * Runs a batch download screen for a list of apps passed in by the launching Intent. The first
 * three entries start downloading at once, and the rest wait in a paged grid of six. Each finished
 * or failed download pulls the next waiting entry into the download stack. A self-rescheduling
 * Handler loop refreshes the progress list every second and swaps in a success or failure summary
 * once nothing is still loading. From the failure summary the user can requeue just the failed
 * apps.
 */
package com.fenrelia.marketframework.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreno.adapter.DownLoadAdapter;
import com.belreno.adapter.DownLoadingAdapter;
import com.belreno.entity.ApkDownLoadInfo;
import com.belreno.entity.AppInfo;
import com.belreno.manager.ApkDownLoadManage;
import com.belreno.moudle.PageControl;
import com.belreno.service.InstalledReceiver;
import com.belreno.utils.AppUtil;
import com.belreno.utils.AsyncHttpClientUtil;
import com.belreno.utils.Constant;
import com.belreno.utils.CrashApplication;
import com.belreno.utils.LogUtil;
import com.belreno.utils.PackageUtils;
import com.fenrelia.marketframework.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The Activity keeps the waiting queue as a window into downloadData starting at index overNum.
 * Every list and counter below is read and written from download callbacks, the install callback
 * and key handling.
 */
public class DownLoadActivity extends Activity {

    public static final int APP_DOWNLOAD_PROGRESS = 0x203;
    private ListView loadingListView;
    private GridView gridView_download;
    private DownLoadAdapter downLoadAdapter;
    private DownLoadingAdapter downLoadingAdapter;

    /**
     * Holds the entries currently in the download stack. showResultView treats an empty list as
     * the batch being finished.
     */
    private List<AppInfo> loadingData; // 正在下载的可见list
    private List<AppInfo> curData; // 待下载的当前页可见list
    private List<AppInfo> downloadData; // 待下载item的所有list
    private List<AppInfo> failedData; //下载失败的数据list
    private TextView tv_titleName;
    private int typeId;

    private PageControl pageControl;
    private LinearLayout download_yuandian;
    private int pageSize = 6; // 每页显示6条数据
    private int currentPage = 0;
    public static final String TAG = "DownLoadActivity";
    /**
     * Starts at 3 and grows by one each time a waiting entry is started. It is both the number of
     * downloadData entries already started and the index of the first still-waiting entry.
     */
    private int overNum = 3; // 每次下载3条信息
    private ImageView mIvHtvTitle;
    private TextView success_num;
    private LinearLayout layout_download;
    private TextView textView_success;
    private TextView textView_failed;
    private LinearLayout layout_downloading;
    private RelativeLayout rel_success;
    private String language;
    private AppUtil appUtil;
    private RelativeLayout rel_failed;
    /**
     * Counts install broadcasts reported by InstalledReceiver, not downloads.
     */
    private int successNum;
    private int failedNum;
    private TextView rel_failed_success_num;
    private TextView rel_failed_failed_num;

    /**
     * Each APP_DOWNLOAD_PROGRESS message posts update, and update sends the next message one
     * second later. Together they form a one-second refresh loop until onDestroy removes pending
     * messages.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case APP_DOWNLOAD_PROGRESS:
                    handler.post(update);
                    break;
                default:
                    break;
            }
        }
    };
    Runnable update = new Runnable() {
        public void run() {
            try {
                showResultView();
                downLoadingAdapter.notifyDataSetChanged();
                // Rescheduling happens only after a successful refresh; an IllegalStateException
                // skips it and stops the loop.
                handler.sendEmptyMessageDelayed(APP_DOWNLOAD_PROGRESS, 1000);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        initView();
        // The title image is hidden when running under the common package name.
        if (PackageUtils.getPackageName().equals(Constant.BELRENO_COMMONPKG)) {
            mIvHtvTitle.setVisibility(View.GONE);
        }
        // The order matters here: initView must find tv_titleName before getIntentData sets it,
        // and getIntentData must create the lists before initAdapter wraps them.
        getIntentData();
        initAdapter();
        installedCallback();
        // Kicks off the refresh loop; its first pass runs immediately.
        handler.sendEmptyMessage(APP_DOWNLOAD_PROGRESS);
        //启动友盟统计分析（应用的数量、日活跃用户）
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only queued messages are removed; an update Runnable already posted can still run once.
        handler.removeMessages(APP_DOWNLOAD_PROGRESS);
    }

    public void initView() {
        tv_titleName = (TextView) findViewById(R.id.tv_titleName);
        gridView_download = (GridView) findViewById(R.id.gridView_download);
        download_yuandian = (LinearLayout) findViewById(R.id.download_yuandian);
        gridView_download.setFocusable(false);
        loadingListView = (ListView) findViewById(R.id.listview_loading);
        loadingListView.setFocusable(false);
        textView_success = (TextView) findViewById(R.id.textView_success);
        textView_failed = (TextView) findViewById(R.id.textView_failed);
        layout_downloading = (LinearLayout) findViewById(R.id.layout_downloading);
        layout_download = (LinearLayout) findViewById(R.id.layout_download);
        rel_success = (RelativeLayout) findViewById(R.id.rel_success);
        success_num = (TextView) findViewById(R.id.success_num);
        rel_failed = (RelativeLayout) findViewById(R.id.rel_failed);
        rel_failed_failed_num = (TextView) findViewById(R.id.rel_failed_failed_num);
        rel_failed_success_num = (TextView) findViewById(R.id.rel_failed_success_num);
        mIvHtvTitle = (ImageView) findViewById(R.id.iv_htv_title);
    }

    @SuppressWarnings("unchecked")
    public void getIntentData() {
        Intent intent = getIntent();
        downloadData = new ArrayList<AppInfo>();
        curData = new ArrayList<AppInfo>();
        loadingData = new ArrayList<AppInfo>();
        failedData = new ArrayList<AppInfo>();
        // Expects an Object[] of AppInfo under "data". A missing extra makes objs null and the
        // loop below throws.
        Object[] objs = (Object[]) intent
                .getSerializableExtra("data");
        for (int i = 0; i < objs.length; i++) {
            downloadData.add((AppInfo) objs[i]);
        }
        // The category id used for the title is carried in the Intent flags, not in an extra.
        typeId = getIntent().getFlags();
        language = getIntent().getExtras().getString("language");
        appUtil = new AppUtil();
        tv_titleName.setText(appUtil.getAppClasses(typeId,
                getApplicationContext()));
        // 先加入3条到下载
        for (int i = 0; i < overNum; i++) {
            // This guard lets fewer than three entries start without going out of bounds.
            if (i < downloadData.size()) {
                AppInfo info = downloadData.get(i);
                download(info);
            }
        }

        // Fills the first page with indices overNum to overNum+5, which is 3 to 8 for a fresh
        // batch.
        for (int i = overNum; i < pageSize + overNum; i++) {
            if (i < downloadData.size()) {
                curData.add(downloadData.get(i));
            }
        }

    }



    /**
     * 将应用加入下载栈并监听下载进度
     *
     * @param info
     */
    public void download(AppInfo info) {
        log("加入下载线程的是:" + info.getAppName() + "-->"
                + info.getAppUrl());
        // Adding to loadingData before registering the listener makes the entry visible to the
        // progress list and to showResultView from the start.
        loadingData.add(info);
        ApkDownLoadInfo downLoadInfo = new ApkDownLoadInfo();
        downLoadInfo.setAppInfo(info);
        downLoadInfo.setContext(CrashApplication.getContext());
        // 监听下载
        downLoadInfo.setAppDownLoadProgress(new AsyncHttpClientUtil.AppDownLoadProgress() {

            @Override
            public void downLoadProgress(int rate, String name) {
                // The callback uses rate 200 as a completion code and 400 as a failure code. Any
                // other value is stored on the AppInfo as progress for DownLoadingAdapter to show
                // on the next refresh.
                if (200 == rate) {
                    log(name + " 下载完成");
                    loadingData.remove(info);
                    // A completed or failed slot is refilled from the waiting queue, so the number
                    // of concurrent downloads stays at three while entries remain.
                    addNextDownloadData();
                } else if (400 == rate) {
                    log(name + " 下载失败");
                    loadingData.remove(info);
                    failedNum++;
                    failedData.add(info);
                    textView_failed.setText(String.valueOf(failedNum));
                    addNextDownloadData();
                } else {
                    info.setCompleteRate(rate);
                }
            }
        });
        // 添加的下载的栈
        ApkDownLoadManage.addListStack(downLoadInfo);
    }

    /**
     * Rebuilds the visible page from downloadData starting at overNum + pageSize*currentPage. For
     * example, overNum 3 on page 1 reads indices 9 to 14 and stops at the list end.
     */
    public void changeList() {
        curData.clear();
        for (int i = overNum + pageSize * currentPage; i < (overNum + pageSize
                * currentPage + pageSize); i++) {
            if (i < downloadData.size()) {
                curData.add(downloadData.get(i));
            }
        }
        if (downLoadAdapter != null)
            downLoadAdapter.notifyDataSetChanged();

    }

    // 从总的list中选取下一条数据
    public void addNextDownloadData() {
        // An empty curData means no entry is waiting, so nothing new starts and only the dots are
        // removed.
        if (curData.size() != 0) {
            // Always starts the first waiting entry, whichever page is shown, then advances
            // overNum so the waiting window shifts by one.
            download(downloadData.get(overNum));
            overNum++;
            if (pageControl != null) {
                pageControl.remove();
            }
            // Pulls currentPage back when the page it pointed at no longer exists. Example: with
            // 10 entries and overNum 3, 7 are waiting on 2 pages; starting one leaves 6, which is
            // 1 page, so page index 1 becomes 0.
            if (getPageSize(downloadData.size() - overNum) != 0) {
                if (currentPage + 1 > getPageSize(downloadData.size()
                        - overNum)) {
                    currentPage--;
                }
            }

            changeList();
            // Passes true so the dots are rebuilt for the new page count.
            setDot(currentPage, true);
        } else {
            if (pageControl != null) {
                pageControl.remove();
            }
        }

    }

    public void initAdapter() {
        downLoadingAdapter = new DownLoadingAdapter(loadingData,
                getApplicationContext());
        loadingListView.setAdapter(downLoadingAdapter);
        // The grid and its dots are set up only when some entries are waiting beyond the ones
        // started. Otherwise downLoadAdapter stays null, which changeList checks.
        if (downloadData.size() > overNum) {
            setDot(currentPage, false);
            downLoadAdapter = new DownLoadAdapter(curData,
                    getApplicationContext());
            gridView_download.setAdapter(downLoadAdapter);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (currentPage != 0) {
                    // Left and right move one page within 0 to pageCount-1, refreshing the dots
                    // and the grid window.
                    setDot(--currentPage, false);
                    changeList();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (curData.size() != 0
                        && getPageSize(downloadData.size() - overNum) != 0) {
                    if (currentPage + 1 != getPageSize(downloadData.size()
                            - overNum)) {
                        setDot(++currentPage, false);
                        changeList();
                    }
                }
                break;

            // This case has no break. After a restart from the failure panel it continues into the
            // back/home check, where the now-visible downloading layout makes the key consumed.
            case KeyEvent.KEYCODE_DPAD_CENTER :
                if (rel_failed.getVisibility() == View.VISIBLE) {
                    showRestartDownloadView();
                }
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                // 当有下载还未完成的时候不能退出
                if (layout_downloading.getVisibility() == View.VISIBLE) {
                    return true;
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示count条数据所需的页数
     *
     * @param count
     * @return
     */
    public int getPageSize(int count) {
        // Ceiling division: 7 entries give 7/6 = 1 plus 1 for the remainder, so 2 pages. A count
        // of 0, or a negative one, gives 0.
        int result = count / pageSize;
        if ((count % pageSize) > 0) {
            result++;
        }
        return result;
    }

    public void setDot(int position, boolean curData_change) {
        // A PageControl is built on first use or when asked. Its page count comes from the entries
        // still waiting after overNum, and any other call only moves the selection.
        if (pageControl == null || curData_change) {
            int size = getPageSize(downloadData.size() - overNum);
            pageControl = new PageControl(getApplicationContext(),
                    download_yuandian, size);
        }
        pageControl.selectPage(position);
    }

    public void log(String msg) {
        LogUtil.d(TAG, msg);
    }
    /**
     * 安装完成后的回调，统计安装成功的数量
     */
    public void installedCallback() {
        // Every install broadcast increments successNum whatever the package. The text is only
        // updated while textView_success is visible, but the count keeps growing either way.
        InstalledReceiver.Instance().setInstalledCallback(
                new InstalledReceiver.InstalledCallback() {
                    @Override
                    public void installed(String packageName) {
                        successNum++;
                        if (textView_success.getVisibility() == View.VISIBLE) {
                            textView_success.setText(String
                                    .valueOf(successNum));
                        }
                    }
                });
    }

    public void showRestartDownloadView() {
        // Resets both counters and the summary panels, then reruns the start-up sequence of
        // getIntentData with the failed entries as the new batch.
        successNum = 0;
        failedNum = 0;
        textView_success.setText(String.valueOf(successNum));
        textView_failed.setText(String.valueOf(failedNum));

        rel_failed.setVisibility(View.GONE);
        rel_failed_failed_num.setVisibility(View.GONE);
        rel_failed_success_num.setVisibility(View.GONE);

        layout_download.setVisibility(View.VISIBLE);
        layout_downloading.setVisibility(View.VISIBLE);

        // Clearing before copying means the new batch holds only the failed apps. overNum and
        // currentPage are then reset so the indexing starts from zero again.
        downloadData.clear();

        for (int i = 0; i < failedData.size(); i++) {
            downloadData.add(failedData.get(i));
        }

        overNum = 3;
        currentPage = 0;
        setDot(currentPage,true);
        for (int i = 0; i < overNum; i++) {
            if (i < downloadData.size()) {
                AppInfo info = downloadData.get(i);
                download(info);
            }
        }

        curData.clear();

        for (int i = overNum; i < pageSize + overNum; i++) {
            if (i < downloadData.size()) {
                curData.add(downloadData.get(i));
            }
        }
        // Calling initAdapter again builds fresh adapters over the refilled lists.
        initAdapter();
        // failedData is cleared only after its entries are copied, so failures from the new run
        // collect from empty.
        failedData.clear();
    }

    /**
     * Called from every refresh tick. Once loadingData is empty it hides the download sections and
     * shows the success panel when nothing failed, otherwise the failure panel with both counts.
     */
    public void showResultView() {
        if (loadingData.size() == 0) {
            layout_download.setVisibility(View.GONE);
            layout_downloading.setVisibility(View.GONE);
            if (failedNum == 0) {
                rel_success.setVisibility(View.VISIBLE);
                success_num.setVisibility(View.VISIBLE);
                success_num.setText(String.valueOf(successNum));
            } else {
                rel_failed.setVisibility(View.VISIBLE);
                rel_failed_failed_num.setVisibility(View.VISIBLE);
                rel_failed_success_num.setVisibility(View.VISIBLE);
                rel_failed_success_num.setText(String.valueOf(successNum));
                rel_failed_failed_num.setText(String.valueOf(failedNum));
            }
        }
    }
}
