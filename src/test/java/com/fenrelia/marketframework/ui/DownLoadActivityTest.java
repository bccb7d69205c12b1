/*
 * Checks DownLoadActivity, which takes the apps to fetch as an Object array in the data extra.
 * Eleven waiting apps are shown six to a page over two dots, and D-pad right and left switch
 * between the pages. With one good APK and one the servers lack, the activity ends with one
 * success and one failure, and OK retries the failed app once more.
 */
package com.fenrelia.marketframework.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belreno.entity.AppInfo;
import com.belreno.manager.ApkDownLoadManage;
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
public class DownLoadActivityTest {

    private MarketServers servers;

    @Before
    public void setUp() throws Exception {
        servers = Host.start();
        Host.device.strings.put(2, "100100");
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Fills only the name, package and URL, the fields these tests give each download.
     */
    private static AppInfo app(String name, String packageName, String url) {
        AppInfo info = new AppInfo();
        info.setAppName(name);
        info.setAppPackgeName(packageName);
        info.setAppUrl(url);
        return info;
    }

    @Test
    public void waitingAppsArePagedSixAtATime() {
        // Eleven apps from the server's list, each with its real APK URL, so their downloads can
        // run.
        Object[] apps = new Object[11];
        for (int i = 0; i < apps.length; i++) {
            java.util.Map<String, Object> app = servers.apps.get(i);
            apps[i] = app((String) app.get("name"), (String) app.get("package"), MarketServers.apkUrl(app));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownLoadActivity.class)
                .putExtra("data", apps).putExtra("language", "en");
        // Only create() runs here, unlike setup() in the other test, so start and resume are not
        // called before the pages are checked.
        DownLoadActivity activity = Robolectric.buildActivity(DownLoadActivity.class, intent).create().get();
        GridView waiting = (GridView) activity.findViewById(R.id.gridView_download);
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.download_yuandian);
        assertEquals(6, waiting.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Page two holds 2 at this point, and going left brings back the first page's six.
        assertEquals(2, waiting.getAdapter().getCount());
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(6, waiting.getAdapter().getCount());
        // The test ends only when ApkDownLoadManage.downList is empty or 20 s have passed.
        Host.runUntil(20000, new Host.Done() {
            public boolean done() {
                return ApkDownLoadManage.downList.isEmpty();
            }
        });
    }

    @Test
    public void failedDownloadsAreCountedAndRetriedWithOk() {
        AppInfo good = app("Music Wave", "com.music.wave", MarketServers.apkUrl(servers.app("com.music.wave")));
        // The servers have no APK at this URL, so this download fails.
        AppInfo gone = app("Gone App", "com.gone.app", MarketServers.BASE + "/apk/com.gone.app-1.apk");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownLoadActivity.class)
                .putExtra("data", new Object[]{good, gone}).putExtra("language", "en");
        final DownLoadActivity activity = Robolectric.buildActivity(DownLoadActivity.class, intent).setup().get();
        // peek leaves the recorded start in place, unlike getNextStartedActivity; the good APK
        // reaching the installer marks its download as done.
        Host.runUntil(10000, new Host.Done() {
            public boolean done() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        // Announcing the install of the good app at version 21, then waiting, leads to the failed
        // panel with one success and one failure.
        Host.installAndAnnounce("com.music.wave", 21);
        Host.runUntil(3000, new Host.Done() {
            public boolean done() {
                return activity.findViewById(R.id.rel_failed).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("1", ((TextView) activity.findViewById(R.id.textView_success)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.rel_failed_failed_num)).getText().toString());

        // OK on the failed panel retries, and the downloading layout shows again at once.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_downloading).getVisibility());
        Host.runUntil(5000, new Host.Done() {
            public boolean done() {
                return activity.findViewById(R.id.rel_failed).getVisibility() == View.VISIBLE;
            }
        });
        // The retry fails too, so the failed count stays at 1 rather than growing.
        assertEquals("1", ((TextView) activity.findViewById(R.id.rel_failed_failed_num)).getText().toString());
        // Counting the GET requests for the absent APK shows exactly two attempts: the first and
        // the one retry.
        int tries = 0;
        for (String request : servers.requests) {
            tries += request.equals("GET /apk/com.gone.app-1.apk") ? 1 : 0;
        }
        assertEquals(2, tries);
    }
}
