package swl.lib.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.SwlNativeService;

@RunWith(RobolectricTestRunner.class)
public class SwlPlatformTest {

    private SwlNativeService device;

    @After
    public void tearDown() {
        device.dongleStatus = 1;
    }

    @Before
    public void setUp() throws Exception {
        Host.start();
        device = Host.device;
    }

    @Test
    public void platformCallsAreAnsweredByTheBox() {
        assertEquals("100112", SwlConfig.getSystemVersion());
        assertEquals("HTVSN000123456", SwlDeviceInfo.getStbSn());
        assertFalse(SwlDeviceInfo.getDongleIsValid());
        device.dongleStatus = 0;
        assertTrue(SwlDeviceInfo.getDongleIsValid());
        assertEquals("AUTH-k1", SwlDeviceInfo.getAuthenticationInfo("k1"));
    }
}
