/*
 * Shows a list whose adapter the object factory builds from the "dataSource" entry of the options.
 * onCreateView builds that adapter first to choose between the standard list view and an offline
 * layout with an HTML error page. onViewCreated then builds the renderer and a fresh adapter and
 * sets it as the list adapter. A tap on a plain Map item runs the data source's own "action",
 * while a DnaMap item fires an action taken from the item, the data source or the options.
 * AppDnaAdapter instances follow resume and pause.
 */
package com.mirotor.appdna.controller;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mirotor.appdna.AppDnaApplication;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.DnaObj;
import com.mirotor.appdna.ObjectFactory;
import com.mirotor.appdna.R;
import com.mirotor.appdna.action.Action;
import com.mirotor.appdna.action.ActionContext;
import com.mirotor.appdna.action.ActionUtil;
import com.mirotor.appdna.action.OptionsContext;
import com.mirotor.appdna.adapter.AppDnaAdapter;
import com.mirotor.appdna.adapter.ItemRenderer;
import com.mirotor.appdna.adapter.SimpleItemRenderer;
import com.mirotor.appdna.rsrc.DynamicHandler;

import java.util.Map;

/**
 *         Shows a list of items supplied by a data source
 */
public class ListViewController extends AppDnaListFragment {


	protected DnaMap dataSource;
	protected Adapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        OptionsContext dna = getOptionsContext();

        try {
            dna.begin();

            dataSource = dna.getDnaMapFromPath("dataSource");
            if( dataSource != null ) {
                adapter = (Adapter) ObjectFactory.get().create(dataSource);
            } else {
                Log.w("ListViewController", "DataSource is null");
            }



        } finally {
            dna.end();
        }

        View view;
        // A network-driven adapter with no network available gets the error page instead of a
        // usable list.
        if( adapter instanceof AppDnaAdapter && ((AppDnaAdapter) adapter).isNetworkDriven() && !AppDnaApplication.get().isNetworkAvailable() ) {
            LinearLayout layout = new LinearLayout(getActivity());
            view = layout;
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ListView listView = new ListView(getActivity());
            // The hidden, zero-sized ListView carries android.R.id.list, which ListFragment needs
            // in order to find its list, while the WebView fills the layout with the error
            // message.
            listView.setId(android.R.id.list);
            listView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            listView.setVisibility(View.GONE);
            WebView errorView = new WebView(getActivity());
            errorView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            errorView.loadData(getActivity().getString(R.string.error_loading_gallery),"text/html", "utf-8");
            layout.addView(listView);
            layout.addView(errorView);
        } else {
            // Otherwise the list fragment's standard list view is used.
            view = super.onCreateView(inflater, container, savedInstanceState);
        }


		return view;

	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
        OptionsContext dna = getOptionsContext();
        // A WebView root skips all list setup, including the superclass call.
        if( !(view instanceof WebView)) {
            if (dna != null) {
                dna.begin();
                try {

                    ItemRenderer<?> renderer = (ItemRenderer<?>) ObjectFactory.get().create(dna.getDnaMapFromPath("itemRenderer"));
                    if (renderer == null) {
                        renderer = new SimpleItemRenderer();
                    }

                    renderer.setContext(getActivity());
                    // The data source and adapter are read again here and replace the adapter made
                    // in onCreateView; only this new adapter gets the renderer and is attached to
                    // the list.
                    dataSource = dna.getDnaMapFromPath("dataSource");
                    if (dataSource != null) {
                        adapter = (Adapter) ObjectFactory.get().create(dataSource);

                        if (adapter instanceof AppDnaAdapter) {
                            ((AppDnaAdapter) adapter).initialize(getActivity(), renderer);
                        }

                        if (adapter instanceof ListAdapter) {
                            setListAdapter((ListAdapter) adapter);
                        } else {
                            Log.e("ListViewController", "adpater is not of type ListAdapter:" + adapter);
                        }

                    } else {
                        Log.w("ListViewController", "DataSource is null");
                    }
                } finally {
                    dna.end();
                }
            }
            // Superclass setup runs only after the list adapter has been set.
            super.onViewCreated(view, savedInstanceState);
        }

	}


	@Override
	public void onResume() {
		super.onResume();
		if( adapter instanceof AppDnaAdapter )
			((AppDnaAdapter) adapter).start();
	}
	@Override
	public void onPause() {
		super.onPause();
		if( adapter instanceof AppDnaAdapter )
			((AppDnaAdapter) adapter).stop();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the dnaPath and adapter references when the fragment is destroyed.
		dnaPath = null;
		adapter = null;
	}


	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		Object o = adapter.getItem(position);
		// Plain Map items are checked first; when the data source has an "action" entry, it runs
		// here and the method returns.
		if( o instanceof Map ) {
			try {
				Map map = (Map) o;
				Log.d("ListView", "Selected: " + o);

                DnaMap dsAction = dataSource.getObject("action");

                // When the data source has no "action", a Map item fires nothing, because the
                // DnaMap handling below is an else branch.
                if( dsAction != null ) {
                    // The raw map is wrapped as a DnaMap and bound as "selected"; the previous
                    // binding is restored in finally.
                    DnaObj<?> old = DynamicHandler.setDynamic("selected", new DnaMap(map));
                    try {
                        ActionContext aCxt = ActionUtil.createActionContext(getActivity(), dataSource, dataSource );
                        if( aCxt != null ) {
                            // The data source's "action" entry is built by the factory and
                            // performed only if it is an Action and a context could be made from
                            // the data source.
                            Object oa = ObjectFactory.get().create(dsAction);
                            if( oa instanceof Action ) {
                                ((Action) oa).perform(aCxt);
                            }
                        }
                    } finally {
                        DynamicHandler.setDynamic("selected", old);
                    }
                    return;
                }

			} catch (Exception e) {
				// Any failure while handling a Map item is logged and the tap is dropped.
				Log.e("ListView", "Error in item select", e);
			}
		} else if( o instanceof DnaMap ) {
			DnaMap item = (DnaMap) o;

			OptionsContext optionsContext = getOptionsContext();
			optionsContext.begin();
			// "selectKey" names the dynamic binding and defaults to "selected"; the same key is
			// read again in finally to restore the previous value.
			DnaObj<?> old = DynamicHandler.setDynamic(optionsContext.getStringAt("selectKey", "selected"), item);

			try {


				// Tries an action context from the item, then from the data source, then builds
				// one on this controller's dna that points at the path of the options' "action"
				// entry.
				ActionContext aCxt = ActionUtil.createActionContext(getActivity(), item, item );
				if( aCxt == null ) {
					aCxt = ActionUtil.createActionContext(getActivity(), dataSource, dataSource);
					if( aCxt == null ) {
						DnaMap action = optionsContext.getDnaMapFromPath("action");
						if( action != null ) {
							aCxt = new ActionContext(getActivity(), getDna(), null);
							aCxt.setParameter("actionPath", action.getPath());

						}

					}
				}

				if( aCxt != null ) {
					ActionUtil.fireAction(aCxt);
				} else {
					// If none of the three sources yields a context, the tap is only logged.
					Log.d("ListViewController", "Unable to make action for pos:"+position +" item:"+ item);
				}



			} finally {
				DynamicHandler.setDynamic(optionsContext.getStringAt("selectKey", "selected"), old);

				optionsContext.end();
			}
		}
	}

}
