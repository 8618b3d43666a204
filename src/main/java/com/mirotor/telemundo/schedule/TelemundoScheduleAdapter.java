/*
 * Loads a TV schedule XML feed into a list of programs and shows them as non-clickable rows with
 * start time, category colour and an add-to-calendar button. When the document arrives, the feed
 * section for the device's coast is chosen and each program's air date and time are parsed. Only
 * programs starting within the feed's min and max dates are kept for the list methods. Each row's
 * button opens a calendar event editor prefilled from its program.
 */
package com.mirotor.telemundo.schedule;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.android.loadedxmlresource.RemoteXmlAdapter;
import com.mirotor.android.view.ViewUtil;
import com.mirotor.appdna.AppDna;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.TelemundoAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TelemundoScheduleAdapter extends RemoteXmlAdapter {
	
	/**
	 * One parsed program: start instant, length in seconds as used for row height and calendar end
	 * time, and the category that picks the row's colour.
	 */
	static class Program {
		String title, category;
		Date date;
		int length;
		
		Program (String tit, String cat, Date dat, int len) {
			title = tit;
			category = cat;
			date = dat;
			length = len;
		}
	}

	protected ArrayList<Program> programs = new ArrayList<Program>();
	
	
	// True when the device's time zone lies west of Mountain time
	protected static boolean isWest () {
		// Raw offsets ignore daylight saving, so a device on Pacific time counts as west, while
		// one on Mountain time itself does not and gets the eastern feed.
		return TimeZone.getDefault().getRawOffset() < TimeZone.getTimeZone("America/Denver").getRawOffset(); 
	}
	
	@Override
	protected boolean documentLoaded(Document doc)  {
		programs.clear();

		try {
			XPath xpath = XPathFactory.newInstance().newXPath();
			XPathExpression nameExpr = xpath.compile("title");
			XPathExpression startExpr = xpath.compile("air_time");
			XPathExpression dateExpr = xpath.compile("air_date");
			XPathExpression categoryExpr = xpath.compile("category");
			XPathExpression lengthExpr = xpath.compile("length");
			
			String tz;
			if (isWest()) {
				tz = "PST";
			} else {
				tz = "EST";
			}
			XPathExpression items = xpath.compile("/ScheduleFeed/"+tz+"/Schedule/ScheduleResults/program");
			XPathExpression minDateExpr = xpath.compile("/ScheduleFeed/"+tz+"/Schedule/MetaInfo/minDate");
			XPathExpression maxDateExpr = xpath.compile("/ScheduleFeed/"+tz+"/Schedule/MetaInfo/maxDate");
			
			
			// Shift the feed's day boundaries forward by six hours
			int hackOffset = 6 * 60 * 60 * 1000;
			
			
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			// The min and max dates are parsed in the device's default zone, so each bound falls
			// at 06:00 local time of its day.
			Date minDate = new Date((df.parse((String) minDateExpr.evaluate(doc, 
								XPathConstants.STRING)).getTime()+hackOffset));
			Date maxDate = new Date((df.parse((String) maxDateExpr.evaluate(doc, 
								XPathConstants.STRING)).getTime()+hackOffset));
	
			NodeList nodes = (NodeList) items.evaluate(doc, XPathConstants.NODESET);
			
			for (int i = 0; i < nodes.getLength(); i++) {
				Element n = (Element) nodes.item(i);
				String timeString = (String) startExpr.evaluate(n, 
						XPathConstants.STRING);
				String dateString = (String)dateExpr.evaluate(n, 
						XPathConstants.STRING);
				
				// The air date and time are the feed zone's local time, daylight saving included.
				SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
				dateFormatter.setTimeZone(TimeZone.getTimeZone(isWest() ? "America/Los_Angeles" : "America/New_York"));
				System.out.println (dateString + " " + timeString);
				Date startTime = dateFormatter.parse(dateString + " " + timeString);
				
				// Keeps programs with minDate <= start < maxDate, so one starting exactly at the
				// shifted maxDate is dropped.
				if( (minDate.before(startTime) || minDate.equals(startTime)) && (maxDate.after(startTime))) {
					programs.add (new Program(nameExpr.evaluate(n), 
							categoryExpr.evaluate(n), 
							startTime,
							Integer.parseInt((String)lengthExpr.evaluate(n, XPathConstants.STRING))));
				}
				n.getParentNode().removeChild(n);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	@Override
	public int getCount() {
		return programs.size();
	}
	
	@Override
	public Program getItem(int idx) {
		return programs.get(idx);
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Rows never take clicks or selection; the calendar button has its own listener.
		return false;
	};

	@Override
	public View getView(int idx, View cell, ViewGroup grp) {
		if (cell == null) {
			cell = LayoutInflater.from(grp.getContext()).inflate(
					R.layout.telemundo_schedule_program_item, grp, false);
		}
		Program prog = getItem(idx); 
		
		try {
			ViewUtil.setText(cell,R.id.telemundo_schedule_item_title, prog.title );
			// Times are formatted in the device's default zone, not the feed zone used when
			// parsing.
			SimpleDateFormat formatter = new SimpleDateFormat ( "h:mm a" ); 
			ViewUtil.setText(cell,R.id.telemundo_schedule_item_airtime, formatter.format(prog.date));
			// Row height is length/36 with a floor of 80: a 3600-second program gets 100, and a
			// 1800-second one gets 80.
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.max(prog.length/36, 80) ));
			// A category with no colour entry falls back to dark grey. An unparseable colour
			// throws, and the catch leaves the row partly filled.
			String color = AppDna.get().getDna().getStringAt("scheduleLinks/" + prog.category + "/color", "#2C2C2C");
			((View)cell.findViewById(R.id.schedule_divider_bar)).setBackgroundColor(Color.parseColor(color));
			cell.findViewById(R.id.time_frame).getBackground().setDither(true);
			cell.findViewById(R.id.add_to_calendar_button).setOnClickListener(createAddToCalButton(prog));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cell;
	}
	
	protected View.OnClickListener createAddToCalButton (final Program item) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TelemundoAnalytics.get().trackEvent("calendar_add_event",item.title);
				Intent intent = new Intent(Intent.ACTION_EDIT);
				intent.setType("vnd.android.cursor.item/event");
				intent.putExtra("beginTime", item.date.getTime());
				intent.putExtra("allDay", false);
				// The end time adds length, in seconds, to the start.
				intent.putExtra("endTime", item.date.getTime()+item.length*1000L);
				intent.putExtra("title", item.title);
				arg0.getContext().startActivity(intent);
			}
		};

	}
}
