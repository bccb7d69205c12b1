/*
 * A Robolectric test of the recommend screen: a nine-app grid with star ratings, three buttons
 * that send chosen apps to DownLoadActivity, a pre-tick dialog under a Spanish locale, and the
 * batch download that follows. startRecommend opens the screen with the MainActivity.APP_TUIJIAN
 * flag and language "en". It then waits until the grid has an adapter, so each test starts with
 * loaded data. names reads back the apps handed to the next screen from the "data" extra, in
 * order.
 */
package com.fenrelia.marketframework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belreno.entity.AppInfo;
import com.fenrelia.marketframework.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.Host;
import standin.MarketServers;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

    private MarketServers servers;

    @Before
    public void setUp() throws Exception {
        servers = Host.start();
        Host.device.strings.put(2, "100100"); // a box that installs through the system installer
        // MainActivity is built first, before any RecommendActivity.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private RecommendActivity startRecommend() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class)
                .addFlags(MainActivity.APP_TUIJIAN).putExtra("language", "en");
        RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class, intent).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.recommend_gridView);
        // Waits up to 5 seconds; a set adapter is taken as the sign that the app list has arrived.
        Host.runUntil(5000, new Host.Done() {
            public boolean done() {
                return grid.getAdapter() != null;
            }
        });
        return activity;
    }

    /**
     * The "data" extra is cast to an Object[] of AppInfo. Names keep their order, so the
     * assertions check order as well as content.
     */
    private static List<String> names(Intent intent) {
        List<String> names = new ArrayList<String>();
        for (Object o : (Object[]) intent.getSerializableExtra("data")) {
            names.add(((AppInfo) o).getAppName());
        }
        return names;
    }

    @Test
    public void starAppsTickedOrByStarsGoToTheBatchDownload() {
        // Live TV is installed before the screen opens, so the first cell reads "Installed".
        Host.installAndAnnounce("com.htv.livetv", 12);
        RecommendActivity activity = startRecommend();
        GridView grid = (GridView) activity.findViewById(R.id.recommend_gridView);
        assertEquals("Recommended", ((TextView) activity.findViewById(R.id.tv_titleName)).getText().toString());
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.recommend_yuandian)).getChildCount());
        assertEquals("Installed", ((TextView) grid.getChildAt(0).findViewById(R.id.recommend_item_judge)).getText().toString());
        // The first cell's rating layout holds five children.
        assertEquals(5, ((LinearLayout) grid.getChildAt(0).findViewById(R.id.recommend_item_rating)).getChildCount());

        grid.performItemClick(grid.getChildAt(0), 0, 0); // installed: not ticked
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // button_zixuan sends only the ticked apps. Cell 0 is installed and stays unticked, so the
        // list holds just cell 1, Movie Box.
        activity.findViewById(R.id.button_zixuan).performClick();
        Intent ticked = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownLoadActivity.class.getName(), ticked.getComponent().getClassName());
        assertEquals("[Movie Box]", names(ticked).toString());

        // Installed Live TV is left out here. In the batch test, where it is not installed, this
        // button yields five apps.
        activity.findViewById(R.id.button_wuxing).performClick();
        assertEquals("[Space Racer, Weather Now, Kids Learn ABC, Star Picks]",
                names(shadowOf(activity).getNextStartedActivity()).toString());
        activity.findViewById(R.id.button_sixing).performClick();
        assertEquals("[Movie Box, Puzzle Garden, Music Wave, File Manager, Card Party]",
                names(shadowOf(activity).getNextStartedActivity()).toString());
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-mdpi")
    public void buttonsKeepTheirOrderAndLabelsAsFocusMoves() {
        RecommendActivity activity = startRecommend();
        activity.findViewById(R.id.button_zixuan).requestFocus();
        // walk[i] is the view expected to hold focus after keys[i]: two right presses reach
        // button_sixing, and two left presses come back to button_zixuan.
        int[] walk = {R.id.button_wuxing, R.id.button_sixing, R.id.button_wuxing, R.id.button_zixuan};
        int[] keys = {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT};
        for (int i = 0; i < walk.length; i++) {
            Host.press(activity, keys[i]);
            assertEquals(walk[i], activity.getWindow().getDecorView().findFocus().getId());
        }
        // Each label is on its button, drawn above the button's shadow.
        for (int id : new int[]{R.id.button_zixuan, R.id.button_wuxing, R.id.button_sixing}) {
            View button = activity.findViewById(id);
            ViewGroup frame = (ViewGroup) button.getParent();
            // Children later in a ViewGroup draw over earlier ones, so the button must be its
            // frame's last child.
            assertEquals(button, frame.getChildAt(frame.getChildCount() - 1));
            assertEquals(1, Host.texts(button).size());
        }
    }

    @Test
    public void spanishBoxPreTicksAndOffersInstallNow() {
        // The qualifiers are set before the screen is built, so it opens under the Spanish
        // configuration and shows its dialog at once.
        RuntimeEnvironment.setQualifiers("es");
        RecommendActivity activity = startRecommend();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_install_ok).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(9, names(next).size());
        dialog.findViewById(R.id.btn_install_ok).performClick(); // pressed again: the same apps, once each
        // The comparison is between ordered lists, so an app added twice would change the size and
        // fail.
        assertEquals(names(next), names(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void batchDownloadRunsThreeAtATimeAndCountsInstalls() {
        RecommendActivity recommend = startRecommend();
        recommend.findViewById(R.id.button_wuxing).performClick();
        Intent intent = shadowOf(recommend).getNextStartedActivity();
        // Only create runs, so the lists filled at creation are checked before start lets any
        // download proceed.
        ActivityController<DownLoadActivity> controller = Robolectric.buildActivity(DownLoadActivity.class, intent).create();
        final DownLoadActivity activity = controller.get();
        // Of the five apps, three sit in the loading list and two wait in the grid.
        assertEquals(3, ((ListView) activity.findViewById(R.id.listview_loading)).getAdapter().getCount());
        assertEquals(2, ((GridView) activity.findViewById(R.id.gridView_download)).getAdapter().getCount());
        // onKeyDown reports the back key as handled while the screen is only created.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Starting, resuming and showing the screen lets the downloads run.
        controller.start().resume().visible();

        final List<String> installs = new ArrayList<String>();
        // Each poll drains every started activity and records its file name. The wait lasts up to
        // 20 seconds for all five installer intents.
        Host.runUntil(20000, new Host.Done() {
            public boolean done() {
                Intent next;
                while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    installs.add(next.getData().getLastPathSegment());
                }
                return installs.size() == 5;
            }
        });
        assertEquals(5, installs.size());
        for (String pkg : new String[]{"com.htv.livetv", "com.games.spaceracer", "com.life.weather", "com.edu.kidsabc", "com.recommend.starpicks"}) {
            // Installing and announcing each package at code 99 is what the screen counts as a
            // success.
            Host.installAndAnnounce(pkg, 99);
        }
        // The end view may show before the installs; its count follows on the next once-a-second refresh.
        Host.runUntil(3000, new Host.Done() {
            public boolean done() {
                // Both the visible end view and the count of "5" must hold in the same poll.
                return activity.findViewById(R.id.rel_success).getVisibility() == View.VISIBLE
                        && "5".equals(((TextView) activity.findViewById(R.id.success_num)).getText().toString());
            }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rel_success).getVisibility());
        assertEquals("5", ((TextView) activity.findViewById(R.id.success_num)).getText().toString());
    }
}
