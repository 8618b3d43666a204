/*
 * Shows one inflated layout and holds no state or logic.
 */
package com.mirotor.telemundo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Static "coming soon" page, shown for menu entries and show features that have no screen yet.
 */
public class TelemundoComingSoonFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.telemundo_coming_soon_view, container, false);
    }
}
