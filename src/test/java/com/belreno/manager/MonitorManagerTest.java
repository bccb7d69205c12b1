/*
 * Starts the servers, calls MonitorManager.openSend, and waits up to 5000 ms until the recorded
 * requests include the monitor request with the expected sn value.
 */
package com.belreno.manager;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.MarketServers;

@RunWith(RobolectricTestRunner.class)
public class MonitorManagerTest {

    @Test
    public void pingCarriesTheEncryptedSn() throws Exception {
        final MarketServers servers = Host.start();
        new MonitorManager().openSend();
        Host.runUntil(5000, new Host.Done() {
            public boolean done() {
                return servers.requests.contains("monitor sn=HTVSN000123456");
            }
        });
        // Repeats the wait's condition as an assertion whose message lists every recorded request,
        // so a failure shows what was sent instead.
        assertTrue(servers.requests.toString(), servers.requests.contains("monitor sn=HTVSN000123456"));
    }
}
