/*
 * An Android service that, once created, scans on a daily timer: it collects installed non-system
 * packages with their version codes, posts them to the update URL, and parses the XML reply into
 * the list of apps that have updates. Each successful scan refills that list in place, stores its
 * size in shared preferences and, if a handler was registered, sends it a message with the count.
 * Clients bind in one of two ways: the in-process MyBinder exposes the handler and the live update
 * list, while the AIDL UpdatableBinder reports only the stored count. The scan runs on the Timer's
 * thread, and the binders read the same fields from their callers' threads.
 */
package com.belreno.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.format.DateUtils;
import android.util.Log;

import com.belreno.entity.AppInfo;
import com.belreno.network.Constant;
import com.belreno.utils.SaxReadXml;
import com.belreno.utils.SharedPreferencesSetting;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.gartebex.applicationupdate.UpdateHelper;

public class MarketService extends Service {

    private static final String TAG = "MarketService";

    protected List<AppInfo> appInstalledList;
    /**
     * Holds the result of the latest successful scan; it is cleared and refilled rather than
     * replaced, so a list handed out by getUpdateApp reflects later scans.
     */
    protected List<AppInfo> appUpdateList;
    private Timer timer;
    private String appName;
    /**
     * Starts at -1, which getUpdatableNum returns while shared preferences hold no stored count.
     */
    private int updatableNum;
    /**
     * Set through MyBinder; each successful scan sends it a message with what = 12 and arg1 = the
     * number of updatable apps.
     */
    Handler handlerMain;
    UpdateHelper updateHelper;
    private MyBinder binder;
    private UpdatableBinder updatableBinder;

    public MarketService() {
        this.appInstalledList = new ArrayList<AppInfo>();
        this.appUpdateList = new ArrayList<AppInfo>();
        this.updatableNum = -1;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // A client that puts the extra "aidl" = 1 gets the AIDL binder; any other value, or no
        // extra at all (default 0), gets MyBinder.
        int aidl = intent.getIntExtra("aidl", 0);
        return (aidl == 1) ? this.updatableBinder : this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "MarketService-------->onCreate");
        this.binder = new MyBinder();
        this.updatableBinder = new UpdatableBinder();
        this.timer = new Timer();
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                MarketService.this.scanUpdate.run();
            }
        };
        // Scans at once, then every 24 hours, on the timer's own background thread rather than
        // the main thread.
        this.timer.schedule(task, 0L, DateUtils.DAY_IN_MILLIS);
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops any further daily scans once the service is torn down.
        if (this.timer != null) {
            this.timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Builds "name,version" pairs for every non-system package, so com.a at version 3 plus com.b
     * at version 7 gives "com.a,3,com.b,7," before the trailing comma is cut off.
     */
    private Runnable scanUpdate = new Runnable() {
        @Override
        public void run() {
            String requestUrl = Constant.getCheck_update_url();
            List<NameValuePair> paierList = new ArrayList<NameValuePair>();
            NameValuePair nameValuePair;
            String nameAndVersion = "";
            List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
            for (int i = 0; i < packages.size(); ++i) {
                PackageInfo packageInfo = packages.get(i);
                // System apps are left out of the update query.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                nameAndVersion = nameAndVersion
                        + packageInfo.applicationInfo.packageName + "," + packageInfo.versionCode + ",";
            }
            // With no non-system packages no request is sent, and the previous list and stored
            // count stay as they were.
            if (nameAndVersion.length() > 0) {
                nameAndVersion = nameAndVersion.substring(0, nameAndVersion.length() - 1);
                nameValuePair = new BasicNameValuePair("packagenamesAndVersioncodes", nameAndVersion);
                Log.d(TAG, "MarketService----nameAndVersion---->" + nameAndVersion);
                paierList.add(nameValuePair);
                nameValuePair = new BasicNameValuePair("language", "htv_zh");
                paierList.add(nameValuePair);
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost post = new HttpPost(requestUrl);
                try {
                    UrlEncodedFormEntity requestHttpEntity = new UrlEncodedFormEntity(paierList, "UTF-8");
                    post.setEntity(requestHttpEntity);
                    HttpResponse response = httpClient.execute(post);
                    // Only a 200 reply changes state; any other status leaves the previous results
                    // in place.
                    if (response != null && response.getStatusLine().getStatusCode() == 200) {
                        InputStream is = response.getEntity().getContent();
                        SaxReadXml xml = new SaxReadXml();
                        List<AppInfo> appList = xml.readXml(is);
                        MarketService.this.appUpdateList.clear();
                        for (final AppInfo appInfo : appList) {
                            MarketService.this.appUpdateList.add(appInfo);
                        }
                        // The count is persisted so that UpdatableBinder can report it even when
                        // no handler is registered.
                        new SharedPreferencesSetting(MarketService.this).setSharedNum(appUpdateList.size());
                        if (MarketService.this.handlerMain != null) {
                            Message msgMain = new Message();
                            msgMain.arg1 = MarketService.this.appUpdateList.size();
                            msgMain.what = 12;
                            MarketService.this.handlerMain.sendMessage(msgMain);
                        }
                    }
                } catch (Exception ex) {
                    // A failed request or parse is only logged, and the list keeps whatever the
                    // last successful scan left in it.
                    Log.e(TAG, "scan failed", ex);
                } finally {
                    // Each scan creates its own client, so its connections are shut down here
                    // whether the request succeeded or not.
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }
    };

    public class UpdatableBinder extends IUpdatable.Stub {
        @Override
        public int getUpdatableNum() throws RemoteException {
            SharedPreferencesSetting sharePs = new SharedPreferencesSetting(MarketService.this);
            // The count is stored as a string; it is parsed only when present and non-empty,
            // otherwise the last value (initially -1) is returned.
            if (sharePs.getSharedNum() != null && !sharePs.getSharedNum().equals("")) {
                MarketService.this.updatableNum = Integer.parseInt(sharePs.getSharedNum());
            }
            return MarketService.this.updatableNum;
        }
    }

    public class MyBinder extends Binder {

        public Handler getHandlerMain() {
            return MarketService.this.handlerMain;
        }

        public void setHandlerMain(final Handler handlerMain) {
            MarketService.this.handlerMain = handlerMain;
        }

        public void updateInstalledApp(final String name) {
            if (MarketService.this.appInstalledList.contains(name)) {
                MarketService.this.appInstalledList.remove(name);
            }
        }

        /**
         * Returns the service's own list, so callers see it change when the next scan clears and
         * refills it.
         */
        public List<AppInfo> getUpdateApp() {
            return MarketService.this.appUpdateList;
        }
    }
}
