/*
 * Robolectric shadows that let a tab screen's tabs really start instead of being set aside. Host
 * and Spec leave TabHost and TabSpec to the platform. That platform code calls
 * LocalActivityManager, whose work Screens takes over. Screens keeps one ActivityController per
 * tab id: it builds the controller on the first startActivity for that id, and later calls only
 * switch which id is current. The parent's dispatchResume and dispatchPause set the shared resumed
 * flag, which decides whether a switch pauses the old tab and resumes the new one. dispatchStop
 * stops every built tab, and dispatchDestroy destroys them and forgets them all.
 */
package com.renlavex.start;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part for a screen of tabs (a TabActivity such as the main screen): Robolectric's own
 * TabHost keeps the tabs aside and starts no tab screen. With these, the platform's TabHost runs,
 * and each tab's screen is created as the platform would embed it (its parent is the tab screen),
 * paused and resumed as the tabs switch and the parent pauses and resumes. Use with
 * {@code @Config(shadows = { TabScreens.Host.class, TabScreens.Spec.class, TabScreens.Screens.class })}.
 */
public final class TabScreens {

	/**
	 * Only a holder for the nested shadows, so it is never instantiated.
	 */
	private TabScreens() {
	}

	/** The platform's TabHost, as it is. */
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	/** The platform's TabSpec, as it is. */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/** The tab screens of one parent screen. */
	@Implements(LocalActivityManager.class)
	public static class Screens {

		/**
		 * The manager this shadow belongs to; its private mParent field is the parent screen that
		 * every tab is attached to.
		 */
		@RealObject
		private LocalActivityManager manager;
		/**
		 * Controllers by tab id. Switching back to an id reuses its screen, so a tab keeps its
		 * state until dispatchDestroy clears the map.
		 */
		private final Map<String, ActivityController<? extends Activity>> started = new HashMap<String, ActivityController<? extends Activity>>();
		/**
		 * Null before the first startActivity and again after dispatchDestroy.
		 */
		private String current;
		/**
		 * Switches pause or resume tabs only while this is true, so a tab started while the parent
		 * is paused is only created and started, and the next dispatchResume resumes it.
		 */
		private boolean resumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			ActivityController<? extends Activity> controller = started.get(id);
			// Only a new id builds a screen. The class comes from the intent's component, so the
			// intent must name its screen explicitly. Resume is left to the switch below or to
			// dispatchResume.
			if (controller == null) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
				controller = Robolectric.buildActivity(cls, intent).create().start().postCreate(null);
				Activity parent = ReflectionHelpers.getField(manager, "mParent");
				// The parent is set both in the platform field, so the tab's getParent() returns
				// it, and in the tab's shadow.
				ReflectionHelpers.setField(Activity.class, controller.get(), "mParent", parent);
				Shadows.shadowOf(controller.get()).setParent(parent);
				started.put(id, controller);
			}
			// Example while resumed: starting A resumes A; starting B then pauses A, makes B
			// current and resumes B; starting B again changes nothing.
			if (!id.equals(current)) {
				if (resumed && current != null) {
					started.get(current).pause();
				}
				current = id;
				if (resumed) {
					controller.resume();
				}
			}
			// The TabHost takes the tab's content from the returned window.
			return controller.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : started.get(current).get();
		}

		@Implementation
		protected String getCurrentId() {
			return current;
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.containsKey(id) ? started.get(id).get() : null;
		}

		@Implementation
		protected void dispatchResume() {
			resumed = true;
			if (current != null) {
				started.get(current).resume();
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			// Only the shown tab needs pausing, because the others were paused when they were
			// switched away from.
			if (resumed && current != null) {
				started.get(current).pause();
			}
			resumed = false;
		}

		@Implementation
		protected void dispatchStop() {
			for (ActivityController<? extends Activity> controller : started.values()) {
				controller.stop();
			}
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
			for (ActivityController<? extends Activity> controller : started.values()) {
				controller.destroy();
			}
			// After clearing, a later startActivity builds fresh screens for every id.
			started.clear();
			current = null;
		}
	}
}
