/*
 * Lists conversations in the order of the conversation id list, looking each one up by id in the
 * loaded JSON resource. The row count comes from the id list, not from the resource.
 */
package com.mirotor.telemundo.twitter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.loadedjsonresource.RemoteJsonAdapter;
import com.mirotor.android.view.ViewUtil;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.TelemundoUtils;
import com.mirotor.util.Path;

import java.util.List;
import java.util.Map;

public class TelemundoTwitterConversationsAdapter extends RemoteJsonAdapter {

	protected List<String> conversations;

	public List<String> getConversations() {
		return conversations;
	}

	public void setConversations(List<String> conversations) {
		this.conversations = conversations;
	}

	@Override
	public int getCount() {
		return conversations.size();
	}

	@Override
	public Object getItem(int position) {
		// Example: id "novela" reads the map at "conversations/novela". Every listed id needs an
		// entry with a "title" key, because getView calls toString on it.
		return Path.getObjectAt((Map) getResource(), "conversations/" + conversations.get(position));
	}

	@Override
	public View getView(int idx, View cell, ViewGroup parent) {
		// A recycled cell is reused as is; only new cells are inflated.
		if (cell == null) {
			cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.telemundo_twitter_conversation_cell_view, parent, false);
		}

		Map item = (Map)getItem(idx);

		ViewUtil.setText(cell, R.id.telemundo_twitter_conversation_cell_title, item.get("title").toString());
		
		// The icon URL loads asynchronously, and the loading drawable shows until it arrives.
		TelemundoUtils.setAsyncImageView(cell, R.id.telemundo_twitter_conversation_cell_image, R.drawable.telemundo_loading_75_75, (String)item.get("icon"));
		
		return cell;	
	}
}
