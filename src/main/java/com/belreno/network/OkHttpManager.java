/*
 * Sends device authentication requests with OkHttp and reports the outcome through static flags in
 * Constants and an optional callback that runs on the main thread. In the v3 flow, requestPreAuth
 * runs first: its reply holds a key, SwlDeviceInfo turns that key into an auth code, and
 * requestTerminalAuth then sends the code. Other versions call requestTerminalAuth directly. Both
 * requests DES-encrypt the Gson JSON body with the same key string and decrypt the reply the same
 * way. Each request may retry once after MarketAdressUtil.changeAddress(), with a static counter
 * as the retry budget, and the result and final failure branches set Constants.TASCOMPLETE, which
 * TasWaitTask polls.
 */
package com.belreno.network;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belreno.bean.PreAuthResultBean;
import com.belreno.bean.TASRequestBean;
import com.belreno.bean.TASResultBean;
import com.belreno.utils.AppUtil;
import com.belreno.utils.AuthInfo;
import com.belreno.utils.Constants;
import com.belreno.utils.CrashApplication;
import com.belreno.utils.DESUtils;
import com.belreno.utils.LogUtil;
import com.belreno.utils.MarketAdressUtil;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import swl.lib.common.SwlDeviceInfo;

/**
 * okhttp网络请求封装
 */


public class OkHttpManager {
    private final static String TAG = OkHttpManager.class.getSimpleName();

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a partly built instance.
     */
    private volatile static OkHttpManager mInstance;
    /**
     * Bound to the main looper. successCallBack and failedCallBack post through it, so ReqCallBack
     * methods run on the UI thread and not on OkHttp's worker thread.
     */
    private Handler okHttpHandler;
    private OkHttpClient mOkHttpClient;
    /**
     * In-flight guards. Each is set before the call is enqueued and cleared at the start of every
     * callback branch and in the catch block. While one is true, another call to the same method
     * returns null and does nothing.
     */
    private boolean isTerminalAuthIng = false;
    private boolean isPreAuthIng = false;
   /**
    * Content type for both request bodies, although the body is DES-encrypted text and not raw
    * JSON.
    */
   private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");

    /**
     * Retry budgets. A value of 0 means one retry with a changed address is still allowed; after
     * the increment to 1, the next failure is reported. Example: fail at 0 → count 1, retry → fail
     * → failedCallBack. Every getInstance call resets both to 0.
     */
    private static int countTerminalAuth = 0;
    private static int countPreAuth = 0;

    /**
     * The 10-second connect, read and write timeouts show up in onFailure as
     * SocketTimeoutException, which the failure handlers treat as a timeout and use to set
     * Constants.isTimeOut.
     */
    public OkHttpManager(Context context) {
        okHttpHandler = new Handler(context.getMainLooper());
        mOkHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(10,  TimeUnit.SECONDS)//连接超时
                .readTimeout(10,  TimeUnit.SECONDS)//读取超时
                .writeTimeout(10,  TimeUnit.SECONDS)//写入超时
                .build();
    }

