/*
 * Declares LauncherItem, the plain holder of a launcher's component, label and icon that
 * HomeListAdapter shows one per row.
 */
package com.quavenor.lockscreen.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.graphics.drawable.Drawable;

/**
 * Holds the launcher entries that DialogUtil.showHomeListDialog lists.
 */
public class HomeHelpActivity extends Activity {

	/**
	 * A launcher on the device: its component, label and icon.
	 */
	public static class LauncherItem {
		public ComponentName component;
		public CharSequence label;
		/**
		 * May be null; HomeListAdapter then shows the row without an icon.
		 */
		public Drawable icon;

		public LauncherItem(ComponentName component, CharSequence label, Drawable icon) {
			this.component = component;
			this.label = label;
			this.icon = icon;
		}

		public ComponentName getComponent() {
			return component;
		}
	}
}
