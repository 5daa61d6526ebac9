/*
 * Wraps a RunningServiceInfo and exposes the name of the process hosting the service as its title;
 * the name is read once at construction.
 */
package com.lantavia.extremespeed.quickboost;

import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

public class QBDetailService {
	private RunningServiceInfo serviceruninfo = null;
	final String processName;

	public QBDetailService(Context ctx, RunningServiceInfo runinfo) {
		this.serviceruninfo = runinfo;
		this.processName = serviceruninfo.process;
	}

	public String getTitleService() {
		return this.processName;
	}
}
