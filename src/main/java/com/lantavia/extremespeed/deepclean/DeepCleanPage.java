/*
 * Builds a two-level checklist of cleanable data: seven group items, where only call log and SMS
 * have child items, and shows it through DeepCleanView and an expandable adapter. mGroupNames and
 * mChildrenNames are parallel by index, and every loop here walks both together. Pressing clear
 * goes either to a duration picker or straight to a confirmation dialog. Its Yes button starts
 * CleanTask, which shows a progress dialog, calls doClean on the checked items, then shows
 * per-item counts. The status dialog's Ok button unchecks everything. Dialogs go through the
 * managed showDialog cycle: onCreateDialog builds each one once, and onPrepareDialog refreshes it
 * before every showing.
 */
package com.lantavia.extremespeed.deepclean;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantavia.extremespeed.BaseActivity;
import com.lantavia.extremespeed.NumberPicker;
import com.lantavia.extremespeed.R;

import java.util.ArrayList;

public class DeepCleanPage extends BaseActivity implements DeepCleanViewListener, DeepCleanListAdapterListener {
	/**
	 * CALL_LOG and SMS equal the positions (0 and 1) at which onCreate adds the call-log and SMS
	 * groups, and DeepCleanView expands them by these values.
	 */
	public static final int CALL_LOG = 0;
	public static final int SMS = 1;
	public static final int CLIPBOARD = 3;
	public static final int BROWSER_HISTORY = 2;
	public static final int GOOGLE_MAPS_SEARCH_HISTORY = 4;
	public static final int GMAIL_SEARCH_HISTORY = 5;
	public static final int MARKET_SEARCH_HISTORY = 6;
	/**
	 * Positions in the duration list ("Days", "Weeks", "Months"), also passed as the unit argument
	 * of setTargetDateDuration.
	 */
	public static final int DAY = 0;
	public static final int WEEK = 1;
	public static final int MONTH = 2;

	/**
	 * Ids for showDialog and dismissDialog, switched on in onCreateDialog and onPrepareDialog.
	 */
	private static final int SELECT_DURATION_DIALOG = 1;
	private static final int CONFIRMATION_DIALOG = 2;
	private static final int CLEAN_STATUS_DIALOG = 3;
	private static final int CLEAN_PROGRESS_DIALOG = 4;

	/**
	 * Child list i belongs to group i of mGroupNames, or is null when that group has no children,
	 * so both lists must keep the same order and size.
	 */
	private ArrayList<DeepCleanListItem> mGroupNames = null;
	private ArrayList<ArrayList<DeepCleanListItem>> mChildrenNames = null;
	private DeepCleanView mDeepCleanView = null;
	private DeepCleanListExpandableAdapter expListAdapter;

	DeepCleanListAdapter mDeepCleanListAdapter = null;
	/**
	 * Set when the progress dialog is built; closeProgressBar must only run while it is non-null.
	 */
	ProgressDialog cleanningProgDialog;
	/**
	 * A fresh CleanTask is made for each confirmation, because an AsyncTask instance can be
	 * executed only once.
	 */
	private CleanTask task = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is handed the listener right after creation, since its click handlers call the
		// listener without a null check.
		mDeepCleanView = new DeepCleanView(getFinallyFastApplication());

		cleanningProgDialog = null;
		setContentView(mDeepCleanView);
		mDeepCleanView.setListener(this);

		mGroupNames = new ArrayList<DeepCleanListItem>();

		// Adding group header items
		CallLogHistory callLog = new CallLogHistory(getFinallyFastApplication(),
				getResources().getString(R.string.call_log), true,
				R.drawable.call_log);
		mGroupNames.add(callLog);

		SmsLog smsLog = new SmsLog(getFinallyFastApplication(),
				getResources().getString(R.string.sms), true, R.drawable.sms_log);
		mGroupNames.add(smsLog);

		ClipboardData clipboard = new ClipboardData(getFinallyFastApplication(),
				getResources().getString(R.string.clipboard_data), true,
				R.drawable.clipboard);
		mGroupNames.add(clipboard);

		BrowserHistory br = new BrowserHistory(getFinallyFastApplication(),
				getResources().getString(R.string.browser_search_history),
				true, R.drawable.browser_history);
		mGroupNames.add(br);

		GMapsSearchHistory gmh = new GMapsSearchHistory(getFinallyFastApplication(),
				getResources().getString(R.string.google_maps_search_history),
				true, R.drawable.mapsearch_history);
		mGroupNames.add(gmh);

