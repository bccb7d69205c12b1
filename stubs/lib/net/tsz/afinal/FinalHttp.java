/*
 * Replacement for afinal's FinalHttp (afinal is not served by any registry): a small working
 * downloader. download() fetches a URL into a file on a worker thread, retrying a failed attempt
 * up to the configured count, and reports onStart, onLoading, onSuccess or onFailure on the main
 * looper.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file on a new thread for each call. It posts onStart, throttled
 * onLoading, and then one onSuccess or onFailure to the main looper. An I/O failure is retried,
 * for retryCount+1 attempts in all (6 by default), but an HTTP status of 300 or more stops at once
 * and becomes errorNo; other failures give 0. With isResume, the existing file's length is sent as
 * a Range start, and the file is appended to only on a 206 reply.
 */
public class FinalHttp {

    private int timeout = 10 * 1000;
    private int retryCount = 5;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void configRequestExecutionRetryCount(int count) {
        this.retryCount = count;
    }

    /** isResume continues a partly written file with a Range request. */
    public void download(final String url, final String target, final boolean isResume,
                         final AjaxCallBack<File> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    public void run() {
                        callBack.onStart();
                    }
                });
                IOException error = null;
                for (int attempt = 0; attempt <= retryCount; attempt++) {
                    try {
                        final File file = fetch(url, new File(target), isResume, callBack);
                        post(new Runnable() {
                            public void run() {
                                callBack.onSuccess(file);
                            }
                        });
                        return;
                    } catch (HttpStatusException e) {
                        error = e;
                        break;
                    } catch (IOException e) {
                        error = e;
                    }
                }
                final IOException failure = error;
                final int errorNo = failure instanceof HttpStatusException
                        ? ((HttpStatusException) failure).status : 0;
                post(new Runnable() {
                    public void run() {
                        callBack.onFailure(failure, errorNo, failure.getMessage());
                    }
                });
            }
        }).start();
    }

    private File fetch(String url, File file, boolean isResume, final AjaxCallBack<File> callBack)
            throws IOException {
        long start = isResume && file.exists() ? file.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        if (start > 0) {
            conn.setRequestProperty("Range", "bytes=" + start + "-");
        }
        int status = conn.getResponseCode();
        if (status >= 300) {
            conn.disconnect();
            throw new HttpStatusException(status, conn.getResponseMessage());
        }
        if (status != HttpURLConnection.HTTP_PARTIAL) {
            start = 0;
        }
        final long count = start + Math.max(conn.getContentLength(), 0);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(file, start > 0);
        try {
            byte[] buffer = new byte[8192];
            long current = start;
            long last = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                if (callBack.isProgress() && now - last >= callBack.getRate()) {
                    last = now;
                    final long done = current;
                    post(new Runnable() {
                        public void run() {
                            callBack.onLoading(count, done);
                        }
                    });
                }
            }
        } finally {
            out.close();
            in.close();
            conn.disconnect();
        }
        return file;
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    private static class HttpStatusException extends IOException {
        final int status;

        HttpStatusException(int status, String message) {
            super(status + " " + message);
            this.status = status;
        }
    }
}
