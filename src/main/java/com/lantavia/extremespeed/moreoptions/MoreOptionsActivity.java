/*
 * Builds a screen that lists user-installed apps with checkboxes and acts on the checked ones. It
 * can open each app's system details page, back up APKs through BackupOperations, open the restore
 * screen, or record apps as startup or kill entries in FinallyFastDatabase. onCreate fills
 * listAdapter.installedApps once from PackageManager and flags entries the database already holds
 * as startup processes. The move, backup and startup actions then read the per-row checked flags
 * from that list. checkAll keeps the header checkbox and the row flags in step. Results are shown
 * in managed dialogs, whose text is set in onCreateDialog and refreshed in onPrepareDialog, so any
 * field feeding them must be set before showDialog.
 */
package com.lantavia.extremespeed.moreoptions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantavia.extremespeed.BaseActivity;
import com.lantavia.extremespeed.R;
import com.lantavia.extremespeed.database.FinallyFastDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MoreOptionsActivity extends BaseActivity 
								implements OnClickListener,OnCheckedChangeListener,OnItemClickListener
{
	//private
	private static final int CHOOSE_ACTION_LIST_DIALOG 	= 1;
	private static final int ADD_TO_STARTUP 			= 2;
	private static final int REMOVE_FROM_STARTUP 		= 3;
	private static final int BACKED_UP_DIALOG			= 4;
	/**
	 * When true, BACKED_UP_DIALOG shows the "backup not taken" heading and message instead of
	 * backedupAppsString. Only the No button of the overwrite prompt sets it to true, and only
	 * when no not-yet-backed-up app was selected; every other backup path sets it to false.
	 */
	private static boolean isBackedUpListEmpty = false;
	
	//members
	InstalledAppsListAdapter listAdapter;
	/**
	 * Both lists are recreated on each restore and filled by BackupOperations.getBackedupApps;
	 * unavailableApps supplies the names listed in the alert shown before the restore screen
	 * opens.
	 */
	private ArrayList<InstalledAppInfo> backedUpApps;
	private ArrayList<String> unavailableApps;
	
	//public members
	public static CheckBox checkAllBox;
	/**
	 * While true, the next onCheckedChanged from checkAllBox is swallowed and the flag is reset,
	 * so that header change does not re-check or clear every row.
	 */
	public static boolean isAdapterEvent;
	
	ListView installedAppsListView;
	TextView startUpAppsText;
	BackupOperations backupOperations;
	/**
	 * Names of the apps passed to the last backupApps call, each preceded by a newline, built by
	 * formBackedupAppsString and shown by BACKED_UP_DIALOG.
	 */
	String backedupAppsString;
	FinallyFastDatabase database;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; the custom title layout is then
        // applied with setFeatureInt once the content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.more_options_page);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
        
        // Both helpers are obtained with the application context, so they do not hold a reference
        // to this activity.
        database = FinallyFastDatabase.getInstance(getApplicationContext());
        backupOperations = BackupOperations.getInstance(getApplicationContext());
        
        //code to get list of startup apps
    	ArrayList<InstalledAppInfo> startupApps = new ArrayList<InstalledAppInfo>();
        // getStartupProcesses fills the passed list. That list is used both to flag rows as
        // startup and to decide whether the startup label is visible.
        database.getStartupProcesses(startupApps);
        
        //get the installed apps list
        listAdapter = new InstalledAppsListAdapter(this);
        
       	PackageManager pm = getPackageManager();
       	
       	// Flag value 0 asks for the installed applications without extra metadata.
       	List<ApplicationInfo> allInstalledApps = pm.getInstalledApplications(0);
       	listAdapter.installedApps = new ArrayList<InstalledAppInfo>();
       	InstalledAppInfo userApp;
       	InstalledAppInfo app;
       	String apk;
       	// listViewId counts only kept rows, so it stays a dense 0-based position in installedApps
       	// while i also walks skipped system apps; e.g. if only entries 0 and 2 are user apps, they
       	// get ids 0 and 1.
       	for(int i=0,listViewId=0; i < allInstalledApps.size(); i++)
       	{
       		// Apps with FLAG_SYSTEM set, and this app's own package, are skipped; only the rest
       		// become rows.
       		ApplicationInfo ai = allInstalledApps.get(i);
       		//check if the apk file is a user installed application
       		if(((ai.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM)&&(!ai.packageName.equals("com.lantavia.extremespeed")))
       		{
       			//get the name of the application package
       			apk="";
       			try
       			{
       				// apk becomes the file name after the last '/' of sourceDir, e.g. a path
       				// ending "/app/foo-1.apk" gives "foo-1.apk". If the lookup throws, apk stays
       				// an empty string and the row is still added.
       				String apkPath = getPackageManager().getApplicationInfo(ai.packageName, 0).sourceDir;
       				apk = apkPath.substring(apkPath.lastIndexOf("/")+1);
       			}catch (NameNotFoundException e)
       			{
       				e.printStackTrace();
       			}
       			boolean isStartUp = false;
       			// Linear scan of the stored startup entries by package name; the first match sets
       			// the flag and ends the scan.
       			for(Iterator<InstalledAppInfo> iter = startupApps.iterator();iter.hasNext();)
       			{	
               	   app = iter.next();
               	   if(app.getAppPackage().equals(ai.packageName))
               	   {
               		   isStartUp = true;
               		   break;
               	   }
       			}
       			// The two constructor calls differ only in the sixth argument, the startup flag.
       			// Rows are created unchecked, and checkAll(true) below checks them all.
       			if(isStartUp)
       			{
       				userApp = new InstalledAppInfo(pm.getApplicationLabel(ai).toString(), 
   							ai.packageName,ai.loadIcon(pm),false,listViewId,true,apk);
       			}
       			else
       			{	
       				userApp = new InstalledAppInfo(pm.getApplicationLabel(ai).toString(), 
       							ai.packageName,ai.loadIcon(pm),false,listViewId,false,apk);
       			}
       			listAdapter.installedApps.add(userApp);
       			++listViewId;
       		}		
       	}
        
             	
        installedAppsListView = (ListView)findViewById(R.id.installedAppsListView);
        installedAppsListView.setAdapter(listAdapter);
        
        //set if startupTextView invisible if there are no startup apps
        startUpAppsText = (TextView)findViewById(R.id.startupAppsText);
        // The label shows only if the database held at least one startup entry at load time;
        // addToStartup and removeFromStartup update it later.
        if(startupApps.size()>0)
        {
        	startUpAppsText.setVisibility(View.VISIBLE);
        }
        else
        {
        	startUpAppsText.setVisibility(View.INVISIBLE);
        }
        
        //move to sd button
        Button moveToSdButton = (Button)findViewById(R.id.moveToSDButton);
        moveToSdButton.setOnClickListener(this);
        
        //backup to sd button
        Button backupButton = (Button)findViewById(R.id.backuptoSDButton);
        backupButton.setOnClickListener(this);
              
        //startup button
        Button startupButton = (Button)findViewById(R.id.editStartupButton);
        startupButton.setOnClickListener(this);
    
        //back button
        LinearLayout backLayout = (LinearLayout)findViewById(R.id.backLinearLayout);
        backLayout.setOnClickListener(this);
        
        //check all
        checkAllBox = (CheckBox)findViewById(R.id.checkAll);
        // The box is checked before its listener is registered, so this call does not reach
        // onCheckedChanged. checkAll(true) then finds it already checked and only sets the row
        // flags.
        checkAllBox.setChecked(true);
        checkAllBox.setOnCheckedChangeListener(this);
             
        checkAll(true);
        
        //restore apps
        TextView restoreLink = (TextView)findViewById(R.id.restoreAppsLink);
        restoreLink.setOnClickListener(this);
        
        // Stays empty until a backup runs formBackedupAppsString.
        backedupAppsString = new String();
        
        // Cleared so the user's first toggle of the header box is applied to every row.
        isAdapterEvent = false;
    }
   
    /**
     * Dispatches on the clicked view id. Restore, move and backup first require external storage;
     * move, backup and the startup chooser also require at least one checked row. When a check
     * fails, a centered toast is shown instead.
     */
    public void onClick(View clickedView) {
		switch(clickedView.getId())
		{
			case R.id.backLinearLayout:
				finish();
				break;
			
			case R.id.restoreAppsLink:
				if(!backupOperations.isExtStorageAvailable())
				{
					Toast message = Toast.makeText(this, getString(R.string.sd_not_available), Toast.LENGTH_LONG);
					// The toast is centered, with half of its default offsets.
					message.setGravity(Gravity.CENTER, message.getXOffset() / 2, message.getYOffset() / 2);
					message.show();
				}
				else
				{
					restoreApps();
				}
				
				break;
				
			case R.id.moveToSDButton:
				
				//check if SD Card is available
				if(!backupOperations.isExtStorageAvailable())
				{
					Toast message = Toast.makeText(this, getString(R.string.sd_not_available), Toast.LENGTH_LONG);
					message.setGravity(Gravity.CENTER, message.getXOffset() / 2, message.getYOffset() / 2);
					message.show();	
				}
				else
				{
					//check if some applications have been selected
					if(isAppSelected())
					{
						// Opens one settings screen per checked app and then unchecks every row.
						launchSettings();
					}
					else
					{
						Toast message = Toast.makeText(this, getString(R.string.no_items_selected), Toast.LENGTH_LONG);
						message.setGravity(Gravity.CENTER, message.getXOffset() / 2, message.getYOffset() / 2);
						message.show();
					}
				}
								
				break;
				
			case R.id.backuptoSDButton:
				//check if SD Card is available
				if(!backupOperations.isExtStorageAvailable())
				{
					Toast message = Toast.makeText(this, getString(R.string.sd_not_available), Toast.LENGTH_LONG);
					message.setGravity(Gravity.CENTER, message.getXOffset() / 2, message.getYOffset() / 2);
					message.show();	
				}
				else
				{
					//check if applications have been selected
					if(isAppSelected())
					{
						backupApplications();
					}
					else
					{
						Toast message = Toast.makeText(this, getString(R.string.no_items_selected), Toast.LENGTH_LONG);
						message.setGravity(Gravity.CENTER, message.getXOffset() / 2, message.getYOffset() / 2);
						message.show();
					}
				}
				
				
				break;
				
			case R.id.editStartupButton:
				// The chooser is only shown when a row is checked; its two options act on all
				// checked rows.
				if(isAppSelected())//if any of the apps have been selected, show the options to add or remove them from startup
				{
					showDialog(CHOOSE_ACTION_LIST_DIALOG);
				}	
				else
				{
					Toast message = Toast.makeText(this, getString(R.string.no_items_selected), Toast.LENGTH_LONG);
					message.setGravity(Gravity.CENTER, message.getXOffset() / 2, message.getYOffset() / 2);
					message.show();
				}
				break;
		}
	}
    
    /**
     * createBackupDir returning false while isFirstLaunch is also false leads to the "backup
     * folder deleted" toast. Otherwise the backed-up list is read; an empty list ends in a toast,
     * and a non-empty one opens RestoreFromSDActivity, after an alert if some entries were
     * reported unavailable.
     */
    private void restoreApps()
    {
    	//Check if backup exists in SD directory
    	 if(!backupOperations.createBackupDir() && !backupOperations.isFirstLaunch())
    		{
    			Toast message = Toast.makeText(this, getString(R.string.backup_folder_deleted_ext),
    													Toast.LENGTH_LONG);
    			message.setGravity(Gravity.CENTER, message.getXOffset() / 2, message.getYOffset() / 2);
    			message.show();
    		}
    		else 
    		{
    			backedUpApps = new ArrayList<InstalledAppInfo>();
    			unavailableApps = new ArrayList<String>();
    			
    			// Fills both fresh lists in a single call.
    			backupOperations.getBackedupApps(backedUpApps, unavailableApps);
    			
    			// Nothing to restore: only a toast is shown and no activity is started.
    			if(backedUpApps.size()==0)
    			{
    				Toast message = Toast.makeText(this, getString(R.string.no_backup_apps),
							Toast.LENGTH_LONG);
    				message.setGravity(Gravity.CENTER, message.getXOffset() / 2, message.getYOffset() / 2);
    				message.show();            				                				
    			}
    			else
    			{
    				//if valid apps. exist and some are present in unavailable apps
            		if(unavailableApps.size()>0)
            		{
            			//create a string containing app names
            			String message = getString(R.string.backup_app_removed);
            			message += " \n\n";
            			// Builds the removed-apps text, then a blank line, then one "name." line
            			// per unavailable app; e.g. [A, B] appends "A.\nB.\n".
            			for(int iAppCount=0;iAppCount<unavailableApps.size();iAppCount++)
            			{
            				message += unavailableApps.get(iAppCount);
            				message += ".\n";
            			}
            			AlertDialog.Builder builder = new AlertDialog.Builder(MoreOptionsActivity.this);
            			// The alert is not cancelable, so the restore screen opens only after the
            			// user taps OK.
            			builder.setMessage(message)
            			       .setCancelable(false)
            			       .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            			           public void onClick(DialogInterface dialog, int id) {
            			                startRestoreActivity(backedUpApps);
            			                dialog.cancel();
            			           }
            			       });

            			AlertDialog alert = builder.create();
            			alert.show();
            		}
            		else
            		{
            			startRestoreActivity(backedUpApps);
            		}
    			}  				
    		}
	}
    
    
	/**
	 * Opens RestoreFromSDActivity with a plain intent that carries no extras.
	 */
	private void startRestoreActivity(ArrayList<InstalledAppInfo> backedUpApps) 
	{
		Intent intent = new Intent(MoreOptionsActivity.this,RestoreFromSDActivity.class);
		startActivity(intent);
	}

	
	/**
	 * Splits the checked rows into all selected apps and those not found, by package name, in the
	 * SD backup; names of the ones already backed up collect in appToReWrite. If any exist, a
	 * prompt asks whether to overwrite: Yes backs up every selected app, No backs up only the new
	 * ones. Every path fills backedupAppsString and shows BACKED_UP_DIALOG.
	 */
	private void backupApplications() 
	{
        ArrayList<InstalledAppInfo> prevApps = new ArrayList<InstalledAppInfo>(); 
        
        backupOperations.getBackedupAppsSD(prevApps); 
    						
		ArrayList<InstalledAppInfo> selectedApps = new ArrayList<InstalledAppInfo>();
		ArrayList<InstalledAppInfo> newApps = new ArrayList<InstalledAppInfo>();
		String appToReWrite = new String();
		for(int i=0;i<listAdapter.installedApps.size();i++)
		{
			InstalledAppInfo info = listAdapter.installedApps.get(i);
			
			if(info.isChecked())
			{
				// Only name, package and APK name are copied into a fresh object, so the backup
				// list shares no objects with the adapter rows.
				InstalledAppInfo app = new InstalledAppInfo();
				app.setAppName(info.getAppName());
				app.setAppPackage(info.getAppPackage());
				app.setApkName(info.getApkName());
				selectedApps.add(app);					
					
				//check if selected app has already been backed up
	            boolean isPrev = false;
	            for(Iterator<InstalledAppInfo> prevAppIter = prevApps.iterator();prevAppIter.hasNext();)
	            {
	                InstalledAppInfo prevApp = prevAppIter.next();
	                if(app.getAppPackage().equals(prevApp.getAppPackage()))
	                {
	                     isPrev = true;
	                     // e.g. selecting A and B when B is already in the backup gives
	                     // appToReWrite "\nB" and newApps [A].
	                     appToReWrite += "\n";
	                     appToReWrite += app.getAppName();
	                     break;
	                }
	             }
		         if(!isPrev)
		         {
		             newApps.add(app);
		         }
					
			}
		}			
				
				
		// The backup directory is created, if needed, before any branch calls backupApps.
		backupOperations.createBackupDir();
		
		if(!appToReWrite.equals(""))
		{
			// final aliases so the anonymous button handlers below can capture the lists.
			final ArrayList<InstalledAppInfo> finalNewApps = newApps;
			final ArrayList<InstalledAppInfo> finalSelectedApps = selectedApps;
			String message = getString(R.string.confirm_backup_overwrite);
			message += "\n";
			message += appToReWrite;
			AlertDialog.Builder builder = new AlertDialog.Builder(MoreOptionsActivity.this);
   			builder.setMessage(message)
   			       .setCancelable(false)
   			       .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
   			           public void onClick(DialogInterface dialog, int id) {
   			           // isBackedUpListEmpty and backedupAppsString must be set before
   			           // showDialog, because onCreateDialog and onPrepareDialog read them while
   			           // building the status text.
   			           isBackedUpListEmpty = false;
   			           backupOperations.backupApps(finalSelectedApps);
   			           formBackedupAppsString(finalSelectedApps);
   			           dialog.cancel();
   			           showDialog(BACKED_UP_DIALOG);
   			           }
   			       }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
   			           public void onClick(DialogInterface dialog, int id) {
   			           // With no new apps, No still calls backupApps with an empty list, and the
   			           // status dialog shows the "backup not taken" text.
   			           if(finalNewApps.size()>0)
   			           {
   			        	   isBackedUpListEmpty = false;
   			           }
   			           else
   			           {
   			        	   isBackedUpListEmpty = true;
   			           }
   			           	backupOperations.backupApps(finalNewApps);
   			           	formBackedupAppsString(finalNewApps);
   			           	dialog.cancel();
   			           	showDialog(BACKED_UP_DIALOG);
   			           }
   			       });

   			AlertDialog alert = builder.create();
   			alert.show();
		}
		else
		{
			// No overlap with the existing backup: every selected app is backed up without a
			// prompt.
			isBackedUpListEmpty = false;
			backupOperations.backupApps(selectedApps);
			formBackedupAppsString(selectedApps);
			showDialog(BACKED_UP_DIALOG);
		}		
	}	
	
	/**
	 * Rebuilds the string from scratch with a newline before each name, so the result starts with
	 * "\n"; e.g. [A, B] gives "\nA\nB", and an empty list gives "".
	 */
	protected void formBackedupAppsString(ArrayList<InstalledAppInfo> backedupApps)
	{
		backedupAppsString = "";
		for(InstalledAppInfo app:backedupApps)
		{
			backedupAppsString += "\n";
			backedupAppsString += app.getAppName();
		}
	}
	
	private void launchSettings()
	{
		 String uriSceme = "package";
		 String appPkgNameLevelOthers = "com.android.settings.ApplicationPkgName";
		 String appPkgNameLevel8 = "pkg";
		 String appDetailsPackgeName = "com.android.settings";
		 String appDetailsClassName = "com.android.settings.InstalledAppDetails";
		 
		// Walks the rows from last to first and starts one settings activity per checked app, so
		// several screens stack and the first checked row's screen is started last.
		for(int i=listAdapter.installedApps.size()-1;i>=0;i--)
		{	
			InstalledAppInfo info = listAdapter.installedApps.get(i); 
			if(info.isChecked())
			{
				String packageName = info.getAppPackage();
				Intent intent = new Intent();
				final int apiLevel = Build.VERSION.SDK_INT;
				// API 9 and above get the app-details settings action with a "package:<name>" data
				// URI. Below that, the details class
				// is named explicitly, and the extra key is "pkg" on API 8 and the longer key on
				// earlier levels.
				if (apiLevel >= Build.VERSION_CODES.GINGERBREAD)
				{
			    // 2.3 and above
					Uri uri = Uri.fromParts(uriSceme, packageName, null);
					intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			        intent.setData(uri);
				}
				else
				{
			    //below 2.3
					String extraKey = apiLevel == Build.VERSION_CODES.FROYO ? appPkgNameLevel8 : appPkgNameLevelOthers;
					intent.setAction(Intent.ACTION_VIEW);
			        intent.setClassName(appDetailsPackgeName, appDetailsClassName);
			        intent.putExtra(extraKey, packageName);
				}
				startActivity(intent);
			}
		}
		// Rows are unchecked and the list redrawn right after the intents are sent, before the
		// user returns from settings.
		checkAll(false);
	}

	/**
	 * Only the header checkbox is handled. If isAdapterEvent is raised, the change is swallowed
	 * once and the flag reset; otherwise every row follows the new header state through checkAll.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.getId() == R.id.checkAll)
		{
			if(!isAdapterEvent)//if this is not an adapter-event
				checkAll(isChecked);
			else
				isAdapterEvent=false;
		}
	}
	
	/**
	 * Counts the checked rows and returns true when the count is above zero; an empty list gives
	 * false.
	 */
	private boolean isAppSelected()//if at least one app has been selected
	{
		int selectedAppCount=0;
		for(int i=0;i<listAdapter.installedApps.size();i++)
		{	
			InstalledAppInfo info = listAdapter.installedApps.get(i);
			if(info.isChecked())
			{	
				++selectedAppCount;
			}
		}
		if(selectedAppCount==0)
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Builds the dialog for an id on its first showDialog; the activity keeps it, and each show
	 * runs onPrepareDialog, which rewrites the same status texts, so the two methods must stay in
	 * step. Unknown ids return null.
	 */
	protected Dialog onCreateDialog(int id)
	{
		AlertDialog.Builder statusDialogBuilder;
		
	    LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogLayout;
		View optionView;
		View statusView;
		LinearLayout optionLayout;
		Button closeBtn;
		TextView statusheadingtv;
		TextView apps;
		AlertDialog statusAlertDialog;
		
		switch(id)
		{
			case CHOOSE_ACTION_LIST_DIALOG:
				dialogLayout = inflater.inflate(R.layout.select_action_dialog, null);
				
				TextView selectActionTitle = (TextView)dialogLayout.findViewById(R.id.selectActionTitle);
				selectActionTitle.setText(R.string.choose_action_below);
				
				optionView = inflater.inflate(R.layout.select_action_list_item, null);
	            ((TextView)optionView.findViewById(R.id.selectActionItemName)).setText(getString(R.string.add_to_startup));
	            ((TextView)optionView.findViewById(R.id.selectActionItemInfo)).setText(getString(R.string.add_to_startup_info));
	            ((ImageView)optionView.findViewById(R.id.selectActionItemIcon)).
	            									setImageResource(R.drawable.add_to_startup);
	            optionLayout = (LinearLayout)dialogLayout.findViewById(R.id.selectOption1);
	            optionLayout.addView(optionView);
	            // The first option runs addToStartup, which dismisses this chooser and shows the
	            // ADD_TO_STARTUP status.
	            optionLayout.setOnClickListener(new OnClickListener() {
					
					public void onClick(View v) {
						addToStartup();
					}
				});
	            
	            optionView = inflater.inflate(R.layout.select_action_list_item, null);
	            ((TextView)optionView.findViewById(R.id.selectActionItemName)).setText(getString(R.string.remove_from_startup));
	            ((TextView)optionView.findViewById(R.id.selectActionItemInfo)).setText(getString(R.string.remove_from_startup_info));
	            ((ImageView)optionView.findViewById(R.id.selectActionItemIcon)).
	            									setImageResource(R.drawable.remove_from_startup);
	            optionLayout = (LinearLayout)dialogLayout.findViewById(R.id.selectOption2);
	            optionLayout.addView(optionView);
	            optionLayout.setOnClickListener(new OnClickListener() 
	            {	
					public void onClick(View v) 
					{
						// The second option runs removeFromStartup, which also dismisses this
						// chooser before showing its own status.
						removeFromStartup();
					}
				});   
	            
	            closeBtn = (Button)dialogLayout.findViewById(R.id.selectActionClose);
	            closeBtn.setOnClickListener(new OnClickListener() 
				{
					public void onClick(View v) 
					{
						// Close only dismisses the chooser; the checked rows stay checked.
						dismissDialog(CHOOSE_ACTION_LIST_DIALOG);
					}
				});
				AlertDialog.Builder builder = new AlertDialog.Builder(MoreOptionsActivity.this);
	            builder.setView(dialogLayout);
				return builder.create();
				
			case ADD_TO_STARTUP:
				
				statusView = inflater.inflate(R.layout.deep_clean_status_dialog, null);
				statusDialogBuilder = new AlertDialog.Builder(MoreOptionsActivity.this);
				statusDialogBuilder.setView(statusView);
				
				 statusheadingtv = (TextView)statusView.findViewById(R.id.headingText);
				 statusheadingtv.setText(getString(R.string.add_startup_complete));
				 apps = (TextView)statusView.findViewById(R.id.messageText);
				 // Lists the names of the checked rows at creation time; onPrepareDialog refreshes
				 // it on every show.
				 apps.setText(getSelectedAppsString());
				 
				 statusAlertDialog = statusDialogBuilder.create();
				 // OK dismisses the status and unchecks every row, which ends the selection used
				 // for the action.
				 statusAlertDialog.setButton(getString(R.string.ok), new Dialog.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dismissDialog(ADD_TO_STARTUP);
							checkAll(false);
						}
					});
				 return statusAlertDialog;
			
			 // Same layout and behaviour as ADD_TO_STARTUP, with the removal heading.
			 case REMOVE_FROM_STARTUP:
				 
				statusView = inflater.inflate(R.layout.deep_clean_status_dialog, null);
				statusDialogBuilder = new AlertDialog.Builder(MoreOptionsActivity.this);
				statusDialogBuilder.setView(statusView);
				
				statusheadingtv = (TextView)statusView.findViewById(R.id.headingText);
				statusheadingtv.setText(getString(R.string.remove_startup_complete));
				 apps = (TextView)statusView.findViewById(R.id.messageText);
				 apps.setText(getSelectedAppsString());
				 
				 statusAlertDialog = statusDialogBuilder.create();
				 statusAlertDialog.setButton(getString(R.string.ok), new Dialog.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							dismissDialog(REMOVE_FROM_STARTUP);
							checkAll(false);
						}
					});
				 return statusAlertDialog;
				 
			 case BACKED_UP_DIALOG:
				 						
					statusView = inflater.inflate(R.layout.deep_clean_status_dialog, null);
					statusDialogBuilder = new AlertDialog.Builder(MoreOptionsActivity.this);
					statusDialogBuilder.setView(statusView);
					
					statusheadingtv = (TextView)statusView.findViewById(R.id.headingText);
					apps = (TextView)statusView.findViewById(R.id.messageText);
					
					// Reads the static flag and backedupAppsString, which backupApplications sets
					// before calling showDialog.
					if(!isBackedUpListEmpty)
					{
						statusheadingtv.setText(getString(R.string.backup_complete));
						apps.setText(backedupAppsString);
					}
					else
					{
						statusheadingtv.setText(getString(R.string.backup_not_taken));
						apps.setText(getString(R.string.no_backup_message));
					}
					
					 statusAlertDialog = statusDialogBuilder.create();
					 statusAlertDialog.setButton(getString(R.string.ok), new Dialog.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								dismissDialog(BACKED_UP_DIALOG);
								checkAll(false);
							}
						});
					 return statusAlertDialog;
					 
					
		}
		return null;
	}
	
	/**
	 * Runs before every show of a managed dialog, including the first. Without it, a reused dialog
	 * would keep the text from its first creation. CHOOSE_ACTION_LIST_DIALOG has fixed content and
	 * is left untouched.
	 */
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		AlertDialog alertDialog;
		
		TextView statusheadingtv;
		TextView apps;
		switch(id)
		{
			case ADD_TO_STARTUP:
				 // findViewById on the AlertDialog reaches the custom view set through the
				 // builder.
				 alertDialog= (AlertDialog)dialog;
				 statusheadingtv = (TextView)alertDialog.findViewById(R.id.headingText);
				 statusheadingtv.setText(getString(R.string.add_startup_complete));
				 apps = (TextView)alertDialog.findViewById(R.id.messageText);
				 apps.setText(getSelectedAppsString());
				break;
			
			case REMOVE_FROM_STARTUP:
				 alertDialog= (AlertDialog)dialog;
				 statusheadingtv = (TextView)alertDialog.findViewById(R.id.headingText);
				 statusheadingtv.setText(getString(R.string.remove_startup_complete));
				 apps = (TextView)alertDialog.findViewById(R.id.messageText);
				 apps.setText(getSelectedAppsString());
				 break;
				 
			case BACKED_UP_DIALOG:
				 alertDialog= (AlertDialog)dialog;
				 statusheadingtv = (TextView)alertDialog.findViewById(R.id.headingText);
				 apps = (TextView)alertDialog.findViewById(R.id.messageText);
				 
				 if(!isBackedUpListEmpty)
				 {
					statusheadingtv.setText(getString(R.string.backup_complete));
					apps.setText(backedupAppsString);
				 }
				 else
				 {
					statusheadingtv.setText(getString(R.string.backup_not_taken));
					apps.setText(getString(R.string.no_backup_message));
				 }
				 
				 break;
		}
	}

	/**
	 * Puts a newline before each checked app's name, e.g. checked A and C give "\nA\nC", and no
	 * checked rows give "". It reads the flags at call time, so it must run before checkAll(false)
	 * clears them.
	 */
	private String getSelectedAppsString() 
	{
		String appsString = new String();
		for(int i=0;i<listAdapter.installedApps.size();i++)
		{	
			InstalledAppInfo info = listAdapter.installedApps.get(i);
			if(info.isChecked())
			{	
				appsString+="\n";
				appsString+=info.getAppName();
			}
		}
		return appsString;
	}

	/**
	 * Compares the clicked view's id with the ADD_TO_STARTUP and REMOVE_FROM_STARTUP constants;
	 * any other id does nothing. The chooser dialog's rows use their own listeners set in
	 * onCreateDialog.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
        int viewId = view.getId();
        switch (viewId) 
        {    	
	        case ADD_TO_STARTUP:
	        	
	        	addToStartup();
	            break;
	            
	        case REMOVE_FROM_STARTUP:
	        	
	        	removeFromStartup();
	            break;
        }
	}	

	/**
	 * For each checked row outside this app's own package, clears the row's startup flag and
	 * collects a copy holding name and package for insertKillProcesses. It then swaps the chooser
	 * for the status dialog and re-reads the startup entries from the database, hiding the label
	 * when none remain.
	 */
	private void removeFromStartup() 
	{
		ArrayList<InstalledAppInfo> processes = new ArrayList<InstalledAppInfo>();
		for(int i=0;i<listAdapter.installedApps.size();i++)
		{	
			InstalledAppInfo info = listAdapter.installedApps.get(i);
			if(info.isChecked() && !info.getAppPackage().equals("com.lantavia.extremespeed"))
			{
				InstalledAppInfo process = new InstalledAppInfo();
				process.setAppPackage(info.getAppPackage());
				process.setAppName(info.getAppName());
				
				//create the installed app list view accordingly
				info.setStartup(false);
				
				processes.add(process);
			}
		}
		database.insertKillProcesses(processes);
		// The status dialog is shown while the rows are still checked, so its text lists the apps
		// just changed; its OK button is what unchecks them.
		dismissDialog(CHOOSE_ACTION_LIST_DIALOG);
		showDialog(REMOVE_FROM_STARTUP);
		
		//check if any applications are left 
		ArrayList<InstalledAppInfo> list = new ArrayList<InstalledAppInfo>();
		database.getStartupProcesses(list);
		// The label's visibility comes from the database after the write, not from the row flags.
		if(list.size()<=0)
		{
			startUpAppsText.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Mirrors removeFromStartup, using setStartup(true) and insertStartupProcesses. After the
	 * write the startup label is simply made visible.
	 */
	private void addToStartup() 
	{
		ArrayList<InstalledAppInfo> processes = new ArrayList<InstalledAppInfo>();
		for(int i=0;i<listAdapter.installedApps.size();i++)
		{	
			InstalledAppInfo info = listAdapter.installedApps.get(i);
			if(info.isChecked() && !info.getAppPackage().equals("com.lantavia.extremespeed"))
			{
				InstalledAppInfo process = new InstalledAppInfo();
				process.setAppPackage(info.getAppPackage());
				process.setAppName(info.getAppName());
				
				//create the installed app list view accordingly
				info.setStartup(true);
				
				processes.add(process);
			}
		}
		database.insertStartupProcesses(processes);
		dismissDialog(CHOOSE_ACTION_LIST_DIALOG);
		showDialog(ADD_TO_STARTUP);
		startUpAppsText.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Sets the header box and every row flag to check, then sets the adapter again so the ListView
	 * redraws with the new states. If setChecked changes the header, onCheckedChanged calls
	 * checkAll again with the same value. That inner call finds the box already in that state, so
	 * the recursion stops after one level and the rows are updated twice.
	 */
	void checkAll(boolean check)
	{
		checkAllBox.setChecked(check);
		for(int i=0;i<listAdapter.installedApps.size();i++)
		{	
			InstalledAppInfo info = listAdapter.installedApps.get(i);
			info.setChecked(check);
		}
		installedAppsListView.setAdapter(listAdapter);
	}
}
