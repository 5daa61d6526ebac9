package com.lantavia.extremespeed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class Splash extends Activity{
	 
	 SharedPreferences settings=null;
	 
	 /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.splash);
	                       
	        
	        
	        
	            //Displaying Splash screen for 2 sec
	            Thread welcomeThread = new Thread() {
	                int wait = 0;

	                @Override
	                public void run() {
	                    try {
	                        super.run();
	                        /**
	                        * use while to get the splash time
	                        * Use sleep() to increase the wait variable
	                        * for every 100L
	                        */
	                        while(wait<2000){  /// sleeps for 2 secs
	                            // Twenty 100 ms sleeps give the 2000 ms splash delay.
	                            sleep(100);
	                            wait += 100;
	                        }       
	                    } catch (Exception e) {
	                        System.out.println("EXc=" + e);
	                    }    
	                      finally{
	                          //Check the preferences and decide which window to show
	                          boolean isWelcome=readPrefs();
	                        // The stored "welcome" flag defaults to false, so the welcome page is
	                        // shown until the user ticks its "don't show again" box, which writes
	                        // true.
	                        if(!isWelcome){
	                          //If the preferences don't say to skip the Welcome Page, show the Welcome Page
	                          startActivity(new Intent(Splash.this,WelcomePage.class));
	                        }
	                        else{
	                          //If the preferences say to skip the Welcome Page, show the Main Activity
	                            startActivity(new Intent(Splash.this,MainScreenActivity.class));
	                      }
	                      // This runs in finally, so the next screen opens even if the sleep is
	                      // interrupted. Finishing removes the splash from the back stack.
	                      finish();
	                    }
	                }
	            };
	            welcomeThread.start();
	}
	
	
	
//Reading from preference's file
	public boolean readPrefs(){
		// The file name "my_prefs_file" and the key "welcome" must match WelcomePage.savePref, or
		// the flag is never seen.
		settings=getSharedPreferences("my_prefs_file",MODE_PRIVATE);
		boolean welcome=settings.getBoolean("welcome",false);	      
		
		return welcome;       
	}
	
}
