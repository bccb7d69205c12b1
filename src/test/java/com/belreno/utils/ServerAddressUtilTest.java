/*
 * Walks ServerAddressUtil through how Constant.martet_url is chosen. A base URL saved in
 * PreferenceUtil is applied by setDefaultAddress. getAddress on market.xml switches to the
 * answering address and saves it. pullAddressXml takes the marketUrl module from address XML
 * whether it shares a Modules group with another module or sits in a group of its own. A stream
 * that fails while it is read leaves the address unchanged.
 */
package com.belreno.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.belreno.network.Constant;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.MarketServers;

@RunWith(RobolectricTestRunner.class)
public class ServerAddressUtilTest {

    @Test
    public void savedAddressIsUsedAndTheAddressListGivesTheFirstAnsweringOne() throws Exception {
        Host.start();
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.setBaseUrl(app, MarketServers.BASE);
        ServerAddressUtil.setDefaultAddress(app);
        // No condition: the wait only lets posted work finish before the address is read.
        Host.runUntil(1000, null);
        assertEquals(MarketServers.BASE, Constant.martet_url);

        ServerAddressUtil.getAddress(MarketServers.BASE + "/market.xml");
        Host.runUntil(5000, new Host.Done() {
            public boolean done() {
                return "http://127.0.0.1:18082".equals(Constant.martet_url);
            }
        });
        assertEquals("http://127.0.0.1:18082", Constant.martet_url);
        assertEquals("http://127.0.0.1:18082", PreferenceUtil.getBaseUrl(app));

        // Two modules, the market's first: each module is kept.
        ServerAddressUtil.pullAddressXml(new ByteArrayInputStream(("<Head type=\"address\" versions=\"all\" country=\"en\"><Modules>"
                + "<Module type=\"marketUrl\"><url>" + MarketServers.BASE + "</url></Module>"
                + "<Module type=\"noticeUrl\"><url>http://127.0.0.1:18082</url></Module></Modules></Head>").getBytes("UTF-8")));
        // marketUrl here names BASE, so a switch back from 18082 shows that the XML was applied
        // and saved.
        Host.runUntil(5000, new Host.Done() {
            public boolean done() {
                return MarketServers.BASE.equals(Constant.martet_url);
            }
        });
        assertEquals(MarketServers.BASE, PreferenceUtil.getBaseUrl(app));

        // Two groups, the market's module in the first: it is kept too.
        ServerAddressUtil.pullAddressXml(new ByteArrayInputStream(("<Head type=\"address\" versions=\"all\" country=\"en\">"
                + "<Modules><Module type=\"marketUrl\"><url>http://127.0.0.1:18082</url></Module></Modules>"
                + "<Modules><Module type=\"noticeUrl\"><url>" + MarketServers.BASE + "</url></Module></Modules></Head>").getBytes("UTF-8")));
        // marketUrl is 18082 in the first group, so a switch to 18082 shows that the second
        // group's noticeUrl of BASE was not taken as the market address.
        Host.runUntil(5000, new Host.Done() {
            public boolean done() {
                return "http://127.0.0.1:18082".equals(Constant.martet_url);
            }
        });
        assertEquals("http://127.0.0.1:18082", Constant.martet_url);

        // A list that breaks off while read gives no addresses, and the address stays.
        ServerAddressUtil.pullAddressXml(new InputStream() {
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        });
        // Asserted at once with no wait; the failed read leaves the 18082 address from the step
        // before.
        assertEquals("http://127.0.0.1:18082", Constant.martet_url);
    }
}
