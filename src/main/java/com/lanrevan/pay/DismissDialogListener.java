/*
 * Click handler that only dismisses its dialog, with no callback to the host.
 */
package com.lanrevan.pay;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {

	private final AlertDialog dialog;

	DismissDialogListener(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
