/*
 * Clears the saved recent search queries of one suggestions provider, whose authority comes from a
 * string resource, as a deep-clean item.
 */
package com.lantavia.extremespeed.deepclean;

import android.content.SearchRecentSuggestionsProvider;
import android.provider.SearchRecentSuggestions;

import com.lantavia.extremespeed.FinallyFastApplication;
import com.lantavia.extremespeed.R;

public class GMapsSearchHistory extends DeepCleanListItem {
	public GMapsSearchHistory(FinallyFastApplication app, String name, boolean value, int img) {		
		super(app, name, value, img);		
	}

	@Override
	void doClean() {
		// Queries-only mode must match the provider's setup, and clearHistory removes every stored
		// query regardless of age.
		SearchRecentSuggestions mapsrs = new SearchRecentSuggestions(mApp.getApplicationContext(),mApp.getResources().getString(R.string.maps_search_history_provider),SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
		mapsrs.clearHistory();
	}

	@Override
	int numberOfFileCleaned() {
		return -1;
	}
}
