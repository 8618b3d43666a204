/*
 * Stand-in for the android.support.v4.app.ActionBar of ActionBarSherlock 3's support library, over
 * the platform's android.app.ActionBar. Navigation mode 2 shows the tabs, 0 is standard. Tab
 * listeners get no FragmentTransaction (null): the app commits its own.
 */
package android.support.v4.app;

/**
 * Forwards each call to the wrapped platform action bar; a tab's listener is reached through a
 * platform listener that passes back this wrapper Tab, not the platform tab.
 */
public class ActionBar {

	public interface TabListener {
		void onTabSelected(Tab tab, FragmentTransaction ft);
		void onTabUnselected(Tab tab, FragmentTransaction ft);
		void onTabReselected(Tab tab, FragmentTransaction ft);
	}

	public static class Tab {
		final android.app.ActionBar.Tab tab;

		Tab(android.app.ActionBar.Tab tab) {
			this.tab = tab;
		}

		public Tab setText(CharSequence text) {
			tab.setText(text);
			return this;
		}

		public Tab setTabListener(final TabListener listener) {
			tab.setTabListener(new android.app.ActionBar.TabListener() {
				@Override
				public void onTabSelected(android.app.ActionBar.Tab t, android.app.FragmentTransaction ft) {
					listener.onTabSelected(Tab.this, null);
				}
				@Override
				public void onTabUnselected(android.app.ActionBar.Tab t, android.app.FragmentTransaction ft) {
					listener.onTabUnselected(Tab.this, null);
				}
				@Override
				public void onTabReselected(android.app.ActionBar.Tab t, android.app.FragmentTransaction ft) {
					listener.onTabReselected(Tab.this, null);
				}
			});
			return this;
		}
	}

	private final android.app.ActionBar bar;

	ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	public Tab newTab() {
		return new Tab(bar.newTab());
	}

	public void addTab(Tab tab, boolean setSelected) {
		bar.addTab(tab.tab, setSelected);
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void setNavigationMode(int mode) {
		bar.setNavigationMode(mode);
	}

	public int getNavigationMode() {
		return bar.getNavigationMode();
	}

	public void setSelectedNavigationItem(int position) {
		bar.setSelectedNavigationItem(position);
	}

	public int getSelectedNavigationIndex() {
		return bar.getSelectedNavigationIndex();
	}
}
