/*
 * Fills an article layout from one frame's JSON with its image, title, HTML description and star
 * rating. It also adds a comments fragment and sets a tap-to-rate listener on the stars.
 */
package com.mirotor.telemundo.article;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.loadedresourceviewcontroller.Renderer;
import com.mirotor.android.view.ViewUtil;
import com.mirotor.cb.FrameUtil;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.TelemundoUtils;
import com.mirotor.telemundo.cellblock.TelemundoCellblockRateUtils;
import com.mirotor.telemundo.cellblock.TelemundoCommentsViewController;
import com.mirotor.util.Path;

import java.util.Map;

public class TelemundoArticleRenderer implements Renderer
{
    @Override
    public void render(Context ctxt, View view, Object resource)
    {
        Map data = (Map)resource;
        
        // Takes the first value of the frames map as the article; an empty map makes the array
        // index throw.
        Map item = (Map)((Map)data.get("frames")).values().toArray()[0];

        // Requests a 176 by 176 thumbnail for the article image.
        TelemundoUtils.setAsyncImageView(view, R.id.telemundo_article_image, FrameUtil.getThumbnailImage(item, 176, 176));
        ViewUtil.setText(view, R.id.telemundo_article_title, FrameUtil.getCaption(item));
        
        String desc = FrameUtil.getDescription(item);
        // Wraps the description in a body with a dark background and white text before it goes
        // into the web view.
        desc = ("<body bgcolor='#242424'><font color='white'>"+desc+"</body>");
        TelemundoUtils.setWebViewWithContent(view, R.id.telemundo_article_description, desc);
        
        // A missing rating shows as 0 stars.
        double rating = Path.getDouble(item, "rating", 0);
        TelemundoCellblockRateUtils.setRatingView(view, R.id.telemundo_article_stars, rating);
        
        // Tagging by frame id lets a later render restore the existing comments fragment rather
        // than add a second one to the container; for example, frame 42 gives "comments42".
        String commentsFragTag = "comments"+FrameUtil.getId(item);
        if( !TelemundoUtils.restoreFragment(((FragmentActivity)ctxt).getSupportFragmentManager(), commentsFragTag) )
        {
            Fragment commentsFrag = TelemundoCommentsViewController.create(ctxt, FrameUtil.getId(item));
            FragmentTransaction ft = ((FragmentActivity)ctxt).getSupportFragmentManager().beginTransaction();
            ft.add(R.id.telemundo_article_view_comments, commentsFrag, commentsFragTag);
            ft.commit();
        }

        
        View ratingView = view.findViewById(R.id.telemundo_article_stars);
        ratingView.setOnClickListener( TelemundoCellblockRateUtils.createRateButtonListener(ctxt, FrameUtil.getId(item)) );
    }
}
