/*
 * Hands Umeng custom messages named msg_update_apk to the push agent's message handler. An update
 * whose version equals the installed one, or one for a package that is not installed, makes no
 * request to the servers. A higher version for an installed app is downloaded to
 * belreNoDownload/files.apk and handed to the package installer exactly once.
 */
package com.belreno.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.MarketServers;

@RunWith(RobolectricTestRunner.class)
public class UmengHandlerTest {

    private MarketServers servers;

    @Before
    public void setUp() throws Exception {
        servers = Host.start();
        Host.device.strings.put(2, "100100");
    }

    /**
     * Builds a message with the extras msg_name, app_pkg, app_version and app_url; the version
     * travels as a string.
     */
    private static UMessage update(String packageName, String version, String url) {
        UMessage message = new UMessage();
        message.extra.put("msg_name", "msg_update_apk");
        message.extra.put("app_pkg", packageName);
        message.extra.put("app_version", version);
        message.extra.put("app_url", url);
        return message;
    }

    @Test
    public void pushedUpdateOfAnOlderInstalledAppIsDownloadedAndInstalled() {
        final Application app = RuntimeEnvironment.getApplication();
        Host.installLauncherApp("com.tools.files", "com.tools.files.Main", 30);
        String url = MarketServers.apkUrl(servers.app("com.tools.files"));
        PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app, update("com.tools.files", "30", url));
        PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app, update("com.games.snake", "10",
                MarketServers.apkUrl(servers.app("com.games.snake"))));
        // A wait with no condition gives both messages a second to act before the requests are
        // counted.
        Host.runUntil(1000, null);
        // Zero requests means that neither the same-version update nor the update for the
        // uninstalled snake app reached the servers.
        assertEquals(0, servers.requests.size());

        // Version 40 is above the installed 30, so this message goes on to the download.
        PushAgent.getInstance(app).getMessageHandler().dealWithCustomMessage(app, update("com.tools.files", "40", url));
        final Intent[] installer = new Intent[1];
        Host.runUntil(10000, new Host.Done() {
            public boolean done() {
                // getNextStartedActivity consumes each recorded start, so the loop keeps the first
                // one seen.
                installer[0] = shadowOf(app).getNextStartedActivity();
                return installer[0] != null;
            }
        });
        assertTrue(installer[0].getData().getPath().endsWith("/belreNoDownload/files.apk"));
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // A second null shows the installer was started once, not once per message.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
