/*
 * Wraps one shared loopj AsyncHttpClient for the market's server calls. Each request hands its
 * response to MyAsyncHttpResponseHandler with an InputStreamCallback, and the nested interfaces
 * carry results back to callers. getAppList and getUpdateApp parse XML bodies into AppInfo lists
 * with SaxReadXml, and remoteInstall passes back the raw body as text. getAppList also reports
 * failures to Umeng analytics. Results arrive asynchronously, so callers move on before any
 * callback runs.
 */
package com.belreno.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.belreno.entity.AppInfo;
import com.belreno.network.Constant;
import com.belreno.network.MyAsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class AsyncHttpClientUtil {

    /**
     * Static and shared by every caller and instance, so the timeout set below applies to all
     * requests.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();
    private String TAG = "AsyncHttpClientUtil";
    /**
     * A new parser is put here for each response, so overlapping requests on one instance replace
     * it. getAppList therefore reads the row count right after parsing, in the same callback.
     */
    private SaxReadXml readXml;
    public static String tag = "com.belreno.utils.AsyncHttpClientUtil";

    public static interface LoadAppList {
        public void loadAppList(List<AppInfo> appList);
    }

    public static interface AppRows {
        public void appRows(int rows);
    }

    public static interface AppDownLoadProgress {
        void downLoadProgress(int progress, String appname);
    }

    public static interface AppDownLoadSpeed {
        void downLoadSpeed(String speed, String appName);
    }

    public static interface InputStreamCallback {
        public void inputStreamCallback(InputStream inputStream);
    }

    public static interface Appremote {
        public void appremote(String result);
    }

    static {
        // Timeout in milliseconds (20 seconds).
        client.setTimeout(20000);

    }

    public static void getInputStream(String path,
                                      InputStreamCallback inputStreamCallback) {
        client.get(path, new MyAsyncHttpResponseHandler(inputStreamCallback));
    }

    public static void postInputStream(String path,
                                       InputStreamCallback inputStreamCallback) {
        client.post(path, new MyAsyncHttpResponseHandler(inputStreamCallback));
    }

    /**
     * Sends the parameters as a POST, unlike the path-only getInputStream, which sends a GET.
     */
    public static void getInputStream(RequestParams params, String path,
                                      InputStreamCallback inputStreamCallback) {
        LogUtil.i("getInputStream ", path);
        client.post(path, params, new MyAsyncHttpResponseHandler(inputStreamCallback));
    }

    public void getAppList(RequestParams params, final String url, final LoadAppList loadAppList,
                           final AppRows appRows, final Context context) {
        LogUtil.i(TAG, "getAppList url=" + url);
        client.get(url, params, new MyAsyncHttpResponseHandler(
                new InputStreamCallback() {
                    @Override
                    public void inputStreamCallback(InputStream inputStream) {
                        // A null stream ends here without notifying loadAppList.
                        if (inputStream != null) {
                            try {
                                readXml = new SaxReadXml();
                                List<AppInfo> applist = readXml.readXml(inputStream);
                                int rows = readXml.getApprows();
                                if (appRows != null) {
                                    appRows.appRows(rows);
                                }
                                // appRows is optional, but loadAppList must be non-null. It gets
                                // the parsed list, or null when parsing throws. If closing the
                                // stream fails afterwards, it is called a second time with null.
                                loadAppList.loadAppList(applist);
                            } catch (Exception e) {
                                loadAppList.loadAppList(null);
                                e.printStackTrace();
                            }
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                loadAppList.loadAppList(null);
                                e.printStackTrace();
                            }
                        }
                    }
                }) {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // On an HTTP or network failure the parent handler runs first. A DNS_ACCESS_FAILED
                // event then records the time, device serial and requested URL before the listener
                // gets null.
                super.onFailure(statusCode, headers, responseBody, error);
                HashMap<String, String> map = new HashMap<String, String>();
                SimpleDateFormat sDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                map.put("startTime", sDateFormat.format(new Date()));
                map.put("sn", AppUtil.getSn());
                map.put("serverName", url);
                MobclickAgent.onEvent(context, "DNS_ACCESS_FAILED", map);
                loadAppList.loadAppList(null);
            }
        });
    }

    public void remoteInstall(RequestParams params, String url,
                              final Appremote appremote) {

        // The stream callback is empty; the result is taken in onSuccess below instead.
        client.post(url, params, new MyAsyncHttpResponseHandler(
                new InputStreamCallback() {
                    @Override
                    public void inputStreamCallback(InputStream inputStream) {

                    }
                }) {

            @Override
            public void onSuccess(int statusCode,
                                  Header[] headers,
                                  byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                String result = null;
                try {
                    // The body is decoded as UTF-8 and passed on. UTF-8 is a charset every Java
                    // platform must support, so this catch does not fire.
                    result = new String(responseBody, "utf-8");
                    appremote.appremote(result);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getUpdateApp(Context context, final LoadAppList loadAppList) {
        String checkUpdateUrl = Constant.getCheck_update_url();

        // 获取已经安装的app
        String checkMessage = "";
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                // Only non-system apps are checked
                checkMessage += packageInfo.applicationInfo.packageName + ","
                        + packageInfo.versionCode + ",";
            }
        }

        // Each non-system package adds "name,code,": com.a at 3 and com.b at 7 give
        // "com.a,3,com.b,7,", and the substring drops the last comma. With no such packages
        // nothing is sent and loadAppList is never called.
        if (checkMessage.length() > 0) {
            checkMessage = checkMessage.substring(0,
                    checkMessage.length() - 1);
            RequestParams params = new RequestParams();
            params.add("packagenamesAndVersioncodes", checkMessage);
            // The language sent is always htv_zh, not the device locale from getLanguage.
            params.add("language", AppUtil.CUSTOMER_NAME_ZH_TB);
            params.setContentEncoding("UTF-8");

            client.post(checkUpdateUrl, params, new MyAsyncHttpResponseHandler(
                    new InputStreamCallback() {
                        @Override
                        public void inputStreamCallback(InputStream inputStream) {
                            if (inputStream != null) {
                                try {
                                    readXml = new SaxReadXml();
                                    List<AppInfo> applist = readXml
                                            .readXml(inputStream);
                                    // The stream is closed before delivery. An IOException from
                                    // parsing or closing skips loadAppList entirely, while any
                                    // other exception delivers null.
                                    inputStream.close();
                                    loadAppList.loadAppList(applist);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    loadAppList.loadAppList(null);
                                }
                            }
                        }
                    }));

        }

    }

}
