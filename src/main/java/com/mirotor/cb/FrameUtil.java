/*
 * Reads fields out of a frame, a Map walked by Path with a fallback value for missing keys, and
 * builds gallery image URLs and API request URLs from the static hosts and key in CellblockUtil.
 * Those statics are read on every call, so they must be assigned, as NovelasApplication.onCreate
 * does, before any URL is built. Only rateFrame touches the network; the other methods just format
 * strings.
 */
package com.mirotor.cb;

import com.mirotor.util.JsonUtil;
import com.mirotor.util.Path;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class FrameUtil {

	public static String getId(Map frame) {
		return Path.getString(frame, "id", null);
	}

    public static String getCellblockId(Map frame) {
        return Path.getString(frame, "containerId", null);
    }

	
	public static String getCaption(Map frame) {
		return Path.getString(frame, "caption", null);
	}

	public static String getDescription(Map frame) {
		return Path.getStringAt(frame, "attributes/description", "");
	}

	public static String getTimestamp(Map frame) {
		return Path.getString(frame, "timestamp", null);
	}

	public static int getIndex(Map frame) {
		return Path.getInt(frame, "index", -1);
	}
	/**
	 * One-based number derived from the zero-based index: index 0 gives 1, and a missing index
	 * gives -1+1 = 0.
	 */
	public static int getFrameNumber(Map frame) {
		return Path.getInt(frame, "index", -1)+1;
	}

	
	public static String getThumbnailImage(Map frame) {
		return getThumbnailImage(frame, null);
	}
	
	public static String getThumbnailImage(Map frame, int width, int height) {
		return getThumbnailImage(frame, null, width, height);
	}
	
	/**
	 * frameIdKey names the map key holding the image id, with null meaning "id"; returns null when
	 * that key is absent. Example: id "abc" gives GALLERY_HOST + "abc-250x150crop.jpg".
	 */
	public static String getThumbnailImage(Map frame, String frameIdKey) {
		String result = null;
		String id = null;
		if (frameIdKey == null) id = getId(frame);
		else id = Path.getString(frame, frameIdKey, null);
		if (id != null) result = CellblockUtil.GALLERY_HOST + id + "-250x150crop.jpg";
		return result;
	}

	/**
	 * Same id lookup as above, with the size written into the file name: 120 by 90 gives
	 * "-120x90crop.jpg".
	 */
	public static String getThumbnailImage(Map frame, String frameIdKey, int width, int height) {
		String result = null;
		String id = null;
		if (frameIdKey == null) id = getId(frame);
		else id = Path.getString(frame, frameIdKey, null);
		if (id != null) result = CellblockUtil.GALLERY_HOST + id + "-" + width + "x" + height + "crop.jpg";
		return result;
	}

	public static String getRawImage(Map frame) {
		String result = null;
		String id = getId(frame);
		if (id != null) result = CellblockUtil.GALLERY_HOST + id + "-10.jpg";
		return result;
	}
	
	/**
	 * Sends the rating with a blocking GET and returns the parsed JSON object, or null if opening,
	 * reading or parsing fails, since every exception is swallowed.
	 */
	public static Map rateFrame(String frameId, int rating) {
		Map result = null;
        InputStream in = null;
		try {
            URL url = new URL(CellblockUtil.API_HOST+"?method=SetRating&frameId="+frameId+"&rating="+((rating)+"")+"&apiKey="+CellblockUtil.API_KEY);
        	in = url.openStream();
			result = JsonUtil.readJsonObject(in);
			
		} catch (Exception e) {
			
		} finally {
			try { in.close(); } catch (Exception e) {}
		}
		return result;
	}
	public static String getFrameInfoUrl(String frameId) {
		return CellblockUtil.API_HOST+"?method=GetFrameInfo&frameId="+frameId+"&apiKey="+CellblockUtil.API_KEY+"&format=attribute";
	}
	public static String getCommentsUrl(String frameId) {
		return CellblockUtil.API_HOST+"?method=GetComments&frameId="+frameId+"&apiKey="+CellblockUtil.API_KEY+"&cachebust="+System.currentTimeMillis();
	}
	public static String getFrameRatingUrl(String frameId) {
		return CellblockUtil.API_HOST+"?method=GetRating&frameId="+frameId+"&apiKey="+CellblockUtil.API_KEY;
	}
}
