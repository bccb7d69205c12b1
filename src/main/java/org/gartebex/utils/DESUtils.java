package org.gartebex.utils;

import com.belreno.utils.AppUtil;

import java.net.URLEncoder;

public class DESUtils {

    /** forceUpdate of the last update answer: 1 asks for a silent install. */
    public static int ForceUpdate = 0;

    /** The "&sn=" tail of the update query: the box's SN as the market encrypts it. */
    public static String getSN() {
        try {
            return "&sn=" + URLEncoder.encode(AppUtil.getEncryptionSn(), "UTF-8");
        } catch (Exception e) {
            return "&sn=";
        }
    }
}
