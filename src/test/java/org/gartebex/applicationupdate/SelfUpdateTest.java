/*
 * Runs the app's self-update flow through MainActivity and UpdateHelper against MarketServers.
 * publish adds a release for com.fenrelia.marketframework, copied from the com.tools.files entry.
 * tearDown removes that release again, because Host.start creates the servers once and their apps
 * list outlives a test. checks counts the update queries that name this package at 31001. The
 * tests cover four cases: a normal update offered in AppCustomDialog, no update, a forced update
 * that ends at the package installer, and the library classes called directly.
 */
package org.gartebex.applicationupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.gartebex.toast.CustomToast;
import org.gartebex.updatedialog.AppCustomDialog;
import org.gartebex.updatedialog.LauncherCustomDialog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Host;
import standin.MarketServers;

@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {

    /**
     * Returned by Host.start, which keeps the same servers for the whole JVM.
     */
    private MarketServers servers;

    @Before
    public void setUp() throws Exception {
        servers = Host.start();
    }

    @After
    public void tearDown() {
        servers.apps.remove(servers.app("com.fenrelia.marketframework"));
    }

    /** The market server publishes version 31002 of this app. */
    private void publish(int forceUpdate) {
        // Copying an existing app's entry keeps its other fields. Only identity, version and
        // forceUpdate are overridden, all numbers stored as doubles.
        Map<String, Object> release = new HashMap<String, Object>(servers.app("com.tools.files"));
        release.put("id", 900.0);
        release.put("name", "TV Market");
        release.put("package", "com.fenrelia.marketframework");
        release.put("versionCode", 31002.0);
        release.put("version", "3.10.2");
        // 0 leads to the update dialog, 1 to the forced path tested below.
        release.put("forceUpdate", (double) forceUpdate);
        servers.apps.add(release);
    }

    private int checks() {
        int n = 0;
        for (String request : servers.requests) {
            // Only queries for this package at 31001 count, so requests about other packages are
            // ignored.
            n += request.contains("packagenamesAndVersioncodes=com.fenrelia.marketframework,31001") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void newerVersionIsDownloadedAndOfferedWithItsNotes() {
        publish(0);
        Host.device.strings.put(2, "100100");
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to 10 s of real time and returns as soon as the update dialog is the latest one
        // shown.
        Host.runUntil(10000, new Host.Done() {
            public boolean done() {
                return ShadowDialog.getLatestDialog() instanceof AppCustomDialog;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("TV Market has a new version", ((TextView) dialog.findViewById(R.id.app_appname)).getText().toString());
        assertEquals("*Faster start\n*Fixed the remote keys\n", ((TextView) dialog.findViewById(R.id.app_releasenote)).getText().toString());
        // Confirming starts the installer on the downloaded file, named package-versionCode.apk
        // under Download, here 31002.
        dialog.findViewById(R.id.app_confirm_btn).performClick();
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertTrue(installer.getData().getPath().endsWith("/Download/com.fenrelia.marketframework-31002.apk"));
        // A non-empty file shows the download had written data before the installer was started.
        assertTrue(new File(installer.getData().getPath()).length() > 0);
    }

    @Test
    public void noNewerVersionAsksAllThreeHostsAndStops() {
        // No release is published, so the server knows nothing newer than 31001 and no dialog
        // should follow.
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.runUntil(10000, new Host.Done() {
            public boolean done() {
                // One query per host, three in all.
                return checks() == 3;
            }
        });
        // A further 300 ms after the third query, so a fourth query, if one came, would be counted
        // before the assertion.
        Host.runUntil(300, null);
        assertEquals(servers.requests.toString(), 3, checks());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AppCustomDialog);
    }

    @Test
    public void forcedUpdateInstallsSilentlyAndFallsBackToTheInstaller() {
        publish(1);
        final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Intent[] installer = new Intent[1];
        Host.runUntil(10000, new Host.Done() {
            public boolean done() {
                // getNextStartedActivity takes the intent off the queue, so it is kept in
                // installer for the checks after the wait.
                installer[0] = shadowOf(activity).getNextStartedActivity();
                return installer[0] != null;
            }
        });
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AppCustomDialog);
    }

    @Test
    public void libraryCallsQueryDownloadAndShowTheirDialogs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final UpdateHelper.UpdateInfo[] found = new UpdateHelper.UpdateInfo[1];
        final File[] file = new File[1];
        UpdateHelper helper = new UpdateHelper(activity);
        helper.setOnUpdateListener(new UpdateHelper.OnUpdateListener() {
            public void onQueryComplete(String packageName, UpdateHelper.UpdateInfo result) {
                found[0] = result;
            }

            public void onDownloadProgress(String packageName, int progress) {
            }

            public void onDownloadFinished(String packageName, File filePath) {
                file[0] = filePath;
            }
        });
        // Queries com.tools.files as if version 30 were installed. The newer code, 40, comes back
        // through onQueryComplete.
        helper.queryUpdate("com.tools.files", 30, "en");
        Host.runUntil(5000, new Host.Done() {
            public boolean done() {
                return found[0] != null;
            }
        });
        assertEquals(40, found[0].newVersionCode);
        // Cleared so that the next wait ends only on the second answer.
        found[0] = null;
        helper.queryUpdate("com.tools.files", 30, "en"); // the same helper asks again
        Host.runUntil(5000, new Host.Done() {
            public boolean done() {
                return found[0] != null;
            }
        });
        assertEquals(40, found[0].newVersionCode);
        helper.downloadApk(found[0].url);
        Host.runUntil(5000, new Host.Done() {
            public boolean done() {
                return file[0] != null;
            }
        });
        // The length matches the file the server serves from its data directory, so the whole APK
        // was written.
        assertEquals(new File(MarketServers.DATA, "apk/com.tools.files-40.apk").length(), file[0].length());

        // Built directly with the downloaded file, to show the launcher variant of the dialog.
        LauncherCustomDialog launcher = new LauncherCustomDialog(activity, R.style.dialog_style,
                R.layout.launcher_customdialog, "Launcher", "*New look", file[0]);
        launcher.show();
        assertEquals("Launcher has a new version", ((TextView) launcher.findViewById(R.id.launcher_appname)).getText().toString());
        launcher.findViewById(R.id.launcher_confirm_btn).performClick();
        // Confirming starts an activity whose data path is the given file.
        assertEquals(file[0].getPath(), shadowOf(activity).getNextStartedActivity().getData().getPath());

        CustomToast toast = new CustomToast(activity);
        toast.show(R.string.update, CustomToast.LENGTH_MAX);
        assertTrue(toast.isShowing());
        toast.hide();
        assertFalse(toast.isShowing());
        // makeCustomToast keeps its toast in the static mToast, which is what is checked here.
        UpdateDelegation.makeCustomToast(activity, R.string.force_update, Toast.LENGTH_LONG);
        assertNotNull(UpdateDelegation.mToast);
    }
}
