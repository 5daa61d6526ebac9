package com.lantavia.extremespeed.moreoptions;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.lantavia.extremespeed.database.FinallyFastDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Singleton that copies installed apps' APK files to a backup folder on external storage and keeps
 * the database's list of backed-up packages in step with the files there.
 */
public class BackupOperations {
	FinallyFastDatabase database;
	Context context;
	public static BackupOperations ref=null;
	String backupFolderPath;
	private static final String BACKUP_DIRS = "/ExtremeSpeed/backup/";
	private static final String FIRST_LAUNCH = "firstLaunch";
	private static final String FIRST_FLAG = "isfirstLaunch";
	private BackupOperations(Context c){
		context = c;
		database = FinallyFastDatabase.getInstance(context);
		backupFolderPath = Environment.getExternalStorageDirectory()+ BACKUP_DIRS;
	}

	/**
	 * The context from the first call is kept for the life of the instance; contexts passed to
	 * later calls are ignored.
	 */
	public static BackupOperations getInstance(Context c){
		if (ref== null){
			ref= new BackupOperations(c);
		}
		return ref;
	}
	/**
	 * Returns true only on the first call ever: the flag is cleared at once and committed
	 * synchronously, so every later call returns false.
	 */
	public boolean isFirstLaunch(){
		boolean result;
		SharedPreferences prefs = context.getSharedPreferences(FIRST_LAUNCH, Context.MODE_PRIVATE);
		boolean isFirstLaunch = prefs.getBoolean(FIRST_FLAG, true);
		if (isFirstLaunch){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(FIRST_FLAG, false);
			editor.commit();
			result = true;
		} else result = false;
		return result;
	}

	boolean isExtStorageAvailable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			return true;
		} else {
			// Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
			return false;
		}
	}

	/**
	 * Returns false when the folder did not exist and had to be made, true when it already
	 * existed; the mkdirs result is not checked.
	 */
	boolean createBackupDir(){
		boolean dirCreated = true;
		File dir = new File(backupFolderPath);
		//create dir if it does not exist
		if(!dir.exists()){
			dir.mkdirs();
			dirCreated = false;
		}
		return dirCreated;
	}

	/**
	 * Copies each selected app's APK into the backup folder. The first failure ends the whole
	 * loop, so apps after it are not copied.
	 */
	void backupApps(ArrayList<InstalledAppInfo> selectedApps){
		//get selected apps and copy to the dir
		FileInputStream sourceApk = null;
		FileOutputStream backup = null;
		ArrayList<InstalledAppInfo> backupSuccess = new ArrayList<InstalledAppInfo>();
		try {
			for (int i=0; i<selectedApps.size(); i++){
				InstalledAppInfo selected= selectedApps.get(i);
				PackageManager pm = context.getPackageManager();
				ApplicationInfo ai = pm.getApplicationInfo(selected.getAppPackage(), 0);
				String sourceDir = ai.sourceDir;
				// Keeps only the file name, e.g. "/data/app/foo-1.apk" gives "foo-1.apk"; an
				// existing backup of the same name is overwritten.
				String apkFileName = sourceDir.substring(sourceDir.lastIndexOf("/")+1);
				// create FileInputStream for apk
				sourceApk = new FileInputStream(new File(sourceDir));
				backup = new FileOutputStream(new File(backupFolderPath+apkFileName));
				//copy apk file
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of file, which ends the copy.
				while ((length = sourceApk.read(buffer)) > 0){
					backup.write(buffer, 0, length);
				}
				sourceApk.close();
				backup.close();
				backupSuccess.add(selected);	
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs even after a failure, recording only the apps fully copied before it. The
			// streams of a failed copy are closed here; closing a closed stream does nothing.
			try {
				if (sourceApk != null) sourceApk.close();
				if (backup != null) backup.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			database.insertBackupProcesses(backupSuccess);
		}
	}
	/**
	 * Fills availableList from the APK files on storage. Each database record whose package has no
	 * matching file gets its app name added to unavailableList, and the record is deleted.
	 */
	void getBackedupApps(ArrayList<InstalledAppInfo> availableList, ArrayList<String> unavailableList){
		//get ArrayList of Apk files from SD card
		getBackedupAppsSD(availableList);
		//get ArrayList of package names from DB
		ArrayList<InstalledAppInfo> backedupDB = new ArrayList<InstalledAppInfo>();
		database.getBackupProcesses(backedupDB);
		boolean isContains;
		//for nonexisting apk files
		for (InstalledAppInfo backedApp : backedupDB){
			String backedupPkg = backedApp.getAppPackage();
			isContains = false;
			for (InstalledAppInfo appsFromDir : availableList){
				if (backedupPkg.equals(appsFromDir.getAppPackage())){
					isContains = true;
					break;
				}
			}
			//if apk file is not in sd card add the app to unavailable list
			if (!isContains){
				unavailableList.add(backedApp.getAppName());
				//remove the entry from DB by package name
				database.removeBackupProcess(backedupPkg);
			}
		}
	}

	/**
	 * Adds one entry per file in the backup folder that parses as an APK; other files are skipped.
	 * A missing folder leaves the list unchanged.
	 */
	void getBackedupAppsSD(ArrayList<InstalledAppInfo> backedApps){
		File dir = new File(backupFolderPath);
		if (dir.exists()){
			File[] list = dir.listFiles();
			File currentApk;
			int length = list.length;
			if (length > 0){
				for (int x=0; x< length; x++){
					currentApk = list[x];
					PackageManager pm = context.getPackageManager();
					PackageInfo pi = pm.getPackageArchiveInfo(currentApk.getAbsolutePath(), 0);
					if (pi!=null){
						InstalledAppInfo app = new InstalledAppInfo();
						app.setAppPackage(pi.packageName);
						app.setApkName(currentApk.getName());
						String apkPath = currentApk.getPath();
						// Points the archive's info at the file itself so the icon and label are
						// loaded from this APK.
						pi.applicationInfo.sourceDir = apkPath;
						pi.applicationInfo.publicSourceDir = apkPath;
						Drawable appIcon = pm.getApplicationIcon(pi.applicationInfo);
						app.setAppIcon(appIcon);
						String appName = pm.getApplicationLabel(pi.applicationInfo).toString();
						app.setAppName(appName);
						backedApps.add(app);
					}
				}
			}
		}
	}


}
