/*
 * Stand-in for the android.support.v4.app.FragmentManager of ActionBarSherlock 3's support
 * library: a wrapper over the platform's android.app.FragmentManager with the members called.
 */
package android.support.v4.app;

public class FragmentManager {

	public static final int POP_BACK_STACK_INCLUSIVE = android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE;

	public interface OnBackStackChangedListener {
		void onBackStackChanged();
	}

	public interface BackStackEntry {
		int getId();
	}

	private final android.app.FragmentManager fm;

	private FragmentManager(android.app.FragmentManager fm) {
		this.fm = fm;
	}

	static FragmentManager wrap(android.app.FragmentManager fm) {
		return fm == null ? null : new FragmentManager(fm);
	}

	public FragmentTransaction beginTransaction() {
		return new FragmentTransaction(fm.beginTransaction());
	}

	public Fragment findFragmentById(int id) {
		// A platform fragment that is not a support Fragment makes this cast throw
		// ClassCastException, which the library's manager, holding only its own fragments, never
		// meets.
		return (Fragment) fm.findFragmentById(id);
	}

	public Fragment findFragmentByTag(String tag) {
		return (Fragment) fm.findFragmentByTag(tag);
	}

	public int getBackStackEntryCount() {
		return fm.getBackStackEntryCount();
	}

	public BackStackEntry getBackStackEntryAt(int index) {
		final android.app.FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(index);
		return new BackStackEntry() {
			@Override
			public int getId() {
				return entry.getId();
			}
		};
	}

	public void popBackStack(int id, int flags) {
		fm.popBackStack(id, flags);
	}

	public void addOnBackStackChangedListener(final OnBackStackChangedListener listener) {
		fm.addOnBackStackChangedListener(new android.app.FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				listener.onBackStackChanged();
			}
		});
	}
}
