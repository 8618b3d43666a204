/*
 * Stand-in for the android.support.v4.view.ViewPager of ActionBarSherlock 3's support library: a
 * plain pager that shows one page at a time (the adapter keeps the pages next to it made, hidden); a
 * horizontal fling or setCurrentItem changes the page, and a fling that pages never reaches the page
 * as a click.
 */
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
		void onPageSelected(int position);
		void onPageScrollStateChanged(int state);
	}

	private FragmentPagerAdapter adapter;
	private OnPageChangeListener listener;
	private int current = -1;
	private final GestureDetector detector;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				setCurrentItem(velocityX < 0 ? current + 1 : current - 1);
				return true;
			}
		});
	}

	public void setAdapter(FragmentPagerAdapter adapter) {
		this.adapter = adapter;
		current = -1;
		setCurrentItem(0);
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setCurrentItem(int item) {
		// Out-of-range items are ignored here, where the library's pager clamps them to the first
		// or last page.
		if (adapter == null || item < 0 || item >= adapter.getCount() || item == current) {
			return;
		}
		current = item;
		adapter.showItem(this, item);
		if (listener != null) {
			// Only onPageSelected is ever called, unlike the library's pager, which also reports
			// scrolling and scroll state.
			listener.onPageSelected(item);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (detector.onTouchEvent(ev)) {
			// The pager takes over the drag it pages with: the page sees it cancelled, not a click.
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}
}
