/*
 * Deletes outgoing-call entries dated on or before the application's cutoff from the call log
 * provider and keeps the number of rows the provider reports removed, which numberOfFileCleaned
 * returns.
 */
package com.lantavia.extremespeed.deepclean;

import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;

import com.lantavia.extremespeed.FinallyFastApplication;

public class CallOutgoingHistory extends CallLogHistory {

	int noOfCallsDeleted = 0;

	public CallOutgoingHistory(FinallyFastApplication application,
			String itemname, boolean value, int imgid) {
		super(application, itemname, value, imgid);
	}

	@Override
	void doClean() {
		// Reset so each run starts its count from zero.
		noOfCallsDeleted = 0;
		Uri allCalls = Uri.parse("content://call_log/calls");
		String[] projection = new String[] { Calls.TYPE, Calls.NUMBER,
				Calls.DATE, Calls.CACHED_NAME, Calls.DURATION };

		String callType = String.valueOf(Calls.OUTGOING_TYPE);

		// Rows must match both the cutoff date and the call type, which is written as a quoted
		// string.
		String whereClause = Calls.DATE
				+ " <= ("
				+ Utility.getDateBeforeNDays(mApp.getTargetDateDuration())
				+ ") AND TYPE=" + "'" + callType + "'";

		Cursor c = mApp.getContentResolver().query(allCalls, projection,
				whereClause, null, Calls.DATE + " DESC");

		if (c.moveToFirst()) {
			// The whole where clause is deleted again on each pass, and the provider's returned
			// row count is added to the total.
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
