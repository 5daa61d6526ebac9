/*
 * Robolectric test of the boot broadcast. It installs three packages and stores startup and kill
 * lists that also name two packages never installed. It then sends ACTION_BOOT_COMPLETED and
 * checks which activity started, which package had its background processes killed, and that both
 * stored lists lost the uninstalled names.
 */
package com.lantavia.extremespeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.lantavia.extremespeed.database.FinallyFastDatabase;
import com.lantavia.extremespeed.moreoptions.InstalledAppInfo;
import com.lantavia.extremespeed.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Builds InstalledAppInfo entries that carry only their package name, the form passed to the
	 * database insert methods here.
	 */
	private static ArrayList<InstalledAppInfo> apps(String... packageNames) {
		ArrayList<InstalledAppInfo> apps = new ArrayList<InstalledAppInfo>();
		for (String packageName : packageNames) {
			InstalledAppInfo info = new InstalledAppInfo();
			info.setAppPackage(packageName);
			apps.add(info);
		}
		return apps;
	}

	@Test
	public void bootStartsTheStartupAppsStopsTheKillListAndDropsUninstalledApps() throws Exception {
		for (String packageName : new String[] { "com.example.launcher", "com.example.service", "com.example.noisy" }) {
			InstalledApps.install(packageName, null, 0, null);
		}
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.launcher";
		launcher.activityInfo.name = "com.example.launcher.Main";
		// Only the launcher package resolves a MAIN/LAUNCHER activity, so the startup entry for
		// com.example.service has nothing to start.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.launcher"), launcher);
		// Clearing the static reference before getInstance keeps an instance made by an earlier
		// test from being reused here.
		FinallyFastDatabase.dbReference = null;
		FinallyFastDatabase database = FinallyFastDatabase.getInstance(app);
		database.insertStartupProcesses(apps("com.example.launcher", "com.example.service", "com.example.gone"));
		database.insertKillProcesses(apps("com.example.noisy", "com.example.removed"));

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Phone.waitUntil(() -> true);

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("com.example.launcher.Main", started.getComponent().getClassName());
		// Exactly one activity starts, for the single startup app that has a launcher entry.
		assertNull(shadowOf(app).getNextStartedActivity());
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// The kill list's installed package is the one killed; com.example.removed is not
		// installed.
		assertEquals("com.example.noisy", shadowOf(am).getBackgroundPackage());
		ArrayList<InstalledAppInfo> startup = new ArrayList<InstalledAppInfo>();
		database.getStartupProcesses(startup);
		// com.example.gone, never installed, has left the startup list; the kill list likewise
		// drops com.example.removed.
		assertEquals("com.example.launcher com.example.service", InstalledApps.packages(startup));
		ArrayList<InstalledAppInfo> kill = new ArrayList<InstalledAppInfo>();
		database.getKillProcesses(kill);
		assertEquals("com.example.noisy", InstalledApps.packages(kill));
	}
}
