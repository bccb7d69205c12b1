/*
 * Sends one authorization query at a time as an encrypted JSON POST and hands the decrypted,
 * parsed result back on the main thread. getInstance must be called first. It builds the shared
 * client once, stores the spare host in a static field and resets the retry counter.
 * requestQueryAuth serializes the bean with Gson and encrypts it with ThreeDes. On a transport
 * error, a non-2xx reply or a setup exception, it retries once against the spare host before
 * reporting failure. Every final outcome sets DcCodeConstant.QUERYAUTHCOMPLETE and is delivered
 * through successCallBack or failedCallBack, which post to a Handler on the main looper.
 */
package com.solrivo.dccode.module;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solrivo.dccode.bean.QueryAuthInfoBean;
import com.solrivo.dccode.bean.QueryAuthResultBean;
import com.solrivo.dccode.util.DcCodeConstant;
import com.solrivo.dccode.util.Logger;
import com.solrivo.dccode.util.ThreeDes;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class QueryAuthInfoManager {
    private static final String TAG = "QueryAuthInfoManager";
    private OkHttpClient mOkHttpClient;
    private Handler okHttpHandler;
    private static volatile QueryAuthInfoManager mInstance;
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
    /**
     * Static retry counter shared by every query. A value of 0 means the spare host has not been
     * tried yet, and only getInstance puts it back to 0.
     */
    private static int countQueryAuth = 0;
    private static String mMainUrl;
    private static String mSpareUrl;
    /**
     * Set before the request is sent and cleared in each callback and in the exception path. A
     * second call made in between does nothing and returns null.
     */
    private boolean isQueryAuthIng = false;


    public QueryAuthInfoManager(Context context) {
        mOkHttpClient = new OkHttpClient().newBuilder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).build();
        // Results are posted to the main looper, so ReqCallBack methods run on the UI thread
        // rather than on the OkHttp worker thread.
        okHttpHandler = new Handler(context.getMainLooper());
    }

    /**
     * Overwrites the static host fields on every call, even after the instance exists. The Context
     * is only used the first time, and its application context is the one kept.
     */
    public static QueryAuthInfoManager getInstance(Context context, String mainAddr, String sparAddr) {
        mMainUrl = mainAddr;
        mSpareUrl = sparAddr;
        if (mInstance == null) {
            synchronized (QueryAuthInfoManager.class) {
                if (mInstance == null) {
                    mInstance = new QueryAuthInfoManager(context.getApplicationContext());
                }
            }
        }
        // Resetting here gives the next query a fresh single retry after each getInstance call.
        countQueryAuth = 0;
        return mInstance;
    }

    public <T> Call requestQueryAuth(final String url, final QueryAuthInfoBean mQueryAuthInfoBean, final ReqCallBack<T> QueryCallBack) {
        Call call = null;
        if (isQueryAuthIng) {
            return call;
        }

        isQueryAuthIng = true;

        try {
            Logger.i(TAG, "QueryAuth url:" + url);
            String actionUrl = "http://" + url + DcCodeConstant.query_auth_url;
            Gson gson = new Gson();
            String jsonString = gson.toJson(mQueryAuthInfoBean);
            Logger.d(TAG, "TASAUTHOK,query_auth_url = " + actionUrl);
            Logger.d(TAG, "QueryAuthjsonString明文 = " + jsonString);

            if (!TextUtils.isEmpty(jsonString)) {
                jsonString = ThreeDes.encode(jsonString.trim());
            }
            Logger.d(TAG, "QueryAuthjsonString密文= " + jsonString);

            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, jsonString);
            Request request = addHeaders().url(actionUrl).post(requestBody).build();
            call = mOkHttpClient.newCall(request);
            Logger.d(TAG, "QueryAuthRequest=" + request.toString());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    String strError = e.toString();
                    // Cleared before the retry call; otherwise the guard at the top of
                    // requestQueryAuth would make the retry return at once.
                    isQueryAuthIng = false;
                    e.printStackTrace();
                    // On the first failure the counter goes from 0 to 1 and the same bean is
                    // resent to the spare host. A second failure, with the counter at 1, ends with
                    // a failure callback.
                    if (countQueryAuth == 0) {
                        countQueryAuth++;
                        requestQueryAuth(mSpareUrl, mQueryAuthInfoBean, QueryCallBack);
                    } else {
                        DcCodeConstant.QUERYAUTHCOMPLETE = true;
                        failedCallBack("访问失败", QueryCallBack);
                    }
                    Logger.e(TAG, "requestQueryAuthonFailure:" + strError);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Logger.d(TAG, "QueryAuthOnResponse");
                    isQueryAuthIng = false;
                    if (response != null && response.isSuccessful()) {
                        String string = "";
                        if (response.body() != null) {
                            string = response.body().string();
                        }
                        // A 2xx reply with a missing or empty body is final and is not retried on
                        // the spare host.
                        if (TextUtils.isEmpty(string)) {
                            Logger.d(TAG, "QueryAuth返回数据null");
                            DcCodeConstant.QUERYAUTHCOMPLETE = true;
                            failedCallBack("数据null", QueryCallBack);
                        } else {
                            Logger.d(TAG, "QueryAuthResponse.length=" + string.length() + ",QueryAuthresponse=" + string);
                            try {
                                Logger.e(TAG, "开始解密");
                                string = ThreeDes.decode(string.trim());

                                Logger.e(TAG, "decryptionresponse=" + string);

                                // Removes every backslash from the decrypted text, so escaped
                                // quotes such as \" become plain quotes before Gson parses it.
                                string = string.replace("\\", "");
                                Logger.e(TAG, "decryptionresponsereplace=" + string);

                                // A decode or parse error falls to the catch below and is reported
                                // as a failure, not retried.
                                QueryAuthResultBean resultBean = gson.fromJson(string, QueryAuthResultBean.class);
                                if (resultBean != null) {
                                    DcCodeConstant.QUERYAUTHCOMPLETE = true;
                                    successCallBack((T) resultBean, QueryCallBack);
                                } else {
                                    DcCodeConstant.QUERYAUTHCOMPLETE = true;
                                    failedCallBack("解析异常", QueryCallBack);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                DcCodeConstant.QUERYAUTHCOMPLETE = true;
                                failedCallBack("数据处理异常", QueryCallBack);
                            }

                        }
                    } else {
                        if (response == null) {
                            Logger.e(TAG, "response null");
                        } else {
                            Logger.e(TAG, "response code: " + response.code());
                            // This branch never reads the body, so the response is closed here to
                            // release its connection.
                            response.close();
                        }
                        if (countQueryAuth == 0) {
                            countQueryAuth++;
                            requestQueryAuth(mSpareUrl, mQueryAuthInfoBean, QueryCallBack);
                        } else {
                            DcCodeConstant.QUERYAUTHCOMPLETE = true;
                            failedCallBack("服务器错误", QueryCallBack);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Reached only if building or enqueueing the request threw, so no callback follows for
            // this attempt. The guard is cleared before the spare host is tried.
            isQueryAuthIng = false;
            Logger.e(TAG, "QueryAuthException" + e.toString());
            if (countQueryAuth == 0) {
                countQueryAuth++;
                requestQueryAuth(mSpareUrl, mQueryAuthInfoBean, QueryCallBack);
            } else {
                DcCodeConstant.QUERYAUTHCOMPLETE = true;
                failedCallBack("捕获异常", QueryCallBack);
            }
            call = null;
        }
        return call;
    }

    private Request.Builder addHeaders() {
        return new Request.Builder()
                .addHeader("Connection", "keep-alive")
                .addHeader("platform", "2")
                .addHeader("phoneModel", android.os.Build.MODEL)
                .addHeader("systemVersion", android.os.Build.VERSION.RELEASE)
                .addHeader("appVersion", "3.2.0")
                .addHeader("Content-type", "application/json;charset=utf-8");
    }

    /**
     * A null callback is skipped on the main thread, so a caller may pass null and get only the
     * side effects.
     */
    private <T> void successCallBack(final T result, final ReqCallBack<T> callBack) {
        okHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onReqSuccess(result);
                }
            }
        });
    }

    private <T> void failedCallBack(final String errorMsg, final ReqCallBack<T> callBack) {
        okHttpHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onReqFailed(errorMsg);
                }
            }
        });
    }


    public interface ReqCallBack<T> {
        void onReqSuccess(T result);

        void onReqFailed(String errorMsg);
    }


}
