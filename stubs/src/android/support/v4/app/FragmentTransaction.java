/*
 * Stand-in for the android.support.v4.app.FragmentTransaction of ActionBarSherlock 3's support
 * library: a wrapper over the platform's android.app.FragmentTransaction with the members called.
 */
package android.support.v4.app;

public class FragmentTransaction {

	public static final int TRANSIT_FRAGMENT_OPEN = android.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN;

	private final android.app.FragmentTransaction ft;

	FragmentTransaction(android.app.FragmentTransaction ft) {
		this.ft = ft;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment) {
		ft.add(containerViewId, fragment);
		return this;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
		ft.add(containerViewId, fragment, tag);
		return this;
	}

	public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
		ft.replace(containerViewId, fragment, tag);
		return this;
	}

	public FragmentTransaction remove(Fragment fragment) {
		ft.remove(fragment);
		return this;
	}

	// Attach and detach run in order, as in the support library: the platform's reordering would
	// fold a detach and a later attach of one fragment into nothing.
	public FragmentTransaction attach(Fragment fragment) {
		ft.attach(fragment).setReorderingAllowed(false);
		return this;
	}

	public FragmentTransaction detach(Fragment fragment) {
		ft.detach(fragment).setReorderingAllowed(false);
		return this;
	}

	public FragmentTransaction show(Fragment fragment) {
		ft.show(fragment);
		return this;
	}

	public FragmentTransaction hide(Fragment fragment) {
		ft.hide(fragment);
		return this;
	}

	public FragmentTransaction addToBackStack(String name) {
		ft.addToBackStack(name);
		return this;
	}

	public FragmentTransaction setTransition(int transit) {
		ft.setTransition(transit);
		return this;
	}

	public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
		// The platform loads these ids as property animators, while the library loads view
		// animations, so a tween animation resource here throws when the transaction runs.
		ft.setCustomAnimations(enter, exit, popEnter, popExit);
		return this;
	}

	public int commit() {
		return ft.commit();
	}
}
