/*
 * A fragment that runs a live search as the user types. Each text change, or each toggle of one of
 * the three category buttons, builds a search URL from the query, the selected categories and the
 * show list held in its arguments. It then swaps a results list fragment tagged "search_fragment"
 * into its content area, and an empty query removes that fragment instead. The arguments bundle is
 * the shared state: create() seeds it, onCreateView reads the button states from it, and
 * onDestroyView writes them back so a recreated view shows the same selection.
 */
package com.mirotor.telemundo.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.loadedjsonresource.RemoteJsonAdapter;
import com.android.loadedjsonresource.RemoteJsonResourceParceler;
import com.android.parceler.BasicClassParceler;
import com.mirotor.android.controller.loadedadapterviewcontroller.LoadedAdapterViewController;
import com.mirotor.cb.CellblockUtil;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.TelemundoUtils;
import com.mirotor.telemundo.home.TelemundoSearchResultSelectedListener;

import java.util.ArrayList;
import java.util.Collection;

public class TelemundoInteractiveSearchViewController extends Fragment {
    /**
     * Builds the fragment through Fragment.instantiate with an arguments bundle, so the values
     * survive recreation. Each show is stored as its toString() in an ArrayList<String>, which is
     * the type putStringArrayList takes. The flags go under the keys "news", "videos" and
     * "photos"; onCreateView and onDestroyView use the same plural keys.
     */
    public static TelemundoInteractiveSearchViewController create(Context ctxt,
                                                                  Collection<String> shows,
                                                                  boolean news,
                                                                  boolean video,
                                                                  boolean photo) {
        Bundle bundle = new Bundle();
        ArrayList<String> strArr = new ArrayList<String>();
        for (Object show : shows) {
            strArr.add(show.toString());
        }
        bundle.putStringArrayList("shows", strArr);
        bundle.putBoolean("news", news);
        bundle.putBoolean("videos", video);
        bundle.putBoolean("photos", photo);
        return (TelemundoInteractiveSearchViewController)Fragment
                .instantiate(ctxt, TelemundoInteractiveSearchViewController.class.getName(), bundle);
    }

    /**
     * Returns the list stored under "shows" by create(); updateSearch passes it unchanged into the
     * search URL.
     */
    public Collection<String> getShows() {
        return getArguments().getStringArrayList("shows");
    }

    /**
     * These three getters look the buttons up in the current view, so they only work while
     * getView() is non-null, from onCreateView until the view is destroyed.
     */
    public Button getNewsButton() {
        return (Button)getView().findViewById(R.id.telemundo_search_news_button);
    }

    public Button getVideoButton() {
        return (Button)getView().findViewById(R.id.telemundo_search_videos_button);
    }

    public Button getPhotoButton() {
        return (Button)getView().findViewById(R.id.telemundo_search_photos_button);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.telemundo_interactive_search_view,
                                     container,
                                     false);

        EditText queryBox = (EditText)view.findViewById(R.id.telemundo_search_query_editor);
        // Every edit, deletions included, starts a new search, so typing "abc" replaces the
        // results fragment three times in a row.
        queryBox.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                    updateSearch();
                }
            });

        // The keyboard's search key only hides the keyboard, since the text watcher has already
        // run the search; returning true consumes that action.
        queryBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                public boolean onEditorAction(TextView v,
                                              int actionId,
                                              KeyEvent event) {
                    boolean handled = false;

                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        InputMethodManager imm =
                            (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        handled = true;
                    }

                    return handled;
                }
            });

        // One listener is shared by all three buttons: it flips the pressed button's selected
        // state and reruns the search with the new category mix.
        View.OnClickListener clickListener = new View.OnClickListener() {
                public void onClick(View v) {
                    Button button = (Button)v;
                    button.setSelected(!button.isSelected());

                    updateSearch();
                }
            };

        // The selected states come from the arguments, so after onDestroyView has saved them the
        // buttons reappear as the user left them.
        Button news = (Button)view.findViewById(R.id.telemundo_search_news_button);
        news.setSelected(getArguments().getBoolean("news"));
        news.setOnClickListener(clickListener);

        Button photos = (Button)view.findViewById(R.id.telemundo_search_photos_button);
        photos.setSelected(getArguments().getBoolean("photos"));
        photos.setOnClickListener(clickListener);

        Button videos = (Button)view.findViewById(R.id.telemundo_search_videos_button);
        videos.setSelected(getArguments().getBoolean("videos"));
        videos.setOnClickListener(clickListener);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        EditText editText = (EditText)getView().findViewById(R.id.telemundo_search_query_editor);
        InputMethodManager mgr =
            (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested and the query box focused each time the fragment resumes, and
        // onPause hides the keyboard again.
        mgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        editText.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();

        EditText editText = (EditText)getView().findViewById(R.id.telemundo_search_query_editor);
        InputMethodManager mgr =
            (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        
        mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @SuppressWarnings("unchecked")
    protected void updateSearch() {
        EditText queryBox =
            (EditText)getView().findViewById(R.id.telemundo_search_query_editor);

        // An empty query clears the results by removing the fragment tagged "search_fragment"
        // rather than searching for an empty string.
        if (queryBox.getText().length() == 0) {
            TelemundoUtils.removeFragment((FragmentActivity)getActivity(), "search_fragment");
        } else {
            boolean news = getNewsButton().isSelected();
            boolean video = getVideoButton().isSelected();
            boolean photo = getPhotoButton().isSelected();

            // With no category selected the search covers all three, so deselecting every button
            // gives the same results as selecting every one.
            if (!news && !video && !photo) {
                news = video = photo = true;
            }

            RemoteJsonAdapter search = new TelemundoSearchAdapter();
            // The URL combines the query text, the mode "fuzzy", the count 40, the show list and
            // the three category flags.
            search.setJsonUrl(CellblockUtil.getSearchUrl(queryBox.getText().toString(),
                                                         "fuzzy",
                                                         40,
                                                         getShows(),
                                                         news,
                                                         video,
                                                         photo),
                              true);

            // The adapter and the result-selection listener class are wrapped in parcelers so the
            // list fragment can rebuild them from its arguments.
            RemoteJsonResourceParceler adapterParceler =
                new RemoteJsonResourceParceler(search);
            BasicClassParceler selectedListenerParceler =
                new BasicClassParceler(TelemundoSearchResultSelectedListener.class);

            Fragment frag =
                LoadedAdapterViewController.create(getActivity(),
                                                   R.layout.telemundo_list_adapter_view,
                                                   adapterParceler,
                                                   selectedListenerParceler);

            // Tags the results fragment for analytics with the section "interactive_search" and
            // the query text as its label.
            TelemundoUtils.addAnalyticsParams(frag, "interactive_search", null, queryBox.getText().toString());

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Using the same tag on each replace lets the empty-query branch find and remove the
            // current results fragment by that tag.
            ft.replace(R.id.telemundo_search_content_area, frag, "search_fragment");
            ft.commit();
        }
    }

    @Override
    public void onDestroyView() {
        // Saves the button states into the arguments while the buttons still exist, and
        // onCreateView restores them from there.
        getArguments().putBoolean("news", getNewsButton().isSelected());
        getArguments().putBoolean("videos", getVideoButton().isSelected());
        getArguments().putBoolean("photos", getPhotoButton().isSelected());

        super.onDestroyView();
    }
}
