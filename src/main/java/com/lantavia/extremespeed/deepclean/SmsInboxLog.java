/*
 * Deletes received text messages older than the app's target duration. It queries the inbox for
 * the thread ids of messages at or before the cutoff, then deletes type 1 rows in each of those
 * conversations, summing the counts that numberOfFileCleaned returns.
 */
package com.lantavia.extremespeed.deepclean;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.lantavia.extremespeed.FinallyFastApplication;

import java.util.HashSet;
import java.util.Set;

public class SmsInboxLog extends SmsLog {
	int noOfMessagesDeleted =0;
	public SmsInboxLog(FinallyFastApplication app, String name, boolean value, int img) {		
		super(app, name, value, img);		
	}

	@Override
	void doClean() {
		// Reset so a repeated run reports only its own deletions.
		noOfMessagesDeleted = 0;
		Uri uriSmsInbox = Uri.parse("content://sms/inbox");
		ContentResolver cr = mApp.getContentResolver();
		// The cutoff is epoch milliseconds, so a duration of 7 days gives now minus 604,800,000.
		Cursor smsInboxCursor = cr.query(uriSmsInbox, new String[] {"thread_id"},"date <= ("+Utility.getDateBeforeNDays(mApp.getTargetDateDuration())+")" ,null  , null);
		if (smsInboxCursor.getCount() == 0) {
			smsInboxCursor.close();
			return;
		}

		// Several old messages share a thread; the set cleans each conversation once, and only its
		// received messages (type 1) go.
		Set<String> threads = new HashSet<String>();
		while(smsInboxCursor.moveToNext()) {
			threads.add(smsInboxCursor.getString(0));
		}
		smsInboxCursor.close();
		for(String thread : threads) {
			try {
				String uri = "content://sms/conversations/"+thread;
				// A failing thread is skipped so the remaining threads still run.
				int smsDeleteStatus = cr.delete(Uri.parse(uri), "date <= ("+Utility.getDateBeforeNDays(mApp.getTargetDateDuration())+") AND type = 1",null);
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
