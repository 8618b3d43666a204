/*
 * Renders a model by redirecting to a photo grid. It takes the first entry of the model's "frames"
 * array and reads that entry's "cellblockAka" attribute as the gallery id. It then builds a photo
 * grid for that id and switches it into the redirect content area under the tag "PhotoGallery".
 * The context is cast to Activity and FragmentActivity, so it must be a FragmentActivity.
 */
package com.mirotor.telemundo.search;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.loadedresourceviewcontroller.Renderer;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.TelemundoUtils;
import com.mirotor.telemundo.photo.TelemundoImageGalleryUtils;
import com.mirotor.util.Path;

import java.util.List;
import java.util.Map;

public class TelemundoPhotoGridRedirectRenderer implements Renderer {
    @SuppressWarnings("unchecked")
    public void render(Context ctxt, View view, Object model) {
        List<Map<String, Object>> frames = (List) Path.getArray((Map)model, "frames");
        Map<String, Object> frame = (Map) Path.getObject(frames, 0);
        Map<String, Object> attributes = (Map) Path.getObject(frame, "attributes");
        // A missing attribute gives an empty id. The analytics label joins caption and id with " |
        // ", so caption "Fotos" and id "x" give "Fotos | x".
        String cbid = Path.getString(attributes, "cellblockAka", "");
        String analyticsLabel = Path.getString(frame, "caption", "") + " | " + cbid;
        Fragment gridFrag = TelemundoImageGalleryUtils.createPhotoGrid(ctxt, cbid);
        TelemundoUtils.addAnalyticsParams(gridFrag, "current_photos", TelemundoUtils.getContentFragmentsAnalyticsSubsection((Activity)ctxt), analyticsLabel);

        TelemundoUtils.switchFragment((FragmentActivity)ctxt,
                                      gridFrag,
                                      R.id.telemundo_redirect_view_content_area,
                                      "PhotoGallery");
    }
}
