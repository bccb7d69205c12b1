/*
 * Splash screen that waits for terminal authentication and then picks the next screen. onCreate
 * resets the shared Constants flags and shows the progress bar. It then fires the auth request,
 * the wait-state request and a 60-second fallback timer, and any of the three can call
 * startActivity. That method reads the flags: auth passed opens MainActivity; completed and not
 * timed out opens the Google Play launcher; otherwise it shows the hint. A notice manager bound to
 * tv_maintain runs from onStart until the screen navigates away or Back is pressed.
 */
package com.fenrelia.marketframework.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belreno.bean.PreAuthResultBean;
import com.belreno.bean.TASRequestBean;
import com.belreno.bean.TASResultBean;
import com.belreno.network.Constant;
import com.belreno.network.OkHttpManager;
import com.belreno.network.TasWaitTask;
import com.belreno.utils.AppUtil;
import com.belreno.utils.Constants;
import com.belreno.utils.CrashApplication;
import com.belreno.utils.LogUtil;
import com.belreno.utils.MarketAdressUtil;
import com.belreno.utils.PackageUtils;
import com.fenrelia.marketframework.R;

import java.util.Timer;
import java.util.TimerTask;

import org.gartebex.applicationupdate.GarteBexMainActivity;
import org.model.notice.NoticeManager;

/**
 * 启动页，
 * 1.请求TAS认证，认证通过跳转MainActivity，认证完成但未通过跳转市场，否则显示提示
 * 2.显示架构公告
 */

public class WelcomeActivity extends GarteBexMainActivity {

    /**
     * Log tag shared with the static request method and callbacks.
     */
    private static String TAG = "WelcomeActivity";

    /**
     * Static fields filled by requestTasOkHttp, which is static and so cannot use instance fields.
     */
    private static OkHttpManager mOkHttpManager; // OkHttp请求数据类


    private static TASRequestBean mTASRequestBean;

    private ProgressBar progressBar; // 等待条
    private TextView mTvHint; // 提示

    /**
     * One-shot fallback: if neither network callback has decided within 60 seconds, the timer
     * thread calls startActivity itself.
     */
    Timer mTimer = new Timer();
    TimerTask mTimeTask = new TimerTask() {

        @Override
        public void run() {
            startActivity(); // 跳转页面
            LogUtil.d(TAG, "定时器监听TAS认证状态");
        }
    };

    /**
     * Every branch of startActivity sets this, so whichever of the three triggers calls first
     * decides the outcome and later calls do nothing.
     */
    private boolean already_entered = false; // 是否已经跳转

    private NoticeManager noticeManager;// 架构公告
    private TextView tv_maintain;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        // These flags are static and outlive the activity, so they are reset on each creation
        // before any request can complete; startActivity reads them.
        Constants.TASCOMPLETE = false; // 是否已完成TAS认证
        Constants.TASAUTHOK = false; // TAS认证是否通过
        Constants.isTimeOut = false; // 是否超时

        progressBar = (ProgressBar) findViewById(R.id.pb_load);
        mTvHint = (TextView) findViewById(R.id.tv_hint);
        tv_maintain = (TextView) findViewById(R.id.tv_weltain);

        // Message 1 shows and animates the progress bar through the handler.
        mHandler.sendEmptyMessage(1);

        // 请求TAS网络接口
        requestTasOkHttp(new RequestTASListener() {
            @Override
            public void requestFinish() {
                LogUtil.d(TAG, "RequestTAS DONE");
                startActivity();
            }
        });

        // 请求Tas等待接口
        requestTasState();

