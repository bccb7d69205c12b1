/*
 * Clicks a NotifyView in a plain activity and checks that it starts PolicyDialog, then builds
 * PolicyDialog by itself, checks that tv_aboutus shows the market_policy string, and that
 * DPAD_CENTER finishes it.
 */
package com.belreno.moudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fenrelia.marketframework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolicyDialogTest {

    @Test
    public void notifyViewOpensThePolicyWhichOkCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new NotifyView(host).performClick();
        // getNextStartedActivity pops the recorded intent, so only the launch request is checked
        // here.
        assertEquals(PolicyDialog.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // Built separately, since Robolectric records an activity start rather than running it.
        PolicyDialog policy = Robolectric.buildActivity(PolicyDialog.class).setup().get();
        assertEquals(policy.getString(R.string.market_policy),
                ((TextView) policy.findViewById(R.id.tv_aboutus)).getText().toString());
        // Only a key-down event is sent; it alone must finish the dialog.
        policy.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(policy.isFinishing());
    }
}
