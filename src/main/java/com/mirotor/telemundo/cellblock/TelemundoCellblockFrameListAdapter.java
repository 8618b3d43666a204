/*
 * Shows the frames array of the loaded JSON as list rows with caption, HTML description,
 * thumbnail, comment count and star rating.
 */
package com.mirotor.telemundo.cellblock;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.loadedjsonresource.RemoteJsonAdapter;
import com.mirotor.android.view.ViewUtil;
import com.mirotor.cb.FrameUtil;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.TelemundoUtils;
import com.mirotor.util.Path;

import java.util.Map;

public class TelemundoCellblockFrameListAdapter extends RemoteJsonAdapter
{
    @Override
    public View getView(int idx, View convertView, ViewGroup viewGroup)
    {
        View out = convertView;
        // Reuses a recycled row when one is given and inflates a new one only for null.
        if( out == null )
            out = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.telemundo_frame_list_view_cell, viewGroup, false);
        
        Map it = (Map)getItem(idx);

        ViewUtil.setText(out, R.id.telemundo_frame_cell_title, FrameUtil.getCaption(it));
        // The description is parsed as HTML so that markup shows as styled text.
        ViewUtil.setText(out, R.id.telemundo_frame_cell_description, Html.fromHtml(FrameUtil.getDescription(it)));
        // An 88 by 76 thumbnail, with telemundo_loading_88_76 as the placeholder drawable.
        TelemundoUtils.setAsyncImageView(out, R.id.telemundo_frame_cell_image,
                                         R.drawable.telemundo_loading_88_76, FrameUtil.getThumbnailImage(it, 88, 76));
        
        // Requires a comments entry, whose string form is shown as, for example, "5 Comments |"
        // for 5.
        String numComments = it.get("comments").toString();
        ViewUtil.setText(out, R.id.telemundo_frame_cell_comment_count, numComments+" Comments |");
        
        double rating = Path.getDouble(it, "rating", 0);
        TelemundoCellblockRateUtils.setRatingView(out, R.id.telemundo_frame_cell_stars, rating);
        
        return out;
    }

    @Override
    public int getCount()
    {
        // Count and items both read the "frames" array from the current resource on every call, so
        // they follow it when it reloads.
        return Path.getArrayAt((Map)getResource(), "frames").size();
    }

    @Override
    public Object getItem(int position)
    {
        return Path.getArrayAt((Map)getResource(), "frames").get(position);
    }
}
