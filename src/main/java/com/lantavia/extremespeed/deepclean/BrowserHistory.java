/*
 * Clears browser history and searches when the bookmarks provider holds any entry dated on or
 * before a cutoff a set number of days back; the dated query only decides whether to clear, and
 * clearing then removes everything.
 */
package com.lantavia.extremespeed.deepclean;

import android.database.Cursor;
import android.provider.Browser;

import com.lantavia.extremespeed.FinallyFastApplication;

public class BrowserHistory extends DeepCleanListItem {

	public BrowserHistory(FinallyFastApplication application, String itemname,
			boolean value, int imgid) {
		super(application, itemname, value, imgid);
	}

	@Override
	void doClean() {
		Cursor browserHistoryCursor = mApp.getContentResolver().query(
				Browser.BOOKMARKS_URI,
				Browser.HISTORY_PROJECTION,
				Browser.BookmarkColumns.DATE
						+ " <= ("
						+ Utility.getDateBeforeNDays(mApp
								.getTargetDateDuration()) + ")", null, null);

		if (browserHistoryCursor.getCount() != 0) {
			Browser.clearHistory(mApp.getContentResolver());
			Browser.clearSearches(mApp.getContentResolver());
		}
		browserHistoryCursor.close();
	}

	@Override
	int numberOfFileCleaned() {
		// Reports -1 rather than a count of removed entries.
		return -1;
	}

}
