/*
 * Keeps one static SwlService instance and a cached IBinder for the system service registered as
 * SwlNativeService. getInterface and getSwlService both look the binder up again whenever the
 * cached one is null or pingBinder reports it dead, so a restarted service is picked up on the
 * next call. The lookup can still yield null, which callers receive from getSwlService.
 */
package swl.lib.common;

import android.os.IBinder;

/**
 * <b>SwlLib API环境</b>
 * <p/>
 * API调用公共基础环境<br/>
 */
public class SwlService {

    /**
     * 类标签
     */
    private static final String TAG = "SWL_SERVICE";

    /**
     * IBindler句柄
     */
    private static IBinder mRemote = null;

    /**
     * SwlService句柄
     */
    private static SwlService mSwlService = null;

    /**
     * 获取SwlService单例，并确保本地服务句柄可用
     *
     * @return SwlService单例
     */
    public static SwlService getInterface() {
        if (null == mSwlService) {
            mSwlService = new SwlService();
            mRemote = android.os.ServiceManager
                    .getService("SwlNativeService");
        }
        // Checked on every call, not only at creation, so a stale binder left from an earlier call
        // is replaced.
        if (null == mRemote || !mRemote.pingBinder()) {
            mRemote = android.os.ServiceManager
                    .getService("SwlNativeService");
        }
        return mSwlService;
    }

    /**
     * 获取本地服务的IBinder句柄
     *
     * @return SwlNativeService的IBinder
     */
    public IBinder getSwlService() {
        if (null == mRemote) {
            mRemote = android.os.ServiceManager
                    .getService("SwlNativeService");
        }
        // Once the first check has filled a null mRemote, the second check only looks up again
        // when pingBinder fails.
        if (null == mRemote || !mRemote.pingBinder()) {
            mRemote = android.os.ServiceManager
                    .getService("SwlNativeService");
        }

        return mRemote;
    }
}