    /**
     * Double-checked locking builds one instance from the application context, so the manager
     * never keeps the caller's context, and AuthInfo.tmsInfo() runs only when that instance is
     * created. The retry counters are reset on every call, even when the instance already exists,
     * so each caller starts with a fresh retry budget.
     */
    public static OkHttpManager getInstance(Context context) {

        if (mInstance == null) {
            synchronized (OkHttpManager.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpManager(context.getApplicationContext());
                    AuthInfo.tmsInfo();


                }
            }
        }
        countTerminalAuth = 0;
        countPreAuth =0;
        return mInstance;

    }



    /**
     * 请求认证服务器
     *
     * @param actionUrl           url
     * @param mTASRequestBean             请求参数
     * @param terminalCallBack callback
     */
    public <T> Call requestTerminalAuth(final String actionUrl,
                                         final TASRequestBean mTASRequestBean,
                                         final ReqCallBack<T> terminalCallBack) {

        // Stays null when the request is skipped; otherwise it holds the enqueued Call.
        Call call = null;

        // If a request is pending or authentication already succeeded, the method returns without
        // calling terminalCallBack or touching TASCOMPLETE.
        if (isTerminalAuthIng) {
            return null;
        }
        if(Constants.TASAUTHOK){
            return null;
        }
        isTerminalAuthIng = true;
        // Cleared for each attempt; only onFailure sets it back to true.
        Constants.isTimeOut = false;
        try {
            final Gson gson = new Gson();
            String jsonString = gson.toJson(mTASRequestBean);
            LogUtil.d(TAG,"TASAUTHOK="+Constants.TASAUTHOK+",TerminalAuthUrl = " + actionUrl);
            LogUtil.d(TAG,"TerminalAuthjsonString = " + jsonString);
            jsonString = DESUtils.encryption(jsonString, "tvmarket");
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, jsonString);
            final Request request = addHeaders().url(actionUrl)
                    .post(requestBody)
                    .build();
            call=  mOkHttpClient.newCall(request);
            LogUtil.d(TAG,"TerminalAuthRequest=" + request.toString());
            // enqueue returns at once. Both callbacks run on an OkHttp thread, so all Constants
            // writes below happen off the main thread, and results reach the caller through
            // okHttpHandler.
            call.enqueue(new Callback() {

                @Override

                public void onFailure(Call call,IOException e) {
                    final String strError = e.toString();
                    Constants.TASAUTHOK =false;

                    // The failure counts as a timeout when the exception is a ConnectException or
                    // SocketTimeoutException, or when its text names one of those or
                    // TimeoutException.
                    if (e instanceof ConnectException
                            || e instanceof SocketTimeoutException
                            ||e.getCause()!=null && (e.getCause().equals(SocketTimeoutException.class)||
                            e.getCause().equals(ConnectException.class)||
                            e.getCause().equals(TimeoutException.class))||
                    !TextUtils.isEmpty(strError)&&(strError.contains("SocketTimeoutException")||strError.contains("TimeoutException")||strError.contains("ConnectException"))
                            ) {
                        LogUtil.d(TAG,"认证超时");
                        Constants.isTimeOut = true;
                    }
                  // Cleared before the retry below, so the recursive requestTerminalAuth call gets
                  // past the in-flight guard.
                  isTerminalAuthIng = false;
                    // On the first failure the count is bumped and a retry is sent. For v3 the
                    // whole chain restarts from pre-auth, with a new bean built from the serial
                    // number, Constants.AUTHVERSION and Constants.AUTHINFO, and a null callback,
                    // so terminalCallBack hears nothing from that chain. On the second failure
                    // auth is marked complete and "访问失败" is reported.
                    if (countTerminalAuth == 0) {
                        countTerminalAuth++;
                        MarketAdressUtil.changeAddress();
                       if(Constants.AUTHVERSION.equals("v3")){
                           TASRequestBean mTASRequestBean = new TASRequestBean(AppUtil.getSn(), Constants.AUTHVERSION, Constants.AUTHINFO);
                           // The URL is rebuilt from Constant.martet_url after changeAddress
                           // instead of reusing actionUrl.
                           String preAuthUrl = Constant.martet_url + Constants.PreAuthUrl;
                           requestPreAuth(preAuthUrl, mTASRequestBean, null);
                       }else{
                           // A non-v3 retry reuses the original bean and callback.
                           requestTerminalAuth(Constant.martet_url + Constants.TerminalAuthUrl, mTASRequestBean, terminalCallBack);
                       }
                    }else{
                        Constants.TASCOMPLETE = true;//认证结束
                        failedCallBack("访问失败", terminalCallBack);
                    }
                    LogUtil.e(TAG, "onFailure:"+strError);
                }


                @Override
                public void onResponse(Call call,final Response response) throws IOException {
                    LogUtil.d(TAG,"TerminalAuthonResponse");
                    // Cleared first so a retry started from this handler is not rejected as in
                    // flight.
                    isTerminalAuthIng=false;
                    if (response != null && response.isSuccessful()) {
                        String key ="";
                        if(response!=null&&response.body()!=null){
                            // string() reads the whole body, and it can be read only once.
                            key = response.body().string();

                        }
                        // An empty body is a final failure and is never retried.
                        if(TextUtils.isEmpty(key)){
                            LogUtil.d(TAG,"Terminal返回数据null");
                            Constants.TASAUTHOK =false;
                            Constants.TASCOMPLETE = true;//请求结束
                            failedCallBack("数据null", terminalCallBack);
                        }else{
                           LogUtil.d(TAG,"TerminalAuthsponse.length="+key.length()+",TerminalAuthresponse="+key);
                           try{
                               String keydecryption = DESUtils.decryption(key.trim(), "tvmarket");
                               LogUtil.e(TAG, "decryptionresponse="+keydecryption);
                               // Removes every backslash from the decrypted text before parsing,
                               // so escaped quotes become plain quotes that Gson can read.
                               keydecryption = keydecryption.replace("\\", "");
                               LogUtil.e(TAG, "decryptionresponsereplace="+keydecryption);
                               TASResultBean mTASResultBean = gson.fromJson(keydecryption, TASResultBean.class);
                              if(mTASResultBean!=null){
                                  // Only returnCode "0" marks the terminal as authenticated. Any
                                  // other code still completes and passes the bean to
                                  // successCallBack, so callers must check the code themselves
                                  // rather than rely on onReqSuccess.
                                  if(!TextUtils.isEmpty(mTASResultBean.getReturnCode())&&mTASResultBean.getReturnCode().equals("0")){
                                      LogUtil.d(TAG,"TerminalAuthdecryptionresponse2="+mTASResultBean.getReturnCode()+","+mTASResultBean.getErrorMessage());
                                      Constants.TASAUTHOK = true;
                                  }else{
                                      Constants.TASAUTHOK = false;
                                  }
                                  Constants.TASCOMPLETE = true;//请求结束
                                  // The cast is unchecked, so the caller's ReqCallBack must accept
                                  // a TASResultBean.
                                  successCallBack((T) mTASResultBean, terminalCallBack);
                              }else{
                                  Constants.TASAUTHOK = false;
                                  Constants.TASCOMPLETE = true;//请求结束
                                  failedCallBack("解析异常", terminalCallBack);
                              }
                           }catch(Exception ex){
                               Constants.TASAUTHOK = false;
                               Constants.TASCOMPLETE = true;//请求结束
                               failedCallBack("数据处理异常", terminalCallBack);
                           }
                        }
                    }else  {
                        if (countTerminalAuth == 0) {
                            MarketAdressUtil.changeAddress();
                            countTerminalAuth++;
                            if(Constants.AUTHVERSION.equals("v3")){
                                // In the v3 branch the pre-auth flag is cleared so the restarted
                                // pre-auth is not refused as still in flight.
                                isPreAuthIng = false;
                                TASRequestBean mTASRequestBean = new TASRequestBean(AppUtil.getSn(), Constants.AUTHVERSION, Constants.AUTHINFO);
                                String preAuthUrl = Constant.martet_url + Constants.PreAuthUrl;
                                requestPreAuth(preAuthUrl, mTASRequestBean, null);
                            }else{
                                requestTerminalAuth(Constant.martet_url + Constants.TerminalAuthUrl, mTASRequestBean, terminalCallBack);
                            }

                        }else{
                            Constants.TASAUTHOK =false;
                            Constants.TASCOMPLETE = true;//请求结束
                            failedCallBack("服务器错误", terminalCallBack);
                        }

                    }
                }

            });

        } catch (Exception e) {
            // Catches errors thrown while building, encrypting or enqueuing, and applies the same
            // single retry. For v3, countPreAuth is reset so the restarted pre-auth gets its own
            // retry.
            isTerminalAuthIng=false;
            LogUtil.e(TAG, "TerminalAuthException"+e.toString());
            if (countTerminalAuth == 0) {
                countTerminalAuth++;
                MarketAdressUtil.changeAddress();
                if(Constants.AUTHVERSION.equals("v3")){

                    countPreAuth=0;
                    TASRequestBean preAuthRequestBean = new TASRequestBean(AppUtil.getSn(), Constants.AUTHVERSION, Constants.AUTHINFO);
                    String preAuthUrl = Constant.martet_url + Constants.PreAuthUrl;
                    requestPreAuth(preAuthUrl, preAuthRequestBean, null);
                }else{
                    requestTerminalAuth(Constant.martet_url + Constants.TerminalAuthUrl, mTASRequestBean, terminalCallBack);
                }

            }else{
                Constants.TASAUTHOK =false;
                Constants.TASCOMPLETE = true;//请求结束
                failedCallBack("捕获异常", terminalCallBack);
            }
        }
        return call;

    }

    public void cancleAll() {
    }

    public void cancleTerminalAuth() {
    }

    /**
     * 请求认证服务器 3.0专用
     *
     * @param actionUrl           url
     * @param mTASRequestBean             请求参数
     * @param preCallBack callback
     */
    public <T> Call requestPreAuth(final String actionUrl, final TASRequestBean mTASRequestBean, final ReqCallBack<T> preCallBack) {

        // First step of v3. The reply's key is turned into an auth code and sent through
        // requestTerminalAuth with a null callback, so preCallBack hears only failures from this
        // step; success shows only in the Constants flags.
        Call call = null;
        // Skips when a pre-auth is already pending or the terminal is already authenticated.
        if (isPreAuthIng||Constants.TASAUTHOK) {
            LogUtil.d(TAG,"在请求中isPreAuthIng="+isPreAuthIng+",TASAUTHOK="+Constants.TASAUTHOK);
            return call;
        }
        Constants.isTimeOut = false;
        try {
            isPreAuthIng=true;
            final Gson gson = new Gson();
            String jsonString = gson.toJson(mTASRequestBean);
            LogUtil.d(TAG,"preAuthUrl = " + actionUrl);
            LogUtil.d(TAG,"preAuthjsonString = " + jsonString);
            // Encrypted with the same key string as terminal auth; the reply is decrypted with it
            // too.
            jsonString = DESUtils.encryption(jsonString,"tvmarket");
            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, jsonString);
            final Request request = addHeaders().url(actionUrl).post(requestBody).build();
            call = mOkHttpClient.newCall(request);

            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call,IOException e) {
                    final String strError = e.toString();
                    Constants.TASAUTHOK =false;
                    // Uses the same timeout test as terminal auth, without the empty-text check,
                    // since e.toString() always returns a string.
                    if (e instanceof ConnectException
                            || e instanceof SocketTimeoutException
                            ||e.getCause()!=null && (e.getCause().equals(SocketTimeoutException.class)||e.getCause().equals(ConnectException.class)||e.getCause().equals(TimeoutException.class))||strError.contains("SocketTimeoutException")||strError.contains("TimeoutException")||strError.contains("ConnectException")) {
                        LogUtil.d(TAG,"预认证获取随机码超时");
                        Constants.isTimeOut = true;
                    }
                    isPreAuthIng = false;
                    // The retry reuses the same bean and callback against the URL rebuilt after
                    // changeAddress.
                    if (countPreAuth == 0) {
                        countPreAuth++;
                        MarketAdressUtil.changeAddress();
                        requestPreAuth(Constant.martet_url + Constants.PreAuthUrl, mTASRequestBean, preCallBack);

                    }else{
                        Constants.TASCOMPLETE = true;
                        failedCallBack("preAuth访问失败", preCallBack);
                    }
                    LogUtil.e(TAG, "preAuthonFailure:" + strError);

                }

                @Override
                public void onResponse(Call call,final Response response) throws IOException {
                    isPreAuthIng=false;
                    if (response != null && response.isSuccessful()) {
                        String key ="";
                        if(response!=null&&response.body()!=null){
                            key = response.body().string();

                        }
                        if(TextUtils.isEmpty(key)){
                            LogUtil.d(TAG,"返回数据null");
                            Constants.TASAUTHOK = false;
                            Constants.TASCOMPLETE = true;
                            failedCallBack("key is null", preCallBack);
                        }else{
                            LogUtil.d(TAG,"preAuthlen="+key.length()+",response="+key);
                            try {
                                String keydecryption = DESUtils.decryption(key.trim(), "tvmarket");
                                LogUtil.d(TAG, "preAuthdecryptionresponse="+keydecryption);
                                keydecryption = keydecryption.replace("\\", "");
                                PreAuthResultBean mPreAuthResultBean = gson.fromJson(keydecryption,PreAuthResultBean.class);
                                // A reply without a key is a final failure.
                                if(mPreAuthResultBean!=null&&!TextUtils.isEmpty(mPreAuthResultBean.getKey())){
                                    String termianlKey = mPreAuthResultBean.getKey();
                                    // The server key is passed to
                                    // SwlDeviceInfo.getAuthenticationInfo. An empty result is
                                    // replaced by "unknown" so the terminal auth request is still
                                    // sent.
                                    String authCode3 =SwlDeviceInfo.getAuthenticationInfo(termianlKey);
                                    if(TextUtils.isEmpty(authCode3)){
                                        authCode3 = "unknown";
                                    }
                                    LogUtil.d(TAG, "preAuthdecryptionresponse2Key="+mPreAuthResultBean.getKey()+"\t,authCode3="+authCode3);
                                    String url = Constant.martet_url + Constants.TerminalAuthUrl;
                                    // The version is fixed to "v3" here, whatever
                                    // Constants.AUTHVERSION holds.
                                    TASRequestBean mTASRequestBean = new TASRequestBean(AppUtil.getSn(), "v3", authCode3);
                                    requestTerminalAuth(url,mTASRequestBean, null);
                                }else{
                                    Constants.TASAUTHOK =false;
                                    Constants.TASCOMPLETE = true;
                                    failedCallBack("key is null", preCallBack);
                                }
                            }catch(Exception ex){
                                Constants.TASAUTHOK =false;
                                Constants.TASCOMPLETE = true;
                                failedCallBack("数据处理异常", preCallBack);
                            }


                        }
                    }else {
                        // A non-2xx HTTP reply gets one retry, then "Response异常" is reported.
                        if (countPreAuth == 0) {
                            MarketAdressUtil.changeAddress();
                            countPreAuth++;
                            requestPreAuth(Constant.martet_url + Constants.PreAuthUrl, mTASRequestBean, preCallBack);
                        }else{
                            Constants.TASAUTHOK =false;
                            Constants.TASCOMPLETE = true;
                            failedCallBack("Response异常", preCallBack);
                        }

                    }

                }
            });
        } catch (Exception e) {
            // Synchronous errors follow the same single-retry rule as network failures.
            isPreAuthIng=false;
            LogUtil.e(TAG, e.toString());
            if (countPreAuth == 0) {
                MarketAdressUtil.changeAddress();
                countPreAuth++;
                requestPreAuth(Constant.martet_url + Constants.PreAuthUrl, mTASRequestBean, preCallBack);
            }else{
                Constants.TASAUTHOK =false;
                Constants.TASCOMPLETE = true;
                failedCallBack("处理异常", preCallBack);
            }
        }
        return call;

    }

    public void canclePreAuth() {
    }


    /**
     * 上传请求参数 json格式
     *
     * @param requestBean 请求内容
     */
    private String beanCarton2Json(TASRequestBean requestBean) {
        // Builds the sn, authVersion and authCode fields by hand and returns an empty string if
        // building the JSON throws.
        String jsonStr = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sn", requestBean.getSn());
            jsonObject.put("authVersion", requestBean.getAuthVersion());
            jsonObject.put("authCode", requestBean.getAuthCode());

            LogUtil.d(TAG, "jsonObject = " + jsonObject.toString());

            jsonStr = jsonObject.toString();
        } catch (Exception ex) {
            LogUtil.e(TAG, ex.toString());
        }
        return jsonStr;
    }

    /**
     * Headers shared by both requests, describing the device model, OS release and app and package
     * versions.
     */
    private Request.Builder addHeaders() {
        return new Request.Builder()
                .addHeader("Connection", "keep-alive")
                .addHeader("platform", "2")
                .addHeader("phoneModel", Build.MODEL)
                .addHeader("systemVersion", Build.VERSION.RELEASE)
                .addHeader("appVersion", "3.2.0")
                .addHeader("Content-type", "application/json;charset=utf-8")
                .addHeader("apk", CrashApplication.getContext().getPackageName())
                .addHeader("apkVer", com.belreno.utils.Constants.APK_VERSION)
                .addHeader("spkgVer", com.belreno.utils.Constants.SYS_VERSION);
    }

    /**
     * Posts to the main thread. A null callback is skipped silently, which lets the retry chains
     * pass null.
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

    /**
     * Same as successCallBack, but delivers the failure message.
     */
    private <T> void failedCallBack(final String errMsg, final ReqCallBack<T> callBack) {
        okHttpHandler.post(new Runnable() {

            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onReqFailed(errMsg);
                }
            }
        });
    }

    /**
     * Both methods run on the main thread because they are posted through okHttpHandler.
     */
    public interface ReqCallBack<T> {
        /**
         * 响应成功
         */
        void onReqSuccess(T result);

        /**
         * 响应失败
         */
        void onReqFailed(String errorMsg);
    }

}
