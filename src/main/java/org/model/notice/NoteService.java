/*
 * Polls a notice server on a Timer thread. Each run builds a URL from the locale, package, version
 * and sn, fetches it with HttpUtils.doGet, parses the JSON into NoteInfo and posts MSG_SHOW_NOTICE
 * to the handler. After the first empty response it switches to the secondary server for the rest
 * of the process, because the server fields are static. CheckChannelNote picks a channel notice
 * from the last parsed data. NoticeClose stops polling and clears that state.
 */
package org.model.notice;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.model.utils.HttpUtils;
import org.model.utils.Logger;
import org.model.utils.SwlNoticeManager;

public class NoteService {
    public final String TAG = "NoteService";
    private String mPackageName;
    private int mAppVerCode;
    public int mLoopTime = 20;
    /**
     * Static, so it refers to the timer of the most recently constructed instance only.
     */
    public static Timer mTimer;
    private String mSn;
    public static String NOTICE_SERVER;
    public static String NOTICE_SERVER_MAIN ;
    public static String NOTICE_SERVER_SECOND;
    private NoteInfo noteInfo = new NoteInfo();
    private Handler mHandler = null;
    private NoteInner CurChannelNotice = null;
    /**
     * Cleared on the first empty response and never set back, so failover to the secondary server
     * happens at most once.
     */
    private boolean isChangeServer = true; // 是否可以主接口不通时，从接口获取
    // 本地测试地址
    public static final String TEST_SERVER = "192.168.1.16:7000";
    //参数: 1. 服务器名 ； 2.app包名; 3.app版本号; 4,sn串号
    public static final String NOTICE_URL = "http://%s/notice/api/get_notice?pkg=%s&v=%s&sn=%s";
    public static final String NOTICE_URL_EN = "http://%s/notice/api/get_notice?pkg=%s&v=%s&language=en";
    /**
     * The what codes of the messages sent to the handler; NoticeManager switches on them.
     */
    public static final int MSG_SHOW_NOTICE = 0x40;
    public static final int MSG_HIDE_NOTICE = 0x50;

    /**
     * Timer 轮询时间 单位:分钟
     **/
    public NoteService(int looptime, String packageName, int appVerCode, String sn, Handler handler) {
        mPackageName = packageName;
        mAppVerCode = appVerCode;
        mSn = sn;
        NOTICE_SERVER_MAIN = SwlNoticeManager.getDomainNotice_1();
        NOTICE_SERVER_SECOND = SwlNoticeManager.getDomainNotice_2();
        NOTICE_SERVER = NOTICE_SERVER_MAIN;
        mHandler = handler;
        // Zero or negative keeps the 20-minute default; NoticeManager passes -1.
        if (looptime > 0) {
            mLoopTime = looptime;
        }
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                setRequsetUrl(mPackageName, mAppVerCode, mSn);
            }
        };
        // The first run starts immediately, then repeats every looptime minutes, e.g. 20 * 60 *
        // 1000 = 1,200,000 ms. The int product overflows above 35791 minutes, and the negative
        // period makes schedule throw IllegalArgumentException.
        mTimer.schedule(timerTask, 0, mLoopTime * 60 * 1000);
    }

    /**
     * 设置请求地址
     *
     * @param package_name 包名
     * @param app_ver      versionCode
     * @param sn           sn号
     */
    private void setRequsetUrl(String package_name, int app_ver, String sn) {
        String url = null;
        String language = Locale.getDefault().getLanguage();
        if(!TextUtils.isEmpty(language)) {
            url = NOTICE_URL + "&language=" + language;
        }
        // url stays null only when the language is empty, in which case the plain template without
        // a language parameter is used.
        if(TextUtils.isEmpty(url)) {
            url = NOTICE_URL;
        }
        url = String.format(Locale.US, url, NOTICE_SERVER, package_name, app_ver, sn);
        Logger.d(TAG, "url: " + url);
        // 主接口出错再重新获取 <往从接口>
        downloadNoteInfo(url);
    }

    /**
     * 向服务器请求公告列表
     *
     * @param url 请求地址(含服务器地址)
     */
    private void downloadNoteInfo(String url) {
        // Blocking network call; it runs on the Timer thread, and the handler carries results back
        // to the handler's own thread.
        String notice = HttpUtils.doGet(url);
        // 主接口返回数据不对时，再试从接口
        if(TextUtils.isEmpty(notice) && isChangeServer) {
            isChangeServer = false;
            NOTICE_SERVER = NOTICE_SERVER_SECOND;
            setRequsetUrl(mPackageName, mAppVerCode, mSn);
        }
        if (TextUtils.isEmpty(notice)) {
            Logger.d(TAG, "notice is null");
        } else {
            Logger.d(TAG, "notice=" + notice);
            Gson gson = new Gson();
            try {
                // On a parse exception the assignment never happens, so the previous noteInfo and
                // its show message stay as they were; executeInfo runs only after a successful
                // parse.
                noteInfo = gson.fromJson(notice, NoteInfo.class);
                executeInfo();
            } catch (JsonSyntaxException e) {
                // 解析失败时保留原有公告
            } catch (IllegalStateException e) {
                // 解析失败时保留原有公告
            } catch (Exception e) {
                // 解析失败时保留原有公告
            }
        }
    }

    /**
     * 通知 Handler 显示公告
     */
    private void executeInfo() {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_NOTICE));
        }
    }

    /**
     * 查看是否有系统公告
     *
     * @return true如果有公告, false如果没有
     */
    public boolean hasSystemNote() {
        // A system notice counts only when status is exactly the string "1".
        return (noteInfo != null && noteInfo.getStatus() != null && noteInfo.getStatus().equals("1"));
    }

    /**
     * 查看是否有频道公告
     *
     * @return true如果有频道公告, false如果没有
     */
    public boolean hasChannelNote() {

        return (CurChannelNotice != null);
    }

    /**
     * 查询当前频道是否有公告
     */
    public void CheckChannelNote(String ChannelName) {
        if (noteInfo != null) {
            List<NoteInner> noteInner = noteInfo.getInner();
            if (noteInner != null) {
                for (int i = 0; i < noteInner.size(); i++) {
                    List<String> channels = noteInner.get(i).getChannels();
                    if (channels != null && channels.size() > 0) {
                        String[] Channels = new String[channels.size()];
                        for (int j = 0; j < channels.size(); j++) {
                            Channels[j] = channels.get(j);
                        }
                        Arrays.sort(Channels);
                        if (Arrays.binarySearch(Channels, ChannelName) >= 0) {
                            CurChannelNotice = noteInner.get(i);
                            break; // later entries must not undo the match
                        } else {
                            CurChannelNotice = null;
                        }
                    }
                }
                // The show message is posted after every scan, matched or not, so the views are
                // refreshed for the new channel.
                executeInfo();
            }
        }
    }

    /**
     * 获得系统公告
     */
    public NoteInfo getSystemNote() {
        return noteInfo;
    }

    public NoteInner getChannelNote() {
        return CurChannelNotice;
    }

    public void NoticeClose() {
        if (mTimer != null) {
            // Timer.cancel stops future runs but does not interrupt a fetch already in progress.
            mTimer.cancel();
            mTimer = null;
        }
        noteInfo = null;
        CurChannelNotice = null;
    }


    public interface OnNoteInfoDataListener {
        public void OnNoteInfoDataReceived(NoteInfo noteInfo);
    }

}
