/*
 * When the grid is backed by a cellblock adapter, a tapped cell opens a photo detail screen, with
 * the reversed frame index, the data source title and the cellblock id passed as extras.
 */
package com.mirotor.appdna.controller;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mirotor.android.cb.PhotoDetailActivity;
import com.mirotor.appdna.adapter.CbAdapter;
import com.mirotor.cb.Cellblock;

public class CbGridViewController extends GridViewController
{
	@Override
	public void onItemClick(AdapterView<?> aView, View v, int position, long id)
	{
		if(adapter instanceof CbAdapter)
		{
			Cellblock cb = ((CbAdapter)adapter).getCellblock();
			if(cb != null)
			{
				Intent i = new Intent(getActivity(), PhotoDetailActivity.class);
				// Cells run in reverse frame order: with 10 frames, position 0 opens frame 9 and
				// position 9 opens frame 0.
				i.putExtra("frame", cb.getNumberOfFrames() - (position + 1));
				if(dataSource != null)
				{
					i.putExtra("title", dataSource.getString("title", null));
				}
				i.putExtra("cellblockId", cb.getId());
				getActivity().startActivity(i);
			}
		}
	}
}
