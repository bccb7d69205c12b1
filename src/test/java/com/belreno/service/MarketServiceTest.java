/*
 * Installs three launcher apps at versions 30, 3 and 21, creates MarketService, and binds it
 * twice: plainly for the local MyBinder and with the extra aidl=1 for a remote IUpdatable. It
 * waits up to ten seconds for the service to count exactly two updatable apps, then checks that
 * both binders report two.
 */
package com.belreno.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class MarketServiceTest {

    @Test
    public void dailyScanKeepsTheUpdatableAppsThatOtherAppsCanCount() throws Exception {
        Host.start();
        Host.installLauncherApp("com.tools.files", "com.tools.files.Main", 30);
        Host.installLauncherApp("com.games.spaceracer", "com.games.spaceracer.Main", 3);
        Host.installLauncherApp("com.music.wave", "com.music.wave.Main", 21);
        MarketService service = Robolectric.buildService(MarketService.class).create().get();
        MarketService.MyBinder binder = (MarketService.MyBinder) service.onBind(new Intent());
        Intent other = new Intent(RuntimeEnvironment.getApplication(), MarketService.class).putExtra("aidl", 1);
        IBinder remote = service.onBind(other);
        // The aidl extra makes onBind return a binder that is not MyBinder, so the count is read
        // through the AIDL proxy that other apps would use.
        assertFalse(remote instanceof MarketService.MyBinder);
        final IUpdatable updatable = IUpdatable.Stub.asInterface(remote);
        Host.runUntil(10000, new Host.Done() {
            public boolean done() {
                // getUpdatableNum can throw RemoteException, so any exception just means the next
                // poll tries again.
                try {
                    return updatable.getUpdatableNum() == 2;
                } catch (Exception e) {
                    return false;
                }
            }
        });
        assertEquals(2, updatable.getUpdatableNum());
        // The local binder's list must agree with the remote count.
        assertEquals(2, binder.getUpdateApp().size());
    }
}
