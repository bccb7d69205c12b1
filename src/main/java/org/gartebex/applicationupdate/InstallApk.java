/*
 * Installs an APK on the device by running the package manager's "pm install -r" in a new
 * background thread. The thread then reads the process's error output and maps two known failure
 * markers to Callback.onErrorMsg. All three methods return at once, and results reach the caller
 * only through the callback. execCommand chooses its route by API level. On N_MR1 it starts a
 * separate process and writes the quoted command and an "exit" line to that process's standard
 * input. On any other level it runs the command directly, as execCommand2 does.
 */
package org.gartebex.applicationupdate;

import android.os.Build;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.gartebex.utils.UpdataLogger;

public class InstallApk {
    /**
     * Matched as a substring of the joined error output, then passed to the callback unchanged, so
     * callers can compare results against these constants.
     */
    public static final String STATUS_FAILURE_STORAGE =  "[INSTALL_FAILED_INSUFFICIENT_STORAGE]";
    public static final String STATUS_FAILURE_VERSION =  "[INSTALL_FAILED_VERSION_DOWNGRADE]";
    /**
     * Reported only by execCommand2 and execCommand, when an exception escapes the install steps;
     * it is not text that pm prints.
     */
    public static final String STATUS_FAILURE_INSTALL = "status_failure_install";

    /**
     * Called on the background install thread, not on the caller's thread, so any UI work inside
     * it must be posted to the main thread.
     */
    public interface Callback{
        void onErrorMsg(String errorMsg);
    }

