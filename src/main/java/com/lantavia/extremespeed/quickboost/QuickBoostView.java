/*
 * Builds the quick boost list screen from a layout and passes its user actions to one
 * QuickBoostViewListener. A click on the close button or on either more-options view, and a user
 * toggle of the check-all box, each become a listener call, so setListener must run before the
 * user interacts. Changes made in code to the check-all box go through a one-shot flag so that
 * they don't reach the listener.
 */
package com.lantavia.extremespeed.quickboost;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantavia.extremespeed.FinallyFastApplication;
import com.lantavia.extremespeed.R;

public class QuickBoostView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private FinallyFastApplication mApp = null;
	private QuickBoostViewListener mListener = null;
	ListView mListView = null;
	Button mClearSelectedBtn = null;
	CheckBox mCheckAllBox = null;
	LinearLayout mMoreOptionsLayout = null;
	TextView mMoreOptionsText = null;
	/**
	 * Set just before a setChecked call made in code on the check-all box, and cleared by the
	 * callback that call triggers, so that one change is not reported.
	 */
	private boolean ignoreCommonCheckBoxAction = false;

	
	public QuickBoostView (FinallyFastApplication app)
	{
		super(app);
		mApp = app;
		inflate();
	}
	private void inflate()
	{
		inflate(mApp, R.layout.quick_boost_list, this);
		mListView = (ListView)findViewById(R.id.listView);
		mClearSelectedBtn = (Button)findViewById(R.id.close_app_button);
		mClearSelectedBtn.setOnClickListener(this);
		mCheckAllBox = (CheckBox)findViewById(R.id.checkAll);
		// Checked before this view is attached as its listener, so the initial state triggers no
		// onCheckBoxPressed.
		mCheckAllBox.setChecked(true);
		mCheckAllBox.setOnCheckedChangeListener(this);
		mMoreOptionsLayout = (LinearLayout)findViewById(R.id.moreOptionsLayout);
		mMoreOptionsLayout.setOnClickListener(this);
		mMoreOptionsText = (TextView)findViewById(R.id.moreOptionsText);
		mMoreOptionsText.setOnClickListener(this);
	}
	public void setAdapter(QuickBoostListAdapter adapter)
	{
		if (mListView != null){
			mListView.setAdapter(adapter);
		}
		// Runs whether or not the list view was found.
		adapter.notifyDataSetChanged();
	}
	public void setListener(QuickBoostViewListener listener)
	{
		mListener = listener;
	}
	@Override
	public void onClick(View v) {
		if (v.equals(mClearSelectedBtn)){
			mListener.onCloseSelectedButtonPressed();
		}
		else	if (v.equals(mMoreOptionsLayout)){
			mListener.onMoreOptionsLinkPressed();
		}
		else if (v.equals(mMoreOptionsText)){
			mListener.onMoreOptionsLinkPressed();
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.equals(mCheckAllBox)){
			if(ignoreCommonCheckBoxAction){
				ignoreCommonCheckBoxAction = false;
			} else{
				mListener.onCheckBoxPressed(isChecked);
			}
		}else {
			// Unchecking any other routed box clears check-all with the ignore flag set, so the
			// other items stay checked.
			if(!isChecked && mCheckAllBox.isChecked()){
				uncheckCommonChkBox();
			}
		}
		
	}
	
	public boolean commonChkBoxValue() {
		return mCheckAllBox.isChecked();
	}
	public void uncheckCommonChkBox() {
		// The flag is only set when the state will really change, because setChecked with the same
		// value fires no callback and would leave the flag set to swallow the next user toggle.
		if (mCheckAllBox.isChecked()) {
			ignoreCommonCheckBoxAction = true;
			mCheckAllBox.setChecked(false);
		}

	}
	public void checkCommonChkBox() {
		if (!mCheckAllBox.isChecked()) {
			ignoreCommonCheckBoxAction = true;
			mCheckAllBox.setChecked(true);
		}
	}
}
