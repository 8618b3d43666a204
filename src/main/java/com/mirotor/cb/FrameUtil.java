package com.mirotor.cb;

import com.mirotor.util.JsonUtil;
import com.mirotor.util.Path;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class FrameUtil {

	public static String getId(Map frame) {
		String result = Path.getString(frame, "id", null);
		return result;
	}

    public static String getCellblockId(Map frame) {
        String result = Path.getString(frame, "containerId", null);
        return result;
    }

	
	public static String getCaption(Map frame) {
		String result = Path.getString(frame, "caption", null);
		return result;
	}

	public static String getDescription(Map frame) {
		String result = Path.getStringAt(frame, "attributes/description", "");
		return result;
	}

	public static String getTimestamp(Map frame) {
		String result = Path.getString(frame, "timestamp", null);
		return result;
	}

	public static int getIndex(Map frame) {
		int result = Path.getInt(frame, "index", -1);
		return result;
	}
	public static int getFrameNumber(Map frame) {
		int result = Path.getInt(frame, "index", -1)+1;
		return result;
	}

	
	public static String getThumbnailImage(Map frame) {
		return getThumbnailImage(frame, null);
	}
	
	public static String getThumbnailImage(Map frame, int width, int height) {
		return getThumbnailImage(frame, null, width, height);
	}
	
	public static String getThumbnailImage(Map frame, String frameIdKey) {
		String result = null;
		String id = null;
		if (frameIdKey == null) id = getId(frame);
		else id = Path.getString(frame, frameIdKey, null);
		if (id != null) result = CellblockUtil.GALLERY_HOST + id + "-250x150crop.jpg";
		return result;
	}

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
		String result = CellblockUtil.API_HOST+"?method=GetFrameInfo&frameId="+frameId+"&apiKey="+CellblockUtil.API_KEY+"&format=attribute";
		return result;
	}
	public static String getCommentsUrl(String frameId) {
		String result = CellblockUtil.API_HOST+"?method=GetComments&frameId="+frameId+"&apiKey="+CellblockUtil.API_KEY+"&cachebust="+System.currentTimeMillis();
		return result;
	}
	public static String getFrameRatingUrl(String frameId) {
		String result = CellblockUtil.API_HOST+"?method=GetRating&frameId="+frameId+"&apiKey="+CellblockUtil.API_KEY;
		return result;
	}
}
