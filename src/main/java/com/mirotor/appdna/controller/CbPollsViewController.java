/*
 * Turns a tap on a poll row into a vote screen. It finds the cellblock frame for the row and
 * collects its numbered poll options. If there are any, it records a polls tracking event and
 * shows pollVoteView in the main region, passing the options, the question and the frame id as
 * parameters. An empty option list only shows a toast.
 */
package com.mirotor.appdna.controller;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.mirotor.appdna.action.ActionContext;
import com.mirotor.appdna.action.ShowViewAction;
import com.mirotor.appdna.action.TrackAction;
import com.mirotor.appdna.adapter.CbAdapter;
import com.mirotor.cb.Cellblock;
import com.mirotor.cb.FrameUtil;
import com.mirotor.util.Path;

import java.util.ArrayList;
import java.util.Map;

public class CbPollsViewController extends ListViewController
{
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		if(this.adapter instanceof CbAdapter)
		{
			Cellblock cb = ((CbAdapter)this.adapter).getCellblock();
			if(cb != null)
			{
				 // Rows list the frames in reverse: with 4 frames, position 0 is frame 3.
				 Map frame = cb.getFrame(cb.getNumberOfFrames() - (position + 1));
				
				ArrayList<String> options = this.getOptions(frame, "poll_option_");
				
				if(options.isEmpty())
				{
					Toast.makeText(this.getActivity(), "Sorry, there are no options for this poll", Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Selected poll
				    ActionContext aCxt = new ActionContext(this.getActivity(), getDna(), null);
				    aCxt.getParameters().putStringArrayList("options", options);
				    // A missing question becomes an empty string, and that empty string is also
				    // what gets tracked.
				    String qst = Path.getStringAt(frame, "attributes/poll_question", "");
				    aCxt.getParameters().putString("pollQuestion", qst);                        
				    aCxt.getParameters().putString("frameId", FrameUtil.getId(frame));
				    
					TrackAction.perform("polls", qst, null);

					ShowViewAction action = new ShowViewAction("views/pollVoteView", "main", "main/polls");
					action.perform(aCxt);
				}			
			}	
		}
	}
	
	/**
	 * Reads base1, base2 and so on from the frame's attributes, stopping at the first missing
	 * number. With poll_option_1 and poll_option_2 but no poll_option_3 it returns two items, and
	 * any option after a gap is not read. A null frame or missing attributes give an empty list.
	 */
	public ArrayList<String> getOptions(Map frame, String base)
	{
		ArrayList<String> list = new ArrayList();
		
		if(frame != null)
		{
			Map attr = Path.getObject(frame, "attributes");
			if(attr != null)
			{
				int c = 1;
				String s = Path.getString(attr, base + c, null);
				while(s != null)
				{
					list.add(s);
					c++;
					s = Path.getString(attr, base + c, null);
				}
			}
		}
		
		return list;
	}
}
