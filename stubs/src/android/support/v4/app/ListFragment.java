/*
 * Stand-in for the android.support.v4.app.ListFragment of ActionBarSherlock 3's support library: a
 * support Fragment whose view holds a ListView with the id android.R.id.list.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListFragment extends Fragment {

	private ListAdapter adapter;
	private ListView list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the list is built; the library's ListFragment also adds a progress container and an
		// empty-text view.
		FrameLayout root = new FrameLayout(getActivity());
		ListView listView = new ListView(getActivity());
		listView.setId(android.R.id.list);
		root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		list = null;
		getListView();
	}

	@Override
	public void onDestroyView() {
		list = null;
		super.onDestroyView();
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
	}

	public void setListAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		if (list != null) {
			list.setAdapter(adapter);
		}
	}

	public ListAdapter getListAdapter() {
		return adapter;
	}

	public ListView getListView() {
		// Without a view this gives null, where the library throws IllegalStateException.
		if (list == null && getView() != null) {
			View root = getView();
			list = root instanceof ListView ? (ListView) root : (ListView) root.findViewById(android.R.id.list);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					onListItemClick((ListView) parent, v, position, id);
				}
			});
			if (adapter != null) {
				list.setAdapter(adapter);
			}
		}
		return list;
	}
}
