/*
 * Builds the intent that hands an APK file to the system installer.
 */
package norg.javiki;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class IntentBuilder {

    /** The system installer's intent for an APK file. */
    public static Intent buildAppInstallIntent(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // NEW_TASK lets a context that is not an activity start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
