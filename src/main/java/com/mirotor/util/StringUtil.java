/*
 * Checks for blank text; null counts as not empty.
 */
package com.mirotor.util;

public class StringUtil {

	public static boolean isTextEmpty(String str) {
		return str != null && "".equals(str.trim());
	}
	
	
}
