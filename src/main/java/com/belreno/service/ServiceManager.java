/*
 * A process-wide singleton, created lazily through a holder class, that owns two Retrofit clients
 * for the market API: one on the default URL and one on a backup URL. Every call runs on the I/O
 * scheduler against the main server and, on any error, repeats the same call against the backup.
 * The update check parses the response body into an UpdateInfo, drops null results and delivers
 * the result to the caller's subscriber on the Android main thread. The download-count report
 * discards the response body and only logs a final error.
 */
package com.belreno.service;

import com.belreno.network.Constant;
import com.belreno.utils.LogUtil;
import com.belreno.utils.UpdateInfoParseUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.gartebex.applicationupdate.UpdateHelper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ServiceManager {

    public static final String ACTION_UPDATE = "checkUpdate";

    private String TAG = "ServiceManager";
    public MarketHttpService mainService;
    public MarketHttpService secondService;

    /**
     * Private so that the holder's single instance is the only one; both service proxies are built
     * once here.
     */
    private ServiceManager() {
        mainService = getServiceInstance(Constant.DEFAULT_MARKET_URL);
        secondService = getServiceInstance(Constant.READY_MARKET_URL);
    }

    private MarketHttpService getServiceInstance(String url) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return chain.proceed(chain.request());
                    }
                }).build();

        // Only a call adapter is added and no converter, so interface methods can only return
        // types Retrofit converts by itself, such as ResponseBody.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        return retrofit.create(MarketHttpService.class);
    }

    /**
     * The holder class is initialised on the first call, and JVM class initialisation ensures
     * exactly one instance even under concurrent first calls.
     */
    public static final ServiceManager getService() {
        return UpdateServiceManagerHolder.INSTANCE;
    }

    public void updateDownloadTimes(final int id,
                                    final long times,
                                    final String language) {
        // Any error from the main server switches to the same call on the backup server. This
        // includes connection failures and non-2xx responses, which the RxJava adapter turns into
        // errors. The response body is ignored, and so is an error from the backup server.
        mainService.updateDownloadTimes(id, times, language)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends ResponseBody>>() {
                    @Override
                    public Observable<? extends ResponseBody> call(Throwable throwable) {
                        return secondService.updateDownloadTimes(id, times, language);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Actions.empty(), new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.e(TAG, "updateDownloadTimes failed: " + throwable);
                    }
                });
    }

    public void checkUpdate(final String packageName,
                            final int versionCode,
                            final String language,
                            final String sn,
                            Subscriber<UpdateHelper.UpdateInfo> subscriber) {

        // The query value is a single "name,version" pair, for example "com.x.app,12".
        final StringBuilder info = new StringBuilder();
        info.append(packageName).append(",").append(versionCode);

        LogUtil.d(TAG, "checkUpdate packageName:" + packageName + ", sn=" + sn);

        mainService.checkUpdate(ACTION_UPDATE, info.toString(), language, sn)
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends ResponseBody>>() {
                    @Override
                    public Observable<? extends ResponseBody> call(Throwable throwable) {
                        return secondService.checkUpdate(ACTION_UPDATE, info.toString(), language, sn);
                    }
                })
                .map(new Func1<ResponseBody, UpdateHelper.UpdateInfo>() {
                    @Override
                    public UpdateHelper.UpdateInfo call(ResponseBody responseBody) {
                        return UpdateInfoParseUtil.parseInfo(responseBody.byteStream());
                    }
                })
                .filter(new Func1<UpdateHelper.UpdateInfo, Boolean>() {
                    @Override
                    public Boolean call(UpdateHelper.UpdateInfo updateInfo) {
                        return updateInfo != null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Holds the lazily created singleton that getService returns.
     */
    public static class UpdateServiceManagerHolder {
        private final static ServiceManager INSTANCE = new ServiceManager();
    }
}
