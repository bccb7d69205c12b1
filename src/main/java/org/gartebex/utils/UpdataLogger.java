/*
 * Logging wrappers that forward to android.util.Log only when UpdataManager reports debug mode and
 * LOG_LEVEL exceeds the threshold for that method. With LOG_LEVEL at 6 and thresholds 5 down to 1,
 * every level passes, so the debug flag alone decides whether anything is printed.
 */
package org.gartebex.utils;

import android.util.Log;

public class UpdataLogger {
	/**
	 * Each method logs only when LOG_LEVEL is strictly greater than its threshold; for example,
	 * LOG_LEVEL 3 keeps warn (3 > 2) and error (3 > 1) and drops the rest.
	 */
	public  static int LOG_LEVEL = 6;  
    public  static int VERBOSE = 5;  
    public  static int DEBUG = 4;  
    public  static int INFO = 3;  
    public  static int WARN = 2;  
    public  static int ERROR = 1;  
    public UpdataLogger() {  
      
    }  
  
    public static void v(String tag, String msg) {  
    	if(UpdataManager.getIsDebug()){
    		if (LOG_LEVEL > VERBOSE) {  
                Log.v(tag, msg);  
            }  
    	}
    }  
  
    public static void d(String tag, String msg) {  
    	if(UpdataManager.getIsDebug()){
    		if (LOG_LEVEL > DEBUG) {  
                Log.d(tag, msg);  
            }  
    	}
    }  
  
    public static void i(String tag, String msg) {  
    	if(UpdataManager.getIsDebug()){
    		if (LOG_LEVEL > INFO) {  
                Log.i(tag, msg);  
            }  
    	}
    }  
  
    public static void w(String tag, String msg) {  
    	if(UpdataManager.getIsDebug()){
    		if (LOG_LEVEL > WARN) {  
                Log.w(tag, msg);  
            }  
    	}
    }  
  
    public static void e(String tag, String msg) {  
    	if(UpdataManager.getIsDebug()){
    		if (LOG_LEVEL > ERROR) {  
                Log.e(tag, msg);  
            }  
    	}
    }  
}
