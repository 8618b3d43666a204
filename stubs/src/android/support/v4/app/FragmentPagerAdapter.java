/*
 * Stand-in for the android.support.v4.app.FragmentPagerAdapter of ActionBarSherlock 3's support
 * library: hands the ViewPager stand-in the fragment of one page at a time.
 */
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {

	private final FragmentManager fm;

	public FragmentPagerAdapter(FragmentManager fm) {
		this.fm = fm;
	}

	public abstract Fragment getItem(int position);

	public abstract int getCount();

	/** Shows the page at position in the container, in place of the page shown before. */
	public void showItem(ViewGroup container, int position) {
		fm.beginTransaction().replace(container.getId(), getItem(position), "page:" + position).commit();
	}
}
