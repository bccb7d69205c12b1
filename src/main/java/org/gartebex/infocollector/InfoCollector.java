/*
 * Queues usage records, each a type plus a timestamp to the second, and keeps them in private
 * shared preferences. It uploads them, together with app and device details, as one JSON POST.
 * Each addRecord appends a record, rewrites the stored set and calls requestSend. requestSend
 * starts a background thread only when no upload is running and at least 30 seconds have passed
 * since the last successful one. That thread packages a snapshot under the instance lock and posts
 * it; on a non-empty reply it drops the sent records and keeps the reply as the identity if none
 * was stored. mRunningRecords, mLastSendDate and mSending are shared with that thread and guarded
 * by the instance monitor.
 */
package org.gartebex.infocollector;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.gartebex.utils.UpdataLogger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import swl.lib.common.SwlDeviceInfo;

public class InfoCollector {
	private final static String TAG = "Info-Colloctor";
	
	private final static String SERVER_INTERFACE = "http://192.168.1.15:8080//Upload_Service/uploadbasicinfo";
	
	private final static String SHARED_PREFERENCE_KEY = "info_collector";
	private final static String IDENTITY_KEY = "identity";
	private final static String LAST_SEND_TIME_KEY = "last_send_time";
	
	private final static String DEFAULT_TYPE = "launch";
	
	private final static String RUNNING_RECORDS_KEY = "running_records";
	/**
	 * Not static and not thread-safe, so it is used only in the constructor and inside
	 * synchronized methods. The pattern has no zone, so times are local; device_info sends the
	 * zone id separately.
	 */
	private final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	
	private final static String FILENAME_MSV = "/sys/board_properties/soc/msv";
		
	private Context mContext;
	private SharedPreferences mPreferences;
	
	private Date mLastSendDate;
	/**
	 * Pending records: the name is the type and the value is the formatted time. A record leaves
	 * the list only after the server has answered.
	 */
	private ArrayList<NameValuePair> mRunningRecords = new ArrayList<NameValuePair>();
	/**
	 * Set by requestSend under the lock and cleared by the send thread under the same lock, so at
	 * most one upload runs at a time.
	 */
	private boolean mSending; // a send thread is running
	
	public InfoCollector(Context context) {
		mContext = context;
		// Loads the last send time and any records left unsent by earlier runs before the first
		// addRecord can append to them.
		loadData();
	}
	
	public void addLaunchRecord() {
		// A null type is replaced by DEFAULT_TYPE in addRecord(String, Date).
		addRecord(null);
	}
	
	public void addRecord(String type) {
		Date currentDate = new Date();
		addRecord(type, currentDate);
	}
	
	public synchronized void addRecord(String type, Date date) {
		String dateString = DEFAULT_DATE_FORMAT.format(date);
		// A null or empty type falls back to DEFAULT_TYPE, so every stored record has a non-empty
		// name.
		if (type == null || type.equals("")) {
			type = DEFAULT_TYPE;
		}
		NameValuePair nv = new BasicNameValuePair(type, dateString);
		mRunningRecords.add(nv);
		
		// Persisting before sending keeps the record if the process dies before the upload
		// succeeds.
		storeRecord();
		
		// Runs while this lock is held, so the mSending check and set cannot race another
		// addRecord or the send thread's reset.
		requestSend();
	}
	
	/**
	 * Rewrites the whole queue as strings of the form type|time, which loadData splits back at the
	 * bar. Its only callers, addRecord and afterSend, are synchronized.
	 */
	private void storeRecord() {
		HashSet<String> set = new HashSet<String>();
		for(NameValuePair nv : mRunningRecords) {
			String str = nv.getName() + "|" + nv.getValue();
			set.add(str);
		}
		
		mPreferences.edit()
					.putStringSet(RUNNING_RECORDS_KEY, set)
					.commit();
	}
	
	private void loadData() {
		mPreferences = mContext.getSharedPreferences(SHARED_PREFERENCE_KEY, Context.MODE_PRIVATE);
		
		String dateString = mPreferences.getString(LAST_SEND_TIME_KEY, null);
		if (dateString != null) {
			try {
				// A stored time that does not parse with DEFAULT_DATE_FORMAT makes construction
				// fail with a RuntimeException.
				mLastSendDate = DEFAULT_DATE_FORMAT.parse(dateString);
			} catch (ParseException e) {
				throw new RuntimeException("wrong date format: " + e);
			}
		}
		
		// A set has no order, so reloaded records may not come back in the order they were added.
		// A missing key yields an empty set and an empty queue.
		Set<String> set = mPreferences.getStringSet(RUNNING_RECORDS_KEY, new HashSet<String>());
		for(String str: set){
			String[] tokens = str.split("\\|");
			BasicNameValuePair nv = new BasicNameValuePair(tokens[0], tokens[1]);
			mRunningRecords.add(nv);
		}
	}
	