		GmailSearchHistory gsh = new GmailSearchHistory(getFinallyFastApplication(),
				getResources().getString(R.string.gmail_search_history), true,
				R.drawable.gmail_client_history);
		mGroupNames.add(gsh);

		MarketSearchHistory msh = new MarketSearchHistory(getFinallyFastApplication(),
				getResources().getString(R.string.android_market_serach_history),
				true, R.drawable.marketsearch_history);
		mGroupNames.add(msh);

		// Filled in the same order as mGroupNames so that index i pairs each group with its
		// children.
		mChildrenNames = new ArrayList<ArrayList<DeepCleanListItem>>();

		// Creation of Child nodes
		ArrayList<DeepCleanListItem> calllist = new ArrayList<DeepCleanListItem>();

		CallOutgoingHistory out_call = new CallOutgoingHistory(getFinallyFastApplication(),
				getResources().getString(R.string.outgoing_calls), true,
				R.drawable.call_log);
		calllist.add(out_call);
		CallIncomingHistory in_call = new CallIncomingHistory(getFinallyFastApplication(), getResources()
				.getString(R.string.incoming_calls), true, R.drawable.call_log);
		calllist.add(in_call);
		CallMissedHistory miss_call = new CallMissedHistory(getFinallyFastApplication(),
				getResources().getString(R.string.missed_calls), true,
				R.drawable.call_log);
		calllist.add(miss_call);

		// Each child is held twice: in calllist, which this class and the adapter index, and in
		// its group through addChild.
		mChildrenNames.add(calllist);
		callLog.addChild(out_call);
		callLog.addChild(in_call);
		callLog.addChild(miss_call);

		ArrayList<DeepCleanListItem> smslist = new ArrayList<DeepCleanListItem>();

		SmsInboxLog inbox_sms = new SmsInboxLog(getFinallyFastApplication(), getResources()
				.getString(R.string.inbox), true, R.drawable.sms_log);
		smslist.add(inbox_sms);
		SmsSentLog sent_sms = new SmsSentLog(getFinallyFastApplication(), getResources()
				.getString(R.string.sent_items), true, R.drawable.sms_log);
		smslist.add(sent_sms);
		SmsDraftsLog draft_sms = new SmsDraftsLog(getFinallyFastApplication(),
				getResources().getString(R.string.drafts), true,
				R.drawable.sms_log);
		smslist.add(draft_sms);

		mChildrenNames.add(smslist);
		smsLog.addChild(inbox_sms);
		smsLog.addChild(sent_sms);
		smsLog.addChild(draft_sms);

		ArrayList<DeepCleanListItem> clipboardlist = null;

		ArrayList<DeepCleanListItem> browserlist = null;
		ArrayList<DeepCleanListItem> gmapslist = null;
		ArrayList<DeepCleanListItem> gmaillist = null;
		ArrayList<DeepCleanListItem> marketlist = null;

		// Null entries keep the five childless groups aligned by index, and every loop here skips
		// them.
		mChildrenNames.add(clipboardlist);
		mChildrenNames.add(browserlist);
		mChildrenNames.add(gmapslist);
		mChildrenNames.add(gmaillist);
		mChildrenNames.add(marketlist);

