package org.gartebex.utils;

import com.belreno.utils.AppUtil;
import com.belreno.utils.DES;

public class DESUtils {

    /** forceUpdate of the last update answer: 1 asks for a silent install. */
    public static int ForceUpdate = 0;

    /**
     * The "&sn=" tail of the update query: the box's SN as the market encrypts it, in the URL-safe
     * Base64 alphabet (the query is then used as a format string, so no '%' may appear).
     */
    public static String getSN() {
        String sn = AppUtil.getEncryptionSn();
        return "&sn=" + (sn == null ? "" : DES.toURLSafe(sn));
    }
}
