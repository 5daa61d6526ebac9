/*
 * Binds a list of InstalledAppInfo entries to list rows showing a name, an icon and a check box.
 * Startup entries are drawn with blue text and the rest with white. Toggling a box updates that
 * entry's checked flag. Unchecking a row clears MoreOptionsActivity's select-all box when it is
 * on, raising isAdapterEvent first.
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

public class InstalledAppsListAdapter extends BaseAdapter {

	Context context;
	/**
	 * The constructor leaves this unset, and getCount and getView dereference it, so it must be
	 * assigned before the adapter is used.
	 */
	ArrayList<InstalledAppInfo> installedApps;

	public InstalledAppsListAdapter(Context c){
		context = c;
	}

	@Override
	public int getCount() {
		return installedApps.size();
	}

	@Override
	public Object getItem(int position) {
		return installedApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view= convertView;
		if (view==null){
			LayoutInflater inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.more_options_list_item, null);
		}
		InstalledAppInfo info = installedApps.get(position);
		TextView app_name= (TextView) view.findViewById(R.id.app_name);
		if (app_name != null){
			app_name.setText(info.getAppName());
			// The colour is set in both branches because a recycled view would otherwise keep the
			// colour of whichever entry it showed before.
			if (info.isStartup()){
				app_name.setTextColor(context.getResources().getColor(R.color.blue));
			} else app_name.setTextColor(context.getResources().getColor(R.color.white));
		}
		ImageView app_icon = (ImageView) view.findViewById(R.id.app_icon);
		if (app_icon != null)
			app_icon.setImageDrawable(info.getAppIcon());
		CheckBox app_check_box = (CheckBox) view.findViewById(R.id.selectApp);
		if (app_check_box != null){
			// The tag is read at click time so the listener updates the entry currently bound to
			// this recycled view. Setting it before setChecked means any listener still attached
			// from an earlier binding targets this entry.
			app_check_box.setTag(position);
			app_check_box.setChecked(info.isChecked());
			app_check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					int pos = (Integer) buttonView.getTag();
					InstalledAppInfo selectedInfo = installedApps.get(pos);
					selectedInfo.setChecked(isChecked);
					if (!isChecked){
						if (MoreOptionsActivity.checkAllBox.isChecked()){
							// This flag is raised before setChecked(false), so the select-all
							// box's change listener, which runs synchronously inside that call,
							// already sees it.
							MoreOptionsActivity.isAdapterEvent = true;
							MoreOptionsActivity.checkAllBox.setChecked(false);
						}
					}
				}
			});
		}
		return view;
	}

}
