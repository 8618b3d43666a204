/*
 * Offers the next 14 days, starting today, as selectable cells that show the day name and date in
 * upper case. Each position is its own item and id, and also its day offset from today.
 */
package com.mirotor.telemundo.schedule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirotor.android.view.ViewUtil;
import com.mirotor.telemundo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TelemundoScheduleSelectorAdapter extends BaseAdapter {
	@Override
	public int getCount() {
		return 14; 
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View cell, ViewGroup grp) {
		if (cell == null) {
			cell = LayoutInflater.from(grp.getContext()).inflate(
					R.layout.telemundo_schedule_selector_date, grp, false);
		}

		Calendar cal = Calendar.getInstance();
		// The date is recomputed from the current clock on each bind, so position 1 means the day
		// after the moment the cell is drawn.
		cal.add(Calendar.DATE, position);
		Date aDate = cal.getTime();
	
		SimpleDateFormat dayName = new SimpleDateFormat("EEEEE"); 
		ViewUtil.setText(cell, R.id.schedule_day, dayName.format(aDate).toUpperCase() );
		
		SimpleDateFormat dateName = new SimpleDateFormat("MMMMM, d yyyy"); 
		ViewUtil.setText(cell, R.id.schedule_date, dateName.format(aDate).toUpperCase());
		
		return cell;
	}
}
