/*
 * Fetches a URL with a blocking GET and returns the whole body decoded as UTF-8, whatever charset
 * the server names, or null on a non-200 status or on any exception, which is logged with the URL.
 */
package org.model.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /** GET url and return the body, or null when the request fails. Blocks: call off the main thread. */
    public static String doGet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            // Any status but 200, such as 204 or 404, gives null rather than an empty body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads 4 KB chunks until read returns -1, copying only the n bytes each read filled.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Logger.e("HttpUtils", "doGet " + url + " failed: " + e);
            return null;
        } finally {
            // conn is null only if opening the connection threw, so every opened connection is
            // disconnected, on success and on failure.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
