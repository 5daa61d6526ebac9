/*
 * Lists APK backups found on external storage and lets the user install a chosen set of them.
 * onCreate fills backedUpApps through BackupOperations, hands that same list to the adapter, and
 * checks every entry, so the row checkboxes and the check-all box both write the checked flag on
 * those shared InstalledAppInfo objects. The restore button fires one package-installer intent per
 * checked entry and then clears the selection. The static isAdapterEvent flag lets other code
 * toggle the check-all box without the toggle being applied to every row.
 */
package com.lantavia.extremespeed.moreoptions;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lantavia.extremespeed.BaseActivity;
import com.lantavia.extremespeed.R;

import java.io.File;
import java.util.ArrayList;

public class RestoreFromSDActivity extends BaseActivity implements OnClickListener,OnCheckedChangeListener{
	ListView backUpAppsListView;
	public static CheckBox checkAllBox_Restore;
	BackupOperations backupOperations;
	ArrayList<InstalledAppInfo> backedUpApps;
	BackupSDappsListAdapter listAdapter;
	/**
	 * When true, the next check-all change is consumed here instead of being applied to the rows;
	 * onCheckedChanged resets it to false.
	 */
	public static boolean isAdapterEvent=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.restore_app_page);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
		
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.backLinearLayout_restore);
		backLayout.setOnClickListener(this);
		
		backedUpApps  = new ArrayList<InstalledAppInfo>();
		backupOperations = BackupOperations.getInstance(getApplicationContext());
		backupOperations.getBackedupAppsSD(backedUpApps);
		
		listAdapter = new BackupSDappsListAdapter(this);
		listAdapter.backUpApps = backedUpApps;
		
		backUpAppsListView = (ListView) findViewById(R.id.backedUpAppsListView);
		backUpAppsListView.setAdapter(listAdapter);
		checkAllBox_Restore = (CheckBox) findViewById(R.id.checkAll_restore);
		// The box is checked before the listener is attached, so this call triggers no callback;
		// checkAll below then marks each entry checked.
		checkAllBox_Restore.setChecked(true);
		checkAllBox_Restore.setOnCheckedChangeListener(this);
		checkAll(true);
		
		Button restoreApps = (Button) findViewById(R.id.restoreButton);
		restoreApps.setOnClickListener(this);
		
		isAdapterEvent =false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.backLinearLayout_restore: {
			finish();
			break;
		}
		case R.id.restoreButton:{
			if(!isAppSelected()){
				Toast message = Toast.makeText(this, getString(R.string.no_items_selected), Toast.LENGTH_LONG);
	        	message.setGravity(Gravity.CENTER, message.getXOffset() / 2, message.getYOffset() / 2);
	            message.show();
	            break;
			}

			// Each checked backup opens its own installer screen; with three entries checked,
			// three activities are started in a row.
			for (int i = 0; i < listAdapter.backUpApps.size(); i++) {
				InstalledAppInfo info = listAdapter.backUpApps.get(i);
				if (info.isChecked()) {
					// The APK is expected in the backup folder on external storage, under the
					// entry's apk name.
					File apkFile = new File(Environment.getExternalStorageDirectory() + "/ExtremeSpeed/backup/" + info.getApkName());
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
					this.startActivity(intent);
				}
			}                                                      
			// Clears every row and the check-all box once all intents have been sent.
			checkAll(false);
			break;
		}
		}
	}

	/**
	 * Returns true when at least one entry is checked; an empty list yields false, which shows the
	 * no-items toast instead.
	 */
	private boolean isAppSelected() {
		int counter = 0;
		for (int i = 0; i < listAdapter.backUpApps.size(); i++) {
			InstalledAppInfo info = listAdapter.backUpApps.get(i);
			if (info.isChecked()) {
				counter ++;
			}
		}
		if (counter == 0) {
			return false;
		}
		else
			return true;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.checkAll_restore:
			// Only user-driven changes reach the rows; a change flagged by isAdapterEvent is
			// swallowed once and the flag is cleared.
			if (!isAdapterEvent) {
				checkAll(isChecked);
			}
			else {
				isAdapterEvent=false;
			}
			break;

		default:
			break;
		}
	}
	// checkall function to check boxes
		void checkAll(boolean check) {
			// When the state changes, this re-enters onCheckedChanged, which calls checkAll again
			// with the same value; that second setChecked changes nothing, so the recursion stops.
			checkAllBox_Restore.setChecked(check);	
			for (int i = 0; i < listAdapter.backUpApps.size(); i++) {
				InstalledAppInfo info = listAdapter.backUpApps.get(i);
				info.setChecked(check);
			}
	    	// Setting the adapter again makes the list redraw every row with the new checked
	    	// flags.
	    	backUpAppsListView.setAdapter(listAdapter);
		}
}
