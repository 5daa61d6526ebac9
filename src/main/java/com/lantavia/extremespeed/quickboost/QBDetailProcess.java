/*
 * Pairs one running process with the installed app found under its process name, and with its row
 * in a QBProcessInfo snapshot. fetchApplicationInfo must run before fetchPackageInfo, which reads
 * the label and package name only when an app was found. fetchPsRow is independent of both and
 * also keeps the snapshot's total CPU time. isGoodProcess reports whether an app was found, and
 * the CPU and memory getters fall back to 0 when no row was fetched.
 */
package com.lantavia.extremespeed.quickboost;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * One running process with the installed app it belongs to and its row of the /proc snapshot.
 */
public class QBDetailProcess {
	private RunningAppProcessInfo runinfo;
	private PackageManager pm;
	private ApplicationInfo appinfo = null;
	private String title = null;
	private String packageName = null;
	private QBProcessInfo.PsRow psrow = null;
	private long totalCpuTime = 0;

	public QBDetailProcess(Context ctx, RunningAppProcessInfo runinfo) {
		this.runinfo = runinfo;
		pm = ctx.getApplicationContext().getPackageManager();
	}

	/**
	 * Finds the installed app whose process this is; stays null for a process of no installed app.
	 */
	public void fetchApplicationInfo(QBPackagesInfo packagesInfo) {
		appinfo = packagesInfo.getInfo(runinfo.processName);
	}

	/**
	 * Reads the app's label and package name; fetchApplicationInfo must run first.
	 */
	public void fetchPackageInfo() {
		if (appinfo != null) {
			title = pm.getApplicationLabel(appinfo).toString();
			packageName = appinfo.packageName;
		}
	}

	public void fetchPsRow(QBProcessInfo pinfo) {
		psrow = pinfo.getPsRow(runinfo.pid);
		totalCpuTime = pinfo.getTotalCpuTime();
	}

	public boolean isGoodProcess() {
		return appinfo != null;
	}

	public String getPackageName() {
		return packageName;
	}

	public ApplicationInfo getAppinfo() {
		return appinfo;
	}

	public String getTitle() {
		return title;
	}

	public QBProcessInfo.PsRow getPsrow() {
		return psrow;
	}

	/**
	 * This process's share of the CPU time of all processes in the snapshot, in percent.
	 */
	public double getPercentageCpuUsage() {
		// Guards against a pid that has no row and against dividing by zero in an empty snapshot.
		if (psrow == null || totalCpuTime == 0) {
			return 0;
		}
		// For example, a cputime of 50 out of a total of 2000 ticks gives 2.5.
		return 100.0 * psrow.cputime / totalCpuTime;
	}

	public long getMemoryUsageKB() {
		return psrow == null ? 0 : psrow.mem;
	}
}
