/*
 * Installed once with init, it becomes the process-wide handler for uncaught exceptions and keeps
 * the handler it replaced. On a crash it writes a log under the app's files directory, then passes
 * the exception on to the kept handler.
 */
package com.belreno.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Catches uncaught exceptions: writes the device, the app version and the stack trace to
 * files/crash/crash-TIME.log, then lets the system's handler end the app.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        // Must be read before the next line installs this handler, or the handler to chain to
        // would be lost.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File dir = new File(mContext.getFilesDir(), "crash");
            dir.mkdirs();
            // The yyyyMMdd-HHmmss stamp makes file names sort by time.
            String time = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
            PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
            writer.println("model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
            writer.println("version=" + AppUtil.getVersionCode(mContext) + " thread=" + thread.getName());
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            // A failed write is only logged, so the exception still reaches the kept handler.
            LogUtil.e(TAG, "crash log not written: " + e);
        }
        // Skips chaining to itself, which would recurse forever if init ran twice and captured
        // this as the default.
        if (mDefaultHandler != null && mDefaultHandler != this) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
