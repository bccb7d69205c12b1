/*
 * Holds only a tag and a callback interface with a single method that takes no arguments.
 */
package com.belreno.utils;

public class SilentInstallHelper {
    private final String TAG = "com.belreno.utils.SilentInstallHelper";
    
    public interface InstallCallback {
        void installCallback();
    }
}
