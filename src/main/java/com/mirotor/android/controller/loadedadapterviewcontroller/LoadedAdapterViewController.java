/*
 * Fragment that shows an adapter view backed by a loaded resource, switching among loading, error
 * and content views as the resource reports progress. Its arguments, built by buildBundle or
 * create, hold a layout id and two Parcelers that yield the adapter and an optional item-selected
 * listener; each is unwrapped on first use and cached. When the view is created, the fragment
 * registers itself as the adapter's listener and then shows the loading view, attaches an
 * already-loaded adapter, or starts a load. Item clicks reach the listener with the clicked item.
 */
package com.mirotor.android.controller.loadedadapterviewcontroller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.loadedresource.LoadedResource;
import com.android.loadedresource.LoadedResourceAdapter;
import com.android.parceler.Parceler;
import com.mirotor.telemundo.R;

public class LoadedAdapterViewController extends Fragment implements LoadedResource.Listener {

  protected LoadedResourceAdapter   adapter;
  protected ListItemSelectedListener  listener;
  
  
  /**
   * Stores the layout id and both Parcelers under the keys the getters read back; the listener
   * Parceler may be null.
   */
  static public Bundle buildBundle(int viewId, Parceler adapterParceler, Parceler listenerParceler) {
    Bundle bundle = new Bundle();
    bundle.putParcelable("adapterParceler", adapterParceler);
    bundle.putParcelable("listenerParceler", listenerParceler);
    bundle.putInt("viewId", viewId);
    return bundle;
  }
  
  static public LoadedAdapterViewController create(Context context, int viewId, Parceler adapterParceler, Parceler listenerParceler) {
    Bundle bundle = buildBundle(viewId, adapterParceler, listenerParceler);
    // Fragment.instantiate sets the bundle as the arguments, so they are restored when the
    // fragment is re-created.
    return (LoadedAdapterViewController)Fragment.instantiate(context, LoadedAdapterViewController.class.getName(), bundle);
  }
  
  protected LoadedResourceAdapter getAdapter() {
    if (adapter == null) {
      // An adapter Parceler is required here; only the listener lookup accepts a missing entry.
      Parceler ap = (Parceler)getArguments().getParcelable("adapterParceler");
      adapter = (LoadedResourceAdapter)ap.getObject();
    }
    return adapter;
  }
  
  protected ListItemSelectedListener getListener() {
    if (listener == null) {
      Parceler ap = (Parceler)getArguments().getParcelable("listenerParceler");
      listener = ap == null ? null : (ListItemSelectedListener)ap.getObject();
    }
    return listener;
  }
  
  protected int getViewId() {
    return getArguments().getInt("viewId");
  }
  
  /**
   * Requires a view; a layout lacking the id is tolerated.
   */
  protected void hideView(int resourceId) {
    View v = getView().findViewById(resourceId);
    if (v != null)
      v.setVisibility(View.GONE);
  }
  
  protected void showView(int resourceId) {
    View v = getView().findViewById(resourceId);
    if (v != null)
      v.setVisibility(View.VISIBLE);
  }
  
  /**
   * Each present method checks for a view, shows one of the three states and hides the other two.
   */
  protected void presentLoadingView() {
    if (getView() != null) {
      hideView(R.id.adapter_view);
      hideView(R.id.error_view);
      showView(R.id.loading_view);
    }
  }
  
  protected void presentErrorView() {
    if (getView() != null) {
      hideView(R.id.adapter_view);
      hideView(R.id.loading_view);
      showView(R.id.error_view);
    }
  }
  
  protected void presentAdapterView() {
    if (getView() != null) {
      hideView(R.id.error_view);
      hideView(R.id.loading_view);
      showView(R.id.adapter_view);
    }
  }
  
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(getViewId(), container, false);
    View emptyView = view.findViewById(R.id.empty_view);
    // The empty view is optional; when it is present, the adapter view shows it while the adapter
    // has no items.
    if (emptyView != null) {
      AdapterView adapterView = (AdapterView)view.findViewById(R.id.adapter_view);
      adapterView.setEmptyView(emptyView);
    }

    return view;
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // All three states start hidden, so the branch below decides which one appears.
    hideView(R.id.adapter_view);
    hideView(R.id.error_view);
    hideView(R.id.loading_view);
    
    // Registering before the state check means a load started below reports back to this fragment.
    getAdapter().setListener(this);
    if (getAdapter().isLoading()) {
      presentLoadingView();
    } else if (getAdapter().isLoaded()) {
      presentAdapterView();
      attachAdapter();
    } else {
      // Neither loading nor loaded, so a load starts; every state view stays hidden until a
      // callback presents one.
      getAdapter().load();
    }

  }
  
  /**
   * Without a view, as when a load ends while the fragment waits on the back stack, onViewCreated
   * attaches the adapter later.
   */
  protected void attachAdapter() {
    // With no view, or no adapter_view in it, nothing is attached.
    AdapterView av = getView() == null ? null : (AdapterView)getView().findViewById(R.id.adapter_view);
    if (av != null) {
      av.setAdapter(getAdapter());
      // Clicks are wired only when a listener Parceler was supplied.
      if (getListener() != null) {
        av.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Looks up the item in the clicked view's own adapter and passes the hosting activity
            // as context.
            getListener().onItemSelected(getActivity(), parent, view, parent.getAdapter().getItem(position), position);
          }
        });
      }
    }
  }
  
  
  @Override
  public void adapterDidFinishLoading(LoadedResource adapter) {
    // Attaching touches views, so it is posted to the UI thread; without an activity it is
    // skipped.
    Activity act = getActivity();
    if (act != null)
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          presentAdapterView();
          attachAdapter();
        }
      });
  }

  @Override
  public void adapterWillStartLoading(LoadedResource adapter) {
    System.out.println("adapter will start loading");
    // Unlike the finish callback, this switches views directly on the calling thread.
    presentLoadingView();
  }

  @Override
  public void adapterLoadFailed(LoadedResource adapter) {
    System.out.println("failed to load");
    // Also runs directly on the calling thread.
    presentErrorView();
  }
  
}
