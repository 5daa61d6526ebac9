/*
 * A deep-clean item that wipes the recent-query history of the suggestions provider named by a
 * string resource, with no age cutoff.
 */
package com.lantavia.extremespeed.deepclean;

import android.content.SearchRecentSuggestionsProvider;
import android.provider.SearchRecentSuggestions;

import com.lantavia.extremespeed.FinallyFastApplication;
import com.lantavia.extremespeed.R;

public class GmailSearchHistory extends DeepCleanListItem {
	public GmailSearchHistory(FinallyFastApplication app, String name, boolean value, int img) {		
		super(app, name, value, img);		
	}

	@Override
	void doClean() {
		SearchRecentSuggestions gmailsrs = new SearchRecentSuggestions(mApp.getApplicationContext(),
				mApp.getResources().getString(R.string.gmail_search_history_provider),
				SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
		gmailsrs.clearHistory();
	}
	@Override
	int numberOfFileCleaned() {
		// clearHistory returns nothing, so no count exists and -1 is reported.
		return -1;
	}
}
