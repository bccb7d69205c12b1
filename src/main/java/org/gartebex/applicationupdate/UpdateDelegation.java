/*
 * Checks for, downloads and installs a newer build of the running package. A static factory builds
 * an instance, stores the context in a static field shared by every instance, and starts a
 * retrying query through UpdateHelper with the package name, version code and language. When a
 * file arrives, the code takes one of three paths. It can copy and install a bundled APK on a
 * background thread, run InstallApk directly for forced updates on a new enough system, or show a
 * non-cancelable AppCustomDialog. Progress and storage failures reach the UI as Handler messages,
 * and a self-reposting message drives the progress toast.
 */
package org.gartebex.applicationupdate;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import org.gartebex.toast.CustomToast;
import org.gartebex.updatedialog.AppCustomDialog;
import org.gartebex.utils.DESUtils;
import org.gartebex.utils.UpdataLogger;

import swl.lib.common.SwlConfig;

public class UpdateDelegation {
	public static String APP_INFO = "app_info";
	protected static final String TAG = "UpdateDelegation";

	private String mLang;

	/**
	 * Static, so each construction overwrites it; every instance then uses the context passed most
	 * recently.
	 */
	private static Context mContext;

	// notify user downloading progress when downloading new apk
	public static final int PROGRESS_OVER = 768;
	/**
	 * notifyByToast reposts this code every second while progress is below 95, so one message
	 * starts a refresh loop.
	 */
	public static final int PROGRESS_ING = 769;
	/**
	 * Posted from the InstallApk callback so the storage toast is built on the handler's thread.
	 */
	public static final int STORAGE_ERROR = 770;

	/**
	 * Static and shared; replaced by each makeCustomToast call and hidden by hideToast.
	 */
	public static CustomToast mToast;
	/**
	 * Created lazily on the first progress message and reused afterwards; content is its only
	 * view.
	 */
	private Toast toast;
	private TextView content;
	/**
	 * Last value from onDownloadProgress, read when PROGRESS_ING is handled, so the toast shows
	 * the latest progress rather than the value at posting time.
	 */
	private int progressNumber;
	/**
	 * Absolute path of the downloaded file, kept so the manual-install fallback and the install
	 * observer can reach it after the callback returns.
	 */
	private String real_file = null;

