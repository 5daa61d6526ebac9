package com.lantavia.extremespeed.deepclean;

import android.content.Context;
import android.text.ClipboardManager;

import com.lantavia.extremespeed.FinallyFastApplication;

public class ClipboardData extends DeepCleanListItem {

	/**
	 * Holds the number of characters in the cleared text, not bytes.
	 */
	int noOfBytesDeleted = 0;

	public ClipboardData(FinallyFastApplication application, String itemname,
			boolean b, int imgid) {
		super(application, itemname, b, imgid);
	}

	@Override
	void doClean() {
		noOfBytesDeleted = 0;
		mApp.getApplicationContext();
		ClipboardManager clipboardManager = (ClipboardManager) mApp
				.getApplicationContext().getSystemService(
						Context.CLIPBOARD_SERVICE);
		if (clipboardManager.hasText()) {
			// Measured before clearing. For example, "hello" gives 5.
			noOfBytesDeleted = clipboardManager.getText().toString().length();
		}
		// Runs even when there is no text, so the clipboard always ends up empty.
		clipboardManager.setText("");
	}

	@Override
	int numberOfFileCleaned() {
		// Returns -1, so noOfBytesDeleted is not reported here.
		return -1;
	}

}
