/*
 * Covers MainActivity after setup and a 300 ms wait. Each tile starts its screen; the first eight
 * put a category in the low byte of the intent flags and the first nine pass the language. The
 * status bar shows version, time and network icon, and focus moves the shadow highlight. D-pad
 * right walks the tiles on a 960-wide screen, back twice exits, and tabIndex 4 opens
 * ManageActivity. An offline Spanish box offers the system settings in a dialog.
 */
package com.fenrelia.marketframework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belreno.dialog.CustomDialog;
import com.belreno.moudle.PolicyDialog;
import com.fenrelia.marketframework.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * setup runs create, start and resume, then 300 ms pass so posted startup work is done before
     * any check.
     */
    private MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Host.runUntil(300, null);
        return activity;
    }

    @Test
    public void tilesOpenTheirScreensWithCategoryAndLanguage() {
        MainActivity activity = start(null);
        int[] tiles = {R.id.rl_dianshi, R.id.rl_yingyin, R.id.rl_youxi, R.id.rl_jiaoyu, R.id.rl_shenghuo,
                R.id.rl_yinyue, R.id.rl_gongju, R.id.rl_tuijian, R.id.rl_sousuo, R.id.rl_yuancheng, R.id.rl_guanli};
        // Eight categories for the seven AppListActivity tiles and the RecommendActivity tile, in
        // tile order: dianshi 6, yingyin 7, youxi 1, and tuijian 8.
        int[] categories = {6, 7, 1, 53, 50, 31, 51, 8};
        Class<?>[] screens = {AppListActivity.class, AppListActivity.class, AppListActivity.class, AppListActivity.class,
                AppListActivity.class, AppListActivity.class, AppListActivity.class, RecommendActivity.class,
                SearchActivity.class, RemoteActivity.class, ManageActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            // Each click's start is popped, so the next pass sees only its own tile's intent.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (i < categories.length) {
                // Only the low eight bits are compared, so other flags on the intent do not
                // matter; youxi, for example, must give flags & 0xff == 1.
                assertEquals(categories[i], next.getFlags() & 0xff);
            }
            // The first nine tiles, through sousuo, must pass the language; remote and manage are
            // not checked for it.
            if (i < 9) {
                assertEquals("en", next.getStringExtra("language"));
            }
        }
    }

    @Test
    public void statusBarAndFocusHighlight() {
        MainActivity activity = start(null);
        assertEquals("3.10.1", ((TextView) activity.findViewById(R.id.tv_versioncode)).getText().toString());
        String time = ((TextView) activity.findViewById(R.id.tv_time)).getText().toString();
        // Only the HH:MM shape is checked, since the clock value changes.
        assertTrue(time, time.matches("\\d\\d:\\d\\d"));
        assertEquals(R.drawable.ethernet,
                shadowOf(activity.findViewById(R.id.iv_netstate).getBackground()).getCreatedFromResId());

        // Switching to Wi-Fi and broadcasting CONNECTIVITY_ACTION must change the icon from
        // ethernet to wifi.
        Host.setNetwork(ConnectivityManager.TYPE_WIFI);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.runUntil(200, null);
        assertEquals(R.drawable.wifi,
                shadowOf(activity.findViewById(R.id.iv_netstate).getBackground()).getCreatedFromResId());
        // Ethernet is set back for the checks that follow.
        Host.setNetwork(ConnectivityManager.TYPE_ETHERNET);

        // At start the tuijian tile has the shadow; focusing youxi shows its own shadow and hides
        // tuijian's.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_tuijian_shadow).getVisibility());
        activity.findViewById(R.id.rl_youxi).requestFocus();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_youxi_shadow).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_tuijian_shadow).getVisibility());
    }

    /**
     * The config gives a 960x540 dp landscape mdpi screen, where one dp is one pixel, so 960 below
     * is the screen width.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-mdpi")
    public void rightWalksEveryTileAndEachFocusedTileIsOnScreen() {
        MainActivity activity = start(null);
        // The order differs from the click test: yinyue comes before shenghuo, and tuijian is not
        // on the right walk.
        int[] tiles = {R.id.rl_dianshi, R.id.rl_yingyin, R.id.rl_youxi, R.id.rl_jiaoyu, R.id.rl_yinyue,
                R.id.rl_shenghuo, R.id.rl_gongju, R.id.rl_sousuo, R.id.rl_yuancheng, R.id.rl_guanli};
        int[] at = new int[2];
        for (int tile : tiles) {
            // Each right press must land on the next tile in the list, starting from whatever
            // holds focus after setup.
            Host.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
            View focused = activity.getWindow().getDecorView().findFocus();
            assertEquals(tile, focused.getId());
            focused.getLocationOnScreen(at);
            String name = activity.getResources().getResourceEntryName(tile) + " at " + at[0];
            // The tile must lie wholly within 0..960; a 300-wide tile at x 700 would fail, since
            // 1000 > 960.
            assertTrue(name, at[0] >= 0 && at[0] + focused.getWidth() <= 960);
        }
    }

    @Test
    public void backOnceWarnsAndTwiceExits() {
        MainActivity activity = start(null);
        // The first back shows a toast and keeps the activity; the second, sent right after,
        // finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabIndexFourOpensManageAndAboutOpensPolicy() {
        // tabIndex 4 makes startup go straight on to ManageActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tabIndex", 4);
        MainActivity activity = start(intent);
        assertEquals(ManageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_about_us).performClick();
        assertEquals(PolicyDialog.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void spanishBoxOfflineOffersNetworkSettings() {
        // Switches the resources to Spanish and takes the network away; finally puts ethernet
        // back.
        RuntimeEnvironment.setQualifiers("es");
        Host.setNetwork(-1);
        try {
            // Installs the system app com.mbx.settingsmbox so the dialog's OK has a settings
            // package to launch.
            Host.installLauncherApp("com.mbx.settingsmbox", "com.mbx.settingsmbox.Settings", 1, ApplicationInfo.FLAG_SYSTEM);
            MainActivity activity = start(null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // OK in the offline dialog must start that settings package.
            dialog.findViewById(R.id.btn_ok).performClick();
            assertEquals("com.mbx.settingsmbox", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

            // The factory for a window type keeps the type and the centre, and takes no key focus.
            WindowManager.LayoutParams window = CustomDialog.createAndShowDialog(activity, R.style.App_Dialog,
                    new View(activity), WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG).getWindow().getAttributes();
            assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG, window.type);
            assertEquals(Gravity.CENTER, window.gravity);
            assertTrue((window.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        } finally {
            Host.setNetwork(ConnectivityManager.TYPE_ETHERNET);
        }
    }
}
