/*
 * Adapts the async HTTP client's success and failure callbacks to the single InputStreamCallback,
 * so callers read the body as a stream and check for null to detect failure.
 */
package com.belreno.network;

import com.belreno.utils.AsyncHttpClientUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.ByteArrayInputStream;

import org.apache.http.Header;

/**
 * Hands the response body to the callback as a stream, or null when the request failed.
 */
public class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

    private final AsyncHttpClientUtil.InputStreamCallback callback;

    public MyAsyncHttpResponseHandler(AsyncHttpClientUtil.InputStreamCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (callback != null) {
            // A success without a body yields an empty stream, not null, so null stays reserved
            // for failure.
            callback.inputStreamCallback(new ByteArrayInputStream(responseBody == null ? new byte[0] : responseBody));
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        if (callback != null) {
            // The status code, body and error are dropped; the callback only learns that the
            // request failed.
            callback.inputStreamCallback(null);
        }
    }
}
