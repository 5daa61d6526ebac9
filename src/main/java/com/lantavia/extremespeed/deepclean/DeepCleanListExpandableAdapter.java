/*
 * Backs an expandable list of cleanup categories: each group row and child row shows an icon, a
 * name and a checkbox bound to one DeepCleanListItem. The groups list and the children list are
 * matched by index, so children.get(i) holds the items of groups.get(i) or null. Checking or
 * unchecking a group copies that value to its children, and unchecking a child clears its group.
 * Every real change is reported to the listener, and the whole list is rebound.
 */
package com.lantavia.extremespeed.deepclean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantavia.extremespeed.R;

import java.util.ArrayList;

public class DeepCleanListExpandableAdapter extends BaseExpandableListAdapter
{
	private Context context;
	// never set: a child's uncheck clears its group's value itself, which the group's listener then
	// sees as no change; set there, it was left over and made the next group uncheck skip its children
	private boolean ignoreGroupActionUnchecked = false;

	private ArrayList<DeepCleanListItem> groups;
	/**
	 * Parallel to groups: entry i holds the children of group i, and a null entry is a group with
	 * no children, counted as zero rows.
	 */
	private ArrayList<ArrayList<DeepCleanListItem>> children;

	private LayoutInflater inflater;

	/**
	 * Called on every checkbox change in both row types with no null check, so setListener must
	 * run before a user can toggle a box.
	 */
	private DeepCleanListAdapterListener mListener;

	public void setListener( DeepCleanListAdapterListener mListener )
	{
		this.mListener = mListener;
	}

	private static final int EMPTY_STATE_SET[] = {};
	private static final int GROUP_EXPANDED_STATE_SET[] = { android.R.attr.state_expanded };
	/**
	 * Indexed by expansion state, 0 for collapsed and 1 for expanded, so getGroupView can set the
	 * indicator drawable's state and let a state-list drawable pick its image.
	 */
	private static final int GROUP_STATE_SETS[][] = { EMPTY_STATE_SET, GROUP_EXPANDED_STATE_SET };

	public DeepCleanListExpandableAdapter( Context context, ArrayList<DeepCleanListItem> groups, ArrayList<ArrayList<DeepCleanListItem>> children )
	{
		this.context = context;
		this.groups = groups;
		this.children = children;
		inflater = LayoutInflater.from( context );
	}

	@Override
	public Object getChild( int groupPosition, int childPosition )
	{
		return children.get( groupPosition ) != null ? children.get( groupPosition ).get( childPosition ) : null;
	}

	@Override
	public long getChildId( int groupPosition, int childPosition )
	{
		// Packs both positions into one id: group 2, child 5 gives 2 * 1024 + 5 = 2053. Ids stay
		// distinct only while a group has fewer than 1024 children.
		return groupPosition * 1024 + childPosition;
	}

