/*
 * Base for one cleanup entry, holding the display name, checked state and image resource id that
 * the adapter binds and toggles, plus the application object for subclasses. Subclasses supply the
 * cleaning itself and a count of cleaned files.
 */
package com.lantavia.extremespeed.deepclean;

import com.lantavia.extremespeed.FinallyFastApplication;

public abstract class DeepCleanListItem
{
	private String itemName;
	private boolean checkBoxValue;
	public int image;
	
	protected FinallyFastApplication mApp = null;

	public DeepCleanListItem( FinallyFastApplication app, String name, boolean value, int img )
	{
		this.itemName = name;
		this.checkBoxValue = value;
		this.image = img;
		mApp = app;
	}

	public String getItemName()
	{
		return itemName;
	}

	public void setItemName( String itemName )
	{
		this.itemName = itemName;
	}

	public boolean isCheckBoxValue()
	{
		return checkBoxValue;
	}

	public void setCheckBoxValue( boolean checkBoxValue )
	{
		this.checkBoxValue = checkBoxValue;
	}

	public int getImage()
	{
		return image;
	}

	public void setImage( int image )
	{
		this.image = image;
	}
	
	abstract void doClean();
	
	abstract int numberOfFileCleaned();
}
