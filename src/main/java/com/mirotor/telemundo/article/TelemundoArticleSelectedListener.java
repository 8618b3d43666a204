/*
 * Opens the tapped article in the full content area when a frame row is selected.
 */
package com.mirotor.telemundo.article;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.mirotor.android.controller.loadedadapterviewcontroller.ListItemSelectedListener;
import com.mirotor.cb.FrameUtil;
import com.mirotor.telemundo.TelemundoUtils;

import java.util.Map;

public class TelemundoArticleSelectedListener implements ListItemSelectedListener
{
    @Override
    public void onItemSelected(Context ctxt, AdapterView parent, View view, Object item, int position)
    {
        String frameId = FrameUtil.getId((Map)item);

        // Analytics label made of caption and id, for example "Weather | 42".
        String alabel = FrameUtil.getCaption((Map)item)+" | "+frameId;
        
        // ctxt must be a FragmentActivity. Unlike the manage-accounts action, no tag is passed and
        // no restore check is made, so each selection pushes a new article fragment.
        TelemundoUtils.pushFullContentFragment((FragmentActivity)ctxt,
                                     TelemundoArticleUtils.createArticleView(ctxt, frameId),
                                     null, "newsDetails",
                                     TelemundoUtils.getContentFragmentsAdId((Activity)ctxt), "article",
                                     TelemundoUtils.getContentFragmentsAnalyticsSubsection((FragmentActivity)ctxt), alabel);
    }
}
