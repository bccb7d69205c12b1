/*
 * Drives NoticeProxy against the started servers: it waits until notice text reaches the
 * CustomTextView, stops the proxy, checks the text and that the view is visible, then advances the
 * main looper 31 seconds and expects the view hidden.
 */
package com.belreno.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.belreno.moudle.CustomTextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.model.utils.SwlNoticeManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Host;

@RunWith(RobolectricTestRunner.class)
public class NoticeProxyTest {

    @Test
    public void noticeIsShownForItsDurationThenHidden() throws Exception {
        Host.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwlNoticeManager.setDomainNotice_1(null); // a new process: no NoticeManager has read the settings
        final CustomTextView text = new CustomTextView(activity);
        NoticeProxy proxy = new NoticeProxy(text);
        Host.runUntil(5000, new Host.Done() {
            public boolean done() {
                return text.getText().length() > 0;
            }
        });
        // The proxy is stopped before any assertion, so the clock advanced below runs with its
        // service stopped.
        proxy.stopService();
        assertEquals("Maintenance tonight 02:00-03:00", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());
        // Advancing the main looper by 31 s runs every delayed message due in that span, which has
        // to include the one that hides the notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.INVISIBLE, text.getVisibility());
    }
}
