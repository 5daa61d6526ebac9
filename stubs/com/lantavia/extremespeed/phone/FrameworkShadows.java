/*
 * Stand-in for parts of the phone's framework that Robolectric's own shadows fake differently:
 * they fake TabHost and never start a tab's activity, and their managed dialogs skip the dialog's
 * onCreate before onPrepareDialog. These shadows, registered for every run in
 * robolectric.properties, let the framework's real TabHost, TabSpec, TabActivity, ActivityGroup
 * and managed-dialog code run, and start each tab's activity in Robolectric the way the phone's
 * LocalActivityManager would.
 */
package com.lantavia.extremespeed.phone;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.HashMap;
import java.util.Map;

public class FrameworkShadows {

	@ForType(Activity.class)
	interface RealActivityDialogs {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);
	}

	/** Runs the framework's own showDialog, dismissDialog and removeDialog. */
	@Implements(Activity.class)
	public static class RealManagedDialogs extends ShadowActivity {
		@RealObject
		private Activity activity;

		@Implementation
		protected void showDialog(int id) {
			showDialog(id, null);
		}

		@Implementation
		protected boolean showDialog(int id, Bundle args) {
			return reflector(RealActivityDialogs.class, activity).showDialog(id, args);
		}

		@Implementation
		protected void dismissDialog(int id) {
			reflector(RealActivityDialogs.class, activity).dismissDialog(id);
		}

		@Implementation
		protected void removeDialog(int id) {
			reflector(RealActivityDialogs.class, activity).removeDialog(id);
		}
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealManagedDialogs {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends RealManagedDialogs {
	}

	@Implements(LocalActivityManager.class)
	public static class TabActivityStarter {
		@RealObject
		private LocalActivityManager manager;
		private final Map<String, Activity> started = new HashMap<String, Activity>();

		/** Starts the intent's activity once per tab id and hands its window to the TabHost. */
		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// Reuses the activity already started under this id whatever the new intent is, unlike
			// the framework's LocalActivityManager, which finishes and restarts it when the intent
			// differs unless the intent's flags say to keep it.
			Activity activity = started.get(id);
			if (activity == null) {
				Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class);
				Activity parent = ReflectionHelpers.getField(manager, "mParent");
				Application application = RuntimeEnvironment.getApplication();
				Embedder embedder = new Embedder(type, parent.getWindow());
				application.registerActivityLifecycleCallbacks(embedder);
				// Not made visible on its own: its decor view goes into the TabHost, as on the phone.
				activity = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
				application.unregisterActivityLifecycleCallbacks(embedder);
				started.put(id, activity);
			}
			return activity.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.get(id);
		}
	}

	/**
	 * Puts a tab activity's window in its parent's before onCreate, as the phone does for an
	 * embedded activity; such a window has no title bar of its own.
	 */
	static class Embedder implements Application.ActivityLifecycleCallbacks {
		private final Class<?> type;
		private final Window container;

		Embedder(Class<?> type, Window container) {
			this.type = type;
			this.container = container;
		}

		@Override
		public void onActivityPreCreated(Activity activity, Bundle state) {
			if (activity.getClass() == type) {
				activity.getWindow().setContainer(container);
			}
		}

		public void onActivityCreated(Activity activity, Bundle state) {}
		public void onActivityStarted(Activity activity) {}
		public void onActivityResumed(Activity activity) {}
		public void onActivityPaused(Activity activity) {}
		public void onActivityStopped(Activity activity) {}
		public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
		public void onActivityDestroyed(Activity activity) {}
	}
}
