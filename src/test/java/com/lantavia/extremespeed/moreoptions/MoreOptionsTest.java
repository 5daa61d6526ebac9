/*
 * Robolectric tests of the More Options screens. Before each test the database and
 * BackupOperations singletons are cleared and three apps are installed, two of them with real APKs
 * built by aapt. The tests then press buttons on the installed-apps list. They check the status
 * dialogs, toasts, started intents, files copied under ExtremeSpeed/backup, and the startup, kill
 * and backup lists stored in the database.
 */
package com.lantavia.extremespeed.moreoptions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lantavia.extremespeed.InstalledApps;
import com.lantavia.extremespeed.R;
import com.lantavia.extremespeed.database.FinallyFastDatabase;
import com.lantavia.extremespeed.phone.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MoreOptionsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private FinallyFastDatabase database;
	private final File backupDir = new File(Environment.getExternalStorageDirectory(), "ExtremeSpeed/backup");
	private File notesApk;
	private File musicApk;
	private Activity screen;
	private ListView list;

	@Before
	public void installApps() throws Exception {
		// Both static references are cleared so that no state carries over from another test.
		FinallyFastDatabase.dbReference = null;
		database = FinallyFastDatabase.getInstance(app);
		BackupOperations.ref = null;
		notesApk = install("com.example.notes", "Notes", 0);
		musicApk = install("com.example.music", "Music", 0);
		// Flagged as a system app; the list shows only Notes and Music, so such apps are left out.
		install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM);
		// Each test starts with storage mounted; the no-SD test switches it off itself.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Installs an app whose sourceDir is a real APK that aapt builds from a small manifest. */
	private File install(String packageName, String label, int flags) throws Exception {
		File dir = Files.createTempDirectory(packageName).toFile();
		File manifest = new File(dir, "AndroidManifest.xml");
		Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
				+ " package=\"" + packageName + "\"><application android:label=\"" + label + "\"/></manifest>");
		File apk = new File(dir, packageName + ".apk");
		// Needs aapt on the PATH and the framework resources at that path; an exit code of 0 means
		// the APK was written.
		assertEquals(0, new ProcessBuilder("aapt", "package", "-M", manifest.getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).start().waitFor());
		// sourceDir points at the built APK, whose bytes the backup test compares with the copy.
		InstalledApps.install(packageName, label, flags, apk.getPath());
		return apk;
	}

	private void open(Class<? extends Activity> type, int listId) throws Exception {
		screen = Robolectric.buildActivity(type).setup().get();
		list = screen.findViewById(listId);
		// Waits until every adapter item has a child view, which rowBox and rowLabels index
		// directly.
		Phone.waitUntil(() -> list.getChildCount() == list.getAdapter().getCount());
	}

	private void click(int id) throws Exception {
		screen.findViewById(id).performClick();
		Phone.waitUntil(() -> true);
	}

	private CheckBox rowBox(int row) {
		return list.getChildAt(row).findViewById(R.id.selectApp);
	}

	private String rowLabels() {
		String labels = "";
		for (int row = 0; row < list.getChildCount(); row++) {
			labels += ((TextView) list.getChildAt(row).findViewById(R.id.app_name)).getText() + " ";
		}
		return labels.trim();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static void press(Dialog dialog, int button) throws Exception {
		((AlertDialog) dialog).getButton(button).performClick();
		Phone.waitUntil(() -> true);
	}

	private Dialog chooseStartupAction(int option) throws Exception {
		click(R.id.editStartupButton);
		// Picks an option in the dialog the startup button opens; the dialog returned is whichever
		// one shows after that click.
		ShadowDialog.getLatestDialog().findViewById(option).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Reads the startup list when true and the kill list otherwise, as one space-separated string.
	 */
	private String stored(boolean startup) {
		ArrayList<InstalledAppInfo> apps = new ArrayList<InstalledAppInfo>();
		if (startup) {
			database.getStartupProcesses(apps);
		} else {
			database.getKillProcesses(apps);
		}
		return InstalledApps.packages(apps);
	}

	private String backups() {
		ArrayList<InstalledAppInfo> apps = new ArrayList<InstalledAppInfo>();
		database.getBackupProcesses(apps);
		return InstalledApps.packages(apps);
	}

	@Test
	public void startupAddAndRemoveStoreTheCheckedApps() throws Exception {
		open(MoreOptionsActivity.class, R.id.installedAppsListView);
		assertEquals("Notes Music", rowLabels());
		View heading = screen.findViewById(R.id.startupAppsText);
		// There are no startup apps yet, so the heading is hidden; all rows start checked, and
		// unchecking Music also clears check-all.
		assertEquals(View.INVISIBLE, heading.getVisibility());
		rowBox(1).performClick();
		assertFalse(((CheckBox) screen.findViewById(R.id.checkAll)).isChecked());

		// Option 1 stores the checked apps as startup apps and shows their labels.
		Dialog status = chooseStartupAction(R.id.selectOption1);
		assertEquals("\nNotes", text(status, R.id.messageText));
		assertEquals("com.example.notes", stored(true));
		assertEquals(View.VISIBLE, heading.getVisibility());
		press(status, Dialog.BUTTON_POSITIVE);
		// Dismissing the status dialog unchecks the rows.
		assertFalse(rowBox(0).isChecked());

		open(MoreOptionsActivity.class, R.id.installedAppsListView);
		// On reopening, a startup app's label is blue and the others stay white.
		assertEquals(app.getColor(R.color.blue), ((TextView) list.getChildAt(0).findViewById(R.id.app_name)).getCurrentTextColor());
		assertEquals(app.getColor(R.color.white), ((TextView) list.getChildAt(1).findViewById(R.id.app_name)).getCurrentTextColor());
		rowBox(1).performClick();
		// Option 2 takes Notes off the startup list and puts it on the kill list, and the heading
		// hides again.
		status = chooseStartupAction(R.id.selectOption2);
		assertEquals("\nNotes", text(status, R.id.messageText));
		assertEquals("", stored(true));
		assertEquals("com.example.notes", stored(false));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.startupAppsText).getVisibility());
	}

	@Test
	public void backupCopiesTheApksAndAsksBeforeOverwriting() throws Exception {
		open(MoreOptionsActivity.class, R.id.installedAppsListView);
		click(R.id.backuptoSDButton);
		Dialog status = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.backup_complete), text(status, R.id.headingText));
		assertEquals("\nNotes\nMusic", text(status, R.id.messageText));
		// Each APK is copied byte for byte under its own file name.
		assertArrayEquals(Files.readAllBytes(notesApk.toPath()), Files.readAllBytes(new File(backupDir, notesApk.getName()).toPath()));
		assertArrayEquals(Files.readAllBytes(musicApk.toPath()), Files.readAllBytes(new File(backupDir, musicApk.getName()).toPath()));
		// Backed-up packages are recorded in list order.
		assertEquals("com.example.notes com.example.music", backups());

		press(status, Dialog.BUTTON_POSITIVE);
		// The status dialog cleared the rows, so check-all checks them all again.
		click(R.id.checkAll);
		assertTrue(rowBox(1).isChecked());
		click(R.id.backuptoSDButton);
		Dialog overwrite = ShadowDialog.getLatestDialog();
		// A second backup of the same apps asks first, listing them after a blank line; declining
		// takes no backup.
		assertTrue(text(overwrite, android.R.id.message).endsWith("\n\nNotes\nMusic"));
		press(overwrite, Dialog.BUTTON_NEGATIVE);
		assertEquals(app.getString(R.string.backup_not_taken), text(ShadowDialog.getLatestDialog(), R.id.headingText));
	}

	@Test
	public void restoreListsTheBackedUpApksAndSendsTheirInstallerIntents() throws Exception {
		open(MoreOptionsActivity.class, R.id.installedAppsListView);
		click(R.id.restoreAppsLink);
		// With nothing backed up, restore only shows a toast; once the folder is deleted, the
		// toast changes.
		assertEquals(app.getString(R.string.no_backup_apps), ShadowToast.getTextOfLatestToast());
		backupDir.delete();
		click(R.id.restoreAppsLink);
		assertEquals(app.getString(R.string.backup_folder_deleted_ext), ShadowToast.getTextOfLatestToast());

		click(R.id.backuptoSDButton);
		press(ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);
		// Music's APK copy is deleted and Notes is uninstalled. Restore then reports Music as
		// removed and drops it from the backup list, while Notes, whose APK is still there, is
		// offered for restore.
		new File(backupDir, musicApk.getName()).delete();
		shadowOf(app.getPackageManager()).removePackage("com.example.notes");
		click(R.id.restoreAppsLink);
		Dialog removed = ShadowDialog.getLatestDialog();
		assertTrue(text(removed, android.R.id.message).endsWith("\n\nMusic.\n"));
		assertEquals("com.example.notes", backups());
		press(removed, Dialog.BUTTON_POSITIVE);
		assertEquals(RestoreFromSDActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		open(RestoreFromSDActivity.class, R.id.backedUpAppsListView);
		assertEquals("Notes", rowLabels());
		// Restore sends one install intent for the checked app's backed-up file, then unchecks its
		// row.
		click(R.id.restoreButton);
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(new File(backupDir, notesApk.getName())), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(rowBox(0).isChecked());
	}

	@Test
	public void moveToSdOpensTheDetailsOfEachCheckedApp() throws Exception {
		open(MoreOptionsActivity.class, R.id.installedAppsListView);
		click(R.id.moveToSDButton);
		// the most recent intent comes first: the list is walked from its end
		for (String packageName : new String[] { "com.example.notes", "com.example.music" }) {
			Intent details = shadowOf(screen).getNextStartedActivity();
			assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
			assertEquals(Uri.parse("package:" + packageName), details.getData());
		}
		// Exactly one intent is sent per checked app, and both rows end unchecked.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(rowBox(0).isChecked() || rowBox(1).isChecked());
	}

	@Test
	public void withoutSdCardOrSelectionOnlyToastsShow() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		open(MoreOptionsActivity.class, R.id.installedAppsListView);
		// With storage removed, each of these buttons only shows a toast, and no backup folder is
		// made.
		for (int button : new int[] { R.id.backuptoSDButton, R.id.moveToSDButton, R.id.restoreAppsLink }) {
			ShadowToast.reset();
			click(button);
			assertEquals(app.getString(R.string.sd_not_available), ShadowToast.getTextOfLatestToast());
		}
		assertFalse(backupDir.exists());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Rows start checked, so check-all here clears every row.
		click(R.id.checkAll);
		for (int button : new int[] { R.id.backuptoSDButton, R.id.moveToSDButton, R.id.editStartupButton }) {
			ShadowToast.reset();
			click(button);
			assertEquals(app.getString(R.string.no_items_selected), ShadowToast.getTextOfLatestToast());
		}
		// No press produced a dialog, a started activity or a backup record.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("", backups());
	}
}
