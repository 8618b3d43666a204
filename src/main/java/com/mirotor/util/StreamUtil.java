/*
 * Opens URL streams with gzip decoding, reads them as UTF-8 text or image bytes, and writes and
 * reads length-prefixed byte blocks. The image read and partition read both copy through readUpTo,
 * which stops at the requested count or at end of stream.
 */
package com.mirotor.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

public class StreamUtil {

	/**
	 * returns a new input stream with a automatic decompression.
	 * @throws IOException 
	 */
	public static InputStream getInputStream(URL url) throws IOException {

		URLConnection c = url.openConnection();
		// Request settings must come before getContentEncoding, which connects; setting them after
		// connecting throws IllegalStateException.
		c.setUseCaches(false);
		c.setRequestProperty("User-Agent", "none");

		String enc = c.getContentEncoding();
		// Only a "zip" or "gzip" Content-Encoding is wrapped in a GZIPInputStream with a 4096-byte
		// buffer; any other encoding is returned raw.
		return ("zip".equals(enc) || "gzip".equals(enc)) 
				? new GZIPInputStream(c.getInputStream(), 4096)
						: c.getInputStream();
	}

	public static String inputStreamToString(InputStream is) throws IOException {
		String s = null;
		if (is != null) {
			Writer writer = new StringWriter();
			char[] buffer = new char[1024];
			try {
				// Bytes are always decoded as UTF-8, and the stream is closed even when reading
				// fails.
				Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				is.close();
			}
			s = writer.toString();
		}
		return s;
	}

	public static byte[] readImageData(String imageUrl) throws IOException {
		URL url = new URL(imageUrl);

		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		int fileSize = connection.getContentLength();

		// An unknown length of -1 returns null before any body is read.
		if (fileSize < 0)
			return null;

		BufferedInputStream istream;
		try {
			istream = new BufferedInputStream(connection.getInputStream());
		} catch (IOException e) {
			System.err.println(connection.getResponseMessage() + " " + connection.getResponseCode());
			e.printStackTrace();

			throw e;
		}
		// If the stream ends early the array is shorter than fileSize, with no error.
		byte[] imageData = readUpTo(istream, fileSize);
		istream.close();

		connection.disconnect();

		return imageData;
	}


	//*****************************************************************************************
	// Writing / Reading a binary data partition
	//*****************************************************************************************

	public static void writePartition(DataOutputStream out, ByteArrayOutputStream partition) throws IOException {

		// Writes a 4-byte big-endian length then the bytes; readPartition reads the same layout
		// and throws EOFException when fewer bytes arrive.
		out.writeInt(partition.size());
		out.write(partition.toByteArray());
		partition.close();
	}

	public static ByteArrayInputStream readPartition(DataInputStream in) throws IOException {

		int size = in.readInt();
		if (size < 0)
			throw new IOException("Invalid partition size: " + size);
		byte[] buf = readUpTo(in, size);
		if (buf.length < size)
			throw new EOFException();
		return new ByteArrayInputStream(buf);
	}

	private static byte[] readUpTo(InputStream in, int size) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(java.lang.Math.min(size, 8192));
		byte[] buffer = new byte[8192];
		int remaining = size;
		int n;
		// Each read asks for at most the bytes still missing, so size 10000 reads 8192 then 1808.
		while (remaining > 0 && (n = in.read(buffer, 0, java.lang.Math.min(buffer.length, remaining))) != -1) {
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
}
