/*
 * Checks a server for a newer version of a package and can download the new APK. A query builds a
 * checkUpdate URL for a chosen host and runs it on a QueryTask, whose background step opens the
 * HTTP stream with downloadFile and fills an UpdateInfo with parseXml. The result then reaches the
 * current OnUpdateListener on the UI thread. downloadApk hands a URL to the DownloadManager, whose
 * callbacks become package-level progress from 0 to 100 and completion calls. The automatic path
 * wraps an OnAutoUpdateListener so that a newer version found by the query starts its download at
 * once.
 */
package org.gartebex.applicationupdate;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import norg.javiki.ClassName;
import norg.javiki.download.DownloadManager;

import org.gartebex.utils.DESUtils;
import org.gartebex.utils.UpdataLogger;
import org.gartebex.utils.UpdataManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import swl.lib.common.SwlConfig;

public class UpdateHelper {

	private static final boolean DEBUG = true;
	private static final String UPDATE_HEAD = "http://";
	private static final String UPDATE_TEST = UpdataManager.getUpdateTest("192.168.10.101:80");

	private static final String TAG = ClassName.CALLED_CLASS_NAME();

	/**
	 * Format slots are %1$s package name, %2$s version code and %3$s language; the version joins
	 * the package after a comma, and the DESUtils.getSN() result is appended straight after the
	 * language value when the class loads.
	 */
	private static final String UPDATE_URL_TEST = UPDATE_HEAD + UPDATE_TEST + "/MarketServer/update?" + "action=checkUpdate"
			+ "&packagenamesAndVersioncodes=%1$s" + ",%2$s"			
			+ "&language=%3$s" + DESUtils.getSN();
	
	/**
	 * The same query part without scheme or host, so compactUrl and compactUrlTest can put any
	 * host in front of it.
	 */
	private static final String UPDATE_END = "/MarketServer/update?" + "action=checkUpdate"
			+ "&packagenamesAndVersioncodes=%1$s" + ",%2$s"			
			+ "&language=%3$s" + DESUtils.getSN();
	private static final String UPDATE_MAIN = UpdataManager
			.getMdomian_down_apk_1();
	private static final String UPDATE_SECOND = UpdataManager
			.getMdomian_down_apk_2();
	/**
	 * Used for both the connect and the read timeout, in milliseconds, so each is 10 seconds.
	 */
	private static int TIME_OUT = 10 * 1000; 

	private Context mContext;
	private QueryTask mQueryTask;
	private DownloadManager mDownloadManager;
	private String mPackageName;
	private String mUrl;
	private int mVersionCode;

	private OnUpdateListener mOnUpdateListener;

	/**
	 * Adapts DownloadManager callbacks to mOnUpdateListener; totalSize is kept from the start
	 * callback so later byte counts can become percentages.
	 */
	private DownloadManager.OnDownloadListener mPriOnDownloadListener = new DownloadManager.OnDownloadListener() {
		long totalSize;

		@Override
		public void onDownloadStart(String url, long totalSize) {
			this.totalSize = totalSize;
			if (mOnUpdateListener != null) {
				mOnUpdateListener.onDownloadProgress(mPackageName, 0);
			}
		}

		@Override
		public void onDownloadProgress(String url, long currentSize) {
			// An unknown or zero total size would divide by zero, so in that case no progress is
			// reported after the initial 0.
			if (totalSize != 0) {
				// Multiplying before dividing keeps precision: 2500 of 10000 bytes gives 250000 /
				// 10000 = 25.
				int progress = (int) ((currentSize * 100) / totalSize);
				if (mOnUpdateListener != null) {
					mOnUpdateListener.onDownloadProgress(mPackageName,
							progress);
				}
			}
		}

		@Override
		public void onDownloadFinished(String url, File filePath) {
			if (mOnUpdateListener != null) {
				mOnUpdateListener.onDownloadFinished(mPackageName, filePath);
			}
		}

		// A failure is reported as a finished download with a null file; the toast appears only
		// when a listener is set.
		@Override
		public void onDownloadFailed(String url, int error) {
			if (mOnUpdateListener != null) {
				Toast.makeText(mContext, R.string.fail_update,
						Toast.LENGTH_LONG).show();
				mOnUpdateListener.onDownloadFinished(mPackageName, null);
			}
		}
	};

	/**
	 * This constructor leaves mContext null, and the toast calls in this class pass mContext.
	 */
	public UpdateHelper() {
		mQueryTask = new QueryTask();
		mDownloadManager = new DownloadManager();
	}

	public UpdateHelper(Context context) {
		mContext = context;
		mQueryTask = new QueryTask();
		mDownloadManager = new DownloadManager();

		UpdataLogger.d(TAG, "UPDATE_MAIN=" + UPDATE_MAIN);
		UpdataLogger.d(TAG, "UPDATE_SECOND=" + UPDATE_SECOND);

	}

