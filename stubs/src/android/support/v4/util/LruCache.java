/*
 * Stand-in for the android.support.v4.util.LruCache of ActionBarSherlock 3's support library, over
 * the platform's android.util.LruCache.
 */
package android.support.v4.util;

public class LruCache<K, V> extends android.util.LruCache<K, V> {

	public LruCache(int maxSize) {
		super(maxSize);
	}
}
