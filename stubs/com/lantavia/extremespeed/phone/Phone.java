/*
 * Stand-in for the phone's part in a run under Robolectric: it waits for the work the app hands
 * to other threads, opens the screens the app starts, and takes pictures of them.
 */
package com.lantavia.extremespeed.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import com.lantavia.extremespeed.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

public class Phone {

	/** Registers the stand-ins for the phone's call log, SMS and browser and the three search histories. */
	public static void installProviders() {
		Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		Robolectric.setupContentProvider(BrowserProvider.class, "browser");
		final Context app = RuntimeEnvironment.getApplication();
		for (int id : new int[] { R.string.maps_search_history_provider, R.string.gmail_search_history_provider,
				R.string.market_suggestion_provider }) {
			final String authority = app.getString(id);
			ProviderInfo info = new ProviderInfo();
			info.authority = authority;
			SearchHistoryProvider provider = new SearchHistoryProvider(authority);
			provider.attachInfo(new ContextWrapper(app) {
				@Override
				public File getDatabasePath(String name) {
					return app.getDatabasePath(authority + "-" + name);
				}
			}, info);
			ShadowContentResolver.registerProviderInternal(authority, provider);
		}
	}

	/** Runs the main thread's queue until the condition holds, for at most five seconds. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
		}
		throw new AssertionError("timed out");
	}

	/** Waits for the next activity that the app starts from this one, and opens it. */
	public static Activity openNext(Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, next[0]).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Draws a screen's or a dialog's window, 480 pixels wide, into target/<name>.png. */
	public static void screenshot(Window window, String name) throws IOException {
		View root = window.getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, window.isFloating() ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, root.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(480, root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
