/*
 * Fragment that shows one of three child views (loading, error or loaded) for a resource it
 * rebuilds from its arguments, and hands the loaded object to a renderer. The arguments carry a
 * layout id plus two parcelers, and the resource and renderer are unwrapped on first use and then
 * cached. When its view is created, it registers itself as the resource's listener and either
 * shows the current state or starts a load. After that, the listener callbacks switch which child
 * view is visible.
 */
package com.android.loadedresourceviewcontroller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.loadedresource.LoadedResource;
import com.android.parceler.Parceler;
import com.mirotor.telemundo.R;

public class LoadedResourceViewController extends Fragment implements LoadedResource.Listener {

	protected LoadedResource resource;
	protected Renderer renderer;

	public static Bundle buildBundle(int viewId, Parceler resourceParceler, Parceler rendererParceler) {
		Bundle bundle = new Bundle();
		bundle.putParcelable("resourceParceler", resourceParceler);
		bundle.putParcelable("rendererParceler", rendererParceler);
		bundle.putInt("viewId", viewId);
		return bundle;
	}

	public static LoadedResourceViewController create(Context ctxt, int viewId, Parceler resourceParceler, Parceler rendererParceler) {
		Bundle bundle = buildBundle(viewId, resourceParceler, rendererParceler);
		return (LoadedResourceViewController) Fragment.instantiate(ctxt, LoadedResourceViewController.class.getName(), bundle);
	}


	protected LoadedResource getResource() {
		if (resource == null) {
			// Requires arguments built by buildBundle, and the parceled object must be a
			// LoadedResource or the cast fails.
			Parceler p = (Parceler) getArguments().getParcelable("resourceParceler");
			resource = (LoadedResource) p.getObject();
		}
		return resource;
	}

	protected Renderer getRenderer() {
		if (renderer == null) {
			Parceler p = (Parceler) getArguments().getParcelable("rendererParceler");
			renderer = (Renderer) p.getObject();
		}
		return renderer;
	}

	/**
	 * The stored id is a layout resource, inflated as the whole fragment view in onCreateView.
	 */
	protected int getViewId() {
		return getArguments().getInt("viewId");
	}

	protected void hideView(int id) {
		View view1 = getView().findViewById(id);
		if (view1 != null) {
			view1.setVisibility(View.GONE);
		}
	}

	protected void showView(int id) {
		View view1 = getView().findViewById(id);
		if (view1 != null) {
			view1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each present method returns early when the fragment has no view, so a listener callback that
	 * arrives while no view exists does nothing.
	 */
	protected void presentLoadingView() {
		if (getView() == null) {
			return;
		}
		hideView(R.id.loaded_view);
		hideView(R.id.error_view);
		showView(R.id.loading_view);
	}

	protected void presentErrorView() {
		if (getView() == null) {
			return;
		}
		hideView(R.id.loaded_view);
		hideView(R.id.loading_view);
		showView(R.id.error_view);
	}

	protected void presentLoadedView() {
		if (getView() == null) {
			return;
		}
		hideView(R.id.error_view);
		hideView(R.id.loading_view);
		showView(R.id.loaded_view);
		// Reads this.resource directly, so getResource must already have run, which onViewCreated
		// ensures.
		View view = getView().findViewById(R.id.loaded_view);
		getRenderer().render(getActivity(), view, this.resource.getResource());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getViewId(), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideView(R.id.adapter_view);
        hideView(R.id.error_view);
        hideView(R.id.loading_view);
        getResource().setListener(this);
        // A load already in progress is not restarted; the listener set just above receives its
        // outcome.
        if (getResource().isLoading()) {
        	presentLoadingView();
        } else if (getResource().isLoaded()) {
        	presentLoadedView();
        } else {
    		getResource().load();
        }
	}

	public void adapterDidFinishLoading(LoadedResource adapter)
	{
		Activity act = getActivity();
		if (act != null) {
			// Posting to the UI thread keeps the view changes on that thread, whatever thread
			// calls this.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					presentLoadedView();
				}
			});
		}
	}
	public void adapterWillStartLoading(LoadedResource adapter)
	{
		System.out.println("adapter will start loading");
		presentLoadingView();
	}
	public void adapterLoadFailed(LoadedResource adapter)
	{
		System.out.println("failed to load");
		presentErrorView();
	}


}
