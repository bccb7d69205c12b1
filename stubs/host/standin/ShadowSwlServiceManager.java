/*
 * Host shadow of android.os.ServiceManager (Robolectric): Robolectric's own shadow cannot hold a
 * Binder of ours, so getService answers the names registered here and leaves the rest to it.
 */
package standin;

import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowServiceManager;

@Implements(className = "android.os.ServiceManager", isInAndroidSdk = false)
public class ShadowSwlServiceManager extends ShadowServiceManager {

    private static final Map<String, IBinder> services = new HashMap<String, IBinder>();

    public static synchronized void register(String name, IBinder binder) {
        services.put(name, binder);
    }

    @Implementation
    protected static synchronized IBinder getService(String name) {
        if (services.containsKey(name)) {
            return services.get(name);
        }
        return ShadowServiceManager.getService(name);
    }

    @Resetter
    public static synchronized void reset() {
        services.clear();
        ShadowServiceManager.reset();
    }
}
