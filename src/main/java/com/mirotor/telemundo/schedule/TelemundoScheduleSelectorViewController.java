/*
 * Screen fragment holding a horizontal date gallery that, when it settles on a day, loads that
 * day's schedule into the content area below. The gallery uses the 14-day selector adapter. The
 * selected position is used as the number of days from today, both for the schedule request and
 * for the analytics date label.
 */
package com.mirotor.telemundo.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.mirotor.telemundo.R;
import com.mirotor.telemundo.TelemundoUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class TelemundoScheduleSelectorViewController extends Fragment {
	
	protected Timer timer = new Timer();
	protected TimerTask loadScheduleTask;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.telemundo_schedule_selector_view, container, false);
		Gallery gal = (Gallery)view.findViewById(R.id.adapter_view);
		gal.setAdapter(new TelemundoScheduleSelectorAdapter());
		gal.setOnItemSelectedListener(createLandedOnDateListener());
		// Selection callbacks wait until a fling stops, so scrolling past several days loads only
		// the one it lands on.
		gal.setCallbackDuringFling(false);
		
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer's thread ends with the screen
		timer.cancel();
	}
	
	AdapterView.OnItemSelectedListener createLandedOnDateListener () {
			return new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View arg1,
					int arg2, long arg3) {
				 Integer daysInFuture = adapter.getSelectedItemPosition();
				 Calendar cal = Calendar.getInstance();
				 cal.add(Calendar.DATE, daysInFuture);
				 
				 SimpleDateFormat dateName = new SimpleDateFormat("yyyy.MM.dd");
				 Fragment f = TelemundoScheduleUtils.createScheduleForDay(getActivity(), daysInFuture);
				 // The analytics label is the selected day formatted as yyyy.MM.dd in the device's
				 // zone.
				 TelemundoUtils.addAnalyticsParams(f, "schedule", dateName.format(cal.getTime()), null);
				 // Replaces whatever schedule is showing in schedule_content_area.
				 TelemundoUtils.switchFragment((FragmentActivity)getActivity(), 
						 f,
						 R.id.schedule_content_area, null);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}};
	}
}
