/*
 * Callbacks DeepCleanView sends to its owner: clear-button press and check-all toggle.
 */
package com.lantavia.extremespeed.deepclean;

public interface DeepCleanViewListener {
	public void onClearSelectedButtonPressed();
	public void onCheckBoxPressed(boolean value);
}
