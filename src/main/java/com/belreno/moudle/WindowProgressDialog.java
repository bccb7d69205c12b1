/*
 * Wraps a spinner-style ProgressDialog built once in the constructor and shown or cancelled
 * through two null-checked methods.
 */
package com.belreno.moudle;

import android.app.ProgressDialog;
import android.content.Context;

public class WindowProgressDialog {

	private ProgressDialog dialog;

	public WindowProgressDialog(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The back key can cancel the dialog, but touching outside it cannot.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
	}

	public void dialogShow() {
		if (dialog != null) {
			dialog.show();
		}
	}

	public void dialogCancel() {
		if (dialog != null) {
			dialog.cancel();
		}
	}

}
