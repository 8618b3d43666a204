/*
 * Stand-in for the android.support.v4.app.FragmentPagerAdapter of ActionBarSherlock 3's support
 * library: hands the ViewPager stand-in the fragments of its pages. As in the real pager, the pages
 * next to the shown one are made too (hidden), and pages further away are dropped.
 */
package android.support.v4.app;

import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {

	private final FragmentManager fm;
	private final SparseArray<Fragment> pages = new SparseArray<Fragment>();

	public FragmentPagerAdapter(FragmentManager fm) {
		this.fm = fm;
	}

	public abstract Fragment getItem(int position);

	public abstract int getCount();

	/** Shows the page at position in the container, keeping its neighbours made but hidden. */
	public void showItem(ViewGroup container, int position) {
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = pages.size() - 1; i >= 0; i--) {
			if (Math.abs(pages.keyAt(i) - position) > 1) {
				// Far pages are removed outright, where the library's FragmentPagerAdapter only
				// detaches them and finds them again by tag.
				ft.remove(pages.valueAt(i));
				pages.removeAt(i);
			}
		}
		for (int p = Math.max(0, position - 1); p <= Math.min(getCount() - 1, position + 1); p++) {
			Fragment page = pages.get(p);
			if (page == null) {
				page = getItem(p);
				pages.put(p, page);
				ft.add(container.getId(), page, "page:" + p);
			}
			if (p == position) {
				ft.show(page);
			} else {
				ft.hide(page);
			}
		}
		ft.commit();
	}
}