	public void queryUpdate(String packageName, int versionCode, String lang) {

		String url = compactUrl(packageName, versionCode,  lang);
		queryUpdateByUrl(packageName, url, versionCode);

	}

	/**
	 * queryUpdateCount picks the host: 0 the test host, 1 the main host, 2 the second host.
	 */
	public void queryUpdateTest(int queryUpdateCount, String packageName,
			int versionCode,  String lang) {

		String url = compactUrlTest(queryUpdateCount, packageName, versionCode,
				lang);
		queryUpdateByUrl(packageName, url, versionCode);

	}

	/**
	 * The fields are stored before the task starts: mVersionCode is later compared in
	 * OnUpdateListenerWrap, and mUrl is what downloadApk() and cancelDownload use.
	 */
	public void queryUpdateByUrl(String packageName, String url,
			int versionCode) {

		mPackageName = packageName;
		mUrl = url;
		mVersionCode = versionCode;
		UpdataLogger.d(TAG, "update url=" + url);
		mQueryTask = new QueryTask(); // an AsyncTask runs once
		mQueryTask.execute(packageName, url, versionCode);
	}

	/**
	 * Enqueues whatever mUrl holds, which is the query URL from queryUpdateByUrl unless
	 * downloadApk(String) has replaced it since.
	 */
	public void downloadApk() {
		mDownloadManager.enqueueTask(mUrl, mPriOnDownloadListener);
	}

	public void downloadApk(String url) {
		mUrl = url;
		mDownloadManager.enqueueTask(url, mPriOnDownloadListener);

	}

	/**
	 * Cancels by URL, so only the download whose URL is still stored in mUrl can be stopped.
	 */
	public void cancelDownload() {
		mDownloadManager.cancelTask(mUrl);
	}

	/**
	 * The wrapper replaces any listener given to setOnUpdateListener.
	 */
	public void updateAutomatic(String packageName, int versionCode,
			 String lang, OnAutoUpdateListener listener) {
		mOnUpdateListener = new OnUpdateListenerWrap(listener);
		queryUpdate(packageName, versionCode,  lang);
	}

	public void updateAutomaticTest(int queryUpdateCount, String packageName,
			int versionCode,  String lang,
			OnAutoUpdateListener listener) {
		mOnUpdateListener = new OnUpdateListenerWrap(listener);
		queryUpdateTest(queryUpdateCount, packageName, versionCode,  lang);

	}

	public void setOnUpdateListener(OnUpdateListener listener) {
		mOnUpdateListener = listener;
	}