		// The adapter gets the same lists, so checkbox changes made here appear only after
		// notifyDataSetChanged.
		expListAdapter = new DeepCleanListExpandableAdapter(this, mGroupNames, mChildrenNames);
		expListAdapter.setListener(this);
		if (mDeepCleanView != null)
			mDeepCleanView.setAdapter(expListAdapter);
		// Only the two groups with children are expanded.
		mDeepCleanView.expandAllGroups();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		LayoutInflater inflater;
		switch (id) {
		case SELECT_DURATION_DIALOG:
			inflater = LayoutInflater.from(this);
			final View selectdurationView = inflater.inflate(R.layout.deep_clean_select_duration_dialog, null);
			AlertDialog.Builder selectDurationDialogBuilder = new AlertDialog.Builder(this);
			selectDurationDialogBuilder.setView(selectdurationView);
			TextView headingtv = (TextView) selectdurationView.findViewById(R.id.headingText);
			headingtv.setText(R.string.select_duration_dialog_heading);
			// Positions 0, 1 and 2 match DAY, WEEK and MONTH, which the click switch and the Ok
			// handler rely on.
			String[] arrayItems = { "Days", "Weeks", "Months" };
			ArrayAdapter<String> ad = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, arrayItems);
			ListView lv = (ListView) selectdurationView.findViewById(R.id.list);
			lv.setAdapter(ad);
			lv.setItemChecked(WEEK, true);
			setTheme(android.R.id.paste);
			// Choosing a unit resets the picker's range to about three years in that unit: 1095
			// days (3 × 365), 157 weeks, or 36 months.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView parent, View view, int position, long id) {
					NumberPicker np = (NumberPicker) selectdurationView.findViewById(R.id.numpick);
					switch (position) {
					case DAY:
						np.setRange(0, 1095);
						break;
					case WEEK:
						np.setRange(0, 157);
						break;
					case MONTH:
						np.setRange(0, 36);
						break;
					default:
						break;
					}
				}
			});

			final AlertDialog selectDurationAlertDialog = selectDurationDialogBuilder.create();
			selectDurationAlertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Stores the picked number and the checked unit position, for example 2 with
					// Weeks checked gives (2, 1), then opens the confirmation, whose heading reads
					// that duration back to show a cutoff date.
					NumberPicker np = (NumberPicker) selectDurationAlertDialog.findViewById(R.id.numpick);
					ListView lv = (ListView) selectdurationView.findViewById(R.id.list);
					int i = lv.getCheckedItemPosition();
					getFinallyFastApplication().setTargetDateDuration(np.getCurrent(), i);
					showDialog(DeepCleanPage.CONFIRMATION_DIALOG);
				}
			});
			// Cancel stores nothing, so the stored duration keeps its previous value.
			selectDurationAlertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog = selectDurationAlertDialog;
			break;

		case CONFIRMATION_DIALOG:
			inflater = LayoutInflater.from(this);
			View confirmationDialogView = inflater.inflate(R.layout.deep_clean_confirmation_dialog, null);
			AlertDialog.Builder confirmationDialogBuilder = new AlertDialog.Builder(this);
			confirmationDialogBuilder.setView(confirmationDialogView);

			AlertDialog confirmationAlertDialog = confirmationDialogBuilder.create();
			confirmationAlertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The empty string is never read; doInBackground ignores its arguments.
					task = new CleanTask();
					task.execute("");
				}
			});
			confirmationAlertDialog.setButton2("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog = confirmationAlertDialog;
			break;

		case CLEAN_STATUS_DIALOG:
			LayoutInflater factory = LayoutInflater.from(this);
			View statusView = factory.inflate(R.layout.deep_clean_status_dialog, null);
			AlertDialog.Builder statusDialogBuilder = new AlertDialog.Builder(this);
			statusDialogBuilder.setView(statusView);
			TextView dialogHeadingtv = (TextView) statusView.findViewById(R.id.headingText);
			dialogHeadingtv.setText("Status");
			AlertDialog statusAlertDialog = statusDialogBuilder.create();
			// Resets the screen after a clean, and clears the check-all box through
			// uncheckCommonChkBox, which keeps that change from reaching processCheckAll.
			statusAlertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mDeepCleanView.refreshMemoryStatus();
					uncheckAll();
					mDeepCleanView.uncheckCommonChkBox();
				}
			});
			dialog = statusAlertDialog;
			break;

		case CLEAN_PROGRESS_DIALOG:
			// The back key can close this dialog, but nothing here cancels the running task.
			cleanningProgDialog = new ProgressDialog(DeepCleanPage.this);
			cleanningProgDialog.setMessage("Clearing Selected files");
			cleanningProgDialog.setIndeterminate(true);
			cleanningProgDialog.setCancelable(true);
			dialog = cleanningProgDialog;
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Clears every group and every non-null child list, then redraws once.
	 */
	private void uncheckAll() {
		for (DeepCleanListItem groupItem : mGroupNames) {
			groupItem.setCheckBoxValue(false);
		}

		for (ArrayList<DeepCleanListItem> parent : mChildrenNames) {
			if (parent == null) {
				continue;
			}
			for (DeepCleanListItem childItem : parent) {
				childItem.setCheckBoxValue(false);
			}
		}
		expListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Dismisses the progress dialog and drops the reference, and throws if no progress dialog is
	 * currently held.
	 */
	public void closeProgressBar() {
		cleanningProgDialog.dismiss();
		cleanningProgDialog = null;
	}

	/**
	 * Runs before every showing of a managed dialog, so the text computed here reflects the
	 * current selection, not the one at creation.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		AlertDialog alertDialog;
		switch (id) {
		case SELECT_DURATION_DIALOG:
			alertDialog = (AlertDialog) dialog;
			ListView lv = (ListView) alertDialog.findViewById(R.id.list);
			// Each showing starts from Weeks, with its range, and a value of 1, whatever was chosen
			// the last time.
			lv.setItemChecked(WEEK, true);
			NumberPicker np = (NumberPicker) alertDialog.findViewById(R.id.numpick);
			np.setRange(0, 157);
			np.setCurrent(1);
			break;

		case CONFIRMATION_DIALOG:
			alertDialog = (AlertDialog) dialog;
			TextView confirmheadingtv = (TextView) alertDialog.findViewById(R.id.headingText);
			String messageText;
			// The cutoff date appears only when a selected item takes a duration; otherwise the
			// heading joins its first and third parts only.
			if (isCleaningItemsDurationAllowed()) {
				messageText = getResources().getString(R.string.deep_clean_confirmation_dialog_heading1) + " "
					+ getResources().getString(R.string.deep_clean_confirmation_dialog_heading2) + " "
					+ Utility.getDateStringBeforeNDays(getFinallyFastApplication().getTargetDateDuration()) + " "
					+ getResources().getString(R.string.deep_clean_confirmation_dialog_heading3);
			} else {
				messageText = getResources().getString(R.string.deep_clean_confirmation_dialog_heading1) + " "
					+ getResources().getString(R.string.deep_clean_confirmation_dialog_heading3);
			}
			confirmheadingtv.setText(messageText);
			TextView messagetv = (TextView) alertDialog.findViewById(R.id.messageText);
			messagetv.setText(getAllSelectedCategories());
			break;

		case CLEAN_STATUS_DIALOG:
			alertDialog = (AlertDialog) dialog;
			TextView statusmessagetv = (TextView) alertDialog.findViewById(R.id.messageText);
			statusmessagetv.setText(getCleanUpStatusOfAllSelectedCategories());
			break;

		default:
			break;
		}
	}

	/**
	 * getAllSelectedCategories returns an empty string when nothing is checked, which leads to the
	 * toast. Otherwise the duration picker opens first when any selected item takes a duration,
	 * and the confirmation opens directly when none does.
	 */
	public void onClearSelectedButtonPressed() {
		String s = getAllSelectedCategories();
		if (s == null || s.length() == 0) {
			Utility.DisplayToast(this, getResources().getString(R.string.no_items_selected));
		} else {
			if (isCleaningItemsDurationAllowed()) {
				showDialog(SELECT_DURATION_DIALOG);
			} else {
				showDialog(CONFIRMATION_DIALOG);
			}
		}
	}

	/**
	 * A checked group cleans itself as a whole and its children are not visited. An unchecked
	 * group cleans only its checked children. For example, call log unchecked with only Missed
	 * checked calls doClean on the missed-calls item alone. i must advance on every path,
	 * including the null-list skip, to stay paired with the current group.
	 */
	public void onConfirmationDoClean() {
		int i = 0;
		for (DeepCleanListItem groupItem : mGroupNames) {
			if (groupItem.isCheckBoxValue()) {
				groupItem.doClean();
			} else {
				ArrayList<DeepCleanListItem> childArray = mChildrenNames.get(i);
				if (childArray == null) {
					i++;
					continue;
				}

				for (DeepCleanListItem childItem : childArray) {
					if (childItem.isCheckBoxValue()) {
						childItem.doClean();
					}
				}
			}
			i++;
		}
	}

	public void onCheckBoxPressed(boolean isChecked) {
		processCheckAll(isChecked);
	}

	/**
	 * Sets every group and every child to value, then redraws through the adapter.
	 */
	private void processCheckAll(boolean value) {
		for (DeepCleanListItem groupItem : mGroupNames) {
			groupItem.setCheckBoxValue(value);
			for (int i = 0; i < mGroupNames.size(); i++) {
				ArrayList<DeepCleanListItem> list = mChildrenNames.get(i);

				if (list == null) {
					continue;
				}

				for (DeepCleanListItem childItem : list) {
					childItem.setCheckBoxValue(value);
				}
			}
		}
		expListAdapter.notifyDataSetChanged();
	}

	public void notifyAdapterChanged() {
		expListAdapter.notifyDataSetChanged();
	}

	/**
	 * Unchecking any one item clears the check-all box through the guarded path, so the other
	 * items keep their state.
	 */
	public void onItemChecked(DeepCleanListItem item) {
		if (!item.isCheckBoxValue())
			mDeepCleanView.uncheckCommonChkBox();
	}

	/**
	 * Clears the check-all box if any item in the list is unchecked.
	 */
	public void onItemChecked(ArrayList<DeepCleanListItem> itemList, boolean value) {
		for (DeepCleanListItem item : itemList) {
			if (!item.isCheckBoxValue())
				mDeepCleanView.uncheckCommonChkBox();
		}
	}

	/**
	 * Each checked group adds a line with its name, and each checked child adds a line indented by
	 * ten spaces, even under an unchecked group. For example, only Inbox checked gives "\n" + ten
	 * spaces + its name. The result is empty when nothing is checked, and otherwise starts with a
	 * newline.
	 */
	public String getAllSelectedCategories() {
		String returnString = new String();
		int i = 0;
		for (DeepCleanListItem groupItem : mGroupNames) {
			if (groupItem.isCheckBoxValue()) {
				returnString += "\n";
				returnString += groupItem.getItemName();
			}
			ArrayList<DeepCleanListItem> childArray = mChildrenNames.get(i);
			if (childArray == null) {
				i++;
				continue;
			}

			for (DeepCleanListItem childItem : childArray) {
				if (childItem.isCheckBoxValue()) {
					returnString += "\n";
					returnString += "          ";
					returnString += childItem.getItemName();
				}
			}
			i++;
		}
		return returnString;
	}

	/**
	 * Returns true when a checked child exists or a checked group is not one of the named ones:
	 * clipboard, market, gmail or maps search. Groups are matched by display name against the
	 * resource strings. The break stops at the first checked group outside that set. For example,
	 * only clipboard checked gives false, while the SMS group or the browser group gives true.
	 */
	public boolean isCleaningItemsDurationAllowed() {
		boolean isCleanItemsDurationAllowed = false;
		int i = 0;
		for (DeepCleanListItem groupItem : mGroupNames) {
			if (groupItem.isCheckBoxValue()) {
				if (groupItem.getItemName().equals(getResources().getString(R.string.clipboard_data)) ||
					groupItem.getItemName().equals(getResources().getString(R.string.android_market_serach_history)) ||
					groupItem.getItemName().equals(getResources().getString(R.string.gmail_search_history)) ||
					groupItem.getItemName().equals(getResources().getString(R.string.google_maps_search_history)) ||
					groupItem.getItemName().equals(getResources().getString(R.string.android_market_serach_history)))
					isCleanItemsDurationAllowed = false;
				else		 {
					isCleanItemsDurationAllowed = true;
					break;
				}
			}
			ArrayList<DeepCleanListItem> childArray = mChildrenNames.get(i);
			if (childArray == null) {
				i++;
				continue;
			}

			for (DeepCleanListItem childItem : childArray) {
				if (childItem.isCheckBoxValue()) {
					return true;
				}
			}
			i++;
		}
		return isCleanItemsDurationAllowed;
	}

	/**
	 * Lists "name  :  count" for each checked group and each checked child. A count of -1 prints
	 * "All", so a child that cleaned 12 entries reads "Inbox  :  12". Child lines here are not
	 * indented, unlike those in getAllSelectedCategories.
	 */
	public String getCleanUpStatusOfAllSelectedCategories() {
		String returnString = new String();
		int i = 0;
		for (DeepCleanListItem groupItem : mGroupNames) {
			if (groupItem.isCheckBoxValue()) {
				returnString += "\n";
				returnString += groupItem.getItemName();
				returnString += "  :  ";
				if (groupItem.numberOfFileCleaned() == -1) {
					returnString += "All";
				} else {
					returnString += groupItem.numberOfFileCleaned();
				}
			}
			ArrayList<DeepCleanListItem> childArray = mChildrenNames.get(i);
			if (childArray == null) {
				i++;
				continue;
			}

			for (DeepCleanListItem childItem : childArray) {
				if (childItem.isCheckBoxValue()) {
					returnString += "\n";
					returnString += childItem.getItemName();
					returnString += "  :  ";
					if (childItem.numberOfFileCleaned() == -1) {
						returnString += "All";
					} else {
						returnString += childItem.numberOfFileCleaned();
					}
				}
			}
			i++;
		}
		return returnString;
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread around doInBackground, so the progress
	 * dialog is shown before the clean starts and replaced by the status dialog after it ends.
	 */
	private class CleanTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			showDialog(CLEAN_PROGRESS_DIALOG);
		}

		@Override
		protected Void doInBackground(String... args) {

			// The clean runs here, off the UI thread. onPostExecute follows it, so the status
			// dialog reads counts from the finished clean.
			onConfirmationDoClean();

			return null;
		}

		@Override
		protected void onPostExecute(Void u) {
			// Dismissed by id rather than through closeProgressBar, so cleanningProgDialog still
			// refers to the dialog afterwards.
			dismissDialog(CLEAN_PROGRESS_DIALOG);
			showDialog(CLEAN_STATUS_DIALOG);
		}
	}
}
