/*
 * Reports this device to the monitor endpoint with one GET whose query carries a DES-encrypted
 * serial number. The response stream is only logged. openSend builds its URL through initGetUrl,
 * which calls getSn.
 */
package com.belreno.manager;

import android.text.TextUtils;

import com.belreno.network.Constant;
import com.belreno.utils.AppUtil;
import com.belreno.utils.AsyncHttpClientUtil;
import com.belreno.utils.DES;
import com.belreno.utils.LogUtil;

import java.io.InputStream;

/**
 * 
 * 监控管理
 *
 */
public class MonitorManager {
	
	public final String KEY = "CHANGEME";
	
	/**
	 * 打开
	 */
	public void openSend(){
		AsyncHttpClientUtil.getInputStream(initGetUrl(), new AsyncHttpClientUtil.InputStreamCallback() {
			
			@Override
			public void inputStreamCallback(InputStream in) {
				//服务器返回的流
				if(in != null){
					LogUtil.i("openSend back ", in.toString());
				}
			}
		});
	}
	
	/**
	 * 
	 * 初始化：GET地址
	 * ?a=market&s=sn&v=4
	 * 
	 */
	public String initGetUrl(){
		StringBuilder mBuilder = new StringBuilder();
		mBuilder.append(Constant.getMonitor_url());
		mBuilder.append("?");
		mBuilder.append("a=market");
		mBuilder.append("&");
		// The encrypted value is appended as getSn returns it, with no further URL encoding here.
		mBuilder.append("s=").append(getSn());
		mBuilder.append("&");
		mBuilder.append("v=4");
		return mBuilder.toString();
	}
	
	/**
	 * 
	 * 获取SN号
	 * @return
	 */
	public String getSn(){
		String sn = null;
		try {
			sn = DES.encryptDESURL(AppUtil.getSn(), KEY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed encryption leaves sn null, and null or empty both fall back to the fixed serial
		// below, so the query always carries an s value.
		if(!TextUtils.isEmpty(sn)){
			return sn.trim();
		}else{
			return "8f.00-09.13-10000196";
		}
	}
	
}
