/*
 * Binds deep-clean items to rows showing a name, an image and a check box, reusing recycled row
 * views through a holder kept in the row's tag. Toggling a box writes the new state back into that
 * item and then passes the item to the registered listener, so setListener must be called before
 * any box can change.
 */
package com.lantavia.extremespeed.deepclean;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavia.extremespeed.R;

import java.util.ArrayList;

public class DeepCleanListAdapter extends ArrayAdapter<DeepCleanListItem>
		 {

	private final Activity mContext;
	private ArrayList<DeepCleanListItem> mItems = null;
	private DeepCleanListAdapterListener mListener;
	int count = 0;
	/**
	 * Shared across calls: every getView assigns it, so it holds the holder of the row bound most
	 * recently, which getViewHolder returns.
	 */
	ViewHolder holder;

	static class ViewHolder {
		public CheckBox checkBox;
		public TextView textView;
		public ImageView imageView;
	}

	public DeepCleanListAdapter(Activity context,
			ArrayList<DeepCleanListItem> items) {
		super(context, R.layout.deep_clean_list, items);
		this.mContext = context;
		this.mItems = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final copy so the anonymous listener below refers to this row's item.
		final int pos = position;

		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = mContext.getLayoutInflater();
			// With a null parent the attach flag has no effect, so the row is returned unattached
			// for the list to place.
			rowView = inflater.inflate(R.layout.deep_clean_list_row, null,
					true);

			holder = new ViewHolder();
			holder.textView = (TextView) rowView.findViewById(R.id.txt);

			holder.imageView = (ImageView) rowView.findViewById(R.id.image);

			holder.checkBox = (CheckBox) rowView.findViewById(R.id.chk);

			// Storing the holder on the row lets a recycled view skip the findViewById lookups.
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		holder.textView.setText(mItems.get(position).getItemName());
		holder.imageView.setImageResource(mItems.get(position).getImage());
		// The recycled row's listener, bound to its previous position, is removed before the box
		// takes this item's value.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(mItems.get(position).isCheckBoxValue());

		holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mItems.get(pos).setCheckBoxValue(isChecked);
				// The item's state is updated before the listener sees it.
				mListener.onItemChecked(mItems.get(pos));
			}
		});
		return rowView;
	}

	public ViewHolder getViewHolder() {
		return holder;
	}

	public void setListener(DeepCleanListAdapterListener listener) {
		this.mListener = listener;
	}
}
