/*
 * Shows NoteService results in up to two TextViews. The constructor loads notice manifest settings
 * and starts a NoteService that posts to this object's handler. On MSG_SHOW_NOTICE the handler
 * shows the selected channel notice or else the system notice, then schedules a hide after the
 * notice's duration in seconds. MSG_HIDE_NOTICE hides both views using the configured hide mode.
 * CloseNotice stops polling and drops the handler, so the instance cannot be reused afterwards.
 */
package org.model.notice;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import org.model.utils.Logger;
import org.model.utils.SwlNoticeManager;

public class NoticeManager {

    NoteService notice = null;
    public static final String TAG = "NoticeManager";
    private NoticeLinstener mNoticeListener;
    private TextView tv_notice;
    private int tvHideMode = View.INVISIBLE;
    private long time;
    /**
     * The no-argument Handler binds to the Looper of the thread constructing this object, so
     * messages from the Timer thread are handled there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case NoteService.MSG_SHOW_NOTICE:
                    // Nothing is shown unless the system notice is active; a channel notice is
                    // shown only under that condition.
                    if (notice != null && notice.hasSystemNote()) {
                        if (tv_notice != null) {
                            tv_notice.setVisibility(View.VISIBLE);
                        }
                        if (mLiveTextView != null) {
                            mLiveTextView.setVisibility(View.VISIBLE);
                        }
                        if (notice.hasChannelNote()) {
                            NoteInner channelnote = notice.getChannelNote();
                            // An empty channel text hides both views instead of showing a blank
                            // notice.
                            if (channelnote != null && !channelnote.getInfo().equals("")) {
                                if(tv_notice != null){
                                    tv_notice.setText(channelnote.getInfo());
                                }
                                if(mLiveTextView != null){
                                    mLiveTextView.setText(channelnote.getInfo());
                                }
                                time = channelnote.getDuration();
                            } else {
                                if(tv_notice != null){
                                    tv_notice.setVisibility(tvHideMode);
                                }
                                if(mLiveTextView != null){
                                    mLiveTextView.setVisibility(tvHideMode);
                                }
                            }
                        } else {
                            // Without a channel notice only tv_notice shows the system text; the
                            // live view is hidden.
                            if (mLiveTextView != null) {
                                mLiveTextView.setVisibility(tvHideMode);
                            }
                            if(notice!=null&& notice.getSystemNote()!=null&&notice.getSystemNote().getInfo()!= null && !notice.getSystemNote().getInfo().equals("")) {
                                Logger.d(TAG, "显示公告");
                                if (tv_notice != null) {
                                    tv_notice.setText(notice.getSystemNote().getInfo());
                                    time = notice.getSystemNote().getDuration();
                                } else if (notice.getSystemNote().getType() != null && !notice.getSystemNote().getType().equals("")) {
                                    if (mNoticeListener != null) {
                                        mNoticeListener.notice(notice.getSystemNote().getInfo(), notice.getSystemNote().getDuration(), notice.getSystemNote().getType());
                                    }
                                }
                            }else {
                                Logger.d(TAG, "不显示公告");
                                if (tv_notice != null) {
                                    tv_notice.setVisibility(tvHideMode);
                                }
                            }
                        }
                        // time is in seconds and keeps its value from earlier messages, so 15
                        // schedules a hide after 15000 ms. Removing the old callback first leaves
                        // only the latest hide pending. A value of 0 or less means no automatic
                        // hide.
                        if(time>0){
                            mHandler.removeCallbacks(runnable);
                            mHandler.postDelayed(runnable, time*1000);
                        }
                    } else {
                        if(tv_notice != null){
                            tv_notice.setVisibility(tvHideMode);
                        }
                        if(mLiveTextView != null){
                            mLiveTextView.setVisibility(tvHideMode);
                        }
                    }
                    break;
                case NoteService.MSG_HIDE_NOTICE:
                    if(tv_notice != null){
                        tv_notice.setVisibility(tvHideMode);
                    }
                    if(mLiveTextView != null){
                        mLiveTextView.setVisibility(tvHideMode);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hides the notice by posting MSG_HIDE_NOTICE through the handler rather than touching the
     * views directly.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
        try{
            mHandler.sendMessage(mHandler.obtainMessage(NoteService.MSG_HIDE_NOTICE));
        }catch (Exception e){
            e.printStackTrace();
        }
        }
    };
    private TextView mLiveTextView;


    /**
     * 参数: tv_notice：TextView是用来显示notice的。
     *
     * @param mActivity
     */
    public NoticeManager(Context mActivity, TextView tv_notice, String packagename, int appvercode, TextView mTVLive, String sn) {
        // Runs before NoteService is created, because the NoteService constructor reads the notice
        // domains from SwlNoticeManager.
        SwlNoticeManager.setManifestData(mActivity);
        this.tv_notice = tv_notice;
        this.mLiveTextView = mTVLive;
        // -1 keeps NoteService's default 20-minute poll interval.
        notice = new NoteService(-1, packagename, appvercode, sn, mHandler);
    }

    public void addNoticeLinstener(NoticeLinstener mNoticeListener) {
        this.mNoticeListener = mNoticeListener;
    }

    public void CheckChannelNotice(String ChannelName) {
        if (notice != null) {
            notice.CheckChannelNote(ChannelName);
        }
    }

    /**
     * A second call does nothing because notice is already null.
     */
    public void CloseNotice() {
        if (notice != null) {
            notice.NoticeClose();
            notice = null;
            mHandler.removeCallbacks(runnable);
            mHandler = null;
        }
    }

    /**
     * Only INVISIBLE, VISIBLE or GONE are accepted; any other value keeps the current mode, which
     * defaults to INVISIBLE. VISIBLE makes every hide leave the views shown.
     */
    public void setTvHidMode(int tvHidMode){
        if(tvHidMode==View.INVISIBLE||tvHidMode==View.VISIBLE||tvHidMode==View.GONE) {
            this.tvHideMode = tvHidMode;
        }else{
            Logger.d(TAG,"tvHideMode user default !!");
        }
    }

    /**
     * Used only for system notices when tv_notice is null and the notice has a type.
     */
    public interface NoticeLinstener {
        public void notice(String noticestr, long time, String type);
    }
}
