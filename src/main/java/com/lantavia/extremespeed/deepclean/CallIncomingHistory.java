/*
 * Deletes incoming-call entries dated on or before the application's cutoff from the call log
 * provider and keeps the number of rows the provider reports removed, which numberOfFileCleaned
 * returns.
 */
package com.lantavia.extremespeed.deepclean;

import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;

import com.lantavia.extremespeed.FinallyFastApplication;

public class CallIncomingHistory extends CallLogHistory {

	int noOfCallsDeleted = 0;

	public CallIncomingHistory(FinallyFastApplication application,
			String itemname, boolean value, int imgid) {
		super(application, itemname, value, imgid);
	}

	@Override
	void doClean() {
		// Reset so each run reports only its own deletions.
		noOfCallsDeleted = 0;
		Uri allCalls = Uri.parse("content://call_log/calls");
		String[] projection = new String[] { Calls.TYPE, Calls.NUMBER,
				Calls.DATE, Calls.CACHED_NAME, Calls.DURATION };

		String callType = String.valueOf(Calls.INCOMING_TYPE);

		// A row is removed only if it matches both the date bound and the call type, which is
		// compared as quoted text.
		String whereClause = Calls.DATE
				+ " <= ("
				+ Utility.getDateBeforeNDays(mApp.getTargetDateDuration())
				+ ") AND TYPE=" + "'" + callType + "'";

		Cursor c = mApp.getContentResolver().query(allCalls, projection,
				whereClause, null, Calls.DATE + " DESC");

		if (c.moveToFirst()) {
			// Each pass runs the same delete over the whole where clause and adds the row count
			// the provider reports to the running total.
			do {
				int callDeleteStatus = mApp.getContentResolver().delete(
						allCalls, whereClause, null);
				noOfCallsDeleted = noOfCallsDeleted + callDeleteStatus;
			} while (c.moveToNext());
		}
		c.close();
	}

	@Override
	int numberOfFileCleaned() {
		return noOfCallsDeleted;
	}

}
