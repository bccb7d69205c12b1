/*
 * Opens AppListActivity for the Games category (flag APP_YOUXI, language en) over a MainActivity
 * that has been set up, and waits until the detail pane shows a size in KB, which means the first
 * page and its selected app have loaded. The tests cover the first page and D-pad paging to page
 * two, and a download that fails while port 18081 is stopped, then succeeds, is counted, logged as
 * an event and installed. They also cover a package broadcast that arrives before any list has
 * loaded.
 */
package com.fenrelia.marketframework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrelia.marketframework.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.MarketServers;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

    private MarketServers servers;
    private AppListActivity activity;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        servers = Host.start();
        // The home screen is underneath, as in a run: it registers the package broadcasts.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The category travels as an intent flag and the UI language as the language extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppListActivity.class)
                .addFlags(MainActivity.APP_YOUXI).putExtra("language", "en");
        activity = Robolectric.buildActivity(AppListActivity.class, intent).setup().get();
        grid = (GridView) activity.findViewById(R.id.gv_applist);
        Host.runUntil(5000, new Host.Done() {
            public boolean done() {
                // tv_appSize shows KB only once the selected app's details are filled in, so this
                // waits for the network load.
                return text(R.id.tv_appSize).contains("KB");
            }
        });
    }

    @Test
    public void installBroadcastBeforeTheFirstListIsTakenQuietly() throws Exception {
        // Stopping 18081 makes this second activity's list request fail; finally restarts it so
        // the rest of the run has the server again.
        servers.stop(18081);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppListActivity.class)
                    .addFlags(MainActivity.APP_YINGYIN).putExtra("language", "en");
            Robolectric.buildActivity(AppListActivity.class, intent).setup();
            Host.runUntil(3000, null); // the list request fails: no list yet
            // No assertion follows: the check is that announcing an install to an activity with no
            // list yet throws nothing.
            Host.installAndAnnounce("com.games.spaceracer", 5);
        } finally {
            servers.start(18081);
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void firstPageWithDetailThenDpadLoadsTheNextPage() {
        assertEquals("Games", text(R.id.tv_titleName));
        // Nine apps here and two on page two, checked below, spread the Games apps over the two
        // dots.
        assertEquals(9, grid.getAdapter().getCount());
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.ll_yuandian);
        assertEquals(2, dots.getChildCount());
        assertEquals("Space Racer", text(R.id.tv_appName));
        assertEquals("Version: 1.0.5", text(R.id.tv_appVersion));
        assertTrue(text(R.id.tv_apJanjie).startsWith("Space Racer for the TV box"));
        assertTrue(text(R.id.tv_appDownSize).startsWith("Downloads: "));
        assertEquals("Install", text(R.id.tv_download));

        // D-pad down from selection 7 must request page two, as the wait below shows.
        grid.setSelection(7);
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        Host.runUntil(5000, new Host.Done() {
            public boolean done() {
                return grid.getAdapter().getCount() == 2;
            }
        });
        assertEquals(2, grid.getAdapter().getCount());
        // After paging, the second dot must be drawn from yuandian1, so the dots follow the page
        // that is shown.
        assertEquals(R.drawable.yuandian1, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
        // The pattern needs a getAppsByType request whose parameters, before the closing brace,
        // hold page=1 followed by a comma or brace, so page=10 does not match.
        assertTrue(servers.requests.toString(), servers.requests.toString().matches("(?s).*getAppsByType[^}]*page=1[,}].*"));
    }

    @Test
    public void okDownloadsInstallsCountsAndRetriesAfterFailure() throws Exception {
        Host.device.strings.put(2, "100100"); // a box that installs through the system installer
        Map<String, Object> app = servers.app("com.games.spaceracer");
        // The server's download counter is read before the download so it can be compared
        // afterwards.
        double times = ((Number) app.get("times")).doubleValue();

        // With 18081 stopped, the first OK click fails and the button reads Download failed; the
        // restart lets the second click retry.
        servers.stop(18081);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Host.runUntil(5000, new Host.Done() {
            public boolean done() {
                return text(R.id.tv_download).equals("Download failed");
            }
        });
        assertEquals("Download failed", text(R.id.tv_download));
        servers.start(18081);

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        final Intent[] installer = new Intent[1];
        Host.runUntil(10000, new Host.Done() {
            public boolean done() {
                installer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return installer[0] != null;
            }
        });
        // The message lists the requests and the size of ApkDownLoadManage.downList, to show where
        // the download stopped if the installer never started.
        assertTrue(servers.requests.toString() + " " + com.belreno.manager.ApkDownLoadManage.downList.size(), installer[0] != null);
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The APK is saved as classicMarketDownload/SpaceRacer.apk under external storage and must
        // be as long as the served apk/com.games.spaceracer-5.apk.
        File apk = new File(Environment.getExternalStorageDirectory(), "classicMarketDownload/SpaceRacer.apk");
        assertEquals(Uri(apk), installer[0].getData().toString());
        assertEquals(new File(MarketServers.DATA, "apk/com.games.spaceracer-5.apk").length(), apk.length());
        // An unconditional wait lets the count reach the servers before times is read again.
        Host.runUntil(3000, null);
        // Delta 0: the counter must rise by exactly one, e.g. from 12.0 to 13.0.
        assertEquals(times + 1, ((Number) app.get("times")).doubleValue(), 0);

        // MobclickAgent.EVENTS holds the recorded analytics events, and an APP_DOWNLOAD event must
        // be among them.
        assertTrue(MobclickAgent.EVENTS.toString().contains("event=APP_DOWNLOAD"));
        // Announcing the install of version 5 must turn the button to Installed with no wait.
        Host.installAndAnnounce("com.games.spaceracer", 5);
        assertEquals("Installed", text(R.id.tv_download));
    }

    /**
     * Returns the file: URI string that the installer intent's data is compared with.
     */
    private static String Uri(File file) {
        return android.net.Uri.fromFile(file).toString();
    }
}
