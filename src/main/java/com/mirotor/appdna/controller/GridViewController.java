/*
 * Shows a grid of items from the "dataSource" entry of the options. The adapter is created first:
 * a network-driven adapter with no network available gets an HTML error page in a WebView instead
 * of the grid. Otherwise the grid is set up with a column count, a styled title, a tracking event
 * and an item renderer. A tap binds the item under "selected" and fires an action taken from the
 * item, then the data source, then the options' "action" entry. AppDnaAdapter instances follow
 * resume and pause, and references are dropped when the view is destroyed.
 */
package com.mirotor.appdna.controller;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mirotor.android.view.ViewMutator;
import com.mirotor.android.view.ViewUtil;
import com.mirotor.appdna.AppDnaApplication;
import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.DnaObj;
import com.mirotor.appdna.ObjectFactory;
import com.mirotor.appdna.R;
import com.mirotor.appdna.action.ActionContext;
import com.mirotor.appdna.action.ActionUtil;
import com.mirotor.appdna.action.OptionsContext;
import com.mirotor.appdna.action.TrackAction;
import com.mirotor.appdna.adapter.AppDnaAdapter;
import com.mirotor.appdna.adapter.ItemRenderer;
import com.mirotor.appdna.adapter.SimpleItemRenderer;
import com.mirotor.appdna.rsrc.DynamicHandler;

public class GridViewController extends AppDnaFragment implements AdapterView.OnItemClickListener {

	protected DnaMap dataSource;
	protected Adapter adapter;

	protected GridView grid;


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
			// end() in finally keeps begin/end balanced if the factory throws.
			dna.end();
		}

        View content;
		// In the offline case the grid field stays null and no click listener is set; the null
		// check in onDestroyView covers this.
		if( adapter instanceof AppDnaAdapter && ((AppDnaAdapter) adapter).isNetworkDriven() && !AppDnaApplication.get().isNetworkAvailable() ) {
            WebView view = new WebView(getActivity());
            content = view;
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.loadData(getActivity().getString(R.string.error_loading_gallery),"text/html", "utf-8");
        } else {
            content = inflater.inflate(R.layout.grid_view_controller, container,false);

            grid = (GridView) content.findViewById(R.id.grid_view_controller_grid);
            TextView title = (TextView) content.findViewById(R.id.grid_view_controller_title);


            grid.setOnItemClickListener(this);


            if (dna != null) {
                dna.begin();

                // Applies the "title."-prefixed styling options to the title view.
                ViewMutator.mutate(getActivity(), title, dna.getOptions(), "title.");

                try {

                    // A missing or non-positive "columns" value keeps the column count from the
                    // layout.
                    int cols = dna.getIntAt("columns", -1);
                    if( cols > 0 ) {
                        grid.setNumColumns(cols);
                    }


                    ItemRenderer<?> renderer = (ItemRenderer<?>) ObjectFactory.get().create(dna.getDnaMapFromPath("itemRenderer"));
                    if (renderer == null) {
                        renderer = new SimpleItemRenderer();
                    }
                    renderer.setContext(getActivity());



                    if (dataSource != null) {
                        // titleKey names an entry of the data source whose string becomes the
                        // title text and the tracking label; without it, the label is "?".
                        String titleKey = dna.getStringAt("titleKey", null);

                        if( titleKey != null ) {
                            String str = dataSource.getStringAt(titleKey, null);
                            title.setText(str);
                            TrackAction.perform("photoGallery", str, null   );
                        } else {
                            TrackAction.perform("photoGallery", "?", null);
                        }


                        if (adapter instanceof AppDnaAdapter) {
                            ((AppDnaAdapter) adapter).initialize(getActivity(), renderer);
                        }

                        // An adapter that is not a ListAdapter, including null, is logged and the
                        // grid is left without an adapter.
                        if (adapter instanceof ListAdapter) {
                            grid.setAdapter((ListAdapter) adapter);
                        } else {
                            Log.e("GridViewController", "adpater is not of type ListAdapter:" + adapter);
                        }
                    } else {
                        Log.w("GridViewController", "DataSource is null");
                    }


                } finally {
                    dna.end();
                }


            }
        }


		return content;

	}



	@Override
	public void onDestroyView() {
		if( grid != null )
			ViewUtil.destroyView(grid);

		// Drops the adapter and data source along with the view, so a later onResume finds no
		// adapter to start.
		adapter = null;
		dataSource = null;
		if (getView() != null) {
			ViewUtil.destroyView(getView());
		}
		super.onDestroyView();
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
	public void onItemClick(AdapterView<?> aView, View v, int position, long id) {


		// Only DnaMap items trigger an action; taps on other item types do nothing.
		Object o = adapter.getItem(position);
		if( o instanceof DnaMap ) {
			DnaMap item = (DnaMap) o;

			OptionsContext optionsContext = getOptionsContext();
			optionsContext.begin();
			// setDynamic returns the previous "selected" value, which the finally block puts back,
			// so the binding lasts only while the action is built and fired.
			DnaObj<?> old = DynamicHandler.setDynamic("selected", item);

			try {


				// Tries an action context from the item itself, then from the data source, then
				// builds one on this controller's dna that points at the path of the options'
				// "action" entry.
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
					Log.d("GridViewController", "Unable to make action for pos:"+position +" item:"+ item);
				}



			} finally {
				DynamicHandler.setDynamic("selected", old);

				optionsContext.end();
			}
		}
	}





}