    /**
     * Wraps value in single quotes and turns each embedded quote into '\'' (close, escaped quote,
     * reopen), so a shell reads the whole path as one word; for example a'b becomes 'a'\''b'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }
    /**
     * @param apkPath apk的本地路径
     */
    public static void execCommand1(final String apkPath, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runtime.exec splits this string on whitespace and starts pm directly, without a
                // shell, so the path reaches pm as separate tokens if it contains spaces; -r lets
                // pm replace an already installed package.
                String command = "pm install -r " + apkPath;
                Process process = null;
                try {
                    UpdataLogger.i("UpdateHelper","安装apkpath=="+apkPath);
                    process = Runtime.getRuntime().exec(command);
                    UpdataLogger.i("UpdateHelper","安装apk");
                    // Blocks until pm exits; only then is the error stream read through to its
                    // end.
                    process.waitFor();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    StringBuilder errorMsg = new StringBuilder();
                    String flag = null;
                    // Lines are appended without separators, so the checks below test one joined
                    // string for the markers anywhere in it.
                    while ((flag = bufferedReader.readLine()) != null){
                        errorMsg.append(flag);
                    }
                    // Storage is tested first, so if both markers appear only
                    // STATUS_FAILURE_STORAGE is reported; output with neither marker, including a
                    // successful install, triggers no callback at all.
                    if(errorMsg.toString().contains(STATUS_FAILURE_STORAGE)){
                        callback.onErrorMsg(STATUS_FAILURE_STORAGE);
                    }else if(errorMsg.toString().contains(STATUS_FAILURE_VERSION)){
                        callback.onErrorMsg(STATUS_FAILURE_VERSION);
                    }
                } catch (Exception e) {
                    // This method only logs the exception; it does not report
                    // STATUS_FAILURE_INSTALL the way the other two methods do.
                    UpdataLogger.i("install error", "install failure");
                } finally {
                    try {
                        process.destroy();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * @param apkPath apk的本地路径
     */
    public static void execCommand2(final String apkPath, final Callback callback) {
        // Same flow as execCommand1, except that every use of callback is null-checked, so
        // callback may be null here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String command = "pm install -r " + apkPath;
                Process process = null;
            try {
                UpdataLogger.i("UpdateHelper","不是7.1系统，安装apkpath=="+apkPath);
                process = Runtime.getRuntime().exec(command);
                UpdataLogger.i("UpdateHelper","安装apk");
                process.waitFor();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                StringBuilder errorMsg = new StringBuilder();
                String flag = null;
                while ((flag = bufferedReader.readLine()) != null){
                    errorMsg.append(flag);
                }
                if(errorMsg.toString().contains(STATUS_FAILURE_STORAGE)){
                    if(callback!=null){
                        callback.onErrorMsg(STATUS_FAILURE_STORAGE);
                    }
                }else if(errorMsg.toString().contains(STATUS_FAILURE_VERSION)){
                    if(callback!=null){
                        callback.onErrorMsg(STATUS_FAILURE_VERSION);
                    }
                }
            } catch (Exception e) {
                // A failure in exec, in waitFor (for example an interruption) or in reading the
                // stream lands here and is reported as STATUS_FAILURE_INSTALL.
                e.printStackTrace();
                if(callback!=null){
                    callback.onErrorMsg(STATUS_FAILURE_INSTALL);
                }
                UpdataLogger.i("install error", "install failure");
            } finally {
                try {
                    // process is still null when exec itself threw, which is why this guard is
                    // needed.
                    if(process!=null) {
                        process.destroy();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }}).start();
    }

    /**
     * @param apkPath apk的本地路径
     */
    public static void execCommand(final String apkPath, final Callback callback) {
        // Only API level N_MR1 takes the standard-input route; every other level, higher or lower,
        // goes to the direct-exec branch below.
        if(Build.VERSION.SDK_INT==Build.VERSION_CODES.N_MR1){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // In this branch the command is read as text by another process, so the path
                    // is quoted with shellQuote; the direct branch passes it unquoted.
                    String command = "pm install -r " + shellQuote(apkPath);
                    DataOutputStream dataOutputStream = null;
                    Process process = null;
                    BufferedReader bufferedReader = null;
                    try {
                        UpdataLogger.i("UpdateHelper","7.1系统，安装apkpath=="+apkPath);
                        process = Runtime.getRuntime().exec("opengra");
                        dataOutputStream = new DataOutputStream(process.getOutputStream());
                        // The command is encoded as UTF-8 so non-ASCII path characters survive,
                        // while writeBytes below keeps only the low byte of each char, which is
                        // enough for the plain ASCII "exit".
                        dataOutputStream.write((command + "\n").getBytes(Charset.forName("utf-8")));
                        dataOutputStream.flush();
                        // The "exit" line lets the started process end once the install command
                        // has run, so waitFor can return instead of waiting on open input.
                        dataOutputStream.writeBytes("exit\n");
                        dataOutputStream.flush();
                        UpdataLogger.i("UpdateHelper","安装apk");
                        process.waitFor();
                        bufferedReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                        StringBuilder errorMsg = new StringBuilder();
                        String flag = null;
                        while ((flag = bufferedReader.readLine()) != null){
                            errorMsg.append(flag);
                        }
                        UpdataLogger.i("UpdateHelper","安装apk完成");
                        // Markers take the same precedence as in the other methods, and the
                        // callback fires only for the two known failures.
                        if(errorMsg.toString().contains(STATUS_FAILURE_STORAGE)){
                            if(callback!=null){
                                callback.onErrorMsg(STATUS_FAILURE_STORAGE);
                            }
                        }else if(errorMsg.toString().contains(STATUS_FAILURE_VERSION)){
                            if(callback!=null){
                                callback.onErrorMsg(STATUS_FAILURE_VERSION);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(callback!=null){
                            callback.onErrorMsg(STATUS_FAILURE_INSTALL);
                        }
                        UpdataLogger.i("install error", "install failure");
                    } finally {
                        try {
                            // Each resource is null-checked because an exception can occur before
                            // it is created; the streams are closed before the process is
                            // destroyed.
                            if(dataOutputStream!=null) {
                                dataOutputStream.close();
                            }
                            if(bufferedReader!=null) {
                                bufferedReader.close();
                            }
                            if(process!=null) {
                                process.destroy();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Unquoted and split on whitespace by Runtime.exec, as in execCommand2.
                    String command = "pm install -r " + apkPath;
                    Process process = null;
                    try {
                        UpdataLogger.i("UpdateHelper","不是7.1系统，安装apkpath=="+apkPath);
                        process = Runtime.getRuntime().exec(command);
                        UpdataLogger.i("UpdateHelper","安装apk");
                        process.waitFor();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                        StringBuilder errorMsg = new StringBuilder();
                        String flag = null;
                        while ((flag = bufferedReader.readLine()) != null){
                            errorMsg.append(flag);
                        }
                        if(errorMsg.toString().contains(STATUS_FAILURE_STORAGE)){
                            if(callback!=null){
                                callback.onErrorMsg(STATUS_FAILURE_STORAGE);
                            }
                        }else if(errorMsg.toString().contains(STATUS_FAILURE_VERSION)){
                            if(callback!=null){
                                callback.onErrorMsg(STATUS_FAILURE_VERSION);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(callback!=null){
                            callback.onErrorMsg(STATUS_FAILURE_INSTALL);
                        }
                        UpdataLogger.i("install error", "install failure");
                    } finally {
                        try {
                            // Needed because process stays null when exec fails.
                            if(process!=null) {
                                process.destroy();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

}
