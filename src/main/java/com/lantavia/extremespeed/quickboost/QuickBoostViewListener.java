/*
 * Callbacks for the close button, more-options link and check-all box.
 */
package com.lantavia.extremespeed.quickboost;

public interface QuickBoostViewListener {
	public void onCloseSelectedButtonPressed();
	public void onMoreOptionsLinkPressed();
	public void onCheckBoxPressed(boolean isChecked);
}
