/*
 * Groups call log cleaners: children registered through addChild are cleaned in the order they
 * were added when doClean runs, and the group itself reports -1 rather than a count.
 */
package com.lantavia.extremespeed.deepclean;

import com.lantavia.extremespeed.FinallyFastApplication;

import java.util.ArrayList;

public class CallLogHistory extends DeepCleanListItem {

	int noOfCallsDeleted = 0;
	ArrayList<CallLogHistory> calls = null;
	CallIncomingHistory incoming;
	CallOutgoingHistory outgoing;
	CallMissedHistory missed;

	public CallLogHistory(FinallyFastApplication application, String itemname,
			boolean value, int imgid) {
		super(application, itemname, value, imgid);
		// Every instance, including each subclass, starts with its own empty child list.
		calls = new ArrayList<CallLogHistory>();
	}

	void addChild(CallLogHistory child) {
		calls.add(child);
	}

	@Override
	void doClean() {
		noOfCallsDeleted = 0;
		for (CallLogHistory c : calls) {
			c.doClean();
		}
	}

	@Override
	int numberOfFileCleaned() {
		return -1;
	}

}
