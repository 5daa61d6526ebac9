/*
 * Stand-in for the phone's browser provider, authority browser: Browser.BOOKMARKS_URI holds the
 * history and bookmarks with the columns of Browser.HISTORY_PROJECTION.
 */
package com.lantavia.extremespeed.phone;

public class BrowserProvider extends TableProvider {
	public BrowserProvider() {
		super("bookmarks", "_id INTEGER PRIMARY KEY, url TEXT, visits INTEGER, date INTEGER, bookmark INTEGER,"
				+ " title TEXT, favicon BLOB, thumbnail BLOB, touch_icon BLOB, user_entered INTEGER");
	}
}
