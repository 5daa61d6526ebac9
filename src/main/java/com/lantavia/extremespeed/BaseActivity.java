package com.lantavia.extremespeed;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Base activity having common methods and attributes for other activities.
 */
public abstract class BaseActivity extends Activity {

	/* The first tab viewed by the user. */
	int firstSelectedTab = 0;

	/**
	 * Instance of FinallyFastApplication class.
	 * @return the application instance
	 */
	protected FinallyFastApplication getFinallyFastApplication() {
		// The cast works only while the manifest names FinallyFastApplication as the application
		// class; any other class throws ClassCastException here.
		return (FinallyFastApplication) super.getApplication();
	}

	/**
	 * On clicking the title button this method get called. This will show the pop up dialog containing the hyper links
	 * for the details used in the application.
	 * @param view instance of the android.view.View implementation class.
	 */
	public void titleDialog(View view){
		// Public, void and taking one View, so a layout can bind it through an android:onClick
		// attribute.
		final Dialog dialog = new Dialog(this);
		// Window features must be requested before setContentView, or the framework throws.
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

		// The listener captures the final dialog so the close button dismisses this same instance.
		dialogCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
