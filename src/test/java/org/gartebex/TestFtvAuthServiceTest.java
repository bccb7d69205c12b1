/*
 * Builds TestFtvAuthService under Robolectric and checks three things. Its binder hands back the
 * same instance. It has receivers for the dongle plug-in and plug-out actions. After the box sends
 * an event, the member id stays at -1.
 */
package org.gartebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import swl.lib.common.SwlEventBroadcast;

@RunWith(RobolectricTestRunner.class)
public class TestFtvAuthServiceTest {

    @Test
    public void boundServiceHearsTheDongleAndKeepsTheMembershipUnchecked() throws Exception {
        Host.start();
        Application app = RuntimeEnvironment.getApplication();
        TestFtvAuthService created = Robolectric.buildService(TestFtvAuthService.class).create().get();
        // The binder returned by onBind must give back the created service itself, not a second
        // instance.
        TestFtvAuthService service = ((TestFtvAuthService.FtvAuthBinder) created.onBind(new Intent())).getService();
        assertTrue(service == created);
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("action.dongle.plugin")));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("action.dongle.plugout")));

        // The event bridge is set up before sendEvent, so the box's event 2 reaches the app as a
        // broadcast.
        SwlEventBroadcast.getInterface(app);
        Host.device.sendEvent(2, null);
        // 100 ms of real time lets the main looper deliver the broadcast and anything it sets off.
        Host.runUntil(100, null);
        // No licence server answers here: the user stays unknown, the check stays in force.
        assertEquals(-1, service.getUserInfo().getMemberId());
    }
}
