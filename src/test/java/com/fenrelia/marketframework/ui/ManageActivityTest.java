/*
 * A Robolectric test that runs the manage screen through one long scenario on a device with five
 * launcher apps installed by Host. Setup starts the market servers, stores a device string,
 * installs the apps with their version codes and builds MainActivity before any ManageActivity
 * exists. The test checks the installed list and its update states while port 18081 is stopped. It
 * then follows an update to the installer and uninstalls an app through the menu key. Last, it
 * checks that a download count sent with every HTTP port stopped raises nothing on the main
 * thread. Each stopped port is started again in a finally block, so later steps and tests find the
 * servers up.
 */
package com.fenrelia.marketframework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belreno.entity.AppInfo;
import com.belreno.service.ServiceManager;
import com.belreno.utils.AppUtil;

import com.fenrelia.marketframework.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.MarketServers;

@RunWith(RobolectricTestRunner.class)
public class ManageActivityTest {

    /**
     * Handle returned by Host.start; used to stop and restart single ports during the test.
     */
    private MarketServers servers;

    @Before
    public void setUp() throws Exception {
        servers = Host.start();
        Host.device.strings.put(2, "100100");
        // The last argument is the installed version code the list reports. File Manager at 30 is
        // the app the test expects an update for; Space Racer and Music Wave are checked for
        // states 1 and 3.
        Host.installLauncherApp("com.games.spaceracer", "com.games.spaceracer.Main", 3);
        Host.installLauncherApp("com.tools.files", "com.tools.files.Main", 30);
        Host.installLauncherApp("com.music.wave", "com.music.wave.Main", 21);
        Host.installLauncherApp("com.games.snake", "com.games.snake.Main", 10);
        Host.installLauncherApp("com.edu.kidsabc", "com.edu.kidsabc.Main", 6);
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Linear scan of the adapter that returns the position of the AppInfo with the given package
     * name, or -1 when no row matches. The -1 result is what proves a row was removed after
     * uninstall.
     */
    private static int row(ListView list, String packageName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((AppInfo) list.getAdapter().getItem(i)).getAppPackgeName().equals(packageName)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void installedAppsAreCheckedUpdatedAndUninstalled() throws Exception {
        servers.stop(18081); // the main server is down: the backup answers
        final ManageActivity activity;
        final ListView list;
        try {
            activity = Robolectric.buildActivity(ManageActivity.class).setup().get();
            list = (ListView) activity.findViewById(R.id.lv_app_list);
            // Polls for up to 8000 ms until the File Manager row reaches state 1, so the version
            // answer must come from the server that is still running.
            Host.runUntil(8000, new Host.Done() {
                public boolean done() {
                    return ((AppInfo) list.getAdapter().getItem(row(list, "com.tools.files"))).getState() == 1;
                }
            });
        } finally {
            // Restarted in finally, so a timed-out wait does not leave the main server down for
            // the remaining steps.
            servers.start(18081);
        }
        // Six rows, one more than the five apps installed in setup.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.manage_yuandian)).getChildCount());
        final AppInfo files = (AppInfo) list.getAdapter().getItem(row(list, "com.tools.files"));
        // The version text joins the installed code 30 with the offered version 4.0.
        assertEquals("30, update available: 4.0", files.getAppVersion());
        AppInfo racer = (AppInfo) list.getAdapter().getItem(row(list, "com.games.spaceracer"));
        assertEquals(1, racer.getState());
        assertEquals(3, ((AppInfo) list.getAdapter().getItem(row(list, "com.music.wave"))).getState());

        int position = row(list, "com.tools.files");
        // The adapter position is passed as the child index, the position and the id alike.
        list.performItemClick(list.getChildAt(position), position, position);
        final Intent[] installer = new Intent[1];
        // The installer intent appears only after the download, so the test polls the
        // application's started activities for up to 10 seconds.
        Host.runUntil(10000, new Host.Done() {
            public boolean done() {
                installer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return installer[0] != null;
            }
        });
        assertTrue(installer[0].getData().getPath().endsWith("classicMarketDownload/files.apk"));
        // The test asserts on the same AppInfo fetched before the install, so the screen must
        // update that object to state 3 and version "40".
        Host.installAndAnnounce("com.tools.files", 40);
        assertEquals(3, files.getState());
        assertEquals("40", files.getAppVersion());

        int wave = row(list, "com.music.wave");
        // Selects the Music Wave row and lets it settle for 300 ms before the menu key acts on the
        // selection.
        list.setSelection(wave);
        Host.runUntil(300, null);
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.music.wave", delete.getDataString());
        // The package is removed from the shadow package manager before RESULT_OK is delivered.
        // The screen then finds it gone: its row is dropped and AppUtil counts five apps.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.music.wave");
        shadowOf(activity).receiveResult(delete, Activity.RESULT_OK, null);
        assertEquals(-1, row(list, "com.music.wave"));
        assertEquals(5, new AppUtil().getInstalledApk(activity).size());

        // A download count that neither server takes is dropped, without an error on the main thread.
        final List<Throwable> crashes = new ArrayList<Throwable>();
        Thread main = Thread.currentThread();
        // Keeps the main thread's original handler so the finally block can put it back.
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable error) {
                crashes.add(error);
            }
        });
        // With every HTTP port stopped, neither server can take the request.
        for (int port : MarketServers.HTTP_PORTS) {
            servers.stop(port);
        }
        try {
            ServiceManager.getService().updateDownloadTimes(files.getAppId(), 1, "en");
            Host.runUntil(3000, null);
        } finally {
            main.setUncaughtExceptionHandler(handler);
            for (int port : MarketServers.HTTP_PORTS) {
                servers.start(port);
            }
        }
        // Comparing the list's string form puts any caught error into the failure message.
        assertEquals("[]", crashes.toString());
    }
}
