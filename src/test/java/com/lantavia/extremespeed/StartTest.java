/*
 * Robolectric tests of the start-up flow. The splash screen leads to the welcome page until its
 * don't-show-again box is ticked. The welcome page's two buttons open the main screen on the Quick
 * Boost or Deep Clean tab, with matching tab label colours. The title button on both screens shows
 * and closes the about dialog.
 */
package com.lantavia.extremespeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.TabHost;
import android.widget.TextView;

import com.lantavia.extremespeed.deepclean.DeepCleanPage;
import com.lantavia.extremespeed.phone.Phone;
import com.lantavia.extremespeed.quickboost.QuickBoostPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Clicks a welcome button, checks that the welcome page finishes, and casts the next activity;
	 * the cast fails if that activity is not the main screen.
	 */
	private static MainScreenActivity openMain(int welcomeButton) throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomePage.class).setup().get();
		welcome.findViewById(welcomeButton).performClick();
		assertTrue(welcome.isFinishing());
		return (MainScreenActivity) Phone.openNext(welcome);
	}

	private static String tabLabelColors(TabHost tabs) {
		String colors = "";
		// Reads the titles of the first two tabs; the assertions below show the selected tab's
		// label is black and the other white, and any other colour reads as "other".
		for (int i = 0; i < 2; i++) {
			TextView label = tabs.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			colors += label.getCurrentTextColor() == Color.BLACK ? "black " : label.getCurrentTextColor() == Color.WHITE ? "white " : "other ";
		}
		return colors.trim();
	}

	@Test
	public void splashOpensWelcomeUntilItsBoxIsTicked() throws Exception {
		Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
		Activity welcome = Phone.openNext(splash);
		assertTrue(welcome instanceof WelcomePage);
		assertTrue(splash.isFinishing());

		// Ticking the box changes what a fresh splash opens, so the choice outlives the welcome
		// activity.
		welcome.findViewById(R.id.dontshowagain_checkbox).performClick();
		Activity next = Phone.openNext(Robolectric.buildActivity(Splash.class).setup().get());
		assertTrue(next instanceof MainScreenActivity);
	}

	@Test
	public void welcomeButtonsOpenTheMainScreenOnTheirTab() throws Exception {
		MainScreenActivity main = openMain(R.id.deepclean_button);
		assertEquals(1, main.getTabHost().getCurrentTab());
		assertEquals("white black", tabLabelColors(main.getTabHost()));
		// Both tab activities exist even though only the Deep Clean tab is shown.
		assertTrue(main.getLocalActivityManager().getActivity("Quick_Boost") instanceof QuickBoostPage);
		assertTrue(main.getLocalActivityManager().getActivity("Deep_Clean") instanceof DeepCleanPage);
		assertTrue(main.getTabHost().getCurrentView().isShown());

		main = openMain(R.id.quickboost_button);
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertEquals("black white", tabLabelColors(main.getTabHost()));
		// Switching tabs by hand recolours the labels too.
		main.getTabHost().setCurrentTab(1);
		assertEquals("white black", tabLabelColors(main.getTabHost()));
	}

	@Test
	public void titleButtonOpensTheAboutDialogAndCloseShutsIt() throws Exception {
		// The same dialog is checked from the welcome page and from the main screen.
		Activity[] screens = { Robolectric.buildActivity(WelcomePage.class).setup().get(), openMain(R.id.quickboost_button) };
		for (Activity screen : screens) {
			screen.findViewById(R.id.title_button).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals("Version 1.0", ((TextView) dialog.findViewById(R.id.version_id)).getText().toString());
			assertEquals("Privacy policy", ((TextView) dialog.findViewById(R.id.policy_id)).getText().toString());
			dialog.findViewById(R.id.close_dialog_button).performClick();
			assertFalse(dialog.isShowing());
		}
	}
}