	/**
	 * Static, so it applies to all instances. With 2 and a counter starting at 0, empty results
	 * give counts 0, 1, 2: three queries in all before giving up.
	 */
	public static int maxQueryUpdateCount = 2;
	private int queryUpdateCount = 0;
	/**
	 * Gate that lets a download start the progress loop only once; reset after an empty result so
	 * a retry can start it again.
	 */
	private boolean start = true;
	private boolean notifyDoanloadOver = true;

	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so instances must be
	 * created on a thread that has one, normally the main thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_OVER:
				// Clearing every pending message also drops the queued PROGRESS_ING repost, which
				// ends the toast refresh loop.
				handler.removeCallbacksAndMessages(null);
				break;
			case PROGRESS_ING:
				notifyByToast(progressNumber);
				break;
			case STORAGE_ERROR:
				notifyStorageError();
				break;
			}

		};
	};

	public int getQueryUpdateCount() {
		return queryUpdateCount;
	}

	public void setQueryUpdateCount(int queryUpdateCount) {
		this.queryUpdateCount = queryUpdateCount;
	}

	/**
	 * Private; instances come only from the takeoverUpdateAffairs factories.
	 */
	private UpdateDelegation(Context mcontext, String lang) {
		super();
		UpdateDelegation.mContext = mcontext;
		mLang = lang;
	}

	/**
	 * The listener is called once every query has come back without a file.
	 */
	public static UpdateDelegation takeoverUpdateAffairs(Context mcontext,
			String lang, HandUpdateListener linstener) {
		UpdateDelegation.mContext = mcontext;
		UpdateDelegation container = new UpdateDelegation(mcontext, lang);
		container.doWorkTest(linstener);
		return container;
	}

	/**
	 * Unlike the listener variant, this path also drives the progress toast and the manual-install
	 * fallback.
	 */
	public static UpdateDelegation takeoverUpdateAffairs(Context mcontext,
			String lang) {
		UpdateDelegation container = new UpdateDelegation(mcontext, lang);
		container.doWorkTest();
		return container;
	}

	/**
	 * Single-query variant: no retry; the listener fires as soon as one query returns no file.
	 */
	private void doWork(final HandUpdateListener linstener) {
		UpdataLogger.e(TAG, "mcontext = " + UpdateDelegation.mContext);
		String packageName = UpdateDelegation.mContext.getPackageName();
		UpdataLogger.d(TAG, "packageName-------------->" + packageName);
		int versionCode = 0;
		try {
			versionCode = UpdateDelegation.mContext.getPackageManager()
					.getPackageInfo(packageName, 0).versionCode;
			UpdataLogger.d(TAG, "versionCode-------------->" + versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("System fault!!!", e);
		}

		UpdateHelper updateHelper = new UpdateHelper(
				UpdateDelegation.mContext);
		updateHelper.updateAutomatic(packageName, versionCode, mLang,
				new UpdateHelper.OnAutoUpdateListener() {
					public void onDownloadProgress(int progress) {
					}

					@Override
					public void onDownloadFinished(String packageName,
							UpdateHelper.UpdateInfo info, File filePath) {
						if (filePath == null) {
							UpdataLogger.i(TAG, "no new release yet!");
							if (linstener != null) {
								linstener.HandUpdateListener();
							}
						} else {
							real_file = filePath.getAbsolutePath();
							// Build.VERSION.SDK is a string, so it is parsed before comparing with
							// the API 17 constant; a non-numeric value would throw here.
							int sysVersion = Integer
									.parseInt(android.os.Build.VERSION.SDK);
							// For that package on API 17 the downloaded file is not installed;
							// UpdateThread instead copies and installs the APK bundled in raw
							// resources.
							if (packageName.equals("org.gartebex.htvlauncher")
									&& sysVersion == Build.VERSION_CODES.JELLY_BEAN_MR1) {
								new Thread(new UpdateThread()).start();
							} else {
								String version = SwlConfig.getSystemVersion();
								int ssVersion = 0;
								// A null or empty system version counts as 0, which never meets
								// the threshold, so the dialog path is taken.
								if (!TextUtils.isEmpty(version)) {
									ssVersion = Integer.parseInt(version);
								}
								// Only forced updates on a system version of at least 100111
								// install without asking; the null callback means install failures
								// go unreported here.
								if (ssVersion >= 100111
										&& info.forceUpdate == 1) {
									UpdataLogger
											.i("version update filePath",
													"doWork(linstener)="
															+ real_file);
									InstallApk.execCommand(real_file, null);
								} else {
									// Showing a dialog throws if the context cannot host a window,
									// for example a finished Activity; the exception is logged and
									// the update is skipped.
									try {
										Dialog dlg = buildDialog(packageName,
												info, filePath);
										dlg.setCancelable(false);
										dlg.show();
									} catch (Exception e) {
										UpdataLogger
												.i(TAG,
														"Activity is not running, ignore update");
										e.printStackTrace();
									}
								}
							}
						}
					}

				});
	}

	/**
	 * Same flow as the listener variant, with nothing reported when no file is found.
	 */
	private void doWork() {
		String packageName = UpdateDelegation.mContext.getPackageName();
		int versionCode = 0;
		try {
			versionCode = UpdateDelegation.mContext.getPackageManager()
					.getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("System fault!!!", e);
		}

		UpdateHelper updateHelper = new UpdateHelper(
				UpdateDelegation.mContext);
		updateHelper.updateAutomatic(packageName, versionCode, mLang,
				new UpdateHelper.OnAutoUpdateListener() {
					public void onDownloadProgress(int progress) {
					}

					@Override
					public void onDownloadFinished(String packageName,
							UpdateHelper.UpdateInfo info, File filePath) {
						if (filePath == null) {
							UpdataLogger.i(TAG, "no new release yet!");
						} else {
							real_file = filePath.getAbsolutePath();
							int sysVersion = Integer
									.parseInt(android.os.Build.VERSION.SDK);
							if (packageName.equals("org.gartebex.htvlauncher")
									&& sysVersion == Build.VERSION_CODES.JELLY_BEAN_MR1) {
								new Thread(new UpdateThread()).start();
							} else {
								String version = SwlConfig.getSystemVersion();
								int ssVersion = 0;
								if (!TextUtils.isEmpty(version)) {
									ssVersion = Integer.parseInt(version);
								}
								if (ssVersion >= 100111
										&& info.forceUpdate == 1) {
									UpdataLogger.i("version update filePath",
											"doWork()-" + real_file);
									InstallApk.execCommand(real_file, null);
								} else {
									try {
										Dialog dlg = buildDialog(packageName,
												info, filePath);
										dlg.setCancelable(false);
										dlg.show();
									} catch (Exception e) {
										UpdataLogger
												.i(TAG,
														"Activity is not running, ignore update");
										e.printStackTrace();
									}
								}
							}
						}
					}

				});
	}

	/**
	 * Retrying variant: an empty result increments queryUpdateCount and calls this method again
	 * until maxQueryUpdateCount is reached.
	 */
	private void doWorkTest(final HandUpdateListener linstener) {
		String packageName = UpdateDelegation.mContext.getPackageName();
		UpdataLogger.d(TAG, "packageName-------------->" + packageName);

		int versionCode = 0;
		try {
			versionCode = UpdateDelegation.mContext.getPackageManager()
					.getPackageInfo(packageName, 0).versionCode;
			UpdataLogger.d(TAG, "versionCode-------------->" + versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("System fault!!!", e);
		}

		UpdateHelper updateHelperTest = new UpdateHelper(
				UpdateDelegation.mContext);
		// The current attempt count is passed along with each query.
		updateHelperTest.updateAutomaticTest(queryUpdateCount, packageName,
				versionCode, mLang, new UpdateHelper.OnAutoUpdateListener() {
					@Override
					public void onDownloadFinished(String packageName,
							UpdateHelper.UpdateInfo info, File filePath) {

						if (filePath == null) {
							UpdataLogger.i(TAG, "Test no new release yet!");

							if (queryUpdateCount < maxQueryUpdateCount) {
								queryUpdateCount++;
								doWorkTest(linstener);
							} else {
								// Hides the shared static toast before reporting that no update
								// was found.
								hideToast();
								if(linstener != null){
									linstener.HandUpdateListener();
								}
							}
						} else {
							real_file = filePath.getAbsolutePath();
							int sysVersion = Integer
									.parseInt(android.os.Build.VERSION.SDK);

							if (packageName.equals("org.gartebex.htvlauncher")
									&& sysVersion == Build.VERSION_CODES.JELLY_BEAN_MR1) {
								new Thread(new UpdateThread()).start();
							} else {
								String version = SwlConfig.getSystemVersion();
								int ssVersion = 0;
								if (!TextUtils.isEmpty(version)) {
									ssVersion = Integer.parseInt(version);
								}

								if (ssVersion >= 100111
										&& info.forceUpdate == 1) {
									
									UpdataLogger.i("version update filePath",
											"doWorkTest(linstener)=="
													+ real_file);
									InstallApk.execCommand(real_file, null);
								} else {
									try {
										Dialog dlg = buildDialog(packageName,
												info, filePath);
										dlg.setCancelable(false);
										dlg.show();
									} catch (Exception e) {
										UpdataLogger
												.i(TAG,
														"Activity is not running, ignore update");
										e.printStackTrace();
									}
								}
							}
						}

					}

					@Override
					public void onDownloadProgress(int progress) {
					}

				});
	}

	/**
	 * 构建Intent，并执行APK安装过程。
	 * 
	 * @param context
	 *            传入的上下文对象，可以是Activity对象，也可以用Application对象。
	 * @param filePath
	 *            下载的APK文件路径。
	 */
	private void buildAppInstallIntent(final Context context,
			final String filePath) {
		// The installer is opened on a new thread with a file URI and the package-archive MIME
		// type, so the user confirms the install by hand.
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(filePath);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				context.startActivity(intent);
			}
		}).start();

	}

	/**
	 * Retrying variant used by the listener-less factory; it also starts the progress toast and
	 * falls back to manual install when the silent install fails.
	 */
	private void doWorkTest() {
		String packageName = UpdateDelegation.mContext.getPackageName();
		int versionCode = 0;
		try {
			versionCode = UpdateDelegation.mContext.getPackageManager()
					.getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("System fault!!!", e);
		}

		UpdateHelper updateHelperTest = new UpdateHelper(
				UpdateDelegation.mContext);

		updateHelperTest.updateAutomaticTest(queryUpdateCount, packageName,
				versionCode, mLang, new UpdateHelper.OnAutoUpdateListener() {

					@Override
					public void onDownloadFinished(final String packageName,
							UpdateHelper.UpdateInfo info, File filePath) {

						if (filePath == null) {
							UpdataLogger.i(TAG, "Test no new release yet!");
							// A failed download ends its progress toast; the next one starts it again.
							handler.sendEmptyMessage(PROGRESS_OVER);
							// Re-arms the gate so the next attempt's progress can start a new
							// toast loop.
							start = true;
							if (queryUpdateCount < maxQueryUpdateCount) {
								queryUpdateCount++;
								doWorkTest();
							} else {
								hideToast();
							}
						} else {
							real_file = filePath.getAbsolutePath();
							int sysVersion = Integer
									.parseInt(android.os.Build.VERSION.SDK);
							if (packageName.equals("org.gartebex.htvlauncher")
									&& sysVersion == Build.VERSION_CODES.JELLY_BEAN_MR1) {
								new Thread(new UpdateThread()).start();
							} else {
								String version = SwlConfig.getSystemVersion();
								int ssVersion = 0;
								if (!TextUtils.isEmpty(version)) {
									ssVersion = Integer.parseInt(version);
								}

								if (ssVersion >= 100111
										&& info.forceUpdate == 1) {

									UpdataLogger.i("version update filePath",
											real_file);
									InstallApk
											.execCommand(
													real_file,
													new InstallApk.Callback() {

														@Override
														public void onErrorMsg(
																String errorReason) {
															// A storage failure is routed through the handler so
															// the error toast is shown on the handler's thread.
															if (InstallApk.STATUS_FAILURE_STORAGE.equals(errorReason)) {
																handler.sendEmptyMessage(STORAGE_ERROR);
															} else if (InstallApk.STATUS_FAILURE_INSTALL
																	.equals(errorReason)) {
																UpdataLogger.i(
																		TAG,
																		"静默安装失败，改成手动安装");
																try {
																	buildAppInstallIntent(
																			mContext,
																			real_file);
																} catch (Exception e) {
																	e.printStackTrace();
																}
															}
														}

													});

								} else {
									try {
										Dialog dlg = buildDialog(packageName,
												info, filePath);
										dlg.setCancelable(false);
										dlg.show();
									} catch (Exception e) {
										UpdataLogger
												.i(TAG,
														"Activity is not running, ignore update");
										e.printStackTrace();
									}
								}
							}
						}
					}

					@Override
					public void onDownloadProgress(int progress) {
						// Stored on every callback; the handler reads it later, so no message is
						// needed per update.
						progressNumber = progress;

						if (start) {
							String version = SwlConfig.getSystemVersion();
							int ssVersion = 0;
							if (TextUtils.isEmpty(version)) {
								ssVersion = 0;
							} else {
								ssVersion = Integer.parseInt(version);
							}
							// The toast loop starts only for forced updates, flagged in DESUtils,
							// on a new enough system, and never for the launcher package. Clearing
							// start stops repeat triggers.
							if (ssVersion >= 100111
									&& DESUtils.ForceUpdate == 1
									&& !packageName
											.equals("org.gartebex.htvlauncher")) {
								handler.sendEmptyMessage(PROGRESS_ING);
								start = false;
							}
						}
					}
				});
	}

	/**
	 * Cancels the progress toast and the static toast first so the long storage message is not
	 * covered by either.
	 */
	public void notifyStorageError() {
		if (toast != null) {
			toast.cancel();
		}
		hideToast();
		Toast newToast = new Toast(mContext);
		newToast.setGravity(Gravity.BOTTOM, 0, 20);
		View layout = LayoutInflater.from(mContext).inflate(
				R.layout.layout_toast, null);
		TextView text = (TextView) layout.findViewById(R.id.toasttext);
		text.setText(R.string.install_failed_insufficient_storage);
		newToast.setView(layout);
		newToast.setDuration(Toast.LENGTH_LONG);
		newToast.show();
	}

	/*
	 * notify user about downloading progress
	 */
	public void notifyByToast(int progress) {
		// Built once with a single TextView; later calls change only its text.
		if (toast == null) {
			toast = new Toast(mContext);
			// Toast display at bottom right corner of the screen
			toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 100, 0);
			content = new TextView(mContext);
			content.setTextColor(android.graphics.Color.GREEN);
			content.setTextSize(19.0f);
			toast.setView(content);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		// Example: progress 40 shows the downloading text plus "40%" and reposts in 1 s; progress
		// 96 shows the finished text, hides it after 3 s and posts nothing, ending the loop.
		if ((progress >= 95) && (notifyDoanloadOver)) {
			content.setText(mContext
					.getString(R.string.download_over_notify));
			content.postDelayed(new Runnable() {

				@Override
				public void run() {
					// hide the content
					content.setVisibility(View.INVISIBLE);
				}
			}, 3000);
		} else if (progress < 95) {
			content.setText(mContext
					.getString(R.string.download_ing_notify)
					+ progress + "%");
			// Keep sending messages so the toast refreshes every second
			handler.sendEmptyMessageDelayed(PROGRESS_ING, 1000);
		}

		// The toast appears only while this app's task is on top and is cancelled otherwise.
		if (isForeground()) {
			toast.show();
		} else {
			toast.cancel();
		}
	}

	/**
	 * Check if this application is in foreground
	 */
	public boolean isForeground() {
		// Compares the base activity's package of the top task with this package; a null or empty
		// task list gives false.
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
		return taskInfos != null && !taskInfos.isEmpty() ? mContext
				.getPackageName().equals(
						taskInfos.get(0).baseActivity.getPackageName()) : false;
	}

	/**
	 * cmdName must match the full ComponentName.toString() form of the top activity, not just a
	 * class or package name.
	 */
	public boolean isTopActivy(String cmdName) {
		ActivityManager manager = ((ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		String cmpNameTemp = null;

		if (null != runningTaskInfos) {
			cmpNameTemp = (runningTaskInfos.get(0).topActivity).toString();
		}
		if (null == cmpNameTemp) {
			return false;
		}
		return cmpNameTemp.equals(cmdName);
	}

	private Dialog buildDialog(String packageName,
			UpdateHelper.UpdateInfo info, File filePath) {
		// dialog content
		String content = "";
		// Each ';'-separated note becomes a starred line: "Fix A;Add B" gives "*Fix A\n*Add B\n".
		// A null or empty note leaves the content empty.
		if ((info.releaseNote != null) && (!info.releaseNote.equals(""))) {
			String[] arrNote = info.releaseNote.split(";");
			for (int i = 0; i < arrNote.length; i++) {
				content += "*" + arrNote[i] + "\n";
			}
		}

		PackageManager packageManager = mContext.getPackageManager();
		PackageInfo pinfo;
		// Stays null if the package lookup fails; the dialog is still built with it.
		String appName = null;
		try {
			pinfo = packageManager.getPackageInfo(packageName,
					PackageManager.GET_CONFIGURATIONS);
			appName = pinfo.applicationInfo.loadLabel(packageManager)
					.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		AppCustomDialog dialog = new AppCustomDialog(mContext,
				R.style.dialog_style, R.layout.application_customdialog,
				appName, content, filePath);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Copy and install run one after the other on the same thread, so the install reads the file
	 * only after the copy has finished.
	 */
	private class UpdateThread implements Runnable {
		@Override
		public void run() {
			copyFile();
			installOnBackground();
		}
	}

	/**
	 * Streams the bundled raw APK into the app's files directory as launcherupdate.apk, opened
	 * world-readable. Any exception is only logged and may leave a partial file.
	 */
	public void copyFile() {
		try {
			InputStream inStream = mContext.getResources().openRawResource(
					R.raw.launcherupdate);
			int bytesum = 0;
			int byteread = 0;
			UpdataLogger.i(TAG, "" + mContext.getFilesDir());
			FileOutputStream fs = mContext.openFileOutput(
					"launcherupdate.apk", Context.MODE_WORLD_READABLE);
			byte[] buffer = new byte[1444];
			while ((byteread = inStream.read(buffer)) != -1) {
				bytesum += byteread;
				fs.write(buffer, 0, byteread);
			}
			inStream.close();
			fs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Installs the copied file with the replace-existing flag. The observer binder is wrapped by
	 * Stub.asInterface so the reflected call gets the parameter type it expects; any reflection
	 * failure is logged and nothing is installed.
	 */
	public void installOnBackground() {
		UpdataLogger.i(TAG, "installOnBackground()");
		PackageManager pm = mContext.getPackageManager();
		int installFlags = 0;
		File file = mContext.getFileStreamPath("launcherupdate.apk");
		Uri packageUri = Uri.fromFile(file);
		installFlags |= PackageManager.INSTALL_REPLACE_EXISTING;
		// The box's hidden installPackage (gone from current SDKs) is reached by reflection.
		try {
			Class<?> observerClass = Class.forName("android.content.pm.IPackageInstallObserver");
			Object observer = Class.forName("android.content.pm.IPackageInstallObserver$Stub")
					.getMethod("asInterface", IBinder.class).invoke(null, new MyPackageInstallObserver());
			PackageManager.class.getMethod("installPackage", Uri.class, observerClass, int.class, String.class)
					.invoke(pm, packageUri, observer, installFlags, "com.larry.update");
		} catch (Exception e) {
			UpdataLogger.e(TAG, "installPackage not available: " + e);
		}
	}

	/** The installer's callback: IPackageInstallObserver.packageInstalled, read off its binder call. */
	private class MyPackageInstallObserver extends Binder {
		/**
		 * FIRST_CALL_TRANSACTION is the first interface method. The token must be checked before
		 * the arguments are read, and the string-then-int order matches packageInstalled's
		 * parameters. Other codes go to the default Binder handling.
		 */
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code != IBinder.FIRST_CALL_TRANSACTION) {
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface("android.content.pm.IPackageInstallObserver");
			packageInstalled(data.readString(), data.readInt());
			return true;
		}

		/**
		 * Runs on a binder thread. On success it launches the installed package with an apkpath
		 * extra holding real_file, so that value must still be set when the install completes.
		 */
		public void packageInstalled(String packageName, int returnCode)
				throws RemoteException {
			UpdataLogger.e(TAG, "packageInstalled()");
			UpdataLogger.i(TAG, "packageName = " + packageName);
			UpdataLogger.i(TAG, "returnCode = " + returnCode);
			if (returnCode == PackageManager.INSTALL_SUCCEEDED) {
				// apk is installing completely
				Intent intent = mContext.getPackageManager()
						.getLaunchIntentForPackage("com.larry.update");
				intent.putExtra("apkpath", real_file);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * Replaces the static mToast and hides it after 4000 ms on a Handler bound to the caller's
	 * looper. The runnable reads mToast when it runs, so a later call's toast is the one hidden.
	 */
	public static void makeCustomToast(Context context, int strId, int duration) {
		View layout = LayoutInflater.from(context).inflate(
				R.layout.layout_toast, null);
		TextView toastText = (TextView) layout.findViewById(R.id.toasttext);
		toastText.setText(context.getString(strId));
		mToast = new CustomToast(context);
		mToast.setView(layout);
		mToast.setGravity(Gravity.BOTTOM, 0, 20);
		mToast.show(-1);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (mToast != null && mToast.isShowing()) {
					mToast.hide();
				}
			}
		}, 4000);
	}

	/**
	 * Does nothing if no toast exists or it is already hidden.
	 */
	public static void hideToast() {
		if (mToast != null && mToast.isShowing()) {
			mToast.hide();
		}
	}

	/**
	 * Callback with no arguments, called by the listener variants when no update file was found.
	 */
	public interface HandUpdateListener {
		public void HandUpdateListener();
	}

}