	/**
	 * Returns null when the stream cannot be opened, when parsing throws an XML or IO error, or
	 * when parseXml finds no closing ApkInfo.
	 */
	private UpdateInfo queryUpdateFromServer(String url, int version) {

		InputStream inputStream = downloadFile(url);
		if (inputStream == null) {

			UpdataLogger.e(TAG, "Download xml error!");

		} else {
			UpdateInfo info = null;
			try {
				info = parseXml(inputStream);
			} catch (XmlPullParserException e) {

				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return info;
		}
		return null;
	}

	/**
	 * Reads in 4096-byte chunks and decodes each chunk with the platform charset; an IOException
	 * ends the loop and returns what was read so far.
	 */
	private String inputStream2String(InputStream in) {
		StringBuffer out = new StringBuffer();
		byte[] b = new byte[4096];
		try {
			for (int n; (n = in.read(b)) != -1;) {
				out.append(new String(b, 0, n));
			}
		} catch (IOException e) {

			e.printStackTrace();

		}
		return out.toString();
	}

	private final static String compactUrl(String packageName, int versionCode,  String lang) {

		String servUrl = UPDATE_HEAD + UPDATE_MAIN + UPDATE_END;

		return String.format(servUrl, packageName, versionCode, lang);

	}

	private final static String compactUrlTest(int queryUpdateCount,
			String packageName, int versionCode,  String lang) {

		String tempUrl = "";
		switch (queryUpdateCount) {
		case 0:
			tempUrl = UPDATE_TEST;
			break;

		case 1:

			tempUrl = UPDATE_MAIN;

			break;
		case 2:

			tempUrl = UPDATE_SECOND;

			break;

		default:
			break;

		}

		String servUrl = UPDATE_HEAD + tempUrl + UPDATE_END;
		return String.format(servUrl, packageName, versionCode, lang);

	}

	/**
	 * Expects a root ApkInfo at depth 1, an App element at depth 3 and its fields as text at depth
	 * 4. curTag keeps the last non-null tag name, because TEXT events report a null name and must
	 * be matched to the element around them.
	 */
	private UpdateInfo parseXml(InputStream inputStream)
			throws XmlPullParserException, IOException {
		UpdateInfo info = null;
		final long timeStart = System.currentTimeMillis();
		XmlPullParser xmlParser = Xml.newPullParser();
		xmlParser.setInput(inputStream, "utf-8");

		int evtType = xmlParser.getEventType();
		String curTag = "";
		while (evtType != XmlPullParser.END_DOCUMENT) {
			printXml(xmlParser, evtType);
			String tempName = xmlParser.getName();
			if (tempName != null) {
				curTag = tempName;
			}
			int depth = xmlParser.getDepth();

			switch (evtType) {
			case XmlPullParser.START_TAG:
				// Each App start creates a new UpdateInfo, so a later App element replaces an
				// earlier one.
				if ((depth == 3) && (tempName.equals("App"))) {
					info = new UpdateInfo();
				}

				break;
			case XmlPullParser.TEXT:
				// For a TEXT event the parser reports the depth of the enclosing element, so depth
				// 4 means text directly inside a child of App.
				if (depth == 4) {
					if (curTag.equals("packageName")) {

						info.newPackage = xmlParser.getText();
					} else if (curTag.equals("versionCode")) {

						info.newVersionCode = Integer.parseInt(xmlParser
								.getText());
					} else if (curTag.equals("versionName")) {

						info.newVersionName = xmlParser.getText();
					} else if (curTag.equals("url")) {

						info.url = xmlParser.getText();
					} else if (curTag.equals("note")) {

						info.releaseNote = xmlParser.getText();
					} else if (curTag.equals("noteHtml")) {

						info.releaseNoteHtmlUrl = xmlParser.getText();
					} else if (curTag.equals("minSdk")) {

						// This break leaves the switch, so a minSdk value is read past and never
						// stored.
						break;

					} else if (curTag.equals("id")) {

						info.id = Integer.parseInt(xmlParser.getText());
					} else if (curTag.equals("appDownloadCount")) {
						info.appTimes = Integer.parseInt(xmlParser.getText());
					} else if (curTag.equals("forceUpdate")) {
						info.forceUpdate = Integer.parseInt(xmlParser.getText());
						// Also copied into the static DESUtils.ForceUpdate, where code outside
						// this class can read it.
						DESUtils.ForceUpdate = info.forceUpdate;
						Log.d(TAG, "forceUpdate=" + info.forceUpdate);
					}
				}

				break;
			case XmlPullParser.END_TAG:
				// The closing root tag ends parsing early and returns whatever the App element
				// filled.
				if ((depth == 1) && (tempName.equals("ApkInfo"))) {
					final long timeEnd = System.currentTimeMillis();
					UpdataLogger.i(TAG,
							"parse xml: parser Duration(millSecond)="
									+ (timeEnd - timeStart));

					return info;
				}
				break;
			case XmlPullParser.DOCDECL:
				break;
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.END_DOCUMENT:
				break;
			default:
				break;
			}

			evtType = xmlParser.next();
		}

		return null;
	}

	private void printXml(XmlPullParser xmlParser, int evtType) {
	}

	/**
	 * Returns the open response stream, or null on a malformed URL or any IO failure; the caller
	 * gets the stream, and the connection is not disconnected here.
	 */
	public static InputStream downloadFile(String urlString) {

		try {

			HttpURLConnection conn = (HttpURLConnection) new URL(urlString).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);

			return conn.getInputStream();
		} catch (MalformedURLException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Parameters go in as packageName, url and a boxed Integer version code; doInBackground runs
	 * off the UI thread and onPostExecute runs on it.
	 */
	class QueryTask extends AsyncTask<Object, Object, AsyncTastBundle> {

		/**
		 * 
		 * @param packageName
		 *            包名
		 * @param url
		 *            查询链接
		 * @param versionCode
		 *            版本号
		 */
		public AsyncTask<Object, Object, AsyncTastBundle> execute(
				String packageName, String url, int versionCode) {
			// The typed overload fixes the parameter order that doInBackground relies on when it
			// casts each element.
			return super.execute(packageName, url, versionCode);
		}

		@Override
		protected AsyncTastBundle doInBackground(Object... params) {
			String packageName = (String) params[0];
			String url = (String) params[1];
			int versionCode = (Integer) params[2];
			UpdateInfo info = queryUpdateFromServer(url, versionCode);
			// Return a tuple of package name and update info
			return new AsyncTastBundle(packageName, info);
		}

		@Override
		protected void onPostExecute(AsyncTastBundle result) {
			// invoke the query completion callback
			if (mOnUpdateListener != null) {
				// updateInfo is null when the query or the parse failed.
				mOnUpdateListener.onQueryComplete(result.packageName,
						result.updateInfo);
			}
		}

	}

	/**
	 * Filled field by field by parseXml; toString leaves out id, appTimes and forceUpdate.
	 */
	public static class UpdateInfo {
		/** 包名 */
		public String newPackage;
		/** 版本号 */
		public int newVersionCode;
		/** 版本名 */
		public String newVersionName;
		/** 更新链接 */
		public String url;
		/** 发行说明 */
		public String releaseNote;
		/** 发行网页说明 */
		public String releaseNoteHtmlUrl;
		// 下载次数
		public int appTimes;
		/** app ID */
		public int id;
		// 是否强制更新
		public int forceUpdate;

		@Override
		public String toString() {
			return "newPackage=" + newPackage + " newVersionCode="
					+ newVersionCode + " newVersionName=" + newVersionName
					+ " url=" + url + " releaseNote=" + releaseNote
					+ " releaseNoteHtmlUrl=" + releaseNoteHtmlUrl;
		}
	}

	/**
	 * 更新监听器
	 * 
	 */
	public static interface OnUpdateListener {
		/**
		 * Upper bound of the progress values passed to onDownloadProgress.
		 */
		public static final int MAX_PROGRESS = 100;

		/**
		 * 
		 * @param result
		 *            查询到的更新信息，失败时为 null
		 */
		public void onQueryComplete(String packageName, UpdateInfo result);

		/**
		 * 
		 * @param progress
		 *            0 ~ 100
		 */
		public void onDownloadProgress(String packageName, int progress);

		/**
		 * 
		 * @param filePath
		 *            下载的文件，失败时为 null
		 */
		public void onDownloadFinished(String packageName, File filePath);
	}

	public static interface OnAutoUpdateListener {
		/**
		 * 
		 * @param progress
		 *            0 ~ 100
		 */
		public void onDownloadProgress(int progress);

		/**
		 * 
		 * @param filePath
		 *            下载的文件，失败或无更新时为 null
		 */
		public void onDownloadFinished(String packageName, UpdateInfo info,
				File filePath);
	}

	/**
	 * Links a query to its download: it keeps the UpdateInfo from the query so the final callback
	 * can report it together with the file.
	 */
	private class OnUpdateListenerWrap implements OnUpdateListener {
		private UpdateInfo updateInfo;
		private OnAutoUpdateListener listener;

		public OnUpdateListenerWrap(OnAutoUpdateListener listener) {
			this.listener = listener;
		}

		@Override
		public void onQueryComplete(String packageName, UpdateInfo info) {
			UpdataLogger.i(TAG, "onQueryComplete");
			// An update is taken only with a URL and a higher version code: if mVersionCode is 4,
			// newVersionCode 5 starts a download, while 4 reports the info with a null file.
			if (info != null && info.url != null
					&& info.newVersionCode > mVersionCode) {
				UpdataLogger.d(TAG, "update");
				updateInfo = info;
				int version = 0;
				// An empty system version leaves 0, so no toast; "100111" parses to 100111 and
				// shows the toast unless the new package is the one excluded by name.
				final String sysVersion = SwlConfig.getSystemVersion();
				if (!TextUtils.isEmpty(sysVersion)) {
					version = Integer.parseInt(sysVersion);
				}
				if (version >= 100111 && !info.newPackage.equals("org.gartebex.htvlauncher")) {
					UpdateDelegation.makeCustomToast(mContext,
							R.string.force_update, Toast.LENGTH_LONG);
				}
				// Stores the URL in mUrl as well, so cancelDownload can stop this download.
				downloadApk(info.url);

			} else {
				UpdataLogger.i(TAG, "There isn't any new versions");
				if (listener != null) {
					listener.onDownloadFinished(packageName, info, null);
				}
			}
		}

		@Override
		public void onDownloadProgress(String packageName, int progress) {
			UpdataLogger.i(TAG, "download progress: " + progress + "%%");
			if (listener != null) {
				listener.onDownloadProgress(progress);
			}
		}

		@Override
		public void onDownloadFinished(String packageName, File filePath) {
			UpdataLogger.i(TAG, "download finished: " + "packageName="
					+ packageName + " filePath=" + filePath);
			if (listener != null) {
				listener.onDownloadFinished(packageName, updateInfo, filePath);
			}
		}
	}

	/**
	 * Carries the package name and the query result from doInBackground to onPostExecute.
	 */
	private class AsyncTastBundle {
		private String packageName;
		private UpdateInfo updateInfo;

		public AsyncTastBundle(String packageName, UpdateInfo updateInfo) {
			this.packageName = packageName;
			this.updateInfo = updateInfo;
		}
	}

	/**
	 * Fixed-input helpers for manual runs; testUpdateAuto passes a null listener, so the wrapper
	 * skips every outer callback.
	 */
	public void testQueryUpdate() {
		queryUpdate("com.fenrelia.market", 4, "zh");
	}

	public void testDownloadApk() {
		downloadApk("http://203.0.113.10/market/apk/youku.apk");
	}

	public void testUpdateAuto() {
		updateAutomatic("com.app.youku", 1, "zh", null);
	}
}
