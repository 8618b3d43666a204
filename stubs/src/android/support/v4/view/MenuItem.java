/*
 * Stand-in for the android.support.v4.view.MenuItem of ActionBarSherlock 3's support library: a
 * wrapper over the platform's android.view.MenuItem. Show-as-action 2 is always, 0 is never.
 */
package android.support.v4.view;

import android.graphics.drawable.Drawable;

public class MenuItem {

	public static abstract class OnMenuItemClickListener {
		public abstract boolean onMenuItemClick(MenuItem item);
	}

	private final android.view.MenuItem item;

	public MenuItem(android.view.MenuItem item) {
		this.item = item;
	}

	public MenuItem setIcon(Drawable icon) {
		item.setIcon(icon);
		return this;
	}

	public MenuItem setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
		item.setOnMenuItemClickListener(new android.view.MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(android.view.MenuItem clicked) {
				return listener.onMenuItemClick(MenuItem.this);
			}
		});
		return this;
	}

	public void setShowAsAction(int actionEnum) {
		item.setShowAsAction(actionEnum);
	}

	public int getItemId() {
		return item.getItemId();
	}
}
