/*
 * A deep-clean item whose clean step does nothing and which reports zero items cleaned.
 */
package com.lantavia.extremespeed.deepclean;

import com.lantavia.extremespeed.FinallyFastApplication;

public class ClearAllAppCache extends DeepCleanListItem {

	public ClearAllAppCache(FinallyFastApplication application,
			String itemname, boolean value, int imgid) {
		super(application, itemname, value, imgid);
	}

	@Override
	void doClean() {

	}

	@Override
	int numberOfFileCleaned() {
		return 0;
	}

}
