/*
 * The app's host here (stubs/host): tab activities as a phone runs them. Robolectric's own TabHost
 * shadow keeps the tab specs in a list and starts no tab activity, and the platform's
 * LocalActivityManager launches a tab through internals Robolectric lacks. So TabHost and TabSpec
 * run unshadowed here, and LocalActivityManager.startActivity starts a tab's activity once through
 * Robolectric, with the host screen as its parent, created and started as the platform does while
 * the host has only dispatched create, and hands back its window. robolectric.properties names
 * these shadows for every test and the start command.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

public class HostTabs {

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(LocalActivityManager.class)
	public static class TabActivities {
		@RealObject
		LocalActivityManager manager;
		private final Map<String, Activity> started = new HashMap<String, Activity>();

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// A known id returns its first activity whatever the intent; the platform's manager
			// compares intents and may restart it.
			Activity activity = started.get(id);
			if (activity == null) {
				Class<?> type = Class.forName(intent.getComponent().getClassName());
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(type.asSubclass(Activity.class), intent);
				shadowOf(controller.get()).setParent((Activity) ReflectionHelpers.getField(manager, "mParent"));
				activity = controller.create().start().postCreate(null).get();
				started.put(id, activity);
			}
			return activity.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.get(id);
		}
	}
}
