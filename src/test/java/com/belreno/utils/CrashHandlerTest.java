/*
 * Installs the app's crash handler as the default uncaught-exception handler, calls it directly
 * with an IllegalStateException, and checks that exactly one file in files/crash holds the version
 * and the exception text.
 */
package com.belreno.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionIsWrittenToTheCrashLog() throws Exception {
        // Clearing the default handler first means the handler read back below can only be the one
        // crashHandler installed.
        Thread.setDefaultUncaughtExceptionHandler(null);
        CrashApplication app = (CrashApplication) RuntimeEnvironment.getApplication();
        app.crashHandler();
        // Called on the current thread, and the log must already be written when the next line
        // lists the crash folder.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        File[] logs = new File(app.getFilesDir(), "crash").listFiles();
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(log, log.contains("version=31001") && log.contains("IllegalStateException: boom"));
    }
}
