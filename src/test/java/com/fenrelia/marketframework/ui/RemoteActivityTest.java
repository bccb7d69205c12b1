/*
 * A Robolectric test of the remote screen. The screen shows a code that the server registers and
 * polls for installs queued under that code. Each queued APK is downloaded to the sdcard and
 * opened with the package installer. A hidden quick install, revealed by typing 0000, installs a
 * fixed set of apps, and its loading dialog must close when the server is down. The tests start
 * polls at once by sending MSG_REQUESTDISTANCE_DATA to activity.myHandler instead of waiting out
 * the minute's delay.
 */
package com.fenrelia.marketframework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fenrelia.marketframework.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Host;
import standin.MarketServers;

@RunWith(RobolectricTestRunner.class)
public class RemoteActivityTest {

    private MarketServers servers;

    @Before
    public void setUp() throws Exception {
        servers = Host.start();
    }

    @Test
    public void codeIsRegisteredAndTheQueuedApkIsDownloadedAndInstalled() throws Exception {
        // Only create runs, so the first code can be read and marked as taken on the server before
        // start triggers registration.
        ActivityController<RemoteActivity> controller = Robolectric.buildActivity(RemoteActivity.class).create();
        final RemoteActivity activity = controller.get();
        final TextView code = (TextView) activity.findViewById(R.id.tv_download_distancecode);
        final String taken = code.getText().toString();
        servers.remoteCodes.add(taken); // another box has this code
        controller.start().resume().visible();
        // Waits until the screen shows a different code that the server has registered, which
        // proves the screen picked a new code after the clash.
        Host.runUntil(3000, new Host.Done() {
            public boolean done() {
                String shown = code.getText().toString();
                return !shown.equals(taken) && servers.remoteCodes.contains(shown);
            }
        });
        String mine = code.getText().toString();
        assertNotEquals(taken, mine);
        // The queued name becomes the saved file's name, FileManager.apk.
        servers.queueRemoteInstall(mine, MarketServers.apkUrl(servers.app("com.tools.files")), "FileManager");

        // The screen polls again a minute after an empty answer; here the next poll is asked at once.
        activity.myHandler.sendEmptyMessage(activity.MSG_REQUESTDISTANCE_DATA);
        // A one-element array lets the anonymous Done class hand the intent back.
        final Intent[] installer = new Intent[1];
        Host.runUntil(10000, new Host.Done() {
            public boolean done() {
                installer[0] = shadowOf(activity).getNextStartedActivity();
                return installer[0] != null;
            }
        });
        assertEquals("file:///sdcard/belreNoDownload/FileManager.apk", installer[0].getData().toString());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());

        // A second package, over a megabyte, on a box whose locale writes decimals with a comma.
        File big = new File(MarketServers.DATA, "apk/big-1.apk");
        Locale locale = Locale.getDefault();
        try {
            RandomAccessFile file = new RandomAccessFile(big, "rw");
            // 1536 * 1024 bytes is 1.5 MiB, so a size shown in megabytes has a fraction, which the
            // German locale writes as "1,5".
            file.setLength(1536 * 1024);
            file.close();
            Locale.setDefault(Locale.GERMANY);
            servers.queueRemoteInstall(mine, MarketServers.BASE + "/apk/big-1.apk", "Big");
            activity.myHandler.sendEmptyMessage(activity.MSG_REQUESTDISTANCE_DATA);
            Host.runUntil(10000, new Host.Done() {
                public boolean done() {
                    installer[0] = shadowOf(activity).getNextStartedActivity();
                    return installer[0] != null;
                }
            });
            assertEquals("file:///sdcard/belreNoDownload/Big.apk", installer[0].getData().toString());
        } finally {
            // The default locale is restored and the large file deleted even if the wait fails.
            Locale.setDefault(locale);
            big.delete();
        }

        // The screen is left; the minute's wait of a poll ends after that: nothing more is fetched.
        controller.pause().stop().destroy();
        // An install is queued again, so any fetch after destroy would find something and start an
        // installer; the assertNull below shows that none did.
        servers.queueRemoteInstall(mine, MarketServers.apkUrl(servers.app("com.tools.files")), "FileManager");
        activity.myHandler.sendEmptyMessage(activity.MSG_REQUESTDISTANCE_DATA);
        Host.runUntil(3000, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void quickInstallWithoutItsListClosesTheLoadingDialog() throws Exception {
        final RemoteActivity activity = Robolectric.buildActivity(RemoteActivity.class).setup().get();
        // Four presses of 0 reveal the quick install button.
        for (int i = 0; i < 4; i++) {
            activity.onKeyDown(KeyEvent.KEYCODE_0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
        }
        // Port 18081 is stopped so the request behind the quick install fails; the dialog must
        // close anyway. The port is restarted in finally.
        servers.stop(18081);
        try {
            activity.findViewById(R.id.btn_anzhuang).performClick();
            final Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            Host.runUntil(5000, new Host.Done() {
                public boolean done() {
                    return !loading.isShowing();
                }
            });
            assertFalse(loading.isShowing());
        } finally {
            servers.start(18081);
        }
    }

    @Test
    public void typing0000RevealsQuickInstallOfTheHtvApps() {
        Host.device.strings.put(2, "100110"); // a box whose installer takes many packages
        final RemoteActivity activity = Robolectric.buildActivity(RemoteActivity.class).setup().get();
        // The quick install button is hidden until the code is typed.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_anzhuang).getVisibility());
        for (int i = 0; i < 4; i++) {
            activity.onKeyDown(KeyEvent.KEYCODE_0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_anzhuang).getVisibility());
        activity.findViewById(R.id.btn_anzhuang).performClick();

        final List<String> installs = new ArrayList<String>();
        final TextView size = (TextView) activity.findViewById(R.id.tv_size);
        // Drains every activity the application starts and records its action and file name,
        // waiting up to 20 seconds for four.
        Host.runUntil(20000, new Host.Done() {
            public boolean done() {
                Intent next;
                while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    installs.add(next.getAction() + " " + next.getData().getLastPathSegment());
                }
                return installs.size() == 4;
            }
        });
        // Sorted, so the check does not depend on the order in which the downloads finish.
        Collections.sort(installs);
        assertEquals("[android.intent.action.VIEW.HIDE FileManager.apk, android.intent.action.VIEW.HIDE LiveTVPlus.apk, "
                + "android.intent.action.VIEW.HIDE MovieBox.apk, android.intent.action.VIEW.HIDE RadioWorld.apk]", installs.toString());
        assertEquals("All installed", size.getText().toString());
    }
}
