/*
 * Runs each download on its own Task thread and tracks it by URL in a map while it runs. Start,
 * progress, finish or failure reach an OnDownloadListener through posts to the main looper. Calls
 * for one task arrive in order, since they share one Handler. A task leaves the map when it ends
 * or is canceled; the same URL can then be enqueued again.
 */
package norg.javiki.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads files into the Download folder of external storage (readable by the installer), one
 * thread a task, with the listener called on the main looper.
 */
public class DownloadManager {

    /** Error codes of onDownloadFailed besides HTTP status codes. */
    public static final int ERROR_IO = -1;
    /**
     * Failure codes are ERROR_IO for exceptions and ERROR_CANCELED after cancelTask; otherwise the
     * code is the HTTP status.
     */
    public static final int ERROR_CANCELED = -2;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by this object's lock; only the synchronized methods touch it.
     */
    private final Map<String, Task> mTasks = new HashMap<String, Task>();

    public interface OnDownloadListener {
        void onDownloadStart(String url, long totalSize);

        void onDownloadProgress(String url, long currentSize);

        void onDownloadFinished(String url, File filePath);

        void onDownloadFailed(String url, int error);
    }

    public synchronized void enqueueTask(String url, OnDownloadListener listener) {
        // A null URL or one already downloading is ignored, so one URL has at most one task.
        if (url == null || mTasks.containsKey(url)) {
            return;
        }
        Task task = new Task(url, listener);
        mTasks.put(url, task);
        task.start();
    }

    /**
     * Only sets a flag. The thread notices it after its next read, deletes the file and reports
     * ERROR_CANCELED.
     */
    public synchronized void cancelTask(String url) {
        Task task = mTasks.remove(url);
        if (task != null) {
            task.canceled = true;
        }
    }

    private synchronized void finish(String url) {
        mTasks.remove(url);
    }

    private class Task extends Thread {
        final String url;
        final OnDownloadListener listener;
        /**
         * Volatile, so the download thread sees a flag set from another thread.
         */
        volatile boolean canceled;

        Task(String url, OnDownloadListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void run() {
            File dir = new File(Environment.getExternalStorageDirectory(), "Download");
            dir.mkdirs();
            String name = url.substring(url.lastIndexOf('/') + 1);
            int query = name.indexOf('?');
            final File file = new File(dir, query >= 0 ? name.substring(0, query) : name);
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10 * 1000);
                conn.setReadTimeout(10 * 1000);
                final int status = conn.getResponseCode();
                // Any status but 200 is reported as the error code, e.g. 404.
                if (status != HttpURLConnection.HTTP_OK) {
                    conn.disconnect();
                    failed(status);
                    return;
                }
                // Is -1 when the server sends no length, and onDownloadStart gets that value.
                final long total = conn.getContentLength();
                post(new Runnable() {
                    public void run() {
                        listener.onDownloadStart(url, total);
                    }
                });
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                long current = 0;
                int n;
                try {
                    while ((n = in.read(buffer)) != -1) {
                        if (canceled) {
                            break;
                        }
                        out.write(buffer, 0, n);
                        current += n;
                        // Copied into a final local because the posted Runnable runs later, after
                        // current has grown.
                        final long done = current;
                        post(new Runnable() {
                            public void run() {
                                listener.onDownloadProgress(url, done);
                            }
                        });
                    }
                } finally {
                    // The streams and connection are closed even when a read or write throws.
                    out.close();
                    in.close();
                    conn.disconnect();
                }
                if (canceled) {
                    file.delete();
                    failed(ERROR_CANCELED);
                    return;
                }
                // Made readable by all users, so the installer, running under another user id, can
                // open it.
                file.setReadable(true, false);
                // The task leaves the map before the finished callback is posted.
                finish(url);
                post(new Runnable() {
                    public void run() {
                        listener.onDownloadFinished(url, file);
                    }
                });
            } catch (Exception e) {
                failed(ERROR_IO);
            }
        }

        private void failed(final int error) {
            finish(url);
            post(new Runnable() {
                public void run() {
                    listener.onDownloadFailed(url, error);
                }
            });
        }

        private void post(Runnable r) {
            mHandler.post(r);
        }
    }
}
