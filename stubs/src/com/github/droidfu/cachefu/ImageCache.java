/*
 * Stand-in for ImageCache of the droid-fu library: a disk cache of image bytes keyed by URL, in the
 * app's cache directory, one file per URL named by the SHA-1 of the URL. It has no memory layer of
 * its own (the app turns it off); entries older than the expiration count as absent.
 */
package com.github.droidfu.cachefu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageCache {
	protected long expirationInMinutes;
	protected File diskCacheDir;

	/**
	 * initialCapacity and maxConcurrentThreads size a memory layer, which this stand-in does not have.
	 */
	public ImageCache(int initialCapacity, long expirationInMinutes, int maxConcurrentThreads) {
		this.expirationInMinutes = expirationInMinutes;
	}

	public void setUseMemoryCache(boolean useMemoryCache) {
	}

	/**
	 * storageDevice (internal or SD card) is not told apart: the files go to the app's cache directory.
	 */
	public void enableDiskCache(Context context, int storageDevice) {
		diskCacheDir = new File(context.getCacheDir(), "imagecache");
		diskCacheDir.mkdirs();
	}

	public synchronized void put(String url, byte[] data) {
		if (diskCacheDir != null) {
			try {
				Files.write(fileFor(url).toPath(), data);
			} catch (IOException e) {
				fileFor(url).delete();
			}
		}
	}

	/**
	 * Decodes the stored bytes; null when nothing (or only an expired entry) is stored for the URL.
	 */
	public synchronized Bitmap getBitmap(Object url) {
		if (diskCacheDir == null) {
			return null;
		}
		File file = fileFor(url.toString());
		if (!file.exists()) {
			return null;
		}
		if (System.currentTimeMillis() - file.lastModified() > expirationInMinutes * 60 * 1000) {
			file.delete();
			return null;
		}
		try {
			byte[] data = Files.readAllBytes(file.toPath());
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			return null;
		}
	}

	protected File fileFor(String url) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(url.getBytes(StandardCharsets.UTF_8));
			return new File(diskCacheDir, String.format("%040x", new BigInteger(1, hash)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
