/*
 * Holds the display state of one process row: name, icon, memory and CPU strings, and the checked
 * flag that QuickBoostListAdapter reads and writes. The constructor derives every field from a
 * QBDetailProcess and loads the icon through the application's PackageManager. Later setters
 * change fields without touching that source.
 */
package com.lantavia.extremespeed.quickboost;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.lantavia.extremespeed.FinallyFastApplication;

public class QuickBoostListItem{
	
    private String itemName = null;
    private boolean checkBoxValue = false;	
    private Drawable image = null;
    private String itemMemText = null;
    protected FinallyFastApplication mApp = null;
	private String itemCPUText = null;
	private PackageManager pm;
    
    private QBDetailProcess qbDetailProcess;
	
    public QuickBoostListItem(FinallyFastApplication app, QBDetailProcess detailProcessInfo, boolean chkBoxValue) {
    	mApp = app;
    	pm = mApp.getPackageManager();
    	this.qbDetailProcess = detailProcessInfo;
    	this.checkBoxValue = chkBoxValue;
    	this.itemName = detailProcessInfo.getTitle();
    	this.image = detailProcessInfo.getAppinfo().loadIcon(pm);
    	// A null ps row leaves the memory text empty instead of failing.
    	QBProcessInfo.PsRow psrow= detailProcessInfo.getPsrow();
    	if(psrow!= null) {
    		// psrow.mem is divided by 1024 and suffixed with M; for example, a mem of 2048 gives
    		// "2M".
    		this.setItemMemText((int)Math.ceil(psrow.mem/1024)+"M");
    		
    	}else {
   	      	this.setItemMemText("");

    	}
    	
		// percent CPU usage is needed for display in list of processes 
		double percentCpuUsage = detailProcessInfo.getPercentageCpuUsage();			

		// memory usage in KB is needed for display in list of processes
		long memUsage = detailProcessInfo.getMemoryUsageKB();
    	
        // %% prints a literal percent sign, so 12.5 and 2048 give "CPU 12.500%, MEM 2048 KB"; the
        // decimal separator follows the default locale.
        String cpuUsage = String.format("CPU %.3f%%, MEM %d KB", percentCpuUsage, memUsage);
    	setItemCPUText(cpuUsage);
	
    }

	public QBDetailProcess getQbDetailProcess() {
		return qbDetailProcess;
	}

	public void setQbDetailProcess(QBDetailProcess qbDetailProcess) {
		this.qbDetailProcess = qbDetailProcess;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public boolean isCheckBoxValue() {
		return checkBoxValue;
	}

	public void setCheckBoxValue(boolean checkBoxValue) {
		this.checkBoxValue = checkBoxValue;
	}

	public Drawable getImage() {
		return image;
	}

	public void setImage(Drawable image) {
		this.image = image;
	}

	public void setItemMemText(String itemMemText) {
		this.itemMemText = itemMemText;
	}

	public String getItemMemText() {
		return itemMemText;
	}

	public String getItemCPUText() {
		return itemCPUText;
	}

	public void setItemCPUText(String itemCPUText) {
		this.itemCPUText = itemCPUText;
	}
}
