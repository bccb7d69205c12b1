/*
 * A Robolectric test of the welcome screen's licence check, which sends a terminalAuth request to
 * the market server. When the server refuses the licence and the Play Store package is present,
 * the screen opens it and finishes. When the package has been removed, it shows a hint and stays
 * open. When no HTTP port answers, the hint shows and no activity is started.
 */
package com.fenrelia.marketframework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fenrelia.marketframework.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.MarketServers;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private MarketServers servers;

    @Before
    public void setUp() throws Exception {
        servers = Host.start();
    }

    @Test
    public void refusedLicenceLeadsToGooglePlayAndNoticeShows() {
        final WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Waits up to 15 seconds for the screen to finish after opening the store.
        Host.runUntil(15000, new Host.Done() {
            public boolean done() {
                return activity.isFinishing();
            }
        });
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The started intent's component belongs to the com.android.vending package.
        assertEquals("com.android.vending", next.getComponent().getPackageName());
        // Matches the logged method, path and JSON body up to the authCode prefix AUTH-; the rest
        // of the code is not checked.
        assertTrue(servers.requests.toString().contains("TAS /MarketServer/terminalAuth {\"sn\":\"HTVSN000123456\",\"authVersion\":\"v3\",\"authCode\":\"AUTH-"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_weltain).getVisibility());
    }

    @Test
    public void refusedLicenceWithoutGooglePlayShowsTheHint() {
        // The package is removed from the shadow package manager before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.android.vending");
        final WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Host.runUntil(15000, new Host.Done() {
            public boolean done() {
                return activity.findViewById(R.id.tv_hint).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_hint).getVisibility());
        assertTrue(servers.requests.toString().contains("TAS /MarketServer/terminalAuth"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unreachableLicenceServerShowsTheHint() throws Exception {
        // Every HTTP port is stopped and then restarted in finally, so no server can answer the
        // licence request.
        for (int port : MarketServers.HTTP_PORTS) {
            servers.stop(port);
        }
        try {
            final WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            Host.runUntil(15000, new Host.Done() {
                public boolean done() {
                    return activity.findViewById(R.id.tv_hint).getVisibility() == View.VISIBLE;
                }
            });
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_hint).getVisibility());
            // With no answer, the screen starts no activity.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            for (int port : MarketServers.HTTP_PORTS) {
                servers.start(port);
            }
        }
    }
}
