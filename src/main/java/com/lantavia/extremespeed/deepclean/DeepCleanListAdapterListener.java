/*
 * Callbacks for the deep-clean adapter; onItemChecked receives an item after its stored check
 * state changes.
 */
package com.lantavia.extremespeed.deepclean;

public interface DeepCleanListAdapterListener {

	public void notifyAdapterChanged();

	public void onItemChecked(DeepCleanListItem item);
}
