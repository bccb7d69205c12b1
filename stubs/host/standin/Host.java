/*
 * The host's part of a run under Robolectric, shared by the start and the tests: the server
 * stand-ins (started once per JVM), the device stand-in, the packages the box has (Google Play
 * for the licence refusal), the main looper run until the app settles, and the texts on screen.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belreno.network.Constant;
import com.belreno.utils.PackageUtil;

import java.io.File;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;

public class Host {

    private static MarketServers servers;
    /** One device per JVM: the app's code keeps the binder it looked up. */
    public static SwlNativeService device;

    /** Starts the servers (once), the device, and points the monitor at the stand-in. */
    public static synchronized MarketServers start() throws Exception {
        if (servers == null) {
            servers = new MarketServers().start();
        }
        servers.requests.clear();
        servers.dcReports.clear();
        servers.uploads.clear();
        // A new process of the app: its static caches of the application go with the old one.
        PackageUtil.mContext = RuntimeEnvironment.getApplication();
        PackageUtil.manager = PackageUtil.mContext.getPackageManager();
        // The box's external storage is /sdcard, a path the app also names itself.
        if (new File("/sdcard").isDirectory() || new File("/sdcard").mkdirs()) {
            ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
        }
        if (device == null) {
            device = new SwlNativeService();
        }
        device.reset();
        ShadowSwlServiceManager.register(SwlNativeService.NAME, device);
        Constant.monitor_url = MarketServers.BASE + "/epgapi/access_message";
        installLauncherApp("com.android.vending", "com.android.vending.AssetBrowserActivity", 80000, ApplicationInfo.FLAG_SYSTEM);
        setNetwork(ConnectivityManager.TYPE_ETHERNET);
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a box has no touch screen
        return servers;
    }

    /** Connects the box by ethernet or wifi (the network type), or disconnects it (-1). */
    public static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int t : new int[]{ConnectivityManager.TYPE_ETHERNET, ConnectivityManager.TYPE_WIFI}) {
            boolean on = t == type;
            NetworkInfo info = ShadowNetworkInfo.newInstance(
                    on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, t, 0, true,
                    on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            shadowOf(cm).setNetworkInfo(t, info);
            if (on) {
                shadowOf(cm).setActiveNetworkInfo(info);
            }
        }
    }

    /** Installs a package with a launcher activity in the host's package manager. */
    public static PackageInfo installLauncherApp(String packageName, String activity, int versionCode) {
        return installLauncherApp(packageName, activity, versionCode, 0);
    }

    public static PackageInfo installLauncherApp(String packageName, String activity, int versionCode, int flags) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = String.valueOf(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        info.applicationInfo.nonLocalizedLabel = packageName.substring(packageName.lastIndexOf('.') + 1);
        info.applicationInfo.publicSourceDir = app.getPackageCodePath();
        info.applicationInfo.sourceDir = app.getPackageCodePath();
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(packageName, activity);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return info;
    }

    /** The system's part of an install: the package appears and PACKAGE_ADDED is broadcast. */
    public static void installAndAnnounce(String packageName, int versionCode) {
        installLauncherApp(packageName, packageName + ".MainActivity", versionCode);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
        RuntimeEnvironment.getApplication().sendBroadcast(added);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper for up to ms milliseconds, its clock going with real time, or until done
     * says the app has settled.
     */
    public static void runUntil(long ms, Done done) {
        long end = realNow() + ms;
        long last = realNow();
        while (realNow() < end) {
            long now = realNow();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (done != null && done.done()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // an interrupt left by the app's code on this thread: keep waiting
            }
        }
    }

    /**
     * A key of the remote, through the window as the box's input delivers it; then the main looper
     * runs with the window drawn on each frame, as a display does, so smooth scrolls and
     * animations go on.
     */
    public static void press(Activity activity, int keyCode) {
        View decor = activity.getWindow().getDecorView();
        if (!decor.hasWindowFocus()) {
            decor.getViewRootImpl().windowFocusChanged(true);
        }
        long now = SystemClock.uptimeMillis();
        decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 8; i++) {
            runUntil(50, null);
            decor.draw(new Canvas(frame));
        }
    }

    /** Wall-clock time: under the host, System.currentTimeMillis() is the looper's clock. */
    private static long realNow() {
        return Instant.now().toEpochMilli();
    }

    public interface Done {
        boolean done();
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