	private void requestSend() {
		// A rejected request is dropped, not queued. The records stay stored and go out with the
		// next request that passes both checks.
		if (mSending || !needSend()) {
			UpdataLogger.d(TAG, "Current policy ignored this send request!");
			return;
		}
		
		mSending = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// long running operation.
				sendToServer();
				// Cleared under the lock requestSend uses, so the next addRecord sees the thread
				// as finished. This also runs when sendToServer returns early on a packaging
				// error.
				synchronized (InfoCollector.this) {
					mSending = false;
				}
			}}).start();
	}
	
    protected boolean needSend() {
    	final long INTERVAL_THRESHOLD = 1000 * 30;
    	// Example: a last success 20 s ago gives 20000 < 30000 and is refused, while 45 s ago
    	// gives 45000 and proceeds. With no stored send time, sending is allowed.
    	if (mLastSendDate != null) {
	    	if (new Date().getTime() - mLastSendDate.getTime() < INTERVAL_THRESHOLD) {
				UpdataLogger.d(TAG, "in needSend, interval less than threshold: threshold=" 
									+ INTERVAL_THRESHOLD + " current="+new Date() + " last="+mLastSendDate);
	    		return false;
	    	} else {
	    		return true;
	    	}
    	} else {
    		return true;
    	}
	}

	// !!! don't run this on UI thread, it called by a thread
	protected void sendToServer() {
    	String data = null;
    	int sent; // the records packaged: those added meanwhile stay for the next send
    	try {
			// Counting and packaging under the lock keeps sent equal to the number of records in
			// the JSON, even if addRecord appends while the thread runs.
			synchronized (this) {
				sent = mRunningRecords.size();
				data = packageData();
			}
		} catch (JSONException e) {
			UpdataLogger.e(TAG, "packageDate error: " + e);
			return;
		}
    	// The stored identity is "0" until a server reply has been saved.
    	String currentId = getIdentity();
    	String responseId = postData(data);
    	// A null reply (exception, or a body length that is not positive) or an empty one leaves
    	// the records queued and mLastSendDate unchanged. The next addRecord may therefore retry
    	// at once.
    	if (responseId != null && !responseId.equals("")) {
    		afterSend(sent);
    		// Only the first identity received is kept. After that a differing reply is only
    		// logged, but the records still count as sent.
    		if (currentId.equals("0")) {
    			// store the id
    			mPreferences.edit()
    						.putString(IDENTITY_KEY, responseId)
    						.commit();
    		} else {
    			if (!responseId.equals(currentId)) 
    				UpdataLogger.w(TAG, "Server returned a different id, ignored!!!");
    		}
    	} else {
    		// wait for the next send request
    		UpdataLogger.e(TAG, "send data error");
    	}
    }
    
    private synchronized void afterSend(int sent) {
    	mLastSendDate = new Date();
    	// Removes only the first sent records. Example: 3 are packaged and 2 are added during the
    	// POST; the 3 are cleared, and the 2 remain, are stored again below and go in the next
    	// upload.
    	mRunningRecords.subList(0, sent).clear();
		// The stored set is removed and written again only if records remain, so an empty queue
		// leaves no key.
		mPreferences.edit()
					.putString(LAST_SEND_TIME_KEY, DEFAULT_DATE_FORMAT.format(mLastSendDate))
					.remove(RUNNING_RECORDS_KEY)
					.commit();
		if (!mRunningRecords.isEmpty()) {
			storeRecord();
		}
    }
	
	/**
	 * Returns "0" when no identity has been stored; sendToServer treats that value as not yet
	 * assigned.
	 */
	private String getIdentity() {
		/* get id from sharefile */		
		return mPreferences.getString(IDENTITY_KEY, "0");
	}

	/**
	 * Called with the lock held, because buildRunRecords iterates the shared list.
	 */
	private String packageData() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id", getIdentity());
		// app system info
		JSONObject jsonAppInfoObject = buildAppInfo();
		jsonObject.put("app_info", jsonAppInfoObject);
		// device hardware info
		JSONObject jsonDevInfoObject = buildDeviceInfo();
		jsonObject.put("device_info", jsonDevInfoObject);
		// run records
		JSONArray jsonArray = buildRunRecords();
		jsonObject.put("running_record_list", jsonArray);

		return jsonObject.toString();
	}

	private JSONArray buildRunRecords() throws JSONException {
		JSONArray array = new JSONArray();
		
		for (NameValuePair nv : mRunningRecords) {
			JSONObject record = new JSONObject();
			record.put("type", nv.getName());
			record.put("time", nv.getValue());
			array.put(record);
		}
		
		return array;
	}

	private JSONObject buildDeviceInfo() throws JSONException {
		JSONObject jsonDevInfoObj = new JSONObject();
		String android_version = android.os.Build.VERSION.RELEASE;
		jsonDevInfoObj.put("android_version", android_version);
		String time_zone = TimeZone.getDefault().getID();
		jsonDevInfoObj.put("time_zone", time_zone);
		
		try {
			// getISO3Country throws when the country has no three-letter code; the key then gets
			// the literal string "null".
			String region = Locale.getDefault().getISO3Country();
			jsonDevInfoObj.put("region", region);
		} catch (Exception e) {
			e.printStackTrace();
			jsonDevInfoObj.put("region", "null");
		}
		String language = Locale.getDefault().getLanguage();
		jsonDevInfoObj.put("language", language);
		
		String model = getProductModel();
		jsonDevInfoObj.put("box_model", model);
		
		String mac_of_wifi = getWifiMac();
		jsonDevInfoObj.put("mac_of_wifi", mac_of_wifi);
		
		String box_sn = SwlDeviceInfo.getStbSn();
		jsonDevInfoObj.put("box_sn", box_sn);
		
		return jsonDevInfoObj;
	}
	
	/** The upload address: the INFO_COLLECTOR setting (host:port) if the manifest has one, else SERVER_INTERFACE. */
	private String getServerInterface() {
		try {
			// A missing meta-data bundle throws, and a missing key gives null; either way the
			// compiled default is used.
			String host = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("INFO_COLLECTOR");
			if (host != null && !host.equals("")) {
				return SERVER_INTERFACE.replaceFirst("//[^/]+", "//" + host);
			}
		} catch (Exception e) {
			UpdataLogger.e(TAG, "no INFO_COLLECTOR setting: " + e);
		}
		return SERVER_INTERFACE;
	}

	private String getWifiMac() {
		WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo().getMacAddress();
	}

	private JSONObject buildAppInfo() throws JSONException {
		JSONObject jsonAppInfoObj = new JSONObject();
		String package_name = mContext.getPackageName();
		int app_version;
		try {
			// Reads this app's own package info; a NameNotFoundException for it is rethrown
			// unchecked.
			app_version = mContext.getPackageManager().getPackageInfo(
					package_name, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("System fault!!!", e);
		}
		jsonAppInfoObj.put("package_name", package_name);
		jsonAppInfoObj.put("app_version", app_version);
		
		return jsonAppInfoObj;
	}

	/**
	 * Returns the response body as the identity. It returns null on any exception or when the body
	 * length is not positive, so a reply of unknown length (-1) counts as failure.
	 */
	public String postData(String data) {

		String responsedId = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(getServerInterface());
			StringEntity stringEntity = new StringEntity(data, "UTF-8");
			httppost.setEntity(stringEntity);
			httppost.setHeader("Content-type", "text/plain;charset=utf-8");

			// receive the response id
			HttpResponse execute = httpclient.execute(httppost);
			HttpEntity entity = execute.getEntity();
			long len = entity.getContentLength();
			if (len <= 0) {
				UpdataLogger.e(TAG, "server haven't return id");
				return null;
			}
			InputStream in = entity.getContent();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// Reads exactly len bytes, since each read asks for at most what remains. A 1500-byte
			// body is read as 1024 and then 476, stopping early only at end of stream.
			long remaining = len;
			int n;
			try {
				while (remaining > 0
						&& (n = in.read(buf, 0, (int) Math.min(buf.length, remaining))) != -1) {
					out.write(buf, 0, n);
					remaining -= n;
				}
			} finally {
				in.close();
			}
			// Decoded with the platform default charset.
			responsedId = new String(out.toByteArray());

			System.out.println("reponsed id=" + responsedId);

		} catch (Exception e) {
			UpdataLogger.e(TAG, "post to server error: " + e);
		}

		return responsedId;
	}

	private String getProductModel() {
		String model = null;

		try {
			BufferedReader reader = new BufferedReader(new FileReader(
					FILENAME_MSV), 256);
			String line = reader.readLine();
			// The first line is parsed as hex. A value of 0 swaps the suffix for " (ENGINEERING)",
			// and any other value keeps the raw line; for example "1a" gives the model followed
			// directly by "1a".
			long msv = Long.parseLong(line, 16);
			if (msv == 0) {
				line = " (ENGINEERING)";
			}
			reader.close();
			model = Build.MODEL + line;
		} catch (Exception e) {
			UpdataLogger.d(TAG, "error get product modal: " + e);
			model = "" + Build.MODEL;
		}

		return model;
	}
	
	public static void testGenerateJSON(Context context) {
		// Adding a launch record persists it and may start a real upload thread.
		InfoCollector ic = new InfoCollector(context);
		try {
			ic.addLaunchRecord();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
