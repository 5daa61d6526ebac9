/*
 * A LinearLayout that inflates the deep-clean layout and holds the expandable list, the clear
 * button and a check-all box. It forwards clear presses and check-all toggles to a
 * DeepCleanViewListener, which must be set before the first click because the handlers call it
 * directly. The ignoreCommonCheckBoxAction flag lets code flip the check-all box without the
 * change being reported as a user toggle.
 */
package com.lantavia.extremespeed.deepclean;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.lantavia.extremespeed.FinallyFastApplication;
import com.lantavia.extremespeed.R;

public class DeepCleanView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	public static final int CALL_LOG = DeepCleanPage.CALL_LOG;
	public static final int SMS = DeepCleanPage.SMS;
	public static final int CLIPBOARD = DeepCleanPage.CLIPBOARD;
	public static final int BROWSER_HISTORY = DeepCleanPage.BROWSER_HISTORY;
	public static final int YOUTUBE_SEARCH_HISTORY = 5;
	public static final int MARKET_SEARCH_HISTORY = 4;
	public static final int GMAIL_SEARCH_HISTORY = 6;
	public static final int GOOGLE_SEARCH_HISTORY = 7;
	public static final int GOOGLE_MAPS_SEARCH_HISTORY = 8;
	public static final int GOOGLE_EARTH_SEARCH_HISTORY = 9;
	public static final int ALL_APP_CACHE = 10;

	public static final int DAY = DeepCleanPage.DAY;
	public static final int WEEK = DeepCleanPage.WEEK;
	public static final int MONTH = DeepCleanPage.MONTH;

	private FinallyFastApplication mApp = null;
	private DeepCleanViewListener mListener = null;

	ExpandableListView mExpandableListView = null;
	Button mClearSelectedBtn = null;
	CheckBox mCheckAllBox = null;
	/**
	 * Set just before a programmatic setChecked on the check-all box, so that onCheckedChanged
	 * swallows exactly that one callback and clears the flag.
	 */
	private boolean ignoreCommonCheckBoxAction = false;

	public DeepCleanView(FinallyFastApplication app) {
		super(app);

		mApp = app;
		inflate();
	}

	private void inflate() {

		View.inflate(mApp, R.layout.deep_clean_list, this);

		mExpandableListView = (ExpandableListView) findViewById(R.id.deepCleanPage_listView);
		mClearSelectedBtn = (Button) findViewById(R.id.button);
		mClearSelectedBtn.setOnClickListener(this);
		mCheckAllBox = (CheckBox) findViewById(R.id.chkAll);
		// Checked before the listener is attached, so this initial state is never reported.
		mCheckAllBox.setChecked(true);
		mCheckAllBox.setOnCheckedChangeListener(this);
	}

	public void setAdapter(DeepCleanListExpandableAdapter adapter) {
		if (mExpandableListView != null)
			mExpandableListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	public void refreshMemoryStatus() {
	}

	public void setListener(DeepCleanViewListener listener) {
		mListener = listener;
	}

	public void onClick(View v) {
		if (v.equals(this.mClearSelectedBtn)) {
			mListener.onClearSelectedButtonPressed();
		}
	}

	/**
	 * For the check-all box, either the guarded flag is consumed or the new value goes to the
	 * listener. For any other button using this listener, unchecking clears the check-all box.
	 */
	public void onCheckedChanged(CompoundButton button, boolean value) {
		if (button.equals(this.mCheckAllBox)) {
			if (ignoreCommonCheckBoxAction) {
				ignoreCommonCheckBoxAction = false;
				return;
			}
			mListener.onCheckBoxPressed(value);
		} else {
			if (value == false && mCheckAllBox.isChecked() == true)
				uncheckCommonChkBox();
		}
	}

	/**
	 * Acts only when the box is checked, because setChecked(false) on an unchecked box fires no
	 * callback, and the flag would then stay set and swallow the next real toggle.
	 */
	public void uncheckCommonChkBox() {
		if (mCheckAllBox.isChecked() == true) {
			ignoreCommonCheckBoxAction = true;
			mCheckAllBox.setChecked(false);
		}
	}

	public void checkCommonChkBox() {
		if (mCheckAllBox.isChecked() == false) {
			ignoreCommonCheckBoxAction = true;
			mCheckAllBox.setChecked(true);
		}
	}

	/**
	 * Expands group positions 0 and 1, the only groups that have children.
	 */
	public void expandAllGroups() {
		mExpandableListView.expandGroup(CALL_LOG);
		mExpandableListView.expandGroup(SMS);
	}
}
