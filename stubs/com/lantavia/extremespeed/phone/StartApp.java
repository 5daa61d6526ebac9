/*
 * The start: launches the app under Robolectric, which stands for the phone, as the launcher
 * does. It opens Splash, then each screen the app opens by itself, and saves a picture of each
 * under target/. Kept out of the default test run; the README gives its command.
 */
package com.lantavia.extremespeed.phone;

import android.app.Activity;

import com.lantavia.extremespeed.MainScreenActivity;
import com.lantavia.extremespeed.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Phone.installProviders();
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		Phone.screenshot(splash.getWindow(), "1-splash");
		Activity next = Phone.openNext(splash);
		if (next instanceof MainScreenActivity) {
			// lets Quick Boost's worker thread load the running apps
			Thread.sleep(500);
			Phone.waitUntil(() -> true);
		}
		Phone.screenshot(next.getWindow(), "2-" + next.getClass().getSimpleName());
		System.out.println("Opened Splash, then " + next.getClass().getSimpleName()
				+ "; pictures in target/");
	}
}
