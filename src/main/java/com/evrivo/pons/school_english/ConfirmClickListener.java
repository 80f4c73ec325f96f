/*
 * Handles the confirm button of the incoming-message dialog. With the check box unchecked it hides
 * the offer view, shows and focuses the message view, and keeps the dialog open. With it checked
 * it opens a store or download page in a browser and closes the dialog.
 */
package com.evrivo.pons.school_english;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
	final IncomingMessageDialog dialog;

	ConfirmClickListener(IncomingMessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (!this.dialog.checkBox.isChecked()) {
			this.dialog.offerView.setVisibility(View.GONE);
			this.dialog.messageView.setVisibility(View.VISIBLE);
			this.dialog.messageView.requestFocus();
			IncomingMessageDialog.showMessageTitle(this.dialog);
			return;
		}
		// Either store flag selects the store search page; only when both are false is the
		// download page opened.
		if (Start.isMarketOnly(this.dialog) || Start.isMarketVersion(this.dialog))
			this.dialog.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://market.android.com/search?q=pname:com.evrivo.ime.softkeyboard")));
		else {
			this.dialog.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://go.vendor.example/fcgid/go.fcg?prod=4688")));
		}
		this.dialog.closeDialog();
	}
}
