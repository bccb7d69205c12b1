/*
 * Sends one-shot HTTP GET or POST requests through Apache HttpClient and passes the response body
 * as text, or null, to a callback. open creates the client lazily with 5-second connect and read
 * timeouts. connect opens, builds the request with getRequest, reads the body, calls the callback
 * and then closes, so each call uses a fresh client. Because mHttpClient is a shared instance
 * field, overlapping connect calls on one object share and close the same client.
 */
package org.gartebex.applicationupdate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.gartebex.utils.UpdataLogger;

public class HttpUtility {
	private static final String TAG = "HttpUtility";
	
	public static interface HttpConnectionCallback {
		public void execute(String str);
	}
	
	public static enum HttpMethod {
		GET,
		POST
	}
	
	static final int DEFAULT_CONNECT_TIMEOUT = 5000;
	static final int DEFAULT_SOCKET_TIMEOUT = 5000;
	

	

	HttpClient mHttpClient = null;

	/**
	 * Does nothing if a client already exists, so calling it again is harmless.
	 */
	public void open() {
		if(mHttpClient == null) {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, DEFAULT_CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, DEFAULT_SOCKET_TIMEOUT);
	        mHttpClient = new DefaultHttpClient(httpParameters);
		}
	}
	
	/**
	 * Shuts down the connection manager and clears the field, so the next open builds a new
	 * client.
	 */
	public void close() {
		if(mHttpClient != null) {
			mHttpClient.getConnectionManager().closeExpiredConnections();
			mHttpClient.getConnectionManager().shutdown();
			mHttpClient = null;
		}
	}
	
	public void connect(String host, HttpMethod method, HttpConnectionCallback callback) {
		connect(host, null, method, callback);
	}
	/**
	 * result stays null when the request cannot be built, the status is not 200 or an I/O error
	 * occurs. The callback runs on the calling thread either way and must not be null.
	 */
	public void connect(String host, Map<String, String> params, HttpMethod method, HttpConnectionCallback callback) {
		String result = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		
		try {
			open();
			HttpUriRequest request = getRequest(host, params, method);
			if(request != null) {
			
			HttpResponse response = mHttpClient.execute(request);
			
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { 
				                
				// read server answer 
				isr = new InputStreamReader(response.getEntity().getContent());
				if (isr != null) {
					br = new BufferedReader(isr);
					StringBuilder sb = new StringBuilder();
					String line = br.readLine();
					// readLine drops line terminators, so a body of "a\nb" arrives as "ab".
					while(line != null) {
						sb.append(line);
						line = br.readLine();
					}
					result = sb.toString();
				}
			}
			}
		} catch(ClientProtocolException e) {
			UpdataLogger.e(TAG, e.getMessage());
			
		} catch(IOException e) {
			UpdataLogger.e(TAG, e.getMessage());
		} finally {
			try {
				if(br != null) {
					br.close();
				}
				if(isr != null) {
					isr.close();
				}
				
			} catch(IOException e) {
				UpdataLogger.e(TAG, e.getMessage());
			}
		}
		callback.execute(result);
		close();
	}
	
	/**
	 * POST sends params as a form body. GET appends them to the URL in the map's key order.
	 */
	private HttpUriRequest getRequest(String host, Map<String, String> params, HttpMethod method) {
		HttpUriRequest request = null;
		
		if(method.equals(HttpMethod.POST)) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			if(params != null) {
				for(String key : params.keySet()) {
					nameValuePairs.add(new BasicNameValuePair(key, params.get(key)));
				}
			}
			
			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
				HttpPost httpPost = new HttpPost(host);
				request = httpPost;
				httpPost.setEntity(entity);
			} catch (UnsupportedEncodingException e) {
				// An unsupported encoding is rethrown unchecked. A malformed URL from HttpPost is
				// only logged and leaves request null.
				throw new RuntimeException(e.getMessage(), e);
			} catch(IllegalArgumentException e) {
				UpdataLogger.e(TAG,"HttpPost got IllegalArgumentException");
			}
		}
		else {
			// GET
			if(params != null) {
				if(host.indexOf("?") < 0) {
					host += "?";
				}
				
				boolean first_param = host.endsWith("?");
				for(String key : params.keySet()) {
					try {
						if(first_param) {
							host += (key + "=" + URLEncoder.encode(params.get(key), "UTF-8"));
							first_param = false;
						}
						else {
							host += ("&" + key + "=" + URLEncoder.encode(params.get(key), "UTF-8"));
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		
			// A malformed URL leaves request null, as for POST, and connect then reports null.
			try {
				request = new HttpGet(host);
			} catch(IllegalArgumentException e) {
				UpdataLogger.e(TAG,"HttpGet got IllegalArgumentException");
			}
		}
		
		return request;
	}
	
	/**
	 * Returns true only when an active network exists and reports itself available.
	 */
	static public boolean isNetEnable(Context context){
	    ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkinfo = connManager.getActiveNetworkInfo();
	    return networkinfo != null && networkinfo.isAvailable();
	}
	
}
