/*
 * Test helpers that register fake packages with Robolectric's PackageManager and turn stored app
 * lists into one string that can be compared.
 */
package com.lantavia.extremespeed;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.lantavia.extremespeed.moreoptions.InstalledAppInfo;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Installs apps on Robolectric's PackageManager and names stored app lists, for the tests. */
public class InstalledApps {

	public static void install(String packageName, String label, int flags, String sourceDir) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// The process name equals the package name, so a lookup by process name finds the app.
		info.applicationInfo.processName = packageName;
		// The label, flags and sourceDir are taken as passed; callers pass null and 0 where a test
		// needs none of them.
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		info.applicationInfo.sourceDir = sourceDir;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** The package names of the list, separated by spaces. */
	public static String packages(ArrayList<InstalledAppInfo> apps) {
		String names = "";
		for (InstalledAppInfo info : apps) {
			names += info.getAppPackage() + " ";
		}
		// The trim removes the trailing space; an empty list gives the empty string.
		return names.trim();
	}
}
