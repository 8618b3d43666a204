/*
 * Builds request URLs against configurable hosts and reads cellblock fields out of decoded JSON
 * maps. The getters supply defaults when a field is missing, and Cellblock relies on them: frame
 * count 0, offset 0 and direction -1. getFrameInfo fetches the first or a later page of 24 frames
 * as a JSON object through JsonUtil. The other methods only build URLs or a form body for callers
 * to send.
 */
package com.mirotor.cb;

import com.mirotor.util.JsonUtil;
import com.mirotor.util.Path;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class CellblockUtil {

	/**
	 * These are public and mutable, so the hosts and key can be set at startup before any URL is
	 * built. Every builder reads them at call time.
	 */
	public static String API_KEY = "http://dogshow.example"
		, GALLERY_HOST = ""
		, SEARCH_HOST = ""
		, API_HOST = ""
		, PAGE_HOST = ""
	;

	public static String getCellblockId(Map m) {
		return Path.getString(m, "cellblockId", null);
	}
	public static String getCellblockName(Map m) {
		return Path.getString(m, "cellblockName", null);
	}
	public static int getCellblockFrameCount(Map m) {
		return Path.getInt(m, "frameCount", 0);
	}
	public static int getCellblockOffset(Map m) {
		return Path.getInt(m, "offset", 0);
	}
	public static int getCellblockDirection(Map m) {
		// Defaults to -1, meaning frames are numbered downward from the newest.
		return Path.getInt(m, "direction", -1);
	}

	static String join(Collection<?> list, String delim) {
	  // An empty collection gives an empty string. Items are joined by their toString values, so
	  // [a, b] with a comma gives a,b.
	  String result = "";
	  for (Object item : list) {
	    result += (result.length() == 0) ? item.toString() : delim + item.toString();
	  }
	  return result;
	}

	// URL-encodes a query parameter value; null is kept as the text "null"
	private static String encodeParam(String value) {
		if (value == null) {
			return "null";
		}
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public static String getHighlightsUrl(int count, Collection<String> showIds, String combineMode, boolean news, boolean video, boolean photoGallery) {
		String showStr = join(showIds, ",");
		// Each selected type adds a trailing comma, so news and video give news,video, and no
		// selection gives an empty value.
		String mediaStr = (news ? "news," : "") + (photoGallery ? "photoGallery," : "") + (video ? "video," : "");
		String s;
		try {
			// A null combine mode defaults to interleave. The media list is not URL-encoded.
			s = SEARCH_HOST + "Highlights?count=" + count + "&showIds=" + URLEncoder.encode(showStr, "utf-8") + "&mediaTypes=" + mediaStr + "&combineMode=" + (combineMode == null ? "interleave" : combineMode) + "&social=rating,comments";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			s = null;
		}
		return s;
	}

	public static String getSearchUrl(String query, String type, int maxResults, Collection<String> showIds, boolean news, boolean video, boolean photoGallery) {
		String showStr = join(showIds, ",");
		String mediaStr = (news ? "news," : "") + (photoGallery ? "photoGallery," : "") + (video ? "video," : "");
		String s;
		try {
			// The type is inserted as given, while the show ids and query are encoded.
			s = SEARCH_HOST + "Search?type=" + type + "&showIds=" + URLEncoder.encode(showStr, "utf-8") + "&mediaTypes=" + mediaStr + "&query=" + URLEncoder.encode(query, "utf-8") +   "&social=rating,comments";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			s = null;
		}
		return s;
	}

	public static String getRelatedUrl(String query) {
		String s;
		try {
			s = API_HOST + "?method=Related&apiKey=" + API_KEY + "&query=" + URLEncoder.encode(query, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			s = null;
		}
		return s;
	}

	public static String getFrameInfoUrl(String cellblock) {
		return API_HOST
				+ "?direction=-1&"
				+ "&id=" + cellblock
				+ "&sortBy=order&offset=0&"
				+ "method=FrameInfoForCellblock&count=24&"
				+ "apiKey=http%3A%2F%2F" + API_KEY
				+ "&extended=attribute";
	}

	/**
	 * Builds the same request as getFrameInfoUrl but starts offset frames back from the newest.
	 * loadFrames passes the offset of the page it wants.
	 */
	public static String getFrameInfoUrlWithOffset(String cellblock, int offset) throws IOException {
		return API_HOST
				+ "?direction=-1&"
				+ "&id=" + cellblock
				+ "&sortBy=order&offset=" + offset + "&"
				+ "method=FrameInfoForCellblock&count=24&"
				+ "apiKey=http%3A%2F%2F" + API_KEY
				+ "&extended=attribute";
	}
	/**
	 * Returns the first page of 24 frames, which is what CellblockManager loads for a new or stale
	 * cellblock.
	 */
	public static Map getFrameInfo(String cellblock) throws IOException {
		return JsonUtil.readJsonObject(getFrameInfoUrl(cellblock));
	}

	public static Map getFrameInfo(String cellblock, int offset) throws IOException {
		return JsonUtil.readJsonObject(getFrameInfoUrlWithOffset(cellblock, offset));
	}
	public static String getUrlForFrameId(String frameId) {
		// Image URL for a frame with a fixed size suffix. The other overload asks for a cropped
		// image of the given width and height.
		return GALLERY_HOST + frameId + "-10.jpg";
	}
	public static String getUrlForFrameId(String frameId, int width, int height) {
		return GALLERY_HOST + frameId + "-" + width + "x" + height + "crop.jpg";
	}
	// The screen name and password go in the POST body (getCredentialsEntity), never in the URL
	public static String getLoginUrl(String realm) {
		return API_HOST + "?method=Login&apiKey=" + API_KEY + "&realmId=" + realm;
	}
	public static String getCreateUserUrl(String realm, String email) {
		// The email is optional and, unlike the realm, URL-encoded.
		return API_HOST + "?method=CreateUser&apiKey=" + API_KEY + "&realmId=" + realm + (email != null ? "&email=" + encodeParam(email) : "");
	}
	public static HttpEntity getCredentialsEntity(String username, String password) throws UnsupportedEncodingException {
		// Builds a UTF-8 form body with screenName and password fields for a caller to attach to
		// its request.
		return new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("screenName", username), new BasicNameValuePair("password", password)), "utf-8");
	}
	public static String getPostCommentUrl(String frameId, String comment) {
		String s;
		try {
			// Only the comment text is encoded. The frame id is inserted as given.
			s = API_HOST + "?method=PostComment&apiKey=" + API_KEY + "&frameId=" + frameId + "&comment=" + URLEncoder.encode(comment, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			s = null;
		}
		return s;
	}
}
