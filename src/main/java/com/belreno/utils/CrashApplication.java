/*
 * Sets up process-wide services when the application starts and exposes them through static
 * getters. onCreate stores the application context first. Then, only in the process whose name
 * equals the package name, it sets the market addresses, configures the image loader, builds the
 * Volley request queue and installs the push message handler. getContext returns null until
 * onCreate has run. getQueue also stays null in every other process.
 */
package com.belreno.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.belreno.umeng.UmengHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class CrashApplication extends Application {

    private static Context context;

    private static RequestQueue requestQueue;
    private String TAG = "CrashApplication";

    @Override
    public void onCreate() {
        LogUtil.d(TAG,"application onCreate");
        super.onCreate();
        // Must be set before the main-process branch, because getAdress reads manifest meta-data
        // through getContext.
        context = getApplicationContext();



        // onCreate runs once in each process the app starts, so this check keeps network, image
        // and push setup to the process named after the package.
        if (PackageUtils.getPackageName().equals(PackageUtils.getProcessNameByPid(android.os.Process.myPid()))) {
            getAdress();//开机设置市场地址
            initImageLoader();//图片
            requestQueue = Volley.newRequestQueue(getApplicationContext());
            initUmengHandler();
            LogUtil.d(TAG,"market application init");
        }
    }

    //网络请求队列
    public static RequestQueue getQueue() {
        return requestQueue;
    }

    public static Context getContext() {
        return context;

    }
    /**
     * 初始化友盟框架
     */
    public void initUmengHandler() {
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, final UMessage message) {
                // Custom push messages are reposted to the main looper, so
                // UmengHandler.handleUmengMessage runs on the UI thread whatever thread delivered
                // them.
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        UmengHandler.handleUmengMessage(message);
                    }
                });
            }
        };

        PushAgent.getInstance(context).setMessageHandler(messageHandler);

    }

    /**
     * 初始化ImageLoader图片加载框架
     */
    public void initImageLoader() {
        try {
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                    .defaultDisplayImageOptions(defaultOptions)
                    .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 15 * 1000))
                    .diskCacheSize(1024 * 1024 * 10)
                    .build();
            ImageLoader.getInstance().init(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化系统异常捕获框架
     */
    public void crashHandler() {
        CrashHandler.getInstance().init(getApplicationContext());
    }



    /**
     * 获取配置文件中的网络地址 开机设置首次访问地址
     */
    public void getAdress() {
        MarketAdressUtil.setDefaultAddress();

    }

}
