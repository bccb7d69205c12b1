/*
 * A bound Android service that holds one subscriber record and runs request work on its own
 * background looper. onCreate starts the looper thread and registers for two dongle broadcasts,
 * and onDestroy undoes both. Clients bind, take the service from FtvAuthBinder and call
 * getUserInfo, which posts a message to the looper and polls until mRequestStat is no longer
 * positive. parseUserInfo and parsePlayValid scan reply strings by hand and write into the shared
 * FtvUserInfo and mIsPlayValid.
 */
package org.gartebex;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import java.util.Map;

import org.gartebex.utils.UpdataLogger;

public class TestFtvAuthService extends Service {

	private static final String TAG = "FtvAuthService";

	private static final String FTV_CMS_GET_USER_INFO = "http://%s/forcetech/cms/jsp/frontmember/getuserinfo.do?mac=%s&sn=%s&md5=%s";   
	private static final String FTV_CMS_IS_PLAY_VALID = "http://%s/forcetech/playvalidate?memberid=%d&type=%d&filmid=%s";
	
	
	private FtvUserInfo mUserInfo = new FtvUserInfo();
	
	/**
	 * Written only by parsePlayValid; it stays false until a reply with a result tag is parsed.
	 */
	private boolean mIsPlayValid = false;
	
	/**
	 * getUserInfo keeps polling while this count is above zero.
	 */
	private int mRequestStat = 0;
	
	/**
	 * These are only `what` codes that the looper handler uses to pick which request to run.
	 */
	static final int MSG_REQUEST_USER_INFO = 0x31;
	static final int MSG_REQUEST_CHANNEL_VALID = 0x32;
	
	Handler mRequestHandler = null;
	HandlerThread mRequestHandlerThread = null;
	
	/**
	 * Every method is synchronized, so a setInfo call from another thread is seen whole by the
	 * getters. A member id of -1 means the record is not loaded.
	 */
	public class FtvUserInfo {
		private String mUserName;
		private int mMemberId;
		private int mStatus;
		private String mExpire;
		private String mBalance;
		
		public FtvUserInfo(){
			mUserName = null;
			mMemberId = -1;
			mStatus = 0;
			mExpire = null;
			mBalance = null;
		}
		synchronized public void setInfo(String name, int member_id, int status, String expire, String balance) {
			mUserName = name;
			mMemberId = member_id;
			mStatus = status;
			mExpire = expire;
			mBalance = balance;
		}
		synchronized public void reset() {
			mUserName = null;
			mMemberId = -1;
			mStatus = 0;
			mExpire = null;
			mBalance = null;
		}
		synchronized public String getName() {
			return mUserName;
		}
		synchronized public int getMemberId() {
			return mMemberId;
		}
		synchronized public int getStatus() {
			return mStatus;
		}
		synchronized public String getExpireTime() {
			return mExpire;
		}
	}

