/*
 * Picks a reachable market server address and keeps it in Constant.martet_url. setDefaultAddress
 * first tries the saved URL, or a built-in default. If that request gives no stream, an address
 * list is fetched from Constant.sina_url and parsed, and every URL in a module of the market type
 * is queued in pingList. At most PING_SIZE queued URLs are probed at a time. A failure removes its
 * URL and starts the next waiting one; the first success sets the URL, clears the queue and saves
 * it through PreferenceUtil. setDefaultAddress stores the static context used later for parsing
 * and saving, so it must run first.
 */
package com.belreno.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belreno.entity.ServerAddressMouleInfo;
import com.belreno.network.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ServerAddressUtil {
    public final static int PING_SIZE = 3;
    public final static String tag = "ServerAddressUtil";
    public static List<String> pingList = new ArrayList<String>();
    public static List<ServerAddressMouleInfo> addressMouleList;
    public final static String MARKET_MOUDLE_TYPE = "marketUrl";
    public static Context context;
    public final static int CHECK_URL = 1281;
    public final static String DOMAIN = "domain";
    public final static String IP = "ip";
    // 错误提示
    public static String[] response = { "No valid URI scheme was provided",
            "No address associated with hostname", "Internal Server Error",
            "Service Unavailable" };

    public static void setDefaultAddress(Context context) {
        ServerAddressUtil.context = context;
        Constant.martet_url = PreferenceUtil.getBaseUrl(context);
        LogUtil.d("xx", "set default url is "
                + Constant.martet_url);
        // An empty saved value, which getBaseUrl returns when nothing was stored, selects the
        // built-in default address.
        if (Constant.martet_url == null || Constant.martet_url.equals("")) {
            checkDefaultUrl("http://www.appstore.example");
        } else {
            checkDefaultUrl(Constant.martet_url);
        }
    }

    public static boolean checkResponse(String log) {
        boolean bo = false;
        for (int i = 0; i < response.length; i++) {
            // True if the log contains any one of the phrases; the loop keeps scanning after a
            // match, but the result does not change.
            if (log.contains(response[i])) {
                bo = true;
            }
        }
        return bo;
    }

    public static void checkLog(String log) {
        // When modules are already loaded, probing restarts only if the queue is empty, so a
        // running round is not duplicated. With no modules, the address list is fetched again.
        if (addressMouleList != null && addressMouleList.size() > 0) {
            if (pingList.size() == 0) {
                addAddress();
            }
        } else {
            getAddress(Constant.sina_url);
        }
    }

    public static void getAddress(String url) {
        AsyncHttpClientUtil.getInputStream(url,
                new AsyncHttpClientUtil.InputStreamCallback() {
                    @Override
                    public void inputStreamCallback(InputStream inputStream) {
                        pullAddressXml(inputStream);
                    }
                });
    }

    public static void pullAddressXml(final InputStream inputStream) {
        addressMouleList = XmlParseHelper.getAddress(context, inputStream);
        if (addressMouleList != null) {
            addAddress();
        }
    }

    public static void addAddress() {
        for (ServerAddressMouleInfo info : addressMouleList) {
            if (info.getMouleType().equals(MARKET_MOUDLE_TYPE)) {
                for (String url : info.getUrlList()) {
                    addListStack(url);
                }
            }
        }
    }

    public static void addListStack(String url) {
        pingList.add(url);
        // Only URLs that land within the first PING_SIZE places are probed at once. Example: with
        // PING_SIZE 3 and five URLs, three are probed and the fourth and fifth wait.
        if (pingList.size() <= PING_SIZE) {
            pingUrl(url);
        }
    }

    public static void removeListStack(String url) {
        if (pingList != null && pingList.size() > 0) {
            pingList.remove(url);
            // After a failed URL is removed, the entry now at index PING_SIZE - 1 is the first one
            // that was waiting. Example: [a,b,c,d] with a failing becomes [b,c,d], and d at index
            // 2 is probed.
            if (pingList.size() >= PING_SIZE)
                pingUrl(pingList.get(PING_SIZE - 1));
        }
    }

    public static void pingUrl(final String url) {
        checkUrl(url, new CheckUrlCallback() {

            @Override
            public void checkUrlCallback(boolean bo) {
                if (!bo) {
                    LogUtil.i(tag, "check ..... " + url + " Failure ");
                    removeListStack(url);
                } else {
                    Constant.martet_url = url;
                    // Clearing the queue stops waiting URLs from being started; probes already
                    // running still report back.
                    pingList.clear();
                    LogUtil.i(tag, "check ..... " + url + " Success");
                    LogUtil.d(tag, "serverUtil set market_url is: " + url);
                    PreferenceUtil.setBaseUrl(context, url);
                }
            }
        });
    }

    /**
     * checks the given url and falls back to the address list when it does not respond
     * 
     * @param defaultUrl
     */
    public static void checkDefaultUrl(final String defaultUrl) {
        AsyncHttpClientUtil.getInputStream(defaultUrl, new AsyncHttpClientUtil.InputStreamCallback() {
            @Override
            public void inputStreamCallback(InputStream input) {
                // A null stream counts as the URL being unreachable.
                if (input == null) {
                    getAddress(Constant.sina_url);
                    LogUtil.i(tag, "checkDefaultUrl ..... no");
                } else {
                    Constant.martet_url = defaultUrl;
                    LogUtil.i(tag, "checkDefaultUrl ..... yes");
                }
            }
        });
    }

    public static void checkUrl(final String urlString,
            final CheckUrlCallback checkUrlCallback) {
        // The Handler binds to the calling thread's Looper, so the callback runs there and that
        // thread must have a Looper.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                checkUrlCallback.checkUrlCallback((Boolean) msg.obj);
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(urlString).openConnection();
                    conn.setConnectTimeout(3000);
                    Message message = handler.obtainMessage();
                    // Only HTTP 200 counts as reachable, so a 404 or 500 reply gives false.
                    message.obj = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
                    handler.sendMessage(message);

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // An I/O error, including a connect timeout, reports false, so the URL is
                    // removed from the queue.
                    handler.sendMessage(handler.obtainMessage(0, false));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            }
        }).start();
    }

    public interface CheckUrlCallback {
        public void checkUrlCallback(boolean bo);
    }

    public static interface CallbackServerAddress {
        public void callbackServerAddress(List<ServerAddressMouleInfo> list);
    }

    public static interface CallbackListOfString {
        public void callbackListOfString(List<String> list);
    }

    public static interface CallbackHttpString {
        public void callbackHttpString(String string);
    }
}
