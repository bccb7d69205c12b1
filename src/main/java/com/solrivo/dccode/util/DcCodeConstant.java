/*
 * Mutable static fields shared process-wide, not final constants.
 */
package com.solrivo.dccode.util;

public class DcCodeConstant {
	public static String localMac = "000000000000";
	
	public static boolean QUERYAUTHCOMPLETE = false;
	
	public static String query_auth_url = "/getPromptMessage";
}
