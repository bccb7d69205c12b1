package org.gartebex.applicationupdate;

import android.os.Bundle;

public class MainActivity extends GarteBexMainActivity {
	/**
	 * Adds nothing to GarteBexMainActivity; onCreate only delegates upward.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
