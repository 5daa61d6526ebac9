package com.lantavia.extremespeed;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.lantavia.extremespeed.deepclean.DeepCleanPage;
import com.lantavia.extremespeed.quickboost.QuickBoostPage;

/**
 * {@link MainScreenActivity} is the tab activity. It starts and holds 2 
 * tabs {@link QuickBoostPage} and {@link DeepCleanPage}
 */
public class MainScreenActivity extends TabActivity {

	/**
	 * Set in onCreate, so it refers to the most recently created instance, even after that one is
	 * gone.
	 */
	public static MainScreenActivity mainScreenActivityInstance; 
	
	int currentTabHost = 0;
	TabHost mTabHost;
	
	/**
	 * The activity adds two tabs to the root window. This will adds quick 
	 * to boost tab to the screen and also deep clean page to the right tab.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Requested after super.onCreate but before any tab content is added, as window features
        // must be.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
     	
     	mainScreenActivityInstance = this;
     	
		Resources res = getResources(); // Resource object to get Drawables
		mTabHost = getTabHost();  // The activity TabHost
		TabHost.TabSpec spec;  // Reusable TabSpec for each tab
		Intent intent;  // Reusable Intent for each tab

		// Create an Intent to launch an Activity for the tab (to be reused)
		intent = new Intent().setClass(this, QuickBoostPage.class);

		// Initialize a TabSpec for each tab and add it to the TabHost
		spec = mTabHost.newTabSpec("Quick_Boost").setIndicator("Quick Boost",
		                  res.getDrawable(R.drawable.quickboost_normal24x24))
		              .setContent(intent);
		// Tab indices follow insertion order: 0 is Quick Boost and 1 is Deep Clean. setCurrentTab
		// below depends on this order.
		mTabHost.addTab(spec);

		// Do the same for the other tabs
		
		intent = new Intent().setClass(this, DeepCleanPage.class);
		spec = mTabHost.newTabSpec("Deep_Clean").setIndicator("Deep Clean",
                res.getDrawable(R.drawable.deepclean_normal24x24))
            .setContent(intent);
		mTabHost.addTab(spec);

		// Runs only after both tabs exist, because it walks the tab widget's children.
		setTabColor(mTabHost);
		 	
		// Colors are re-applied on every switch, because the selected tab changes which label is
		// black.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				setTabColor(mTabHost);
			}
		});
						  
		// This only records currentTabHost. The tab actually shown comes from the application's
		// stored value below.
		restoreMe();								  
														  
		FinallyFastApplication ffApp = (FinallyFastApplication) getApplication();
		// The default of 0 opens Quick Boost; a value outside 0 to 1 does not match either tab.
		mTabHost.setCurrentTab(ffApp.getFirstSelectedTab());
		
	}
	
	/**
	 * This method sets the font color to selected and deselected tab. The selected tab 
	 * color will be black the other tab will be changed to white.
	 * 
	 * @param tabhost the {@link TabHost} whose color will be changed.
	 */
	public static void setTabColor(TabHost tabhost) {
        // Every label is first set to white and then the current one to black; reversing the order
        // would leave no label black.
        for(int i=0;i<tabhost.getTabWidget().getChildCount();i++) 
        {
            // Relies on each indicator containing android.R.id.title, as the default
            // label-and-icon indicator does.
            TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
            tv.setTextColor(Color.WHITE);
        }

        TextView tv = (TextView) tabhost.getCurrentTabView().findViewById(android.R.id.title); // Selected Tab
        tv.setTextColor(Color.BLACK);
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// The boxed Integer returned here is what restoreMe reads back after a
		// configuration-driven recreation.
		return mTabHost.getCurrentTab();
	}

	private void restoreMe() {
		   // Null on a fresh start, when there is no retained instance.
		   if (getLastNonConfigurationInstance() != null) {
		       currentTabHost = (Integer) getLastNonConfigurationInstance();
		   }
		}
	
	/**
	 * On clicking the title button this method get called. This will show the pop up dialog containing the hyper links
	 * for the details used in the application.
	 * @param view instance of the android.view.View implementation class.
	 */
	public void titleDialog(View view){
		
		// Same dialog as BaseActivity.titleDialog; repeated because this class extends TabActivity
		// rather than BaseActivity.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.title_dialog);

		Button dialogCloseButton = (Button) dialog.findViewById(R.id.close_dialog_button);

		// make the links in the dialog clickable
		TextView tvLink1 = (TextView) dialog.findViewById(R.id.terms_id);
		tvLink1.setMovementMethod(LinkMovementMethod.getInstance());

		TextView tvLink2 = (TextView) dialog.findViewById(R.id.agreement_link_id);
		tvLink2.setMovementMethod(LinkMovementMethod.getInstance());

		TextView tvLink3 = (TextView) dialog.findViewById(R.id.policy_id);
		tvLink3.setMovementMethod(LinkMovementMethod.getInstance());

		dialogCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
