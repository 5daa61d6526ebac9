/*
 * Empties the recent-query table of the suggestions provider whose authority is a string resource;
 * it is a deep-clean list item that reports no count.
 */
package com.lantavia.extremespeed.deepclean;

import android.content.SearchRecentSuggestionsProvider;
import android.provider.SearchRecentSuggestions;

import com.lantavia.extremespeed.FinallyFastApplication;
import com.lantavia.extremespeed.R;

public class MarketSearchHistory extends DeepCleanListItem {
	public MarketSearchHistory(FinallyFastApplication app, String name, boolean value, int img) {		
		super(app, name, value, img);		
	}

	@Override
	void doClean() {
		// Opened in queries-only mode, the same mode the other history items use.
		SearchRecentSuggestions marketsrs = new SearchRecentSuggestions(mApp.getApplicationContext(),mApp.getResources().getString(R.string.market_suggestion_provider),SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
		marketsrs.clearHistory();
	}

	@Override
	int numberOfFileCleaned() {
		return -1;
	}
}
