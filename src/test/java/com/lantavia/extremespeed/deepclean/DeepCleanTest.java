/*
 * Robolectric tests of the Deep Clean tab. Each test opens the main screen on tab 1, waits for the
 * 13-row expandable list and sets checkboxes. It then drives the dialogs: a duration picker for
 * dated items, a confirmation, and a status dialog whose message lists what was removed. Calls and
 * messages are written through the content resolver and read back in _id order, to show exactly
 * which rows survived.
 */
package com.lantavia.extremespeed.deepclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantavia.extremespeed.FinallyFastApplication;
import com.lantavia.extremespeed.MainScreenActivity;
import com.lantavia.extremespeed.R;
import com.lantavia.extremespeed.phone.CallLogProvider;
import com.lantavia.extremespeed.phone.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen lets all 13 rows get child views, which box(row) and the row-count wait rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DeepCleanTest {
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private static final Uri CALLS = Uri.parse("content://call_log/calls");
	private static final Uri SMS = Uri.parse("content://sms");
	private final Context app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();
	private DeepCleanPage page;
	private ExpandableListView list;

	/** The phone's call log, noting whether the app deletes from it on the main thread. */
	public static class CallLogSeenFromMainThread extends CallLogProvider {
		/**
		 * Static so the test can read it without a handle on the provider instance; each use sets
		 * it to false first, and |= keeps any true once seen.
		 */
		static boolean deletedOnMainThread;

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			deletedOnMainThread |= Looper.getMainLooper().isCurrentThread();
			return super.delete(uri, selection, selectionArgs);
		}
	}

	@Before
	public void openDeepClean() throws Exception {
		Phone.installProviders();
		((FinallyFastApplication) app).setFirstSelectedTab(1);
		MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class).setup().get();
		page = (DeepCleanPage) main.getLocalActivityManager().getActivity("Deep_Clean");
		list = page.findViewById(R.id.deepCleanPage_listView);
		// Rows 0 and 4 are groups over children 1-3 (row 1 is Outgoing calls) and 5-7 (Inbox, Sent
		// items, Drafts); rows 8, 10, 11 and 12 are the clipboard and three search histories.
		Phone.waitUntil(() -> list.getChildCount() == 13);
	}

	/**
	 * Indexes child views, which match list rows only because every row is laid out.
	 */
	private CheckBox box(int row) {
		return list.getChildAt(row).findViewById(R.id.chk);
	}

	private void click(int row) throws Exception {
		box(row).performClick();
		Phone.waitUntil(() -> true);
	}

	private void clickCheckAll() throws Exception {
		page.findViewById(R.id.chkAll).performClick();
		Phone.waitUntil(() -> true);
	}

	private void clickOk(Dialog dialog) throws Exception {
		((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
		Phone.waitUntil(() -> true);
	}

	/**
	 * Dates are set relative to now, so the age decides which side of a cutoff a row falls on.
	 */
	private void call(int type, long age) {
		ContentValues values = new ContentValues();
		values.put(Calls.TYPE, type);
		values.put(Calls.DATE, System.currentTimeMillis() - age);
		resolver.insert(CALLS, values);
	}

	/**
	 * box is the message type; in the usual SMS values 1 is inbox, 2 sent and 3 draft, and the
	 * status texts below agree with that.
	 */
	private void sms(int thread, int box, long age) {
		ContentValues values = new ContentValues();
		values.put("thread_id", thread);
		values.put("type", box);
		values.put("date", System.currentTimeMillis() - age);
		resolver.insert(SMS, values);
	}

	private String rows(Uri uri, String column) {
		String text = "";
		try (Cursor cursor = resolver.query(uri, null, null, null, "_id")) {
			while (cursor.moveToNext()) {
				text += cursor.getString(cursor.getColumnIndex(column)) + " ";
			}
		}
		return text.trim();
	}

	private String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private String cleanAndReadStatus(AlertDialog confirmation) throws Exception {
		clickOk(confirmation);
		// Waits for a new dialog that is showing and has a messageText view, which is the status
		// dialog after the cleaning work.
		Phone.waitUntil(() -> ShadowDialog.getLatestDialog() != confirmation && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.messageText) != null);
		return text(ShadowDialog.getLatestDialog(), R.id.messageText);
	}

	@Test
	public void datedCleanRemovesOnlyTheCheckedItemsOlderThanTheCutoff() throws Exception {
		// Replaces the call_log provider with the tracking subclass for this test only.
		Robolectric.setupContentProvider(CallLogSeenFromMainThread.class, "call_log");
		CallLogSeenFromMainThread.deletedOnMainThread = false;
		call(Calls.OUTGOING_TYPE, 20 * DAY);
		call(Calls.OUTGOING_TYPE, 30 * DAY);
		call(Calls.INCOMING_TYPE, 20 * DAY);
		call(Calls.MISSED_TYPE, 20 * DAY);
		// Adds one call of each type an hour old, which no cutoff measured in days reaches.
		for (int type : new int[] { Calls.OUTGOING_TYPE, Calls.INCOMING_TYPE, Calls.MISSED_TYPE }) {
			call(type, DAY / 24);
		}
		sms(1, 1, 20 * DAY);
		sms(1, 2, 20 * DAY);
		sms(1, 1, DAY / 24);
		sms(2, 1, DAY / 24);
		sms(2, 2, 20 * DAY);
		sms(3, 3, 20 * DAY);

		// All rows start checked, so check-all clears them; then only Outgoing calls (row 1) and
		// Inbox (row 5) are checked.
		clickCheckAll();
		click(1);
		click(5);
		page.findViewById(R.id.button).performClick();

		AlertDialog duration = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView units = duration.findViewById(R.id.list);
		EditText number = duration.findViewById(R.id.timepicker_input);
		assertEquals(1, units.getCheckedItemPosition());
		assertEquals("1", number.getText().toString());
		units.performItemClick(null, 2, 2);
		number.setText("36");
		duration.findViewById(R.id.increment).performClick();
		// 36 plus one is clamped back to 36, the top of the range for unit 2.
		assertEquals("36", number.getText().toString());
		units.performItemClick(null, 1, 1);
		number.setText("1");
		duration.findViewById(R.id.increment).performClick();
		clickOk(duration);
		// Unit 1 with its value raised from 1 to 2 gives 14 days, so that unit counts 7 days.
		assertEquals(14, ((FinallyFastApplication) app).getTargetDateDuration());

		AlertDialog confirmation = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(text(confirmation, R.id.headingText).contains(Utility.getDateStringBeforeNDays(14)));
		assertEquals("\n          Outgoing calls\n          Inbox", text(confirmation, R.id.messageText));
		// Outgoing calls: the 20- and 30-day calls pass the 14-day cutoff and the hour-old one
		// stays. Inbox: only thread 1's 20-day inbox message goes, since the other inbox messages
		// are an hour old.
		assertEquals("\nOutgoing calls  :  2\nInbox  :  1", cleanAndReadStatus(confirmation));
		assertFalse(CallLogSeenFromMainThread.deletedOnMainThread);
		// Remaining types in _id order are the incoming and missed calls from 20 days ago, then
		// the three hour-old calls (2 outgoing, 1 incoming, 3 missed).
		assertEquals("1 3 2 1 3", rows(CALLS, Calls.TYPE));
		// Only the first message inserted, thread 1's old inbox message, is gone.
		assertEquals("1 1 2 2 3", rows(SMS, "thread_id"));

		// Dismissing the status dialog clears the checks that were cleaned.
		clickOk(ShadowDialog.getLatestDialog());
		assertFalse(box(1).isChecked() || box(5).isChecked());
	}

	@Test
	public void sentAndDraftCleansKeepTheOtherMessagesOfTheirThreads() throws Exception {
		sms(1, 2, 20 * DAY);
		sms(1, 1, 20 * DAY);
		sms(2, 3, 20 * DAY);
		sms(2, 1, 20 * DAY);

		clickCheckAll();
		click(6);
		click(7);
		page.findViewById(R.id.button).performClick();
		// Accepts the duration picker's default of 1 in the 7-day unit; every message here is 20
		// days old, older than that cutoff.
		clickOk(ShadowDialog.getLatestDialog());
		assertEquals("\nSent items  :  1\nDrafts  :  1", cleanAndReadStatus((AlertDialog) ShadowDialog.getLatestDialog()));
		// Only the two inbox messages remain, one in each thread.
		assertEquals("1 1", rows(SMS, "type"));
	}

	@Test
	public void undatedCleanEmptiesTheClipboardAndTheSearchHistories() throws Exception {
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText("secret");
		int[] providers = { R.string.maps_search_history_provider, R.string.gmail_search_history_provider,
				R.string.market_suggestion_provider };
		for (int provider : providers) {
			ContentValues values = new ContentValues();
			values.put("display1", "pizza");
			values.put("query", "pizza");
			values.put("date", System.currentTimeMillis());
			resolver.insert(Uri.parse("content://" + app.getString(provider) + "/suggestions"), values);
		}

		clickCheckAll();
		// Checks the clipboard and the three search histories; row 9 stays unchecked.
		for (int row : new int[] { 8, 10, 11, 12 }) {
			click(row);
		}
		page.findViewById(R.id.button).performClick();
		AlertDialog confirmation = (AlertDialog) ShadowDialog.getLatestDialog();
		// These items skip the duration picker, so the heading names no cutoff date.
		assertFalse(text(confirmation, R.id.headingText).contains("before"));
		assertEquals("\nClipboard  :  All\nGoogle Maps search history  :  All\nGmail search history  :  All"
				+ "\nMarket search history  :  All", cleanAndReadStatus(confirmation));
		assertEquals("", clipboard.getText().toString());
		for (int provider : providers) {
			assertEquals("", rows(Uri.parse("content://" + app.getString(provider) + "/suggestions"), "query"));
		}
	}

	@Test
	public void groupAndChildChecksFollowEachOther() throws Exception {
		for (int row = 0; row < 13; row++) {
			assertTrue(box(row).isChecked());
		}
		// Unchecking one child clears its group and check-all but leaves its sibling checked.
		click(2);
		assertFalse(box(0).isChecked());
		assertTrue(box(1).isChecked());
		assertFalse(((CheckBox) page.findViewById(R.id.chkAll)).isChecked());

		// A group click sets all its children to the group's new state.
		click(4);
		assertFalse(box(5).isChecked() || box(6).isChecked() || box(7).isChecked());
		click(4);
		assertTrue(box(5).isChecked() && box(6).isChecked() && box(7).isChecked());

		clickCheckAll();
		for (int row = 0; row < 13; row++) {
			assertTrue(box(row).isChecked());
		}
	}

	@Test
	public void cleanWithNothingCheckedOnlyShowsTheToast() throws Exception {
		// With every row cleared, the button only shows a toast and no dialog is ever created.
		clickCheckAll();
		page.findViewById(R.id.button).performClick();
		assertEquals(app.getString(R.string.no_items_selected), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
