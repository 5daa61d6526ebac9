/*
 * Binds a list of QuickBoostListItem rows to views, each with an icon, name, memory text, CPU text
 * and a checkbox. The checkbox writes straight into the item's checked flag, reports the item to
 * the registered QuickBoostListAdapterListener and redraws the list. Only the first row shows a
 * "what's this" link, and clicking it builds a help dialog with a single Close button. The
 * inflater field is set in getView and reused by onClick, so the dialog depends on a row having
 * been drawn, which holds because the link exists only in a drawn row.
 */
package com.lantavia.extremespeed.quickboost;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantavia.extremespeed.R;

import java.util.ArrayList;

public class QuickBoostListAdapter extends BaseAdapter implements OnClickListener{
	
	private final Context mContext;
	
	private ArrayList<QuickBoostListItem> groups;
	private LayoutInflater inflater;
	/**
	 * Shared across calls and overwritten by every getView, so it refers only to the row currently
	 * being bound.
	 */
	ViewHolder holder;
	/**
	 * Kept as a field so the Close button's listener can dismiss it.
	 */
	AlertDialog whatsThisDialog;
	private QuickBoostListAdapterListener mListener = null; 
	
	public QuickBoostListAdapter (Context context, ArrayList<QuickBoostListItem> groups) {
		this.mContext = context;
		this.groups = groups;		
	}
    
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) 
    {
    	View rowView = convertView;	
		inflater = LayoutInflater.from(mContext);	
		
        // A recycled row already carries its ViewHolder in its tag; only a freshly inflated row
        // needs the view lookups.
        if (rowView == null){
			rowView = inflater.inflate (R.layout.list_main, null, true);
			holder = new ViewHolder();
			
			holder.nameTextView = (TextView) rowView.findViewById (R.id.list_name);
			holder.nameTextView.setMaxWidth(200);
			holder.sizeTextView = (TextView) rowView.findViewById (R.id.list_size);
			holder.memTextView = (TextView) rowView.findViewById (R.id.list_mem);
			holder.whatsThisTextView = (TextView) rowView.findViewById (R.id.list_whatsthis);
			holder.imageView = (ImageView) rowView.findViewById (R.id.list_icon);
			holder.checkBox = (CheckBox) rowView.findViewById (R.id.selectbutton);
			
			rowView.setTag (holder);					
		}
		else {
			holder = (ViewHolder) rowView.getTag();
		}	
		
        QuickBoostListItem c = getItem(position);

		holder.imageView.setImageDrawable(c.getImage());
		holder.nameTextView.setText(c.getItemName());
		holder.memTextView.setText(c.getItemMemText());		
		holder.sizeTextView.setText(c.getItemCPUText());	
		
        // Rows are recycled, so visibility is set in both directions; otherwise a view reused from
        // the first row would keep its link.
        if (position != 0) 
			holder.whatsThisTextView.setVisibility(View.INVISIBLE);
		else {
        	holder.whatsThisTextView.setVisibility(View.VISIBLE);
			holder.whatsThisTextView.setOnClickListener(this);
        }
        
		// The tag is updated before setChecked so that any listener left over from the row's
		// previous item reads this item; that item's flag already equals the new state, so the old
		// listener does nothing.
		holder.checkBox.setTag(c);
		
		if(holder.checkBox.isChecked() != c.isCheckBoxValue())
			holder.checkBox.setChecked(c.isCheckBoxValue());
		
		holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener(){  
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
				QuickBoostListItem c = (QuickBoostListItem) buttonView.getTag();
				// Ignores changes made by binding itself, which would otherwise report an item the
				// user did not touch.
				if(c.isCheckBoxValue() != isChecked) {
					
					c.setCheckBoxValue(isChecked);
				
					mListener.onItemChecked(c);
				
					// Redraws the rows so any view bound to this item shows the new state.
					QuickBoostListAdapter.this.notifyDataSetChanged();
				}	
			}
        });
		return rowView;
    }
    
    @Override
    public int getCount() {
    	return groups.size();
	}
    
    @Override
	public QuickBoostListItem getItem(int position) {
		return groups.get(position);
	}
         
    @Override
    public long getItemId(int position) {
       // The position doubles as the id, so ids are not stable when the list changes.
       return position;
    }
        
    public void setListener(QuickBoostListAdapterListener listener) {
    	mListener = listener;
    } 
    
    static class ViewHolder{
    	public TextView nameTextView;
    	public TextView memTextView;
    	public TextView sizeTextView;
    	public TextView whatsThisTextView;
    	public CheckBox checkBox;
        public ImageView imageView;     
    } 

	@Override
	public void onClick(View v) {
		
	    // Reuses the confirm dialog layout as a help box; removing the OK button leaves Close as
	    // the only action.
	    View popUpView = inflater.inflate(R.layout.confirm_action_dialog, null);
			        
	    Button confirmActionOk = (Button) popUpView.findViewById(R.id.confirmActionOk);
	    LinearLayout parent = (LinearLayout) confirmActionOk.getParent();
	    parent.removeView(confirmActionOk);
	    
	    ImageView confirmActionIcon = (ImageView) popUpView.findViewById(R.id.confirmActionIcon);
	    confirmActionIcon.setImageResource(R.drawable.help);
	    
	    TextView confirmActionTitle = (TextView) popUpView.findViewById(R.id.confirmActionTitle);
	    confirmActionTitle.setText(R.string.whats_this_title);
	    
	    TextView confirmActionText = (TextView) popUpView.findViewById(R.id.confirmActionText);
	    confirmActionText.setText(R.string.whats_this_message);
	    
		Button confirmActionCancel = (Button) popUpView.findViewById(R.id.confirmActionCancel);
		confirmActionCancel.setText(R.string.close);
		confirmActionCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				whatsThisDialog.dismiss();
			}
		});
			        
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(popUpView);
		whatsThisDialog = builder.create();
		whatsThisDialog.show();			
	}
	
}
