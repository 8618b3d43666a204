/*
 * Builds schedule URLs and fragments: the schedule screen itself, and a per-day list whose XML
 * adapter loads from a URL dated that many days ahead.
 */
package com.mirotor.telemundo.schedule;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.android.loadedxmlresource.RemoteXmlResourceParceler;
import com.mirotor.android.controller.loadedadapterviewcontroller.LoadedAdapterViewController;
import com.mirotor.appdna.AppDna;
import com.mirotor.telemundo.R;

import java.util.Calendar;

public class TelemundoScheduleUtils {
	
		
	public static String getScheduleURL (int daysInFuture, int daysAffected) {
		
		// daysAffected is currently not used
		
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, daysInFuture);
		
		// The URL template comes from app settings and its [DATE] placeholder is replaced; a
		// template without the placeholder is returned unchanged.
		String scheduleUrl = AppDna.get().getDna().getStringAt("appSettings/tvScheduleURL",  "http://apps.tvnetwork.example/network/schedule.php?date=[DATE]"); 
		
		// Month and day are not zero-padded, and the month is shifted from Calendar's zero-based
		// value, so month index 2 and day 5 give "-3-5".
		String gregorianDateStr = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH);
		scheduleUrl = scheduleUrl.replace("[DATE]", gregorianDateStr);
		return scheduleUrl;
		
	}
	
	public static Fragment createSchedule (Context ctxt) {
		return new TelemundoScheduleSelectorViewController();
	}
	
	public static Fragment createScheduleForDay(Context ctxt, int dayInFuture) {
		TelemundoScheduleAdapter adapter = new TelemundoScheduleAdapter();
		adapter.setXmlUrl(getScheduleURL(dayInFuture,2), false);
		return LoadedAdapterViewController.create(ctxt, R.layout.telemundo_list_adapter_view,
				new RemoteXmlResourceParceler(adapter), null);
	}
	
}
