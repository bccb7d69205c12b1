/*
 * Checks NoticeManager with the server on port 18081 stopped. The notice must come from another
 * server, show in the TextView, and hide once its time is up. A channel notice then replaces the
 * text and shows again.
 */
package org.model.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.MarketServers;

@RunWith(RobolectricTestRunner.class)
public class NoticeManagerTest {

    private MarketServers servers;

    @Before
    public void setUp() throws Exception {
        servers = Host.start();
    }

    @Test
    public void noticeFromTheSpareServerShowsForItsDurationAndChannelNoticesReplaceIt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final TextView text = new TextView(activity);
        // With port 18081 stopped, the notice can only come from the other server.
        servers.stop(18081);
        NoticeManager manager;
        try {
            manager = new NoticeManager(activity, text, "com.fenrelia.marketframework", 31001, null, "HTVSN000123456");
            Host.runUntil(5000, new Host.Done() {
                public boolean done() {
                    return text.getText().length() > 0;
                }
            });
        } finally {
            // Restarted in finally, because the servers last for the JVM and must be back even if
            // the constructor or the wait throws.
            servers.start(18081);
        }
        assertEquals("Maintenance tonight 02:00-03:00", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
        // Moving the main looper's clock on by 31 s passes the notice's display time, and the view
        // turns INVISIBLE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.INVISIBLE, text.getVisibility());

        manager.CheckChannelNotice("HTV Sports");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Channel notice: the match starts at 20:00", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
        manager.CloseNotice();
    }
}
