/*
 * A Robolectric test of the search screen. Its on-screen letter keys build a query, each key sends
 * a search carrying key=..., and the results fill a paged grid. Setup builds MainActivity, then
 * SearchActivity with language "en", and keeps the result grid. type clicks each key and waits for
 * the progress bar to hide before the next one, so each answer is in before the next request. The
 * tests cover editing the query, a late detail answer after a newer search, and the OK key on a
 * result.
 */
package com.fenrelia.marketframework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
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

import standin.Host;
import standin.MarketServers;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private MarketServers servers;
    private SearchActivity activity;
    private GridView grid;

    @Before
    public void setUp() throws Exception {
        servers = Host.start();
        Host.device.strings.put(2, "100100");
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("language", "en");
        activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        grid = (GridView) activity.findViewById(R.id.gv_applist);
    }

    /** Presses keys one by one, each after the answer to the one before. */
    private void type(int... keys) {
        for (int key : keys) {
            activity.findViewById(key).performClick();
            // Waits up to 3 seconds per key for the progress bar to leave the VISIBLE state.
            Host.runUntil(3000, new Host.Done() {
                public boolean done() {
                    return activity.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE;
                }
            });
        }
    }

    private String query() {
        return ((TextView) activity.findViewById(R.id.tv_searchkey)).getText().toString();
    }

    @Test
    public void keyboardBuildsTheQueryAndResultsPage() {
        // The hint tv_search1 is shown while the query is empty.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_search1).getVisibility());
        type(R.id.btn_a);
        assertEquals("A", query());
        // The screen shows "A", but the request log holds the lowercase key=a.
        assertTrue(servers.requests.toString().contains("key=a"));
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.ll_yuandian)).getChildCount());
        // Builds a mouse scroll event with VSCROLL at -1, a downward scroll, and sends it to the
        // grid.
        MotionEvent.PointerProperties[] pointer = {new MotionEvent.PointerProperties()};
        pointer[0].toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].setAxisValue(MotionEvent.AXIS_VSCROLL, -1f);
        grid.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1, pointer, coords,
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_MOUSE, 0));
        // After the scroll, the adapter holds the six items of the next page.
        assertEquals(6, grid.getAdapter().getCount());

        // Deleting the only letter empties the query, which brings back the hint and hides the
        // grid.
        type(R.id.btn_delete);
        assertEquals("", query());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_search1).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());

        // "XQ" finds nothing, so the grid stays hidden.
        type(R.id.btn_x, R.id.btn_q);
        assertEquals("XQ", query());
        assertEquals(View.GONE, grid.getVisibility());
        activity.findViewById(R.id.tv_searchkey).requestFocus();
        // With the query field focused, the hardware DEL key drops the last letter.
        activity.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("X", query());
        type(R.id.btn_qingkong);
        assertEquals("", query());
    }

    @Test
    public void aDetailAnsweredAfterANewSearchLeavesItsResultsAlone() {
        type(R.id.btn_a);
        activity.getAppDetail(8); // asked for the ninth result, which has no address yet
        List<AppInfo> others = new ArrayList<AppInfo>(); // a new search answers first
        for (int i = 0; i < 9; i++) {
            others.add(new AppInfo());
        }
        // Nine empty AppInfo objects stand for the newer search's results arriving before the
        // detail answer.
        activity.addAppList(others);
        Host.runUntil(2000, null);
        assertEquals(9, grid.getAdapter().getCount());
        // No /apk/ request shows that the late detail started no download; the request log is the
        // failure message.
        assertFalse(servers.requests.toString(), servers.requests.toString().contains("/apk/"));
    }

    @Test
    public void okOnAResultDownloadsAndInstallsUnlessInstalled() {
        // With Live TV installed, clicking the first "live" result must not fetch its APK.
        Host.installAndAnnounce("com.htv.livetv", 12);
        type(R.id.btn_l, R.id.btn_i, R.id.btn_v, R.id.btn_e);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Host.runUntil(1000, null);
        assertFalse(servers.requests.toString().contains("/apk/com.htv.livetv"));

        type(R.id.btn_qingkong);
        // "spa" leaves a single result.
        type(R.id.btn_s, R.id.btn_p, R.id.btn_a);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // tv_down shows on the clicked cell as soon as it is clicked, before the download ends.
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.tv_down).getVisibility());
        final Intent[] installer = new Intent[1];
        Host.runUntil(10000, new Host.Done() {
            public boolean done() {
                installer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return installer[0] != null;
            }
        });
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        assertTrue(installer[0].getData().getPath().endsWith("SpaceRacer.apk"));
    }
}
