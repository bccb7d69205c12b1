package org.gartebex.applicationupdate;

import android.app.Activity;
import android.os.Bundle;

import java.util.Locale;

import org.gartebex.utils.UpdataManager;

/**
 * Base of the app's activities that start the self-update: reads the update hosts from the
 * manifest, then hands the update check to UpdateDelegation.
 */
public class GarteBexMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before UpdateHelper is first loaded: its hosts are static finals read at class init.
        UpdataManager.setManifestData(this);
        UpdateDelegation.takeoverUpdateAffairs(this, Locale.getDefault().getLanguage());
    }
}
