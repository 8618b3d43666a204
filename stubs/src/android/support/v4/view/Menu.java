/*
 * Stand-in for the android.support.v4.view.Menu of ActionBarSherlock 3's support library: a wrapper
 * over the platform's android.view.Menu with the members called.
 */
package android.support.v4.view;

public class Menu {

	private final android.view.Menu menu;

	public Menu(android.view.Menu menu) {
		this.menu = menu;
	}

	public MenuItem add(CharSequence title) {
		return new MenuItem(menu.add(title));
	}
}
