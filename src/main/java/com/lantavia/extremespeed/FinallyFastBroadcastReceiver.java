package com.lantavia.extremespeed;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lantavia.extremespeed.database.FinallyFastDatabase;
import com.lantavia.extremespeed.moreoptions.InstalledAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The class extends broadcast receiver. On receiving a broadcast it launches the
 * startup processes stored by the application. 
 * It also checks the kill processes set by the user. 
 * If the process is installed it kills the process; processes no longer installed
 * are removed from the database.
 */
public class FinallyFastBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Both fields are overwritten on every onReceive; isInstalledApp relies on pm set there.
	 */
	Context context;

	PackageManager pm;

	/**
	 * This is the call back method of Broadcast receiver.
	 */
	@Override
	public void onReceive(Context context, Intent broadcastIntent) {
		this.context = context;
		pm = context.getPackageManager();

		ArrayList<InstalledAppInfo> startupProcessList = new ArrayList<InstalledAppInfo>();

		// The database fills the list passed in; if it stays empty, nothing is launched.
		FinallyFastDatabase.getInstance(context).getStartupProcesses(startupProcessList);
		for(InstalledAppInfo processInfo : startupProcessList) {
			if (isInstalledApp(processInfo)) {
				// Packages without a launcher activity give a null intent and are skipped.
				Intent intent = pm.getLaunchIntentForPackage(processInfo.getAppPackage());
				if (intent != null) {
					context.startActivity(intent);
				}
			} else {
				// Uninstalled packages are removed by package name, so later broadcasts no longer
				// see them.
				FinallyFastDatabase.getInstance(context).removeProcess(processInfo.getAppPackage());
			}
		}
		
		ArrayList<InstalledAppInfo> killProcessList = new ArrayList<InstalledAppInfo>();
		FinallyFastDatabase.getInstance(context).getKillProcesses(killProcessList);
		ActivityManager activityManager = (ActivityManager) context.getSystemService(
				Context.ACTIVITY_SERVICE);
		// The same cleanup rule applies to the kill list; only installed packages reach the
		// activity manager.
		for(InstalledAppInfo processInfo : killProcessList) {
			if (isInstalledApp(processInfo)) {
				activityManager.restartPackage(processInfo.getAppPackage());
			} else {
				FinallyFastDatabase.getInstance(context).removeProcess(processInfo.getAppPackage());
			}
		}
	}

	/**
	 * Checks whether the input application is installed and return the value.
	 * @param processInfo contains app name and package.
	 * @return returns true if the application is installed and else returns false. 
	 */
	boolean isInstalledApp(InstalledAppInfo processInfo) {
		boolean isInstalled = false;
		// Each call queries the whole installed-application list and matches the exact package
		// name. Every stored process therefore costs one full scan.
		List<ApplicationInfo> installedPackageList = pm.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : installedPackageList) {
			if (packageInfo.packageName.equals(processInfo.getAppPackage())) {
				isInstalled = true;
				break;
			}
		}
		return isInstalled;
	}
}