        // 60秒检查认证状态
        mTimer.schedule(mTimeTask, 60000L);

    }

    @Override
    protected void onStart() {
        super.onStart();
        startNoticeService();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the 60-second task from calling startActivity after the activity
        // is destroyed.
        if (mTimeTask != null) {
            mTimeTask.cancel();
            mTimeTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                Log.d(TAG, "onKeyDown exit");
                // Back stops the notice but still falls through to the default handling below.
                stopNoticeService();
                break;


        }
        return super.onKeyDown(keyCode, event);// 默认实现
    }


    // 1：显示等待条，2：移除等待条，3：显示提示
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showLoadDlg();
                    break;
                case 2:
                    dismissLoadDlg();
                    break;
                case 3:
                    // Only reveals the hint; the progress bar was already hidden by message 2,
                    // which startActivity sends first.
                    mTvHint.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * 跳转页面
     */
    private void startActivity() {
        try {
            if (!already_entered) {
                // Sent before the branch, so the progress bar is removed whatever the outcome.
                mHandler.sendEmptyMessage(2);
                if (Constants.TASAUTHOK) { // 认证通过，跳转首页
                    stopNoticeService();
                    Intent it = new Intent(WelcomeActivity.this, MainActivity.class);
                    startActivity(it);
                    already_entered = true;
                    finish();
                } else {
                    if (Constants.TASCOMPLETE && !Constants.isTimeOut) { // 认证不通过，但已鉴权完成，跳转市场
                        // getLaunchIntentForPackage returns null when the package is not installed
                        // or has no launcher entry.
                        Intent intent = getPackageManager().getLaunchIntentForPackage("com.android.vending");
                        if (intent == null) { // no Google Play on the box: the hint instead
                            // Marked as entered so later callbacks do not retry the launch.
                            already_entered = true;
                            mHandler.sendEmptyMessage(3);
                            return;
                        }
                        // The notice is closed before leaving, and finish keeps the splash out of
                        // the back stack.
                        stopNoticeService();
                        startActivity(intent);
                        already_entered = true;
                        finish();
                    } else if (Constants.isTimeOut || !Constants.TASCOMPLETE) { // 认证失败且未完成鉴权或超时，弹出提示
                        already_entered = true;
                        mHandler.sendEmptyMessage(3);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求TAS等待网络接口
     */
    private void requestTasState() {
        TasWaitTask mTasWaitTask = new TasWaitTask();
        mTasWaitTask.requestTasState(null, new TasWaitTask.OnTasListener() {
            @Override
            public void onTasResult(Boolean result) {
                // A false result is ignored, leaving the decision to the auth callback or the
                // 60-second timer.
                if (result) {
                    LogUtil.d(TAG, "requestTasState DONE");
                    startActivity();
                }
            }
        });
    }

    /**
     * 显示等待条
     */
    private void showLoadDlg() {
        progressBar.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.load_animation);
        progressBar.startAnimation(animation);
    }

    /**
     * 移除等待条
     */
    private void dismissLoadDlg() {
        progressBar.setVisibility(View.GONE);
        progressBar.clearAnimation();
    }


    /**
     * 接口回调
     */
    public interface RequestTASListener {
        void requestFinish();
    }

    /**
     * 请求Tas网络接口
     */
    public static void requestTasOkHttp(final RequestTASListener mRequestListener) {
        // Both success and failure call requestFinish, so the listener only signals that the
        // request ended; the outcome is read from the Constants flags in startActivity.
        MarketAdressUtil.setDefaultAddress();
        mOkHttpManager = OkHttpManager.getInstance(CrashApplication.getContext());
        mTASRequestBean = new TASRequestBean(AppUtil.getSn(), Constants.AUTHVERSION, Constants.AUTHINFO);

        // Version "v3" uses the pre-auth endpoint and any other version the terminal-auth
        // endpoint; each URL is the base address plus a path constant.
        if (Constants.AUTHVERSION.equals("v3")) {
            mOkHttpManager.requestPreAuth(Constant.martet_url + Constants.PreAuthUrl, mTASRequestBean, new OkHttpManager.ReqCallBack<PreAuthResultBean>() {
                @Override
                public void onReqSuccess(PreAuthResultBean result) {
                    LogUtil.d(TAG, "获取随机码onReqSuccess");
                    if (mRequestListener != null)
                        mRequestListener.requestFinish();
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    LogUtil.d(TAG, "获取随机码onReqFailed");
                    if (mRequestListener != null)
                        mRequestListener.requestFinish();
                }
            });
        } else {
            mOkHttpManager.requestTerminalAuth(Constant.martet_url + Constants.TerminalAuthUrl, mTASRequestBean,
                    new OkHttpManager.ReqCallBack<TASResultBean>() {
                        @Override
                        public void onReqSuccess(TASResultBean result) {
                            LogUtil.d(TAG, "请求认证结果onReqSuccess");
                            if (mRequestListener != null)
                                mRequestListener.requestFinish();
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            LogUtil.d(TAG, "请求认证结果onReqFailed");
                            if (mRequestListener != null)
                                mRequestListener.requestFinish();
                        }
                    });
        }
    }


    /***
     * 启动架构公告
     */
    public void startNoticeService() {
        try {
            // Runs on every onStart; if the constructor throws, the trace is printed and
            // noticeManager keeps its previous value.
            noticeManager = new NoticeManager(this, tv_maintain, PackageUtils.getPackageName(), PackageUtils.getIntVersionCode(), null, AppUtil.getSn());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 关闭架构公告
     */
    public void stopNoticeService() {
        LogUtil.d(TAG, "stopNoticeService");

        // The null check and reset make repeated calls, from startActivity and from Back, do
        // nothing after the first.
        if (noticeManager != null) {
            noticeManager.CloseNotice();
            noticeManager = null;
        }
    }
}
