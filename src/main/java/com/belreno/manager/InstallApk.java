/*
 * Installs a downloaded APK by one of three routes, chosen from the integer system version
 * SwlConfig reports: running pm install on a background thread, a hidden-install intent, or the
 * standard package installer screen. install and installByExecCommand take a file name under
 * external storage, while installs takes a full path. The pm routes start a thread and return at
 * once, so callers get no result. The intent routes need a Context to start an activity.
 */
package com.belreno.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.belreno.function.XpressInstall;
import com.belreno.utils.LogUtil;
import com.fenrelia.marketframework.BuildConfig;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import swl.lib.common.SwlConfig;

/**
 * 
 * 
 * 安装APK类
 *
 */
public class InstallApk {

	@SuppressWarnings("deprecation")
	public static void install(Context mContext, String apkName) {
		String path = Environment.getExternalStorageDirectory() + "/" + apkName;
		try {
			// A version that is not a number throws here and lands in the catch, which picks the
			// intent route by isManyInstall just as version 100110 does. An exception from the
			// chosen route also ends up there.
			int systemVersion = Integer.parseInt(SwlConfig.getSystemVersion());
			// Versions at or above 100111 run pm with no installer screen. Exactly 100110 may use
			// the hidden-install intent during batch install, and anything lower opens the
			// standard installer.
			if (systemVersion >= 100111) {
				execCommandBySdk(path);
			} else if (systemVersion == 100110) {
				if (XpressInstall.isManyInstall) {
					manyInstall(mContext, path);
				} else {
					defaultInstalled(mContext, path);
				}
			} else {
				defaultInstalled(mContext, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (XpressInstall.isManyInstall) {
				manyInstall(mContext, path);
			} else {
				defaultInstalled(mContext, path);
			}
		}
	}

	@SuppressWarnings("deprecation")
	public static void installs(Context mContext, String path) {
		// Unlike install, nothing catches a non-numeric version here, so the NumberFormatException
		// reaches the caller.
		int systemVersion = Integer.parseInt(SwlConfig.getSystemVersion());
		if (systemVersion >= 100111) {
			execCommand(path);
		} else if (systemVersion == 100110) {
			if (XpressInstall.isManyInstall) {
				manyInstall(mContext, path);
			} else {
				defaultInstalled(mContext, path);
			}
		} else {
			defaultInstalled(mContext, path);
		}
	}

	public static void installByExecCommand(Context mContext, String apkName) {
		String path = Environment.getExternalStorageDirectory() + "/" + apkName;
		execCommand(path);
	}

	public static void execCommandBySdk(final String path) {
		// Android 7.1 (API 25) takes its own route: the install line is written as text to the
		// input of a process started with the fixed program name, followed by exit.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (BuildConfig.isDebug)
						Log.i("UpdateHelper", "7.1系统，安装apkpath==" + path);
					Process process = null;
					BufferedReader errorStream = null;
					DataOutputStream os = null;
					try {
						process = Runtime.getRuntime().exec(
								"opengra");
						os = new DataOutputStream(process.getOutputStream());
						String command = "pm install -r " + quoteShellArgument(path) + "\n";
						os.write(command.getBytes(Charset.forName("utf-8")));
						os.flush();
						os.writeBytes("exit\n");
						os.flush();
						// Blocks only this worker thread. The error output is read after the
						// process ends and is collected in msg.
						process.waitFor();
						errorStream = new BufferedReader(
								new InputStreamReader(process.getErrorStream()));
						String line;
						StringBuilder msg = new StringBuilder();
						while ((line = errorStream.readLine()) != null) {
							msg.append(line);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (BuildConfig.isDebug)
							Log.i("install error", "install failure");
					} finally {
						try {
							if (os != null)
								os.close();
							if (errorStream != null)
								errorStream.close();
							if (process != null)
								process.destroy();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The argument-array form runs pm without a shell, so the path is passed as
					// one argument and needs no quoting.
					String[] command = new String[] { "pm", "install", "-r", path };
					if (BuildConfig.isDebug)
						Log.i("UpdateHelper", "不是7.1系统，安装apkpath==" + path);
					Process process = null;
					try {
						process = Runtime.getRuntime().exec(command);
						if (BuildConfig.isDebug)
							Log.i("UpdateHelper", "安装apk");
						process.waitFor();
						BufferedReader errorStream = new BufferedReader(
								new InputStreamReader(process.getErrorStream()));
						String line;
						StringBuilder msg = new StringBuilder();
						while ((line = errorStream.readLine()) != null) {
							msg.append(line);
						}
					} catch (Exception e) {
						// The failure is logged only in debug builds, and nothing reports it back
						// to the caller.
						if (BuildConfig.isDebug)
							Log.i("install error", "install failure");
					} finally {
						if (process != null) {
							try {
								process.destroy();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}).start();
		}
	}

	public static void execCommand(final String path) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Process process = null;
				String command = "pm install -r " + path;
				LogUtil.i("cmd", command);
				try {
					// Same array form as above, so a path with spaces stays a single argument.
					process = Runtime.getRuntime().exec(new String[] { "pm", "install", "-r", path });
					process.waitFor();
				} catch (Exception e) {
					LogUtil.e("cmd", "install failed: " + e);
				} finally {
					try {
						// If exec threw, process is still null and destroy raises
						// NullPointerException, which the empty catch absorbs.
						process.destroy();
					} catch (Exception e) {
					}
				}
			}
		}).start();
	}

	/**
	 * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
	 * quote, reopen), the usual POSIX shell form. For example, a'b becomes 'a'\''b'.
	 */
	private static String quoteShellArgument(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}

	// 系统全局默认，一个一个安装使用
	public static void defaultInstalled(Context mContext, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets startActivity work from a Context that is not an Activity, such as the
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 要安装的apk位置
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	// 快捷安装使用
	public static void manyInstall(Context mContext, String path) {
		try {
			// This is a non-standard action. If no activity handles it, startActivity throws and
			// the catch falls back to the regular ACTION_VIEW installer.
			Intent intent = new Intent("android.intent.action.VIEW.HIDE");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(path)),
					"application/vnd.android.package-archive");
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			// 失败时按默认方式一个一个安装
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(path)),
					"application/vnd.android.package-archive");
			mContext.startActivity(intent);
		}
	}
}
