/*
 * Exercises the static Swl platform wrappers against Host.device, the SwlNativeService that
 * Host.start registers. The first two tests check values the device answers and settings it echoes
 * back. The third clears the cached binder mRemote and the registration to get each call's failure
 * value. The last checks that box events become app broadcasts. Both tests that clear the service
 * restore it, because the device lasts for the JVM.
 */
package swl.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.ShadowSwlServiceManager;
import standin.SwlNativeService;

@RunWith(RobolectricTestRunner.class)
public class SwlPlatformTest {

    private SwlNativeService device;

    @Before
    public void setUp() throws Exception {
        Host.start();
        // The same instance in every test, reset by Host.start, so any field changed here starts
        // from its reset value.
        device = Host.device;
    }

    @Test
    public void platformCallsAreAnsweredByTheBox() {
        assertEquals("100112", SwlConfig.getSystemVersion());
        assertEquals("HTVSN000123456", SwlDeviceInfo.getStbSn());
        assertFalse(SwlDeviceInfo.getDongleIsValid());
        // With dongleStatus at 0 the dongle counts as valid, while the reset value does not.
        device.dongleStatus = 0;
        assertTrue(SwlDeviceInfo.getDongleIsValid());
        assertEquals("AUTH-k1", SwlDeviceInfo.getAuthenticationInfo("k1"));
        assertEquals("htvuser", new SwlDeviceInfo().getUserInfo().user);
        assertTrue(SwlConfig.isFunctionEnadble(3));
        assertFalse(SwlConfig.isFunctionEnadble(12));
    }

    @Test
    public void videoAndFrontPanelSettingsGoThroughTheBox() {
        assertFalse(SwlVideo.getScartIsValid());
        // Once this device string is set, the scart output counts as valid.
        device.strings.put(3, "span01");
        assertTrue(SwlVideo.getScartIsValid());
        assertEquals("70", SwlVideo.setVideoContrast(70));
        // The setter returns the value as a string, and the getter then reads 70 back.
        assertEquals(70, SwlVideo.getVideoContrast());
        assertEquals("scart=2", SwlVideo.setScartOutputMode(2));
        assertEquals(0, SwlVfd.setDisplayMessage(5, "HTV Sports", 1));
        assertEquals(0, SwlVfdOptionStauts.setSystemOptionStauts(SwlVfdOptionStauts.NET_ON));
    }

    @Test
    public void withoutTheServiceEachCallGivesItsFailureValue() throws Exception {
        // mRemote holds the binder SwlService cached. Clearing it and unregistering the name
        // leaves nothing to call.
        Field remote = SwlService.class.getDeclaredField("mRemote");
        remote.setAccessible(true);
        remote.set(null, null);
        ShadowSwlServiceManager.register(SwlNativeService.NAME, null);
        try {
            assertNull(SwlConfig.getSystemVersion());
            assertNull(SwlDeviceInfo.getStbSn());
            assertFalse(SwlDeviceInfo.getDongleIsValid());
            assertFalse(SwlVideo.getScartIsValid());
            // -999 is the contrast getter's failure value, where the other getters give null or
            // false.
            assertEquals(-999, SwlVideo.getVideoContrast());
        } finally {
            ShadowSwlServiceManager.register(SwlNativeService.NAME, device);
            // Restored in finally so that later tests still reach the device.
            remote.set(null, device);
        }
    }

    @Test
    public void boxEventsBecomeBroadcasts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field remote = SwlService.class.getDeclaredField("mRemote");
        remote.setAccessible(true);
        remote.set(null, null);
        ShadowSwlServiceManager.register(SwlNativeService.NAME, null);
        // The first call finds no service. The second, after registering, must still connect the
        // events.
        SwlEventBroadcast.getInterface(app); // the box's service is not up yet
        ShadowSwlServiceManager.register(SwlNativeService.NAME, device);
        SwlEventBroadcast.getInterface(app);
        device.sendEvent(1, null);
        device.sendEvent(3, "Card not authorized");
        device.sendEvent(5, 42);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last three broadcasts, in order: event 1 gives the plug-in action, event 3 a msg
        // extra, and event 5 an int VMXCODE extra.
        assertEquals("action.dongle.plugin", sent.get(sent.size() - 3).getAction());
        assertEquals("Card not authorized", sent.get(sent.size() - 2).getStringExtra("msg"));
        assertEquals(42, sent.get(sent.size() - 1).getIntExtra("VMXCODE", 0));
    }
}
