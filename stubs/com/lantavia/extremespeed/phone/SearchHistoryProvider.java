/*
 * Stand-in for the search-history providers of the Maps, Gmail and Market apps: the framework's
 * own SearchRecentSuggestionsProvider, set up for one authority. Phone.installProviders gives
 * each its own database, as each app has its own.
 */
package com.lantavia.extremespeed.phone;

import android.content.SearchRecentSuggestionsProvider;

public class SearchHistoryProvider extends SearchRecentSuggestionsProvider {
	public SearchHistoryProvider(String authority) {
		setupSuggestions(authority, DATABASE_MODE_QUERIES);
	}
}
