/*
 * Removes sent text messages older than the target duration. Thread ids of sent messages at or
 * before the cutoff are collected, then each conversation's type 2 rows in that range are deleted
 * and the deleted counts are added up.
 */
package com.lantavia.extremespeed.deepclean;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.lantavia.extremespeed.FinallyFastApplication;

import java.util.HashSet;
import java.util.Set;

public class SmsSentLog extends SmsLog {
	int noOfMessagesDeleted =0;
	public SmsSentLog(FinallyFastApplication app, String name, boolean value, int img) {		
		super(app, name, value, img);		
	}

	@Override
	void doClean() {
		// Cleared on each run so the count never carries over.
		noOfMessagesDeleted = 0;
		Uri uriSmsSent = Uri.parse("content://sms/sent");
		ContentResolver cr = mApp.getContentResolver();
		// An empty result ends the run early with a count of zero.
		Cursor smsSentCursor = cr.query(uriSmsSent, new String[] {"thread_id"},"date <= ("+Utility.getDateBeforeNDays(mApp.getTargetDateDuration())+")" ,null  , null);
		if (smsSentCursor.getCount() == 0) {
			smsSentCursor.close();
			return;
		}
		
		// Several messages share a thread; the set cleans each conversation once, and only its
		// sent messages (type 2) go.
		Set<String> threads = new HashSet<String>();
		while(smsSentCursor.moveToNext()) {
			threads.add(smsSentCursor.getString(0));
		}
		smsSentCursor.close();
		for(String thread : threads) {
			try {
				String uri = "content://sms/conversations/"+thread;
				// The cutoff is recomputed for each thread, so it can sit slightly later than the
				// query's cutoff.
				int smsDeleteStatus = cr.delete(Uri.parse(uri), "date <= ("+Utility.getDateBeforeNDays(mApp.getTargetDateDuration())+") AND type = 2",null);
				noOfMessagesDeleted = noOfMessagesDeleted+smsDeleteStatus;
			} catch(Exception e) {
			}
		}
	}

	@Override
	int numberOfFileCleaned() {
		return noOfMessagesDeleted;
	}
}
