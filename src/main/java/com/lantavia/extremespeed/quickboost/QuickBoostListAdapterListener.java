/*
 * Callbacks from QuickBoostListAdapter; onItemChecked receives each item whose checkbox the user
 * toggled.
 */
package com.lantavia.extremespeed.quickboost;

public interface QuickBoostListAdapterListener {
	public void onItemChecked(QuickBoostListItem c);

	public void notifyAdapterChanged();

}
