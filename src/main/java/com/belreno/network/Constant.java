package com.belreno.network;

public class Constant {

    /**
     * This is a transformation string in the form accepted by Cipher.getInstance.
     */
    public static class CipherMode {
        /**
         * AES加密算法模式： 加密算法/分组加密模式/分组填充方式。<br>
         * PKCS5Padding: 需要一个分组是一个确定的块大小，通过填充字符串使得它的长度达到块大小的整数位。<br>
         */
        public final static String AES_CBC_PKCS5Padding = "AES/CBC/PKCS5Padding";
    }

    /**
     * 算法<br>
     * <li>AES：高级加密标准算法(Advanced Encryption Standard）</li> <li>
     * SHA1PRNG：强随机安全数生成算法(SHA-1 pseudo random number generator)</li> <li>
     * MD5：信息摘要算法(Message Digest algorithm), 结果是一个128位的长整数。</li> <li>
     * RSA：加密解密算法 </li>
     */
    public static class Algorithm {
        public static final String AES = "AES";
        public static final String MD5 = "MD5";
        public static final String SHA1PRNG = "SHA1PRNG";
        public static final String RSA = "RSA";
    }


    /*** 字符集 */
    public static class Charset {
        public static final String UTF_8 = "UTF-8";
    }
    
    public static final String SPANISH_LIVE = "com.solrivo.latinotv";
	public static final String SPANISH_VOD = "com.solrivo.latinomovie";
	public static final String SPANISH_PLAYBACK = "com.solrivo.latinoplayback";
	//Default market url.
	public static final String dafault_url = "http://www.market-server.example";
	//Sina market url.
	public static final String sina_url = "http://sinacloud.net/market-2014/market.xml?KID=sina,YOUR_ACCESS_KEY_ID&Expires=1731580230&ssig=YOUR_SIGNATURE";
	public static final String NOTICE_URL = "http://[]/notice/api/get_notice";
	
	/**
	 * martet_url has no initial value, so it must be set before any getter is used. If it is still
	 * null, the result begins with "null".
	 */
	public static String martet_url;
	//Default market url.
	public static String DEFAULT_MARKET_URL = "";
	//Replace default market url.
	public static String READY_MARKET_URL = "";

	//query new apps
	public static String check_update_url = "/MarketServer/update?action=checkUpdate";
	/**
	 * These relative paths are joined to martet_url at call time. For example, a martet_url of X
	 * gives "X/MarketServer/appt?action=ap".
	 */
	public static String search_url = "/MarketServer/appt?action=ap";
	public static String distance_qeuesturl = "/MarketServer/Login?action=validate";
	public static String distance_data_qequesturl = "/MarketServer/Login?action=getinfo";
	//getStarApps
	public static String getStarApps = "/MarketServer/update?action=getStarApps";

	/**
	 * These fields are non-final and are read on every call, so reassigning one changes the URL
	 * that the getters return.
	 */
	public static String getStarApps_url() {
		return martet_url + getStarApps;
	}
	
	public static String getDetail_url(){
		return martet_url + detail_url;
	}
	
	public static String getApps_url() {
		return martet_url + apps_url;
	}
	
	/**
	 * Get distance validate url.
	 * */
	public static String getDistance_qeuesturl() {
		return martet_url +distance_qeuesturl;
	}
	
	/**
	 * Get distance data.
	 * */
	public static String getDistance_data_qequesturl() {
		return martet_url +distance_data_qequesturl;
	}
	
	/**
	 * Get search url
	 * */
	public static String getSearch_url(){
		return martet_url + search_url;
	}
	
	/**
	 * Update apk times list
	 * */
	public static String getUpdate_apk_times_url(){
		return martet_url + update_apk_times_url;
	}
	
	/**
	 * Get market check update url.
	 * */
	public static String getCheck_update_url(){
		return martet_url + check_update_url;
	}
	
	//detail url
	public static String detail_url = "/MarketServer/update?action=getAppDetail";
	
	//all app
	public static String apps_url = "/MarketServer/update?action=getAppsByType";
	
	//update apk list times.
	public static String update_apk_times_url = "/MarketServer/update?action=updateAppTimes";
	
	public static String install_url = "/MarketServer/app?action=getAppsByAuthor&author=HTV&language=htv_zh";
	
	public static String getInstall_url(){
		return  martet_url +install_url;
	}
	
	/**
	 * This is an absolute address, so getMonitor_url never adds martet_url.
	 */
	public static String monitor_url = "http://monitor.example/epgapi/access_message";
	
	public static String getMonitor_url(){
		return monitor_url;
	}
}
