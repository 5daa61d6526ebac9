package com.lantavia.extremespeed;

import android.app.Application;

import com.lantavia.extremespeed.deepclean.DeepCleanPage;
import com.lantavia.extremespeed.deepclean.Utility;

/**
 * The application class.
 * Contains application level attributes and methods. 
 */
public class FinallyFastApplication extends Application {

	/* This will contain the number of days from date which the Deep Clean feature
	 * schedules the History Cleaner. 
	 */
	private long targetNumberOfDays = 0;

	/* This will contain the current category of the value given by the user for the target duration. */
	private int targetDurationCategory = 0;

	/*This contain the first tab selected by the user. */
	protected int firstSelectedTab = 0;


	/**
	 * Returns the current tab selected by the user. 
	 * @return firstSelectedTab field 
	 */
	public int getFirstSelectedTab() {
		// These values live only in fields of this object, so each one starts at 0 again when the
		// process restarts.
		return firstSelectedTab;
	}

	/**
	 * Returns the target Duration category value. 
	 * @return int targetDurationCategory field
	 */
	public int getTargetDurationCategory() {
		return targetDurationCategory;
	}

	/**
	 * Sets the current category of the value given for the duration
	 * @param targetDurationCategory the duration category.
	 */
	public void setTargetDurationCategory(int targetDurationCategory) {
		this.targetDurationCategory = targetDurationCategory;
	}

	/**
	 * Sets the currently selected tab by the user.
	 * @param firstSelectedTab the user selected tab.
	 */
	public void setFirstSelectedTab(int firstSelectedTab) {
		this.firstSelectedTab = firstSelectedTab;
	}

	/**
	 * Returns the set target date of history scheduler been made in deep clean.
	 * @return long targetNumberOfDays field
	 */
	public long getTargetDateDuration() {
		// Always a number of days, whatever category was used to set it.
		return targetNumberOfDays;
	}

	/**
	 * Sets the target date duration of history scheduler been made by user in days. 
	 * This target duration is set from the deep clean.
	 * @param targetDateDuration the target duration of the history scheduler.
	 * @param durationCategory the current duration category. 
	 */
	public void setTargetDateDuration(int targetDateDuration, int durationCategory) {
		// The category is stored before the switch, so even an unknown category is kept.
		this.targetDurationCategory = durationCategory;
		// Category 0 means days, 1 weeks and 2 months. For example, (10, 0) stores 10 days. Any
		// other category leaves the previous day count unchanged.
		switch (durationCategory) {
		case DeepCleanPage.DAY: 
			this.targetNumberOfDays = targetDateDuration;
			break;
		case DeepCleanPage.WEEK: 
			this.targetNumberOfDays = Utility.calculateDaysFromNWeeks(targetDateDuration);
			break;
		case DeepCleanPage.MONTH: 
			this.targetNumberOfDays = Utility.calculateDaysFromNMonths(targetDateDuration);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
