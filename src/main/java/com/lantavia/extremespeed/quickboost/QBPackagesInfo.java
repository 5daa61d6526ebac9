/*
 * Takes one snapshot of the installed applications at construction and looks up an entry by
 * process name; apps installed later are not seen until a new instance is made.
 */
package com.lantavia.extremespeed.quickboost;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.List;

public class QBPackagesInfo {

	private List<ApplicationInfo> appList; 
	
	public QBPackagesInfo(Context ctx) {
		
		appList = ctx.getApplicationContext().getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
	}
	
	/**
	 * Scans the list in order and returns the first entry whose processName matches; a null name
	 * or no match gives null.
	 */
	public ApplicationInfo getInfo(String processName) {
		ApplicationInfo appinfo; 
		if(processName!= null){
		Iterator<ApplicationInfo> iterator = appList.iterator();
		
		while(iterator.hasNext()) {
			appinfo = iterator.next();
			
			if(processName.equals(appinfo.processName)) {
				return appinfo;
			}
		
		}
		}
		return null;
	}
}