	@Override
	public View getChildView( int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent )
	{
		View v;
		if ( convertView != null )
		{
			v = convertView;
		}
		else
		{
			v = inflater.inflate( R.layout.deep_clean_list_row, parent, false );
		}

		DeepCleanListItem c = (DeepCleanListItem)getChild( groupPosition, childPosition );

		ImageView icon = (ImageView)v.findViewById( R.id.image );
		if ( icon != null )
		{
			icon.setImageResource( c.getImage() );
		}

		TextView categorytxt = (TextView)v.findViewById( R.id.txt );
		if ( categorytxt != null )
		{
			categorytxt.setText( c.getItemName() );
		}

		CheckBox checkBox = (CheckBox)v.findViewById( R.id.chk );

		// The tag must be set before setChecked below. A recycled view still carries the previous
		// row's listener, which reads the item from this tag, finds that its value already
		// matches, and does nothing.
		checkBox.setTag( c );

		if ( checkBox.isChecked() != c.isCheckBoxValue() )
		{
			checkBox.setChecked( c.isCheckBoxValue() );
		}

		checkBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
			{
				DeepCleanListItem c = (DeepCleanListItem)buttonView.getTag();

				// Acting only when the model differs from the box stops a loop. The rebinding
				// started by notifyDataSetChanged calls setChecked with the model's own value, so
				// it never comes back into this handler as a change.
				if ( c.isCheckBoxValue() != isChecked )
				{
					c.setCheckBoxValue( isChecked );
					// unchecking a child also unchecks its group
					if ( isChecked == false )
					{
						// Scans every group, and any group whose child list holds an item equal to
						// this one has its value cleared. Checking a child leaves groups
						// unchanged.
						for ( int i = 0; i < groups.size(); i++ )
						{
							ArrayList<DeepCleanListItem> childList = children.get( i );
							if ( childList == null )
							{
								continue;
							}

							boolean found = false;

							for ( DeepCleanListItem child : childList )
							{
								if ( child.equals( c ) )
								{
									DeepCleanListItem parent = groups.get( i );
									if ( parent.isCheckBoxValue() )
									{
										groups.get( i ).setCheckBoxValue( false );

									}
									break;
								}
							}

							if ( found )
							{
								break;
							}
						}
					}
					mListener.onItemChecked( c );
					notifyDataSetChanged();
				}
			}
		} );

		return v;
	}

	@Override
	public int getChildrenCount( int groupPosition )
	{
		// Returns zero for a null children list or a null entry, and getGroupView uses that zero
		// to hide the expand indicator.
		return children == null || children.get( groupPosition ) == null ? 0 : children.get( groupPosition ).size();
	}

	public TextView getGenericView()
	{
		// Layout parameters for the ExpandableListView
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, 64 );

		TextView textView = new TextView( context );
		textView.setLayoutParams( lp );
		// Center the text vertically
		textView.setGravity( Gravity.CENTER_VERTICAL | Gravity.LEFT );
		// Set the text starting position
		textView.setPadding( 36, 0, 0, 0 );
		return textView;
	}

	@Override
	public Object getGroup( int groupPosition )
	{
		return groups.get( groupPosition );
	}

	@Override
	public int getGroupCount()
	{
		return groups.size();
	}

	@Override
	public long getGroupId( int groupPosition )
	{
		return groupPosition;
	}

	@Override
	public View getGroupView( int groupPosition, boolean isExpanded, View convertView, ViewGroup parent )
	{
		DeepCleanListItem c = (DeepCleanListItem)getGroup( groupPosition );

		View groupRow;

		if ( convertView == null )
		{
			groupRow = inflater.inflate( R.layout.deep_clean_list_row_group, parent, false );
		}
		else
		{
			groupRow = convertView;
		}

		groupRow.setTag( c );

		ImageView icon = (ImageView)groupRow.findViewById( R.id.image );
		if ( icon != null )
		{
			icon.setImageResource( c.getImage() );
		}

		ImageView indicatorIcon = (ImageView)groupRow.findViewById( R.id.explist_indicator );
		if ( indicatorIcon != null )
		{
			if ( getChildrenCount( groupPosition ) == 0 )
			{
				// INVISIBLE rather than GONE keeps the indicator's space in the row.
				indicatorIcon.setVisibility( View.INVISIBLE );
			}
			else
			{
				indicatorIcon.setVisibility( View.VISIBLE );
				int stateSetIndex = ( isExpanded ? 1 : 0 );
				Drawable drawable = indicatorIcon.getDrawable();
				drawable.setState( GROUP_STATE_SETS[stateSetIndex] );
			}
		}

		TextView title = (TextView)groupRow.findViewById( R.id.txt );
		title.setText( c.getItemName() );

		CheckBox checkBox = (CheckBox)groupRow.findViewById( R.id.chk );

		checkBox.setTag( c );

		if ( checkBox.isChecked() != c.isCheckBoxValue() )
		{
			checkBox.setChecked( c.isCheckBoxValue() );
		}

		checkBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
			{
				DeepCleanListItem group = (DeepCleanListItem)buttonView.getTag();

				if ( group.isCheckBoxValue() != isChecked )
				{
					group.setCheckBoxValue( isChecked );

					// The flag is never set (see its field), so the children follow their group.
					if ( isChecked == false && ignoreGroupActionUnchecked == true )
					{
						ignoreGroupActionUnchecked = false;
					}
					else
					{
						// Finds the group by equality to learn its index, then copies the new
						// value onto every child. A group with a null child list changes only
						// itself.
						for ( int i = 0; i < groups.size(); i++ )
						{
							DeepCleanListItem item = groups.get( i );
							if ( item.equals( group ) )
							{
								ArrayList<DeepCleanListItem> list = children.get( i );
								if ( list != null )
								{
									for ( DeepCleanListItem child : list )
									{
										child.setCheckBoxValue( isChecked );
									}
									notifyDataSetChanged();
									break;
								}
							}
						}
					}

					// Only the group item is reported, not each child whose value was just copied.
					mListener.onItemChecked( group );

					notifyDataSetChanged();
				}
			}
		} );

		return groupRow;
	}

	@Override
	public boolean hasStableIds()
	{
		// Ids stay stable only while positions keep their items, since both id methods derive ids
		// from positions alone.
		return true;
	}

	@Override
	public boolean isChildSelectable( int groupPosition, int childPosition )
	{
		return true;
	}
}
