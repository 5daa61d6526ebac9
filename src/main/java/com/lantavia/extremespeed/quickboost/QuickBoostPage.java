/*
 * Lists the device's running app processes as checkable rows and lets the user close or kill the
 * checked ones. Loading runs on a worker thread: refresh builds a new process table,
 * getRunningProcess fills listApps, and an ACTION_LOAD_FINISH broadcast makes LoadFinishReceiver
 * rebuild mGroupNames and the adapter on the main thread. The Close Selected button opens an
 * action-choice dialog, which opens a close or kill confirmation dialog whose OK button sets
 * killFlag and starts CloseTask. CloseTask shows a progress dialog, calls restartPackage for every
 * checked row in the background, then shows a status dialog whose OK clears the checks and reloads
 * the list.
 */
package com.lantavia.extremespeed.quickboost;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavia.extremespeed.BaseActivity;
import com.lantavia.extremespeed.MainScreenActivity;
import com.lantavia.extremespeed.R;
import com.lantavia.extremespeed.database.FinallyFastDatabase;
import com.lantavia.extremespeed.deepclean.Utility;
import com.lantavia.extremespeed.moreoptions.InstalledAppInfo;
import com.lantavia.extremespeed.moreoptions.MoreOptionsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for both the QuickBoostView and the list adapter, so their check, button
 * and link events arrive in the on... callbacks below.
 */
public class QuickBoostPage  extends BaseActivity implements QuickBoostViewListener, QuickBoostListAdapterListener, OnItemClickListener {
	public static final String TAG = "FreeTaskManager";
	/**
	 * Gates the System.out logging in onCreate, customResume and getRunningTask.
	 */
	public static final boolean DEBUG = true;
	/**
	 * The only state refresh handles; currentStat starts here and nothing in this class changes
	 * it, so refresh always takes the process-loading branch.
	 */
	private static final int STAT_TASK = 0;
	
	/**
	 * Ids passed to showDialog and dismissDialog; onCreateDialog builds each dialog once, and
	 * onPrepareDialog updates its text each time it is shown.
	 */
	private static final int CONFIRM_CLOSE_APPLICATION_DIALOG = 1;
	private static final int CLOSE_APPLICATION_PROGRESS_DIALOG = 2;
	private static final int CLOSE_APPLICATION_STATUS_DIALOG = 3;
	private static final int CHOOSE_ACTION_LIST_DIALOG = 4;
	private static final int CONFIRM_KILL_APPLICATION_DIALOG = 5;
	
	ProgressDialog closeProgDialog = null;
	
	/**
	 * Replaced by the worker thread on every refresh, just before getRunningProcess reads it
	 * through fetchPsRow.
	 */
	private QBProcessInfo pinfo = null;
	ActivityManager am = null;
	PackageManager pm;
	
	private QBPackagesInfo packageinfo = null;
	
	private int currentStat = STAT_TASK;
	
	// listener to refresh data
	private BroadcastReceiver loadFinish = new LoadFinishReceiver();
	
	/**
	 * Sent by the worker thread once listApps is filled; loadFinish is the receiver registered for
	 * it.
	 */
	protected static final String ACTION_LOAD_FINISH = "com.lantavia.extremespeed.quickboost.ACTION_LOAD_FINISH";
	/**
	 * Written on the worker thread and read by LoadFinishReceiver on the main thread after the
	 * broadcast arrives.
	 */
	private ArrayList<QBDetailProcess> listApps = null;
	/**
	 * Filled only by getRunningTask, together with listServices.
	 */
	private ArrayList<QBDetailTask> listTasks = null;
	private ArrayList<QBDetailService> listServices = null;
	
	/**
	 * One row per process in listApps, and the checked state lives in these rows. The receiver
	 * replaces the list on each load, so earlier checks are lost unless the common checkbox is
	 * set.
	 */
	private ArrayList<QuickBoostListItem> mGroupNames = null;
	private QuickBoostView mQuickBoostView = null;
	private QuickBoostListAdapter mQuickBoostListAdapter = null;
	/**
	 * A new CloseTask is built for each confirmation because an AsyncTask instance can be executed
	 * only once.
	 */
	private CloseTask task = null;
	
