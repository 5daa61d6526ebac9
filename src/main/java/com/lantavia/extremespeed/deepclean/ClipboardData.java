/*
 * Empties the system clipboard through the text clipboard manager, first recording the length of
 * any text it held.
 */
package com.lantavia.extremespeed.deepclean;

import android.content.Context;
import android.text.ClipboardManager;

import com.lantavia.extremespeed.FinallyFastApplication;

public class ClipboardData extends DeepCleanListItem {

	int noOfCharsDeleted = 0;

	public ClipboardData(FinallyFastApplication application, String itemname,
			boolean value, int imgid) {
		super(application, itemname, value, imgid);
	}

	@Override
	void doClean() {
		// Reset so a clipboard without text reports zero for this run.
		noOfCharsDeleted = 0;
		ClipboardManager clipboardManager = (ClipboardManager) mApp
				.getApplicationContext().getSystemService(
						Context.CLIPBOARD_SERVICE);
		// Without text the count stays zero, but the clipboard is still set to empty.
		if (clipboardManager.hasText()) {
			noOfCharsDeleted = clipboardManager.getText().toString().length();
		}
		clipboardManager.setText("");
	}

	@Override
	int numberOfFileCleaned() {
		// Returns -1, so noOfCharsDeleted is not reported here.
		return -1;
	}

}
