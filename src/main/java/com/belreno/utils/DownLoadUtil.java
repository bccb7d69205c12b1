/*
 * Downloads an app's APK on a background thread into a folder on external storage and reports
 * progress and speed to callbacks; constructing an instance starts the download. The worker opens
 * the URL, and write2SDFromInput copies the stream while posting codes to a Handler. Code 3 starts
 * a once-per-second speed tick, 1 reports a percentage, 2 reports completion and -1 reports
 * failure. The progress callback receives 0 to 100 for percentages, 200 when done and 400 on
 * failure. The APK is installed only when the written file's length equals the reported content
 * length.
 */
package com.belreno.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;

import com.belreno.entity.AppInfo;
import com.belreno.manager.InstallApk;
import com.belreno.umeng.UmengUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Name: DownLoadUtil.java
 * Des:  下载应用
 */

public class DownLoadUtil {

    private AppInfo info;
    private Context context;

    /**
     * Content length from the connection. It stays 0 if connecting throws and is -1 when the
     * length is unknown; both cases send the failure code.
     */
    private long fileSize;
    /**
     * Running byte count, written on the download thread and read by the handler for progress and
     * speed.
     */
    private long downLoadFileSize;
    private long speed;
    /**
     * Byte count at the previous speed tick.
     */
    private long temp;

    private AsyncHttpClientUtil.AppDownLoadProgress downLoadProgress;
    private AsyncHttpClientUtil.AppDownLoadSpeed appDownLoadSpeed;
    private FileUtils fileutils;

    public DownLoadUtil(Context context, AppInfo info, AsyncHttpClientUtil.AppDownLoadProgress downLoadProgress, AsyncHttpClientUtil.AppDownLoadSpeed appDownLoadSpeed) {
        LogUtil.i("", info.getAppName() + "开始下载 ");
        this.fileutils = new FileUtils();
        this.downLoadProgress = downLoadProgress;
        this.appDownLoadSpeed = appDownLoadSpeed;
        this.info = info;
        this.context = context;
        down_file();
    }


    public void down_file() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream stream = null;
                String tempPath = "classicMarketDownload";
                // Spaces are stripped from the app name to form the file name, e.g. "My App"
                // becomes classicMarketDownload/MyApp.apk under external storage.
                String name = info.getAppName().replace(" ", "");
                String filePath = tempPath + "/" + name + ".apk";
                try {
                    URL myURL = new URL(info.getAppUrl());
                    URLConnection conn = myURL.openConnection();
                    conn.setConnectTimeout(25 * 1000);
                    conn.setReadTimeout(25 * 1000);
                    conn.connect();
                    stream = conn.getInputStream();
                    fileSize = conn.getContentLength();
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ConnectTimeoutException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The size is checked before the stream because the progress step divides by
                // fileSize; a size of 0 or -1 is reported as failure even when a stream was
                // opened.
                if (fileSize <= 0) {
                    LogUtil.e("error ", "无法获知文件大小");
                    sendMsg(-1);
                } else if (stream == null) {
                    LogUtil.e("error ", "stream is null ");
                    sendMsg(-1);
                } else {
                    if (!fileutils.isFileExist(tempPath)) {
                        fileutils.createSDDir(tempPath);
                    }
                    try {
                        // Any earlier file with the same name is deleted before the new copy is
                        // written.
                        if (fileutils.isFileExist(filePath)) {
                            fileutils.deleteFile(filePath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //下载
                    write2SDFromInput(filePath, stream);
                    //下载完整时安装
                    File file = new File(Environment.getExternalStorageDirectory() + "/" + filePath);
                    // A short or failed copy leaves the partial file in place and does not install
                    // it.
                    if (fileSize == file.length()) {
                        InstallApk.install(context, filePath);
                    }
                }
            }
        }).start();
    }


    private long getSpeed() {
        // Returns the bytes received since the previous call. Ticks are one second apart, so this
        // is bytes per second, e.g. totals of 300,000 then 800,000 give 500,000.
        speed = downLoadFileSize - temp;
        temp = downLoadFileSize;
        return speed;
    }

    public String formatSpeed(long flow) {
        // Appends "/s" to the localized size string from Formatter.formatFileSize.
        return Formatter.formatFileSize(context, flow) + "/s";
    }


    private void sendMsg(int what) {
        Message msg = new Message();
        msg.what = what;
        // Code 3 is sent with a one-second delay, and handling it sends another, so the speed tick
        // repeats until removeMessages(3) cancels it.
        if (what != 3) {
            handler.sendMessage(msg);
        } else {
            handler.sendMessageDelayed(msg, 1000);
        }
    }

    public File write2SDFromInput(String path, InputStream input) {
        File file = null;
        OutputStream output = null;
        try {
            file = fileutils.createSDFile(path);
            output = new FileOutputStream(file);
            byte buffer[] = new byte[4 * 1024];
            int temp;
            // Starts the speed tick before the first read.
            sendMsg(3);
            while ((temp = input.read(buffer)) != -1) {
                output.write(buffer, 0, temp);
                downLoadFileSize += temp;
                // One progress message is sent per read, and each read returns at most 4 KB.
                sendMsg(1);
            }
            output.flush();
            sendMsg(2);
        } catch (IOException e) {
            e.printStackTrace();
            sendMsg(-1);
            // Cancels the speed tick on failure; on success it is cancelled when code 2 is
            // handled.
            handler.removeMessages(3);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                handler.removeMessages(3);
            }
        }
        return file;
    }

    /**
     * Created with the no-argument Handler constructor, so messages are handled on the looper of
     * the thread that constructed this object.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The percentage is computed in long, so the *100 cannot overflow int, e.g.
                    // 1,048,576 of 4,194,304 bytes gives 25.
                    int progress = (int) (downLoadFileSize * 100 / fileSize);
                    LogUtil.i("download ", info.getAppName() + " " + progress);
                    downLoadProgress.downLoadProgress(progress, info.getAppName());
                    break;
                case 2:
                    // 200 tells the callback the copy finished; the speed tick is then cancelled.
                    downLoadProgress.downLoadProgress(200, info.getAppName());
                    ApkManagerUtil.updateApkTimes(info.getAppId(), info.getAppTimes());
                    handler.removeMessages(3);
                    break;
                case -1:
                    UmengUtils.commitDownloadFailInfo(info);
                    // 400 tells the callback the download failed, after the failure is passed to
                    // UmengUtils.
                    downLoadProgress.downLoadProgress(400, info.getAppName());
                    handler.removeMessages(3);
                    break;
                case 3:
                    appDownLoadSpeed.downLoadSpeed(formatSpeed(getSpeed()), info.getAppName());
                    // Re-arms the next one-second tick.
                    sendMsg(3);
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
