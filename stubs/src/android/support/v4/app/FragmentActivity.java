/*
 * Stand-in for the android.support.v4.app.FragmentActivity of ActionBarSherlock 3's support
 * library, over the platform's Activity, fragments, action bar and options menu, which do the work.
 */
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.view.Menu;
import android.support.v4.view.MenuItem;

public class FragmentActivity extends Activity {

	private ActionBar actionBar;

	public FragmentManager getSupportFragmentManager() {
		return FragmentManager.wrap(getFragmentManager());
	}

	public ActionBar getSupportActionBar() {
		if (actionBar == null && getActionBar() != null) {
			actionBar = new ActionBar(getActionBar());
		}
		return actionBar;
	}

	/** Back pops the fragment back stack first, and leaves the activity only when it is empty. */
	@Override
	public void onBackPressed() {
		if (!getFragmentManager().popBackStackImmediate()) {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		return onCreateOptionsMenu(new Menu(menu));
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		return onOptionsItemSelected(new MenuItem(item));
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onAttachFragment(android.app.Fragment fragment) {
		if (fragment instanceof Fragment) {
			onAttachFragment((Fragment) fragment);
		}
	}

	public void onAttachFragment(Fragment fragment) {
	}
}