	/**
	 * This does nothing if the thread already exists, so it runs once per service. Because the
	 * handler is bound to the new thread's looper, every request runs off the caller's thread.
	 */
	private void startRequestTask() {
		if(mRequestHandlerThread == null) {
			mRequestHandlerThread = new HandlerThread("FtvAuthRequestTask");
	        mRequestHandlerThread.start();
	        
	        mRequestHandler = new Handler(mRequestHandlerThread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch(msg.what) {
					case MSG_REQUEST_USER_INFO:
						requestUserInfo();
						break;
					// For this case msg.obj must be a Map holding a String under "file_id" and an
					// Integer under "file_type". A missing "file_type" fails when it is unboxed to
					// int.
					case MSG_REQUEST_CHANNEL_VALID:
						@SuppressWarnings("unchecked")
						Map<String, Object> map = (Map<String, Object>) msg.obj;
						String file_id = (String) map.get("file_id");
						int file_type = (Integer) map.get("file_type");
						requestPlayValid(file_id, file_type);
					}
						
				}
	        };
		}
	}
	
	/**
	 * Quitting the looper discards messages that are still queued. mRequestHandler keeps pointing
	 * at the quit looper, so later sends are dropped.
	 */
	private void stopRequestTask(){
		if(mRequestHandlerThread != null){
			mRequestHandlerThread.quit();
			mRequestHandlerThread = null;
		}
	}
	
	public void resetUserInfo() {
	}
	
	/**
	 * mRequestHandler is used without a check, so onCreate must have run first. The do/while
	 * always sleeps at least once, which blocks the caller for 300 ms or more.
	 */
	public FtvUserInfo getUserInfo() {
		if(mUserInfo.getMemberId() == -1) {
			// user info not ready yet: request it and wait while requests are pending
			
			mRequestHandler.sendEmptyMessage(MSG_REQUEST_USER_INFO);
			do{
				try {
					Thread.sleep(300);
				} catch (Exception e) {	}
			}
			while(mRequestStat > 0) ;
		}
		return mUserInfo;
	}
	
	/**
	 * sn needs at least 20 characters. The MAC is built from characters 0-1, 12-19 and 3-4 in that
	 * order, so "ABCDEFGHIJKLMNOPQRST" gives "AB:MN:OP:QR:ST:DE".
	 */
	private String getMacFromSn(String sn) {
		String mac = null;
		if(sn != null) {
			char[] cSn = sn.toCharArray();
			mac = String.format("%c%c:%c%c:%c%c:%c%c:%c%c:%c%c", 
					cSn[0], cSn[1], 
					cSn[12], cSn[13], cSn[14], cSn[15], cSn[16], cSn[17],  cSn[18], cSn[19],  
					cSn[3], cSn[4]);
		}
		return mac;
	}
	private void requestUserInfo() {
	}
	
	
	/**
	 * Runs only when the reply contains "success". Fields whose key is missing stay -1 or null,
	 * and setInfo then overwrites the whole record with them.
	 */
	private void parseUserInfo(String data) {
		if(data == null) return;
			UpdataLogger.d(TAG, "parseUserInfo\n");
		int start;
		int status = -1;
		int memberId = -1;
		String name = null;
		String expire = null;
		String balance = null;
		
		// each value starts one character after its key and ends at the next '\''
		if(data.contains("success")) {
			if((start = data.indexOf("status:")) != -1) {

				// Status is read as one digit after a skipped character, with an optional minus
				// sign. "status:'-3'" gives -3, while "status:'12'" gives only 1.
				if(data.charAt((start + "status:".length() + 1)) == '-') {
					status = (0 - (int)(data.charAt((start + "status:".length() + 1 + 1)) - '0'));
				}
				else {
					status = (int)(data.charAt((start + "status:".length() + 1)) - '0');
				}
				
				UpdataLogger.d(TAG, "status:"+status);
			}
			if((start = data.indexOf("memberid:")) != -1) {
			int i = start + "memberid:".length() + 1;
			int j = i;
			// A value with no closing quote runs j past the end of the string, and charAt then
			// throws StringIndexOutOfBoundsException.
			while(data.charAt(j) != '\'') {
				++j;
			}
			String subStr = data.substring(i, j);
			UpdataLogger.d(TAG, "subStr memberId:"+subStr);
			// "memberid:'1024'" gives 1024. Text that does not parse leaves memberId at -1, so the
			// record still reads as not loaded.
			try{
			memberId = Integer.parseInt(subStr);
			UpdataLogger.d(TAG, "memberId:"+memberId);
			}
			catch(Exception e){
				
			}
		}
			if((start = data.indexOf("username:")) != -1) {
				int i = start + "username:".length() + 1;
				int j = i;
				while(data.charAt(j) != '\'') {
					++j;
				}
				name = data.substring(i, j);
				UpdataLogger.d(TAG, "name:"+name);
			}
			if((start = data.indexOf("expire:")) != -1) {
				int i = start + "expire:".length() + 1;
				int j = i;
				while(data.charAt(j) != '\'') {
					++j;
				}
				expire = data.substring(i, j);
				UpdataLogger.d(TAG, "expire:"+expire);
			}
			if((start = data.indexOf("balance:")) != -1) {
				int i = start + "balance:".length() + 1;
				int j = i;
				while(data.charAt(j) != '\'') {
					++j;
				}
				balance = data.substring(i, j);
				UpdataLogger.d(TAG, "balance:"+balance);
			}

			mUserInfo.setInfo(name, memberId, status, expire, balance);
		}
	}
	
	public boolean isPlayValid(String file_id, int type) {
		
		return true;
	}
	
	private void requestPlayValid(String file_id, int type) {
	}
	
	
	/**
	 * One character after "<result>" decides the flag: "1" sets it true and anything else sets it
	 * false. If the tag is missing, the flag is left as it was.
	 */
	private void parsePlayValid(String data) {
		if(data == null) return;
		
		int start;
		if((start = data.indexOf("<result>")) != -1) {
			int i = start + "<result>".length();
			// If "<result>" ends the string, there is no character to take and substring throws.
			String sub = data.substring(i, i+1);
			UpdataLogger.d(TAG, "parsePlayValid:"+sub);
			if(sub.equalsIgnoreCase("1")) {
				mIsPlayValid = true;
			}
			else {
				mIsPlayValid = false;
			}
		}
	}

	/**
	 * Both actions lead to the same resetUserInfo call.
	 */
	private BroadcastReceiver mDongleReceiver = new BroadcastReceiver() {

		@Override
        public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("action.dongle.plugin")) {

				UpdataLogger.d(TAG, "got dongle in");
				resetUserInfo();
			}
			else if(intent.getAction().equals("action.dongle.plugout")) {

				UpdataLogger.d(TAG, "got dongle out");
				resetUserInfo();
			}
        }
		
	};
	
	@Override
	public void onCreate() {
		UpdataLogger.i(TAG, "FtvAuthService onCreate");
		startRequestTask();
		// The filter matches exactly the two actions that the receiver checks. onDestroy
		// unregisters the receiver, which must have been registered here first.
		IntentFilter dongleFilter = new IntentFilter("action.dongle.plugin");
		dongleFilter.addAction("action.dongle.plugout");
		registerReceiver(mDongleReceiver, dongleFilter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stopRequestTask();
		unregisterReceiver(mDongleReceiver);
	}
	
	/**
	 * A local binder: clients in the same process receive the service object itself and call its
	 * methods directly.
	 */
	public class FtvAuthBinder extends Binder {
		public TestFtvAuthService getService() {
			return TestFtvAuthService.this;
		}
	}
	
	private IBinder mBinder = new FtvAuthBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override 
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

}
