/*
 * Shows the welcome screen, where a "don't show again" checkbox stores the "welcome" flag that
 * Splash reads to decide whether to skip this page. Each of the two buttons stores a first-tab
 * index on the application object, opens MainScreenActivity and closes this page. Shared
 * preferences tie the two activities together.
 */
package com.lantavia.extremespeed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class WelcomePage extends BaseActivity
{
	   CheckBox checkbox=null;
		SharedPreferences settings=null;
		boolean useTitleFeature = false;
	    // Called when the activity is first created. 
	    @Override
	    public void onCreate(Bundle savedInstanceState) 
	    {
	        super.onCreate(savedInstanceState);
	        
	    	Window win = getWindow();
			// requestFeature only works before setContentView and only on a window that has no
			// container.
			if (win.getContainer() == null) {
			useTitleFeature = win.requestFeature(Window.FEATURE_CUSTOM_TITLE);
			}      
	        setContentView(R.layout.welcome_screen);
	        
	        // The custom title is applied only if the earlier request succeeded; otherwise
	        // setFeatureInt would have no feature to fill.
	        if (useTitleFeature)
	   		win.setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
	   		R.layout.custom_title);
	        
	        //Save State using SharedPreferences
	           checkbox=(CheckBox) findViewById(R.id.dontshowagain_checkbox);
	           checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Only checking the box writes the flag; unchecking it leaves any stored
						// true value in place.
						if(isChecked){
							savePref();
						}
						buttonView.setChecked(isChecked);
						
					}
	            });
	           
	          Button deepcleanButton =  (Button) findViewById(R.id.deepclean_button);
	          deepcleanButton.setOnClickListener(new View.OnClickListener() {
	        	  
					@Override
					public void onClick(View v) {
						
						// The tab index is set before the activity starts, and finish() keeps the
						// welcome page out of the back stack.
						getFinallyFastApplication().setFirstSelectedTab(1);
						startActivity( new Intent( WelcomePage.this,  MainScreenActivity.class ) );
						finish();
						
					}
				}) ;
	          
	          
	          Button quickboostButton =  (Button) findViewById(R.id.quickboost_button);
	          quickboostButton.setOnClickListener(new View.OnClickListener() {
	        	  
					@Override
					public void onClick(View v) {
						
						getFinallyFastApplication().setFirstSelectedTab(0);						
						startActivity( new Intent( WelcomePage.this,  MainScreenActivity.class ) );
						finish();
					}
				}) ; 
	         
	    }
	    
	    
	    //The method for saving the state of whether to show Welcome Page or Main Activity
			public void savePref(){
			settings=getSharedPreferences("my_prefs_file",MODE_PRIVATE);
			
	      
	          SharedPreferences.Editor edit=settings.edit();
	          // Called only from the listener, so this writes true; commit() saves synchronously.
	          edit.putBoolean("welcome",checkbox.isChecked());
	          edit.commit();
	}
		
}
