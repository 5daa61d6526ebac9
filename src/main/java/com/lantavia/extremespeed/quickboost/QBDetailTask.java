/*
 * Wraps a running task, recording its base activity's package and its top activity's class name;
 * getTitleTask returns that class name. The application label is looked up once at construction,
 * with "(unknown)" as the fallback.
 */
package com.lantavia.extremespeed.quickboost;

import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class QBDetailTask implements Comparable {
	private String packageName = null;
	private String className = null;
	private PackageManager pm;
	final String applicationName;

	public QBDetailTask(Context ctx, RunningTaskInfo runinfo) {
		this.packageName = runinfo.baseActivity.getPackageName();
		this.className = runinfo.topActivity.getClassName();

		pm = ctx.getApplicationContext().getPackageManager();
		ApplicationInfo ai = null;
		// An unknown package leaves ai null instead of throwing, which selects the fallback label
		// below.
		try {
			ai = pm.getApplicationInfo(this.packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		this.applicationName = (String) ((ai != null) ? pm.getApplicationLabel(ai) : "(unknown)");
	}

	public String getTitleTask() {
		return this.className;
	}

	@Override
	public int compareTo(Object another) {
		return 0;
	}
}
