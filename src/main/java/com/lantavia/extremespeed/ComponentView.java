package com.lantavia.extremespeed;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Base view having common methods and attributes for other Views.
 */
public abstract class ComponentView extends RelativeLayout {

	/**
	 * Constructor taking instance of context.
	 * @param context is the instance of Context whose super class implementation will be executed. 
	 */
	public ComponentView(Context context) {
		super(context);
	}

	/**
	 * Subclasses build their child views here; this constructor never calls it.
	 */
	protected abstract void init();
}
