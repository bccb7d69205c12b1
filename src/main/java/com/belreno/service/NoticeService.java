/*
 * Polls a notice endpoint every 30 minutes, starting as soon as the object is constructed. Each
 * poll builds a GET URL from the notice domain, this app's package and version, and the device
 * language, then queues a Volley JSON request. A successful response is parsed into a NoticeInfo
 * and passed to the callback given to the constructor; a failure is only logged. stopService ends
 * the polling.
 */
package com.belreno.service;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.belreno.entity.NoticeInfo;
import com.belreno.utils.CrashApplication;
import com.belreno.utils.LogUtil;
import com.belreno.utils.PackageUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.model.utils.SwlNoticeManager;

public class NoticeService {

    public static final String TAG = "NoticeService";
    private NoticeTask noticeTask;
    public static final int LOOP_TIME = 30; //每次轮询获取公告信息的时间间隔, 单位为分钟

    private RequestQueue requestQueue;
    private NoticeResultCallback resultCallback;

    private Timer timer;

    public NoticeService(NoticeResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        requestQueue = CrashApplication.getQueue();
        // Runs before the timer is scheduled, because checkNoticeInfo builds its URL from the
        // notice domain this sets up and the first run is immediate.
        SwlNoticeManager.setManifestData(CrashApplication.getContext());

        timer = new Timer();
        noticeTask = new NoticeTask();
        // First run after 0 ms, then every 1000 * 60 * 30 = 1,800,000 ms.
        timer.schedule(noticeTask, 0, 1000 * 60 * LOOP_TIME);
    }

    public void stopService(){
        // A cancelled Timer cannot be scheduled again, so resuming polling needs a new
        // NoticeService.
        noticeTask.cancel();
        timer.cancel();
    }

    private void checkNoticeInfo(){

        //开始进行查询公告信息
        String url = "http://" + SwlNoticeManager.getDomainNotice_1() + "/notice/api/get_notice?pkg=" + PackageUtils.getPackageName() + "&v=" + PackageUtils.getVersionCode() + "&language=" + getLanguage();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new ResponseSuccessListener(), new ResponseFailureListener());

        // Each attempt waits 5000 ms; up to 5 retries follow, and the backoff multiplier of 1.0
        // keeps every retry's timeout at 5000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 5, 1.0f));

        requestQueue.add(request);

    }

    public void getQueryResult(NoticeInfo noticeInfo) {
        resultCallback.getResult(noticeInfo);
    }

    private NoticeInfo parseInfo(JSONObject response){
        NoticeInfo noticeInfo = new NoticeInfo();
        // A missing or mistyped key stops parsing at that field, leaving the later fields unset,
        // but the partly filled object is still returned and delivered.
        try {
            noticeInfo.setStatus(response.getInt("status"));
            noticeInfo.setInfo(response.getString("info"));
            noticeInfo.setDuration(response.getLong("duration"));
            noticeInfo.setPackageName(response.getString("package"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        xlog("得到的公告信息数据是 " + noticeInfo.toString());
        return noticeInfo;
    }

    class ResponseSuccessListener implements Response.Listener<JSONObject>{

        @Override
        public void onResponse(JSONObject response) {
            if(response != null) {
                NoticeInfo noticeInfo = parseInfo(response);
                getQueryResult(noticeInfo);
            }
        }
    }

    class ResponseFailureListener implements Response.ErrorListener{

        @Override
        public void onErrorResponse(VolleyError error) {
            xlog("获取公告信息失败 " + error.toString());
        }
    }

    private void xlog(String log) {
        LogUtil.d(TAG, log);
    }

    private String getLanguage() {
        String language = Locale.getDefault().getLanguage();

        // Any locale language other than "zh" is sent as "en".
        return "zh".equals(language) ? "zh" : "en";
    }

    class NoticeTask extends TimerTask {

        @Override
        public void run() {
            checkNoticeInfo();
        }
    }

    public interface NoticeResultCallback{
        void getResult(NoticeInfo noticeInfo);
    }

}
