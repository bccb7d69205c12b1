/*
 * Posts DesUtil-encrypted JSON to a main or second URL and passes the raw response text back on
 * the main thread, retrying once on the second URL. The first getInstance call builds the instance
 * with a client whose TLS checks use the system trust store. It also looks up, from the ARP table,
 * the MAC of a local address ending in .1 or .254 and stores it in DcCodeConstant.localMac. Every
 * getInstance call resets the two static retry counters. Both request methods share one flow:
 * choose a URL from the Pair, encrypt, enqueue, and on failure resend to url.second or report
 * failure.
 */
package com.solrivo.dccode.module;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.solrivo.dccode.bean.DccoreAuthRequestBean;
import com.solrivo.dccode.bean.DccoreRequestBean;
import com.solrivo.dccode.util.DcCodeConstant;
import com.solrivo.dccode.util.DesUtil;
import com.solrivo.dccode.util.Logger;
import com.solrivo.dccode.util.SSLSocketFactoryCompat;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.KeyStore;
import java.util.Enumeration;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestDccoreManager {
    private static final String TAG = "RequestDccoreManager";
    /**
     * Seconds used for the connect, read and write timeouts; it is only read while getOkHttpClient
     * builds the client.
     */
    private int time_out = 10;
    private OkHttpClient mOkHttpClient;
    private Handler okHttpHandler;
    private static volatile RequestDccoreManager mInstance;
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");
    /**
     * One static counter per request method; 0 means the second URL has not yet been tried. Each
     * counter is shared by every call of its method and is reset only in getInstance.
     */
    private static int countTerminalAccess = 0;
    private static int countDccoreReport = 0;



    public RequestDccoreManager(Context context) {
        mOkHttpClient = getOkHttpClient();
        okHttpHandler = new Handler(context.getMainLooper());
        Logger.d(TAG,"init");

    }

    public  OkHttpClient getOkHttpClient() {

        // retryOnConnectionFailure lets OkHttp retry some connection problems itself before
        // onFailure runs, separately from the one-time fallback to the second URL.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(time_out, TimeUnit.SECONDS)
                .readTimeout(time_out, TimeUnit.SECONDS)
                .writeTimeout(time_out, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {//拦截日志
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            Logger.d(TAG,"dccore_request:"+request.toString());
                        // The interceptor only logs the request and passes it on unchanged.
                        return chain.proceed(request);
                    }
                });
        //https请求使用系统默认证书校验
                X509TrustManager defaultTrustManager = getDefaultTrustManager();
                // When no X509TrustManager is found, the builder keeps OkHttp's own TLS setup.
                // Otherwise the socket factory and trust manager are set together, as OkHttp's
                // builder expects.
                if (defaultTrustManager != null) {
                    SSLSocketFactory sslSocketFactory = new SSLSocketFactoryCompat(defaultTrustManager);
                    if (sslSocketFactory != null) {
                        builder.sslSocketFactory(sslSocketFactory, defaultTrustManager);
                    }
                }
        return builder.build();
    }

    private static X509TrustManager getDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null KeyStore makes the factory use the platform's default
            // trusted certificates.
            factory.init((KeyStore) null);
            // Returns the first X509TrustManager offered. Any exception is logged and the method
            // returns null.
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "TrustManagerException" + e.toString());
        }
        return null;
    }

    public static RequestDccoreManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (RequestDccoreManager.class) {
                if (mInstance == null) {
                    Logger.d(TAG,"初始化");
                    mInstance = new RequestDccoreManager(context.getApplicationContext());
                    // The network lookups run only inside the block that creates the instance, so
                    // localMac is looked up once per process, not on each getInstance call.
                    String hostIP = getHostIP();
                    Logger.d(TAG,"getHostIP() = "+ hostIP);
                    if (hostIP != null) {
                        // Example: for a host address whose last part is 37, the first three parts
                        // are kept and two candidates are built, one ending in .1 and one ending
                        // in .254. readArp then looks for either one in the ARP table.
                        String[] mHostIPs = hostIP.split("\\.");
                        if (mHostIPs.length >= 4) {
                            mHostIPs[3] = "1";
                            String mHost1 = mHostIPs[0] + "." + mHostIPs[1] + "." + mHostIPs[2] + "." + mHostIPs[3];
                            mHostIPs[3] = "254";
                            String mHost2 = mHostIPs[0] + "." + mHostIPs[1] + "." + mHostIPs[2] + "." + mHostIPs[3];
                            readArp(mHost1, mHost2);
                        }
                    }
                }
            }
        }
        countTerminalAccess = 0;
        countDccoreReport = 0;
        return mInstance;
    }

    /**
     * 获取手机本地IP地址
     *
     * @return 手机IP地址
     */
    public static String getHostIP() {
        String hostIp = null;
        try {
            Enumeration nis = NetworkInterface.getNetworkInterfaces();
            InetAddress ia;
            while (hostIp == null && nis.hasMoreElements()) { // the first address found
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                Enumeration<InetAddress> ias = ni.getInetAddresses();
                while (ias.hasMoreElements()) {
                    ia = ias.nextElement();
                    if (ia instanceof Inet6Address) {
                        continue;// skip ipv6
                    }
                    String ip = ia.getHostAddress();
                    // 过滤掉127.0.0.1
                    if (!"127.0.0.1".equals(ip)) {
                        hostIp = ia.getHostAddress();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.i(TAG, "SocketException" + e.getMessage());
        }
        return hostIp;
    }

    private static void readArp(String mHost1, String mHost2) {
        try {
            // /proc/net/arp is the Linux ARP table: one header row, then one row per neighbour in
            // fixed-width columns.
            BufferedReader br = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = br.readLine()) != null) {
                try {
                    line = line.trim();
                    // Rows shorter than 63 characters cannot hold the MAC column read below, so
                    // they are skipped. The header row is dropped by its "IP" text.
                    if (line.length() < 63) {
                        continue;
                    }
                    if (line.toUpperCase(Locale.US).contains("IP")) {
                        continue;
                    }
                    // Columns are cut at fixed offsets: characters 0-17 hold the address, 29-32
                    // the flags and 41-63 the hardware address.
                    String ip = line.substring(0, 17).trim();
                    String flag = line.substring(29, 32).trim();
                    String mac = line.substring(41, 63).trim();
                    // All-zero MACs, which belong to unresolved neighbours, and empty MACs are
                    // skipped.
                    if (mac.contains("00:00:00:00:00:00") || TextUtils.isEmpty(mac)) {
                        continue;
                    }
                    Logger.d(TAG, "readArp: mac= " + mac + " ; ip= " + ip + " ;flag= " + flag);
                    // The first row matching either candidate wins. Its MAC is stored without
                    // colons, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff.
                    if (!TextUtils.isEmpty(mHost1) && mHost1.equals(ip) || !TextUtils.isEmpty(mHost2) && mHost2.equals(ip)) {
                        DcCodeConstant.localMac = mac.replaceAll(":", "");
                        Logger.d(TAG, "localMac=" + DcCodeConstant.localMac);
                        break;
                    }
                } catch (Exception e) {
                    // A bad row is logged and skipped, so the rest of the table is still read.
                    Logger.e(TAG, "Exception");
                }
            }
            br.close();
        } catch (Exception e) {

        }
    }

    /**
     * Pair.first is the main URL and Pair.second the fallback, each a full URL with scheme.
     * Returns the enqueued Call, or null if setup threw. The response text is passed on as
     * received and cast unchecked to T, so callers should use ReqCallBack<String>.
     */
    public <T> Call requestDccore(final Pair url, final boolean isMain, final DccoreRequestBean mDccodeRequestBean, final ReqCallBack<T> callBack) {
        Call call = null;
        try {
            // A null element throws here. The catch below treats that like any other failure, so a
            // missing main URL counts as the first failure and the second URL is tried.
            String actionUrl = isMain?url.first.toString():url.second.toString();
            Gson gson = new Gson();
            String jsonString = gson.toJson(mDccodeRequestBean);
            Logger.d(TAG, "requestDccoreString明文 = " + jsonString);

            if (!TextUtils.isEmpty(jsonString)) {
                jsonString = DesUtil.encrypt(jsonString.trim());
            }
            Logger.d(TAG, "requestDccoreString密文= " + jsonString);

            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, jsonString);
            Request request = addHeaders().url(actionUrl).post(requestBody).build();
            call = mOkHttpClient.newCall(request);
            Logger.d(TAG, "DccoreRequest=" + request.toString());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    String strError = e.toString();
                    // The first failure moves the counter from 0 to 1 and resends with isMain
                    // false. With the counter already at 1, including after a failure on the
                    // second URL, the caller gets a failure message instead.
                    if (countTerminalAccess == 0) {
                        countTerminalAccess++;
                        requestDccore(url, false, mDccodeRequestBean, callBack);
                    } else {
                        failedCallBack("访问失败", callBack);
                    }
                    Logger.e(TAG, "onFailure:" + strError);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Logger.d(TAG, "DccoreonResponse");
                    if (response != null && response.isSuccessful()) {
                        String string = "";
                        if (response.body() != null) {
                            string = response.body().string();
                        }
                        // A 2xx reply with a missing or empty body is final and is not retried on
                        // the second URL.
                        if (TextUtils.isEmpty(string)) {
                            Logger.d(TAG, "Terminal返回数据null");
                            failedCallBack("数据null", callBack);
                        } else {
                            Logger.d(TAG, "Dccoresponse.length=" + string.length() + ",Dccoreresponse=" + string);
                            successCallBack((T) string, callBack);
                        }
                    } else {
                        if (response != null) {
                            // This branch never reads the body, so the response is closed here to
                            // free its connection.
                            response.close();
                        }
                        if (countTerminalAccess == 0) {
                            countTerminalAccess++;
                            requestDccore(url, false, mDccodeRequestBean, callBack);
                        } else {
                            failedCallBack("服务器错误", callBack);
                        }
                    }
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "DccoreException" + e.toString());
            // Setup errors use the same single fallback. This attempt was never enqueued, so null
            // is returned for it.
            if (countTerminalAccess == 0) {
                countTerminalAccess++;
                requestDccore(url, false, mDccodeRequestBean, callBack);
            } else {
                failedCallBack("捕获异常", callBack);
            }
            call = null;
        }
        return call;
    }

    /**
     * Same flow as requestDccore for the auth report bean, but with its own counter,
     * countDccoreReport. A fallback used by one method therefore does not use up the other's.
     */
    public <T> Call requestDccoreAuthReport(final Pair url, final boolean isMain, final DccoreAuthRequestBean mRequestBean, final ReqCallBack<T> callBack) {
        Call call = null;
        try {
            String actionUrl;
            if (isMain) {
                actionUrl = url.first.toString();
            }else{
                actionUrl = url.second.toString();
            }
            Gson gson = new Gson();
            String jsonString = gson.toJson(mRequestBean);
            Logger.d(TAG, "dccore auth report url = " + actionUrl);
            Logger.d(TAG, "requestDccoreString明文 = " + jsonString);
            if (!TextUtils.isEmpty(jsonString)) {
                jsonString = DesUtil.encrypt(jsonString.trim());
            }
            Logger.d(TAG, "requestDccoreString密文= " + jsonString);

            RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, jsonString);
            Request request = addHeaders().url(actionUrl).post(requestBody).build();
            call = mOkHttpClient.newCall(request);
            Logger.d(TAG, "TerminalAuthRequest=" + request.toString());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    String strError = e.toString();
                    // The counter goes from 0 to 1 and the report is resent with isMain false;
                    // once it is 1, failures end here.
                    if (countDccoreReport == 0) {
                        countDccoreReport++;
                        requestDccoreAuthReport(url, false, mRequestBean, callBack);
                    } else {
                        failedCallBack("访问失败", callBack);
                    }
                    Logger.e(TAG, "Auth Report onFailure:" + strError);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Logger.d(TAG, "Terminal Auth Report Response");
                    if (response != null && response.isSuccessful()) {
                        String string = "";
                        if (response.body() != null) {
                            string = response.body().string();
                        }
                        // An empty 2xx body is reported as a failure without trying the second
                        // URL.
                        if (TextUtils.isEmpty(string)) {
                            Logger.d(TAG, "Terminal返回数据null");
                            failedCallBack("数据null", callBack);
                        } else {
                            Logger.d(TAG, "TerminalAuthsponse.length=" + string.length() + ",TerminalAuthresponse=" + string);
                            successCallBack((T) string, callBack);
                        }
                    } else {
                        if (response != null) {
                            response.close();
                        }
                        if (countDccoreReport == 0) {
                            countDccoreReport++;
                            requestDccoreAuthReport(url, false, mRequestBean, callBack);
                        } else {
                            failedCallBack("服务器错误", callBack);
                        }
                    }
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "TerminalAuthException" + e.toString());
            // An exception while building the request uses the same single fallback as a network
            // failure.
            if (countDccoreReport == 0) {
                countDccoreReport++;
                requestDccoreAuthReport(url, false, mRequestBean, callBack);
            } else {
                failedCallBack("捕获异常", callBack);
            }
            call = null;
        }
        return call;
    }

    /**
     * Only these two headers are added to every request from this class.
     */
    private Request.Builder addHeaders() {
        return new Request.Builder()
                .addHeader("Connection", "keep-alive")
                .addHeader("Content-type", "application/json;charset=utf-8");
    }

    /**
     * Posts to the main looper so callbacks run on the UI thread; a null callback is ignored.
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



    /**
     * onReqSuccess receives the raw response text, and onReqFailed receives one of the fixed
     * failure messages set in the request methods.
     */
    public interface ReqCallBack<T> {
        void onReqSuccess(T result);

        void onReqFailed(String errorMsg);
    }

}
