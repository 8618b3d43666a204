package com.mirotor.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Utility functions for Json parsing
 */
public class JsonUtil {

	private static ObjectMapper	mapper;

	static {
		mapper = new ObjectMapper();
		// Without this, writeValue would close the caller's OutputStream after writing.
		mapper.getJsonFactory().disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET);
	}
	
	/**
	 * Reads a Json stream from HTTP URL and parse it into Dictionary or Array 
	 * depending on the first character (Array starts with "[")
	 */
	public static Object readJson(String jsonUrl) throws IOException {
		URL url = new URL(jsonUrl);

		Object o;
		InputStream in = null;
		try {
			in = StreamUtil.getInputStream(url);
			// inputStreamToString closes the stream itself, so the later close is a second close
			// whose result is discarded.
			String json = StreamUtil.inputStreamToString(in).trim();
			// Only a leading '[' after trimming selects List. Anything else is parsed as a Map and
			// must be a JSON object.
			if (json.startsWith("["))
				o = mapper.readValue(json, List.class);
			else
				o = mapper.readValue(json, Map.class);
		} finally {
			// Also absorbs the NullPointerException when opening the stream failed and in is still
			// null.
			try { in.close(); } catch (Exception e) {}
		}
		return o;
	}

	/**
	 * Reads a Json stream from HTTP URL and parse it into Dictionary
	 */
	public static Map<String,Object> readJsonObject(String jsonUrl) throws IOException {
		URL url = new URL(jsonUrl);
		InputStream in = null;
		try {
			in = StreamUtil.getInputStream(url);
			return readJsonObject(in);
		} finally {
			try { in.close(); } catch (Exception e) {}
		}
	}

	public static Map<String,Object> readJsonObject(InputStream json) throws IOException {

		// The caller owns and closes json. Reading does not close it.
		return mapper.readValue(json, Map.class);
	}

	/**
	 * Reads a Json stream from HTTP URL and parse it into Array
	 */
	public static List<?> readJsonArray(String jsonUrl) throws IOException {

		URL url = new URL(jsonUrl);
		InputStream in = null;
		try {
			in = StreamUtil.getInputStream(url);
			return readJsonArray(in);
		} finally {
			try { in.close(); } catch (Exception e) {}
		}
	}

	public static List<?> readJsonArray(InputStream json) throws IOException {

		return mapper.readValue(json, List.class);
	}


	/**
	 * Converts Map to a Json string
	 */
	public static String toJson(Map map) {

		String s = null;
		try {
			// Any serialization failure is swallowed and yields null.
			s = mapper.writeValueAsString(map);
		} catch (Exception e) {
		}
		return s; 
	}

	public static void toJson(Map map, OutputStream out) throws IOException {
		try {
			// Write and mapping failures (IOExceptions) reach the caller; runtime failures are
			// swallowed. The stream is left open.
			mapper.writeValue(out, map);
		} catch (RuntimeException e) {
		}
	}
}
