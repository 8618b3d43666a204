/*
 * Builds the two article screens: a list of frames for a cellblock and the detail view for one
 * frame. Each builds a remote JSON source from a URL and hands it to a generic loading controller.
 * The layout and the class that handles rows or rendering go with it.
 */
package com.mirotor.telemundo.article;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.android.loadedjsonresource.RemoteJsonResource;
import com.android.loadedjsonresource.RemoteJsonResourceParceler;
import com.android.loadedresourceviewcontroller.LoadedResourceViewController;
import com.android.parceler.BasicClassParceler;
import com.mirotor.android.controller.loadedadapterviewcontroller.LoadedAdapterViewController;
import com.mirotor.cb.CellblockUtil;
import com.mirotor.cb.FrameUtil;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.cellblock.TelemundoCellblockFrameListAdapter;

public class TelemundoArticleUtils
{
    public static Fragment createArticleList(Context ctxt, String cellblockId)
    {
        TelemundoCellblockFrameListAdapter frameInfoAdapter = new TelemundoCellblockFrameListAdapter();
        frameInfoAdapter.setJsonUrl(CellblockUtil.getFrameInfoUrl(cellblockId), true);
        
        // Rows come from TelemundoCellblockFrameListAdapter, and a tap goes to
        // TelemundoArticleSelectedListener, which opens createArticleView for that frame. Both are
        // passed wrapped in parcelers, the listener only by its class.
        return LoadedAdapterViewController.create(ctxt,
                                                  R.layout.telemundo_list_adapter_view,
                                                  new RemoteJsonResourceParceler(frameInfoAdapter),
                                                  new BasicClassParceler(TelemundoArticleSelectedListener.class));
    }

    
    public static Fragment createArticleView(Context ctxt, String frameId)
    {
        RemoteJsonResource frameInfoResource = new RemoteJsonResource();
        frameInfoResource.setJsonUrl( FrameUtil.getFrameInfoUrl(frameId), true );

        // TelemundoArticleRenderer draws the loaded frame info into telemundo_article_view.
        return LoadedResourceViewController.create(ctxt, 
                                                  R.layout.telemundo_article_view, 
                                                  new RemoteJsonResourceParceler(frameInfoResource), 
                                                  new BasicClassParceler(TelemundoArticleRenderer.class) );
    }
}
