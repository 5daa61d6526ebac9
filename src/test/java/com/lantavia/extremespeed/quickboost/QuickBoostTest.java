/*
 * Drives the Quick Boost tab of MainScreenActivity under Robolectric against a faked list of
 * running processes. It checks the tab's rows, its help and action dialogs, and the kill list kept
 * in FinallyFastDatabase. runApps installs three packages and gives the ActivityManager shadow six
 * processes. All but two of them carry this JVM's pid, and Music carries the pid of a real sleep
 * child, so its /proc figures are real and nonzero; the tests therefore need a host with /proc and
 * a sleep command. Every test calls openQuickBoost first, since the helpers read the page and list
 * fields it sets, and chooseAction comes before confirmAndReadStatus.
 */
package com.lantavia.extremespeed.quickboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lantavia.extremespeed.InstalledApps;
import com.lantavia.extremespeed.MainScreenActivity;
import com.lantavia.extremespeed.R;
import com.lantavia.extremespeed.database.FinallyFastDatabase;
import com.lantavia.extremespeed.moreoptions.InstalledAppInfo;
import com.lantavia.extremespeed.moreoptions.MoreOptionsActivity;
import com.lantavia.extremespeed.phone.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QuickBoostTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
	/**
	 * A real child process whose pid Music is given, so /proc holds a nonzero VmRSS for that row;
	 * it is destroyed after each test so none outlives it.
	 */
	private Process sleeper;
	/**
	 * Both this field and list are set by openQuickBoost and are null until it has run.
	 */
	private QuickBoostPage page;
	private ListView list;

	@Before
	public void runApps() throws Exception {
		// Cleared before installing, so the test does not reuse a database reference that an
		// earlier test left in the static field.
		FinallyFastDatabase.dbReference = null;
		InstalledApps.install("com.example.notes", "Notes", 0, null);
		InstalledApps.install("com.example.music", "Music", 0, null);
		InstalledApps.install("com.android.phone", "Phone", 0, null);
		sleeper = new ProcessBuilder("sleep", "60").start();
		// Entries with this pid point at a live process, so /proc/<pid> exists for them.
		int jvm = (int) ProcessHandle.current().pid();
		// Of these six, the tests expect rows only for Notes and Music, in that order; system, the
		// phone app, this app and the uninstalled com.example.unknown give no row.
		shadowOf(am).setProcesses(Arrays.asList(process("system", 1), process("com.android.phone", jvm),
				process(app.getPackageName(), jvm), process("com.example.unknown", jvm),
				process("com.example.notes", jvm), process("com.example.music", (int) sleeper.pid())));
	}

	@After
	public void stopApps() {
		sleeper.destroy();
	}

	private static RunningAppProcessInfo process(String name, int pid) {
		return new RunningAppProcessInfo(name, pid, new String[] { name });
	}

	private void openQuickBoost() throws Exception {
		MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
		page = (QuickBoostPage) main.getLocalActivityManager().getActivity("Quick_Boost");
		list = page.findViewById(R.id.listView);
		// The adapter is filled after setup returns, so the main queue runs until every adapter
		// item has a child view; rowText and the checkbox lookups index those children by
		// position.
		Phone.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
	}

	/**
	 * Row is a child index, which matches the adapter position only while every item has a view,
	 * as openQuickBoost waits for.
	 */
	private String rowText(int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	/**
	 * Option is the id of an entry in the menu that the close button opens; the dialog returned is
	 * the confirmation that this click opens.
	 */
	private Dialog chooseAction(int option) {
		page.findViewById(R.id.close_app_button).performClick();
		ShadowDialog.getLatestDialog().findViewById(option).performClick();
		return ShadowDialog.getLatestDialog();
	}

	private String confirmAndReadStatus(Dialog confirm) throws Exception {
		confirm.findViewById(R.id.confirmActionOk).performClick();
		// the apps are closed off the main thread, before its queue runs again
		for (long end = System.currentTimeMillis() + 5000; shadowOf(am).getBackgroundPackage() == null
				&& System.currentTimeMillis() < end; Thread.sleep(20)) {
		}
		// The loop never runs the main queue, so this checks that some package was closed within
		// five seconds on another thread.
		assertNotNull(shadowOf(am).getBackgroundPackage());
		Phone.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.messageText) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageText)).getText().toString();
	}

	private ArrayList<String> killList() {
		ArrayList<InstalledAppInfo> stored = new ArrayList<InstalledAppInfo>();
		// Fills the list with the stored entries; names keeps them in stored order.
		FinallyFastDatabase.getInstance(app).getKillProcesses(stored);
		ArrayList<String> names = new ArrayList<String>();
		for (InstalledAppInfo info : stored) {
			names.add(info.getAppPackage());
		}
		return names;
	}

	@Test
	public void listShowsInstalledAppsWithTheirProcFigures() throws Exception {
		openQuickBoost();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Notes", rowText(0, R.id.list_name));
		assertEquals("Music", rowText(1, R.id.list_name));

		long rss = 0;
		for (String line : Files.readAllLines(Paths.get("/proc/" + sleeper.pid() + "/status"))) {
			if (line.startsWith("VmRSS:")) {
				// Keeps only the digits of a line such as "VmRSS:  1536 kB", giving 1536.
				rss = Long.parseLong(line.replaceAll("\\D", ""));
			}
		}
		assertTrue(rss > 0);
		// Integer division turns kilobytes into megabytes: 1536 KB shows as "1M", and anything
		// under 1024 KB as "0M".
		assertEquals((rss / 1024) + "M", rowText(1, R.id.list_mem));
		// [.,] accepts either decimal separator of the default locale, followed by three decimals.
		assertTrue(rowText(1, R.id.list_size), rowText(1, R.id.list_size).matches("CPU \\d+[.,]\\d{3}%, MEM " + rss + " KB"));
		assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.selectbutton)).isChecked());

		TextView whatsThis = list.getChildAt(0).findViewById(R.id.list_whatsthis);
		// Only row 0, Notes, is expected to show the what's-this link.
		assertEquals(View.VISIBLE, whatsThis.getVisibility());
		assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.list_whatsthis).getVisibility());
		whatsThis.performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.whats_this_title), ((TextView) help.findViewById(R.id.confirmActionTitle)).getText().toString());
		assertNull(help.findViewById(R.id.confirmActionOk));
		help.findViewById(R.id.confirmActionCancel).performClick();
		assertFalse(help.isShowing());

		page.findViewById(R.id.moreOptionsText).performClick();
		assertEquals(MoreOptionsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void processWithNoProcRowShowsNoFigures() throws Exception {
		// No Linux pid is that large, so the page finds no /proc entry for Notes.
		shadowOf(am).setProcesses(Arrays.asList(process("com.example.notes", Integer.MAX_VALUE)));
		openQuickBoost();
		assertEquals("", rowText(0, R.id.list_mem));
		assertTrue(rowText(0, R.id.list_size).matches("CPU 0[.,]000%, MEM 0 KB"));
	}

	@Test
	public void closeRestartsTheCheckedAppsAndStoresNothing() throws Exception {
		openQuickBoost();
		// Unchecking one of the two checked rows leaves the check-all box cleared.
		list.getChildAt(0).findViewById(R.id.selectbutton).performClick();
		assertFalse(((CheckBox) page.findViewById(R.id.checkAll)).isChecked());

		Dialog confirm = chooseAction(R.id.selectOption1);
		assertEquals(app.getString(R.string.confirm_one_app_close_text),
				((TextView) confirm.findViewById(R.id.confirmActionText)).getText().toString());
		assertEquals("\nMusic  :  Closed", confirmAndReadStatus(confirm));
		// Robolectric records the last package passed to killBackgroundProcesses; Notes was
		// unchecked, so only Music is expected here.
		assertEquals("com.example.music", shadowOf(am).getBackgroundPackage());
		assertTrue(killList().isEmpty());

		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Waits until the list is drawn again with both rows.
		Phone.waitUntil(() -> list.getChildCount() == 2);
		assertFalse(((CheckBox) list.getChildAt(1).findViewById(R.id.selectbutton)).isChecked());
	}

	@Test
	public void killStoresTheCheckedAppsInTheKillList() throws Exception {
		openQuickBoost();
		Dialog confirm = chooseAction(R.id.selectOption2);
		assertTrue(((TextView) confirm.findViewById(R.id.confirmActionText)).getText().toString()
				.startsWith(String.format(app.getString(R.string.confirm_kill_text), 2)));
		assertEquals("\nNotes  :  Killed\nMusic  :  Killed", confirmAndReadStatus(confirm));
		assertEquals(Arrays.asList("com.example.notes", "com.example.music"), killList());
	}

	@Test
	public void closeWithNothingCheckedOnlyShowsTheToast() throws Exception {
		openQuickBoost();
		page.findViewById(R.id.checkAll).performClick();
		// Every row starts checked, so this click clears them all; the wait lasts until row 0
		// shows the change.
		Phone.waitUntil(() -> !((CheckBox) list.getChildAt(0).findViewById(R.id.selectbutton)).isChecked());
		page.findViewById(R.id.close_app_button).performClick();
		assertEquals(app.getString(R.string.no_items_selected), ShadowToast.getTextOfLatestToast());
		// No menu dialog opens when nothing is checked.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
