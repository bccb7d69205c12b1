/*
 * Drives HttpUtility.connect against MarketServers with GET and POST and checks the string each
 * call hands to the callback. Parameters go in the map, in the URL's query, or both. It then
 * switches the host's network to check isNetEnable. The callback writes into a one-slot array, so
 * each assertion reads the latest answer.
 */
package org.gartebex.applicationupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.MarketServers;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilityTest {

    @Test
    public void getAndPostWithParamsAnswerTheCallbackAndNetworkStateIsRead() throws Exception {
        Host.start();
        // A one-element array, because the anonymous callback can only capture an effectively
        // final local.
        final String[] answer = new String[1];
        HttpUtility.HttpConnectionCallback callback = new HttpUtility.HttpConnectionCallback() {
            public void execute(String str) {
                answer[0] = str;
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "getAppDetail");
        params.put("appId", "103");
        new HttpUtility().connect(MarketServers.BASE + "/MarketServer/update", params, HttpUtility.HttpMethod.GET, callback);
        assertTrue(answer[0], answer[0].contains("<name>Space Racer</name>"));
        params.remove("action"); // the URL's query already holds it
        // The query already in the URL is combined with the remaining appId parameter and gives
        // the same answer.
        new HttpUtility().connect(MarketServers.BASE + "/MarketServer/update?action=getAppDetail", params, HttpUtility.HttpMethod.GET, callback);
        assertTrue(answer[0], answer[0].contains("<name>Space Racer</name>"));

        params.clear();
        params.put("valite", "424242");
        new HttpUtility().connect(MarketServers.BASE + "/MarketServer/Login?action=validate", params, HttpUtility.HttpMethod.POST, callback);
        assertEquals("yes", answer[0]);
        // The space in the path makes the request fail. The callback is still called, with null,
        // since answer held "yes" just before.
        new HttpUtility().connect(MarketServers.BASE + "/Market Server/Login", params, HttpUtility.HttpMethod.POST, callback);
        assertNull(answer[0]);
        // The overload without parameters: an unknown path also reports null.
        new HttpUtility().connect(MarketServers.BASE + "/nothing", HttpUtility.HttpMethod.GET, callback);
        assertNull(answer[0]);

        assertTrue(HttpUtility.isNetEnable(RuntimeEnvironment.getApplication()));
        Host.setNetwork(-1);
        assertFalse(HttpUtility.isNetEnable(RuntimeEnvironment.getApplication()));
        // Ethernet is put back, the state Host.start sets, so the test ends connected.
        Host.setNetwork(ConnectivityManager.TYPE_ETHERNET);
    }
}
