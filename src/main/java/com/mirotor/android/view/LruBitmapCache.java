package com.mirotor.android.view;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.lang.reflect.Method;

/***
 * <pre>
 * Bitmap cache sized by the bytes of each bitmap (row bytes times height).
 * </pre>
 * 
 *
 */
public class LruBitmapCache extends LruCache<Object, Bitmap>
{
	protected Method method;
	
	public LruBitmapCache ()
	{
		// 4 * 1024 * 1024 = 4,194,304 bytes.
		this(4 * 1024 * 1024);	// 4MB by default
	}
	
	/***
	 * @param maxSize for the cache in bytes.
	 */
	public LruBitmapCache (int maxSize)
	{
		super(maxSize);
		
		try {
			// getByteCount is looked up by reflection because not every platform version has it;
			// when absent, method stays null.
			method = Bitmap.class.getMethod("getByteCount", new Class<?>[0]);
		} catch (Exception err) {
			// ntd
		}
	}

	@Override
	public int sizeOf (Object key, Bitmap bitmap)
	{
		if (method != null) 
			try {
				((Integer)method.invoke(bitmap, new Object[0])).intValue();
			} catch (Exception err) {
				// ntd
			}
		
		// For a 100x100 ARGB_8888 bitmap this is 400 row bytes * 100 = 40,000. LruCache needs the
		// same size on insert and removal, so this value must not change while the bitmap is
		// cached.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

}