	/**
	 * Chooses between close (false) and kill (true). Set by the confirm buttons before
	 * CloseTask runs.
	 */
	protected boolean killFlag;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view reports its events to this activity through the listener set below.
		mQuickBoostView = new QuickBoostView(getFinallyFastApplication());
		setContentView(mQuickBoostView);
		mQuickBoostView.setListener(this);
		mGroupNames = new ArrayList<QuickBoostListItem>();

		if(DEBUG) System.out.println("QuickBoost onCreate");
		pm = getPackageManager();
		am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		
		packageinfo = new QBPackagesInfo(this);
		// customResume registers the receiver before refresh starts the worker thread, so the
		// load-finish broadcast has a receiver waiting for it.
		customResume();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog;
		AlertDialog.Builder builder;
		LayoutInflater factory = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View confirmActionLayout;
		AlertDialog.Builder confirmCloseDialogBuilder;
		AlertDialog.Builder confirmKillDialogBuilder;
		ImageView confirmActionIcon;
		TextView confirmActionTitle;
		View statusView;
		AlertDialog.Builder statusDialogBuilder;
		View killAlertDialog;
		TextView statusheadingtv;
		
		switch (id) {
		case CONFIRM_CLOSE_APPLICATION_DIALOG:
			confirmActionLayout = factory.inflate(R.layout.confirm_action_dialog, null);
			confirmActionIcon = (ImageView) confirmActionLayout.findViewById(R.id.confirmActionIcon);
			confirmActionIcon.setImageResource(R.drawable.close);
			confirmActionTitle = (TextView) confirmActionLayout.findViewById(R.id.confirmActionTitle);
			confirmActionTitle.setText(R.string.confirm_close_title);
			
			Button cancelButton = (Button) confirmActionLayout.findViewById(R.id.confirmActionCancel);
			cancelButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Cancel dismisses both the confirmation and the action-choice dialog still
					// open underneath it.
					dismissDialog(CONFIRM_CLOSE_APPLICATION_DIALOG);
					dismissDialog(CHOOSE_ACTION_LIST_DIALOG);
				}
				
			});
			Button closeButton = (Button) confirmActionLayout.findViewById(R.id.confirmActionOk);
			closeButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Set before execute because onConfirmationDoClose and the status text both
					// read it to choose between close and kill.
					killFlag = false;
					task = new CloseTask();
					task.execute("");
					dismissDialog(CONFIRM_CLOSE_APPLICATION_DIALOG);
					dismissDialog(CHOOSE_ACTION_LIST_DIALOG);
				}
				
			});
			confirmCloseDialogBuilder = new AlertDialog.Builder(this);
			confirmCloseDialogBuilder.setView(confirmActionLayout);
			dialog = confirmCloseDialogBuilder.create();
			break;
		case CLOSE_APPLICATION_PROGRESS_DIALOG:
			closeProgDialog = new ProgressDialog(this);
			closeProgDialog.setMessage("Closing Selected Applications");
			closeProgDialog.setIndeterminate(true);
			closeProgDialog.setCancelable(true);
			dialog = closeProgDialog;
			break;
		case CLOSE_APPLICATION_STATUS_DIALOG:
			statusView = factory.inflate(R.layout.deep_clean_status_dialog, null);
			statusDialogBuilder = new AlertDialog.Builder(this);
			statusDialogBuilder.setView(statusView);
			statusheadingtv = (TextView) statusView.findViewById(R.id.headingText);
			statusheadingtv.setText(getString(R.string.status));
			dialog = statusDialogBuilder.create();
			// OK clears every row, clears the common checkbox and reloads through customResume, so
			// the list shows what is still running after the close.
			dialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,	int which) {
					uncheckAll();
					mQuickBoostView.uncheckCommonChkBox();
					customResume();
				}
			});
			break;
		// Each of the two option rows opens its confirmation dialog on top of this one. That
		// confirmation then dismisses both dialogs when the user confirms or cancels.
		case CHOOSE_ACTION_LIST_DIALOG:
			View dialogLayout = factory.inflate(R.layout.select_action_dialog, null);
			TextView dialogTitle = (TextView) dialogLayout.findViewById(R.id.selectActionTitle);
			dialogTitle.setText(R.string.choose_action_below);
			
			View optionView = factory.inflate(R.layout.select_action_list_item, null);
			
			((TextView) optionView.findViewById(R.id.selectActionItemName)).setText(getString(R.string.close_processes));
			((TextView) optionView.findViewById(R.id.selectActionItemInfo)).setText(getString(R.string.close_processes_info));
			((ImageView) optionView.findViewById(R.id.selectActionItemIcon)).setImageResource(R.drawable.close);
			LinearLayout optionLayout = (LinearLayout) dialogLayout.findViewById(R.id.selectOption1);
			optionLayout.addView(optionView);
			optionLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showDialog(CONFIRM_CLOSE_APPLICATION_DIALOG);
				}
				
			});
			
			optionView = factory.inflate(R.layout.select_action_list_item, null);
			
			((TextView) optionView.findViewById(R.id.selectActionItemName)).setText(getString(R.string.kill_processes));
			((TextView) optionView.findViewById(R.id.selectActionItemInfo)).setText(getString(R.string.kill_processes_info));
			((ImageView) optionView.findViewById(R.id.selectActionItemIcon)).setImageResource(R.drawable.kill);
			LinearLayout killOptionLayout = (LinearLayout) dialogLayout.findViewById(R.id.selectOption2);
			killOptionLayout.addView(optionView);
			killOptionLayout.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showDialog(CONFIRM_KILL_APPLICATION_DIALOG);
				}
				
			});
			
			Button closeBtn = (Button) dialogLayout.findViewById(R.id.selectActionClose);
			closeBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dismissDialog(CHOOSE_ACTION_LIST_DIALOG);
				}
				
			});
			builder = new AlertDialog.Builder(this);
			builder.setView(dialogLayout);
			dialog = builder.create();
			break;
		case CONFIRM_KILL_APPLICATION_DIALOG:
			killAlertDialog = factory.inflate(R.layout.confirm_action_dialog, null);
			confirmActionIcon = (ImageView) killAlertDialog.findViewById(R.id.confirmActionIcon);
			confirmActionIcon.setImageResource(R.drawable.kill);
			confirmActionTitle = (TextView) killAlertDialog.findViewById(R.id.confirmActionTitle);
			confirmActionTitle.setText(R.string.confirm_kill_title);
			
			Button cancelBtn = (Button) killAlertDialog.findViewById(R.id.confirmActionCancel);
			cancelBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ArrayList<InstalledAppInfo> list = new ArrayList<InstalledAppInfo>();
					FinallyFastDatabase db = FinallyFastDatabase.getInstance(getApplicationContext());
					db.getKillProcesses(list);
					dismissDialog(CONFIRM_KILL_APPLICATION_DIALOG);
					dismissDialog(CHOOSE_ACTION_LIST_DIALOG);
				}
				
			});
			Button killBtn = (Button) killAlertDialog.findViewById(R.id.confirmActionOk);
			// The confirmation layout is shared with the close dialog, so the OK button is
			// relabelled here.
			killBtn.setText(R.string.kill);
			killBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					killFlag = true;
					task = new CloseTask();
					task.execute("");
					dismissDialog(CONFIRM_KILL_APPLICATION_DIALOG);
					dismissDialog(CHOOSE_ACTION_LIST_DIALOG);
				}
				
			});
			
			confirmKillDialogBuilder = new AlertDialog.Builder(this);
			confirmKillDialogBuilder.setView(killAlertDialog);
			dialog = confirmKillDialogBuilder.create();
			break;
		// Any other id yields no dialog.
		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		int cnt;
		switch (id) {
		case CONFIRM_CLOSE_APPLICATION_DIALOG:
			AlertDialog alertDialog = (AlertDialog) dialog;
			String message;
			// Counts checked rows on every show, because the dialog was built only once and the
			// selection may have changed since.
			cnt = 0;
			for(QuickBoostListItem item: mGroupNames) {
				if(item.isCheckBoxValue()) {
					cnt++;
				}
			}
			// Exactly one checked row gets the singular text. Any other count, including 0, is
			// formatted into the plural text.
			if(cnt == 1)
			{
				((TextView) alertDialog.findViewById(R.id.confirmActionText)).setText(R.string.confirm_one_app_close_text);
			} else {
				// For example, 3 checked rows give confirm_close_text formatted with 3, then a
				// blank line, then close_note.
				message = String.format(getString(R.string.confirm_close_text), cnt);
				message += "\n\n";
				message += getString(R.string.close_note);
				((TextView) alertDialog.findViewById(R.id.confirmActionText)).setText(message);
			}
			break;
		case CONFIRM_KILL_APPLICATION_DIALOG:
			alertDialog = (AlertDialog) dialog;
			cnt = 0;
			for(QuickBoostListItem item: mGroupNames) {
				if(item.isCheckBoxValue()) {
					cnt++;
				}
			}
			if(cnt == 1)
			{
				((TextView) alertDialog.findViewById(R.id.confirmActionText)).setText(R.string.confirm_one_app_kill_text);
			} else {
				message = String.format(getString(R.string.confirm_kill_text), cnt);
				message += "\n\n";
				message += getString(R.string.kill_note);
				((TextView) alertDialog.findViewById(R.id.confirmActionText)).setText(message);
			}
			break;
		case CLOSE_APPLICATION_STATUS_DIALOG:
			// Built from the current checks and killFlag, before the status dialog's OK button
			// clears the checks.
			TextView statusmessagetv = (TextView) ((AlertDialog)dialog).findViewById(R.id.messageText);
			statusmessagetv.setText(getCloseStatusOfAllSelectedCategories());
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the table from the latest refresh; this is null until the first worker thread has
	 * assigned it.
	 */
	public QBProcessInfo getProcessInfo() {
		return pinfo;
	}
	
	public QBPackagesInfo getPackageInfo() {
		return packageinfo;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Called from onCreate and from the status dialog's OK. It registers the receiver again,
	 * creates fresh package info and starts a reload.
	 */
	protected void customResume() {
		super.onResume();
		// listener to load finish
		IntentFilter filter = new IntentFilter(ACTION_LOAD_FINISH);
		// onPause sets loadFinish to null after unregistering it, so a new receiver is created
		// here in that case.
		if(loadFinish == null) {
			loadFinish = new LoadFinishReceiver();
		}
		registerReceiver(loadFinish, filter);
		
		packageinfo = new QBPackagesInfo(this);
		if(DEBUG) System.out.println("QuickBoost customRefresh");
		refresh();
	}
	
	public void refresh() {
		// The spinner is turned on here and turned off by LoadFinishReceiver when the rows are
		// built.
		setProgressBarIndeterminateVisibility(true);
        switch(currentStat) {
        case STAT_TASK:
        	// Process querying runs off the main thread. The broadcast hands control back, because
        	// a receiver registered without a handler runs on the main thread.
        	Thread thread = new Thread(new Runnable(){
        		@Override
        		public void run(){
        			// master data to be refreshed
					pinfo = new QBProcessInfo();
					getRunningProcess();
					Intent intent = new Intent(ACTION_LOAD_FINISH);
					sendBroadcast(intent);
        		}
        	});
        	thread.start();
            break;
		}
	}
	
	/**
	 * Rebuilds listApps from the processes ActivityManager reports. It expects packageinfo and
	 * pinfo to be set already, because each process is resolved against both.
	 */
	public void getRunningProcess() {
		List<RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
		listApps = new ArrayList<QBDetailProcess>();
		
		for (RunningAppProcessInfo processInfo : runningProcesses) {
			// Processes named exactly "system" or "com.android.phone" are skipped before any
			// lookup.
			if(processInfo.processName.equals("system") || processInfo.processName.equals("com.android.phone")) {
				// disable direct kill on system and phone
				continue;
			}
			// Each process gets its application info, package info and ps row before isGoodProcess
			// decides whether to keep it.
			QBDetailProcess dp = new QBDetailProcess(this, processInfo);
			dp.fetchApplicationInfo(packageinfo);
			dp.fetchPackageInfo();
			dp.fetchPsRow(pinfo);

			// keep good processes, except this app's own
			if(dp.isGoodProcess()) {
				synchronized(listApps) {
					    // The activity's own package is left out, so the user cannot close this
					    // app from its own list.
					    if (!dp.getPackageName().equals(this.getPackageName())) {
					        listApps.add(dp);
					    }
				}
			}
		}
	}
	
	/**
	 * Wraps up to 100 running tasks and up to 100 running services, logging each one's component
	 * name when DEBUG is set.
	 */
	public void getRunningTask() {
		List<RunningTaskInfo> runningTasks = am.getRunningTasks(100);
		if(DEBUG) System.out.println("--------" + runningTasks.size());
		listTasks = new ArrayList<QBDetailTask>();
		for (RunningTaskInfo taskInfo : runningTasks) {
			if(DEBUG) System.out.println(taskInfo.baseActivity.getPackageName()
					+ "/" + taskInfo.baseActivity.getClassName()
					+ "/" + (taskInfo.id));
			QBDetailTask dp = new QBDetailTask(this, taskInfo);
			listTasks.add(dp);
		}
		
		List<RunningServiceInfo> runningServices = am.getRunningServices(100);
		if(DEBUG) System.out.println("--------" + runningServices.size());
		listServices = new ArrayList<QBDetailService>();
		for (RunningServiceInfo serviceInfo : runningServices) {
			if(DEBUG) System.out.println(serviceInfo.service.getPackageName()
					+ "/" + serviceInfo.service.getClassName());
			QBDetailService dp = new QBDetailService(this, serviceInfo);
			listServices.add(dp);
		}
	}
	
	@Override
	protected void onPause() {
		// unregister listener to load finish
		super.onPause();
		// The null guard stops a second onPause from unregistering a receiver that is no longer
		// registered, which would throw IllegalArgumentException.
		if(loadFinish != null) {
			unregisterReceiver(loadFinish); 
			loadFinish = null;
		}
	}
	
	private void processCheckAll(boolean isChecked) {
		// With no rows, the loop and the adapter notification are both skipped.
		if (mGroupNames.size() > 0) {
			for (QuickBoostListItem item : mGroupNames) {
				item.setCheckBoxValue(isChecked);
			}
			mQuickBoostListAdapter.notifyDataSetChanged();
		}
	}
	
	private void uncheckAll() {
		for(QuickBoostListItem item: mGroupNames) {
			item.setCheckBoxValue(false);
		}
		mQuickBoostListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCheckBoxPressed(boolean isChecked) {
		processCheckAll(isChecked);
	}
	
	@Override
	public void notifyAdapterChanged() {
		mQuickBoostListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onItemChecked(QuickBoostListItem item) {
		// Unchecking any row clears the select-all box, but checking a row never sets it.
		if(item.isCheckBoxValue() == false) {
			mQuickBoostView.uncheckCommonChkBox();
		}
	}
	
	@Override
	public void onCloseSelectedButtonPressed() {
		// A non-empty string of names is used to mean at least one row is checked; with none
		// checked, a toast is shown instead of the dialog.
		String selected = getAllSelectedCategories();
		if(selected != null && selected.length() != 0) {
			showDialog(CHOOSE_ACTION_LIST_DIALOG);
		} else {
			Utility.DisplayToast(this, getResources().getString(R.string.no_items_selected));
		}
	}
	
	@Override
	public void onMoreOptionsLinkPressed() {
		Intent intent = new Intent(this, MoreOptionsActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Runs on CloseTask's background thread and reads mGroupNames and killFlag as they were when
	 * OK was pressed.
	 */
	public void onConfirmationDoClose() {
		//prepare a data to kill list
		String pkgName;
		ArrayList<InstalledAppInfo> processes = new ArrayList<InstalledAppInfo>();
		for(QuickBoostListItem item: mGroupNames) {
			if(item.isCheckBoxValue()) {
				QBDetailProcess dp = item.getQbDetailProcess();
				pkgName = dp.getPackageName();
				String appName = getPackageManager().getApplicationLabel(dp.getAppinfo()).toString();
				// killFlag only decides whether the package is recorded in the database, and
				// restartPackage is called for every checked row in both modes.
				if(killFlag) {
					InstalledAppInfo pkg = new InstalledAppInfo();
					pkg.setAppPackage(pkgName);
					pkg.setAppName(appName);
					processes.add(pkg);
				}
				am.restartPackage(pkgName);
			}
		}
		//store the kill list in the finallyfast database
		FinallyFastDatabase db = FinallyFastDatabase.getInstance(this.getApplicationContext());
		// In close mode the list stays empty, and it is still passed to the database.
		db.insertKillProcesses(processes);
	}
	
	/*
	 * This is just UI list related function - It returns names of all selected items 
	 * 
	 * */
	public String getAllSelectedCategories() {
		// Each checked name is added after a newline: with rows A and C checked and B unchecked,
		// the result is "\nA\nC", and with nothing checked it is "".
		String returnString = new String();
		for (QuickBoostListItem item : mGroupNames) {
			if (item.isCheckBoxValue()) {
				returnString += "\n";
				returnString += item.getItemName();
			}
		}
		return returnString;
	}
	
	/*
	 * This is just UI list related function - It returns status of killed/close of all selected items 
	 * 
	 * */
	public String getCloseStatusOfAllSelectedCategories() {
		// Same walk as getAllSelectedCategories. Checked row A in kill mode gives "\nA  :  "
		// followed by the killed_status string, and in close mode by closed_status.
		String returnString = new String();
		for (QuickBoostListItem item : mGroupNames) {
			if (item.isCheckBoxValue()) {
				if(killFlag) {
					returnString += "\n";
					returnString += item.getItemName();
					returnString += "  :  ";
					returnString += getString(R.string.killed_status);	
				} else {
					returnString += "\n";
					returnString += item.getItemName();
					returnString += "  :  ";
					returnString += getString(R.string.closed_status);
				}
			}
		}
		return returnString;
	}
	
	/**
	 * Turns the freshly loaded listApps into new rows and a new adapter on the main thread after
	 * each refresh.
	 */
	private class LoadFinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
            setProgressBarIndeterminateVisibility(false);
            mGroupNames = new ArrayList<QuickBoostListItem>();
			for (QBDetailProcess process: listApps) {
				QuickBoostListItem quickBoostListItem;
				// New rows take the common checkbox's state, so a set select-all box carries over
				// to the reloaded list.
				if (mQuickBoostView.commonChkBoxValue()) {
					quickBoostListItem = new QuickBoostListItem(getFinallyFastApplication(), process, true);
				} else {
					quickBoostListItem = new QuickBoostListItem(getFinallyFastApplication(), process, false);
				}
				mGroupNames.add(quickBoostListItem);
			}
			
			// A new adapter is made on each load and given this activity as its listener, so row
			// check events still reach onItemChecked.
			mQuickBoostListAdapter = new QuickBoostListAdapter(QuickBoostPage.this, mGroupNames);
			mQuickBoostListAdapter.setListener(QuickBoostPage.this);
			if (mQuickBoostView != null) mQuickBoostView.setAdapter(mQuickBoostListAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View listItemView, int position,
			long id) {
		// The clicked row's view id is compared with the close and kill drawable ids to pick which
		// confirmation dialog to show.
		int viewId = listItemView.getId();
		switch(viewId) {
		case R.drawable.close:
			showDialog(CONFIRM_CLOSE_APPLICATION_DIALOG);
			break;
		case R.drawable.kill:
			showDialog(CONFIRM_KILL_APPLICATION_DIALOG);
			break;
		}
		
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Sets the custom title layout on the window of the main screen activity, reached through
		// its static instance.
		MainScreenActivity.mainScreenActivityInstance.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
		
	}
	
	//Closes the selected applications while a progress dialog is shown, then shows the status dialog
		private class CloseTask extends AsyncTask<String, Void, Void> {
			@Override 
			protected void onPreExecute(){
				// Runs on the main thread, so the progress dialog is visible before the background
				// work starts.
				showDialog(CLOSE_APPLICATION_PROGRESS_DIALOG);
			}
			@Override
			protected Void doInBackground(String... args) {
				// The only background step; it blocks until restartPackage has been called for
				// every checked row and the database insert is done.
				onConfirmationDoClose();
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result ){
				// The progress dialog is dismissed before the status dialog is shown, and
				// onPrepareDialog fills in the status text just before it appears.
				dismissDialog(CLOSE_APPLICATION_PROGRESS_DIALOG);
				showDialog(CLOSE_APPLICATION_STATUS_DIALOG);
			}

		}
}
