/*
 * Stand-in for the phone's call log provider, authority call_log: content://call_log/calls holds
 * the calls with the CallLog.Calls columns that the app reads.
 */
package com.lantavia.extremespeed.phone;

public class CallLogProvider extends TableProvider {
	public CallLogProvider() {
		super("calls", "_id INTEGER PRIMARY KEY, type INTEGER, number TEXT, date INTEGER, name TEXT, duration INTEGER");
	}
}
