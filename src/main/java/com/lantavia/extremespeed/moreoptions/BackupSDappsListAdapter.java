/*
 * Binds a list of InstalledAppInfo entries to rows of more_options_list_item, each showing a name,
 * an icon and a check box. Each check-box change is written straight back into the entry's checked
 * flag. Unchecking a row also clears the restore screen's select-all box when that box is checked.
 */
package com.lantavia.extremespeed.moreoptions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavia.extremespeed.R;

import java.util.ArrayList;

public class BackupSDappsListAdapter extends BaseAdapter {

	Context context;
	/**
	 * Rows are read from this list on every call. The constructor leaves it unset, so it must be
	 * assigned before the adapter is attached, since getCount and getView dereference it.
	 */
	ArrayList<InstalledAppInfo> backUpApps;

	public BackupSDappsListAdapter(Context c){
		context = c;
	}

	@Override
	public int getCount() {
		return backUpApps.size();
	}

	@Override
	public Object getItem(int position) {
		return backUpApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view= convertView;
		if (view==null){
			LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A view is inflated only when no recycled view is offered. A recycled view keeps its
			// old text, icon and check state until they are overwritten below.
			view = inflater.inflate(R.layout.more_options_list_item, null);
		}
		InstalledAppInfo info = backUpApps.get(position);
		TextView app_name= (TextView) view.findViewById(R.id.app_name);
		if (app_name != null)
			app_name.setText(info.getAppName());
		ImageView app_icon = (ImageView) view.findViewById(R.id.app_icon);
		if (app_icon != null)
			app_icon.setImageDrawable(info.getAppIcon());
		CheckBox app_check_box = (CheckBox) view.findViewById(R.id.selectApp);
		if (app_check_box != null){
			// The position is stored on the box and read back inside the listener because the same
			// view is rebound to other positions as the list scrolls. It is set before setChecked,
			// so a listener left from an earlier binding writes the new row's own value to the new
			// row.
			app_check_box.setTag(position);
			app_check_box.setChecked(info.isChecked());
			app_check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					int pos = (Integer) buttonView.getTag();
					InstalledAppInfo selectedInfo = backUpApps.get(pos);
					selectedInfo.setChecked(isChecked);
					if (!isChecked){
						if (RestoreFromSDActivity.checkAllBox_Restore.isChecked()){
							// This flag is set before the uncheck, so it is already true when the
							// select-all box's own change listener runs inside setChecked.
							RestoreFromSDActivity.isAdapterEvent = true;
							RestoreFromSDActivity.checkAllBox_Restore.setChecked(false);
						}
					}
				}
			});
		}
		return view;
	}

}
