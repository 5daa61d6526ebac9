/*
 * Holds one app's display and selection data: label, package name, icon, check state, a startup
 * flag, a view id and an APK file name. BackupOperations fills it from archives on external
 * storage, and the list adapters read it and flip its checked flag as rows are toggled.
 */
package com.lantavia.extremespeed.moreoptions;

import android.graphics.drawable.Drawable;

public class InstalledAppInfo {
	private String appName;
	private String appPackage;
	private Drawable appIcon;
	private boolean isChecked;
	private boolean isStartup;
	private int viewId;
	private String apkName;
	InstalledAppInfo(String app_name, String app_pkg, Drawable app_icon, boolean check_box, int view_id, boolean isStartup, String apkName){
		setAppName(app_name);
		setAppPackage(app_pkg);
		setAppIcon(app_icon);
		setChecked(check_box);
		setViewId(view_id);
		setStartup(isStartup);
		setApkName(apkName);
	}
	
	/**
	 * Defaults are empty strings, a null icon, false flags and a view id of 0. Callers such as
	 * getBackedupAppsSD set the real values afterwards.
	 */
	public InstalledAppInfo(){
		setAppName("");
		setAppPackage("");
		setAppIcon(null);
		setChecked(false);
		setViewId(0);
		setStartup(false);
		setApkName("");
	}
	
	public void setAppName(String name){
		appName = name;
	}
	
	public String getAppName(){
		return appName;
	}
	
	public void setAppIcon(Drawable icon){
		appIcon = icon;
	}
	
	public Drawable getAppIcon(){
		return appIcon;
	}
	
	public void setChecked(boolean check){
		isChecked = check;
	}
	
	public boolean isChecked(){
		return isChecked;
	}

	public void setAppPackage(String app_pkg) {
		appPackage = app_pkg;
	}

	public String getAppPackage() {
		return appPackage;
	}

	public void setViewId(int view_id) {
		viewId = view_id;
	}

	public int getViewId() {
		return viewId;
	}

	public void setStartup(boolean isStartup) {
		this.isStartup = isStartup;
	}

	public boolean isStartup() {
		return isStartup;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public String getApkName() {
		return apkName;
	}
}
