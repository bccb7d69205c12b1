/*
 * Forwards package-added broadcasts to one callback set on the shared instance, passing the
 * installed package name; other broadcasts are ignored.
 */
package com.belreno.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the system's package broadcasts and tells the screen on show which package was
 * installed.
 */
public class InstalledReceiver extends BroadcastReceiver {

    private static InstalledReceiver instance;

    /**
     * A single slot: a new callback replaces the old one, and null stops forwarding.
     */
    private InstalledCallback installedCallback;

    public static synchronized InstalledReceiver Instance() {
        if (instance == null) {
            instance = new InstalledReceiver();
        }
        return instance;
    }

    public void setInstalledCallback(InstalledCallback installedCallback) {
        this.installedCallback = installedCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && installedCallback != null
                && intent.getData() != null) {
            // Package broadcasts carry the package as a package: URI, so the scheme-specific part
            // is the bare name, e.g. package:com.x gives com.x.
            installedCallback.installed(intent.getData().getSchemeSpecificPart());
        }
    }

    public interface InstalledCallback {
        void installed(String packageName);
    }
}
