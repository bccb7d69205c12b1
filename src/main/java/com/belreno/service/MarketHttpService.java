/*
 * Retrofit declarations for two calls to the market server, each returning the raw response body
 * as an RxJava Observable: a GET update check sent as query parameters, and a form-encoded POST
 * that reports an app's download count.
 */
package com.belreno.service;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface MarketHttpService {
    @GET("/MarketServer/update")
    Observable<ResponseBody> checkUpdate(@Query("action") String action,
                                         @Query("packagenamesAndVersioncodes") String packageNamesAndVersionCodes,
                                         @Query("language") String language,
                                         @Query("sn") String sn);

    /**
     * The action is fixed in the path's query string, while id, times and language travel in the
     * form-encoded body.
     */
    @FormUrlEncoded
    @POST("/MarketServer/update?action=updateAppTimes")
    Observable<ResponseBody> updateDownloadTimes(@Field("id") int id,
                                                 @Field("times") long times,
                                                 @Field("language") String language);
}
