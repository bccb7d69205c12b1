/*
 * The start: runs the app under Robolectric, its host. It starts the stand-ins, lets the host
 * create CrashApplication from the manifest, launches WelcomeActivity (or the activity named by
 * -Dactivity=...), runs the main looper until the app settles, prints the texts on screen and
 * what the app started, and saves a screenshot to target/screen.png.
 *   mvn -q test -Dtest=AppStart [-Dactivity=MainActivity]
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        MarketServers servers = Host.start();
        String name = System.getProperty("activity", "WelcomeActivity");
        Class<?> cls = Class.forName(name.contains(".") ? name : "com.fenrelia.marketframework.ui." + name);
        @SuppressWarnings("unchecked")
        final Activity activity = Robolectric.buildActivity((Class<? extends Activity>) cls).setup().get();
        Host.runUntil(Long.getLong("runMillis", 8000), new Host.Done() {
            public boolean done() {
                return activity.isFinishing();
            }
        });
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        for (String text : Host.texts(activity)) {
            System.out.println("  " + text);
        }
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("== started " + next);
        }
        System.out.println("== server requests");
        for (String request : servers.requests) {
            System.out.println("  " + request);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== screenshot target/screen.png");
    }
}
