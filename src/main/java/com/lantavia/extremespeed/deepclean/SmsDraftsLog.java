package com.lantavia.extremespeed.deepclean;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.lantavia.extremespeed.FinallyFastApplication;

import java.util.HashSet;
import java.util.Set;

public class SmsDraftsLog extends SmsLog {
	int noOfMessagesDeleted =0;
	public SmsDraftsLog(FinallyFastApplication app, String name, boolean value, int img) {		
		super(app, name, value, img);		
	}

	@Override
	void doClean() {
		// Reset so the count reflects only this run.
		noOfMessagesDeleted = 0;
		Uri uriSmsInbox = Uri.parse("content://sms/draft");
		ContentResolver cr = mApp.getContentResolver();
		Cursor smsDraftCursor = cr.query(uriSmsInbox, new String[] {"thread_id"},"date <= ("+Utility.getDateBeforeNDays(mApp.getTargetDateDuration())+")" ,null  , null);
		// No old drafts means nothing is deleted and the count stays 0.
		if (smsDraftCursor.getCount() == 0) {
			smsDraftCursor.close();
			return;
		}
		try{
		// A set keeps each thread id once, so each conversation is cleaned once.
		Set<String> threads = new HashSet<String>();
		while(smsDraftCursor.moveToNext()) {
			threads.add(smsDraftCursor.getString(0));
		}
		smsDraftCursor.close();
		for(String thread : threads) {
			try {
				String uri = "content://sms/conversations/"+thread;
				// Deletes the conversation's drafts (type 3), bounded by a freshly computed cutoff
				// that can be a few ms later than the query's.
				int smsDeleteStatus = cr.delete(Uri.parse(uri), "date <= ("+Utility.getDateBeforeNDays(mApp.getTargetDateDuration())+") AND type = 3",null);
				noOfMessagesDeleted = noOfMessagesDeleted+smsDeleteStatus;
			} catch(Exception e) {
			}
		}
		}catch(Exception e){}
	}

	@Override
	int numberOfFileCleaned() {
		// Total rows deleted across conversations in the last run.
		return noOfMessagesDeleted;
	}
}
