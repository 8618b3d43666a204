/*
 * Checks the schedule screen and its adapter under fixed default time zones, putting back the zone
 * the test instance started with after each test. The screen tests open Horario from the menu,
 * read the 14-day gallery, settle it on the next Monday through monday, then inspect the program
 * rows and the calendar Intent. Each day change is confirmed by the last schedule.xml request.
 * feedSectionAndDayWindowFollowTheDeviceZone skips the screen, building a feed with section and
 * parsing it straight into a TelemundoScheduleAdapter via programsIn. Dates come from
 * LocalDate.now, so the expected requests and labels move with the day the tests run.
 */
package com.mirotor.telemundo.schedule;

import static com.mirotor.novelas.AppRunner.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;

import com.mirotor.telemundo.R;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

	/**
	 * Captured when the test instance is built, before any test changes it, so restoreZone can put
	 * it back.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		// The tests change the JVM-wide default zone; without this, later tests in the same JVM
		// would inherit it.
		TimeZone.setDefault(zone);
	}

	@Test
	public void scheduleShowsFourteenDaysAndLoadsTheDaySettledOn() {
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		Activity a = startApp();
		clickMenuItem(a, "Horario");
		Gallery days = (Gallery) fragmentIn(a, R.id.content).getView().findViewById(R.id.adapter_view);
		// Taken after the zone is set, so today is the date in New York.
		LocalDate today = LocalDate.now();
		assertEquals(14, days.getCount());
		// Only the first day cell is read from the gallery's children; the last day is built
		// through the adapter, since it need not be laid out.
		assertEquals(dayAndDate(today), texts(days.getChildAt(0)));
		assertEquals(dayAndDate(today.plusDays(13)), texts(days.getAdapter().getView(13, null, days)));
		// Opening the screen requests today's schedule first.
		assertEquals("/novelas/page/schedule.xml?date=" + ymd(today), last());

		ListView programs = monday(a);
		assertEquals(10, programs.getCount());
		assertEquals(Arrays.asList("6:00 AM", "Despierta Temprano"), texts(row(programs, 0)));
		assertEquals(0xFF1E5AA8, ((ColorDrawable) row(programs, 0).findViewById(R.id.schedule_divider_bar).getBackground()).getColor());
		assertEquals(300, row(programs, 0).getLayoutParams().height);
		assertEquals(Arrays.asList("10:30 PM", "Cine de Medianoche"), texts(row(programs, 9)));
		assertEquals(0xFF6A3D9A, ((ColorDrawable) row(programs, 9).findViewById(R.id.schedule_divider_bar).getBackground()).getColor());
		assertEquals(80, row(programs, 4).getLayoutParams().height);
	}

	@Test
	public void addToCalendarOpensTheInsertScreenWithTitleStartAndEnd() {
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		Activity a = startApp();
		clickMenuItem(a, "Horario");
		ListView programs = monday(a);
		row(programs, 0).findViewById(R.id.add_to_calendar_button).performClick();

		Intent insert = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, insert.getAction());
		assertEquals("vnd.android.cursor.item/event", insert.getType());
		assertEquals("Despierta Temprano", insert.getStringExtra("title"));
		// The expected begin time is 6:00 on the next Monday in New York, as epoch milliseconds.
		long start = nextMonday().atTime(6, 0).atZone(ZoneId.of("America/New_York")).toInstant().toEpochMilli();
		assertEquals(start, insert.getLongExtra("beginTime", 0));
		// The feed's length is seconds: 10800 is three hours.
		assertEquals(start + 3 * 3600 * 1000, insert.getLongExtra("endTime", 0));
	}

	@Test
	public void feedSectionAndDayWindowFollowTheDeviceZone() throws Exception {
		// The EST section has programs just before and at 06:00 on each of its two days; the PST
		// section has one program.
		String xml = "<ScheduleFeed>" + section("EST", "2012.05.07 05:59:00", "2012.05.07 06:00:00", "2012.05.08 05:59:00", "2012.05.08 06:00:00")
				+ section("PST", "2012.05.07 12:00:00") + "</ScheduleFeed>";
		// In New York the day window runs from 06:00 to 05:59 the next day, so the first and last
		// EST programs fall outside.
		assertEquals(Arrays.asList("2012.05.07 06:00:00", "2012.05.08 05:59:00"), programsIn("America/New_York", xml));
		// In Los Angeles only the PST section is read.
		assertEquals(Arrays.asList("2012.05.07 12:00:00"), programsIn("America/Los_Angeles", xml));
		// Mountain time still reads the eastern section, in a day window two hours later.
		assertEquals(Arrays.asList("2012.05.08 05:59:00", "2012.05.08 06:00:00"), programsIn("America/Denver", xml));
	}

	private static String section(String zone, String... starts) {
		// Every section carries the same fixed two-day MetaInfo range, so only the zone and the
		// program times differ.
		StringBuilder s = new StringBuilder("<" + zone + "><Schedule><MetaInfo><minDate>2012-05-07</minDate><maxDate>2012-05-08</maxDate></MetaInfo><ScheduleResults>");
		for (String start : starts) {
			// Each start string is split: its first ten characters become air_date and everything
			// from index 11 becomes air_time, while the whole string serves as the title so
			// programsIn can report which programs were kept; every program lasts 3600 and is in
			// category Cine.
			s.append("<program><title>").append(start).append("</title><air_date>").append(start, 0, 10).append("</air_date><air_time>")
					.append(start.substring(11)).append("</air_time><category>Cine</category><length>3600</length></program>");
		}
		return s.append("</ScheduleResults></Schedule></").append(zone).append(">").toString();
	}

	private static List<String> programsIn(String zone, String xml) throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone(zone));
		TelemundoScheduleAdapter adapter = new TelemundoScheduleAdapter();
		// documentLoaded must accept the parsed document before the adapter's items are read by
		// index.
		assertTrue(adapter.documentLoaded(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))));
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(adapter.getItem(i).title);
		}
		return titles;
	}

	/** Settles the day gallery on the next Monday and returns that day's program list. */
	private static ListView monday(Activity a) {
		Gallery days = (Gallery) fragmentIn(a, R.id.content).getView().findViewById(R.id.adapter_view);
		// getValue is 1 for Monday through 7 for Sunday, so 8 minus it is 1 to 7 days ahead: on a
		// Wednesday (3) it selects position 5, the next Monday, and never today.
		days.setSelection(8 - LocalDate.now().getDayOfWeek().getValue());
		settle();
		// Settling on the day must request that day's schedule.
		assertEquals("/novelas/page/schedule.xml?date=" + ymd(nextMonday()), last());
		// The program list lives in its own fragment under schedule_content_area.
		return (ListView) fragmentIn(a, R.id.schedule_content_area).getView().findViewById(R.id.adapter_view);
	}

	private static LocalDate nextMonday() {
		LocalDate today = LocalDate.now();
		return today.plusDays(8 - today.getDayOfWeek().getValue());
	}

	/** A program row as the list shows it. */
	private static View row(ListView list, int position) {
		// Children are indexed from the first visible position; a row out of view is built fresh
		// by the adapter, which still carries its texts and layout params.
		View shown = list.getChildAt(position - list.getFirstVisiblePosition());
		return shown != null ? shown : list.getAdapter().getView(position, null, list);
	}

	private static List<String> dayAndDate(LocalDate day) {
		// Day and month come out as upper-case enum names such as MONDAY, and the date reads as
		// month, day and year.
		return Arrays.asList(day.getDayOfWeek().name(), day.getMonth().name() + ", " + day.getDayOfMonth() + " " + day.getYear());
	}

	private static String ymd(LocalDate day) {
		// Month and day are not zero-padded, matching the date parameter in the expected request.
		return day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth();
	}

	private static String last() {
		List<String> all = server().requests();
		// Returns the newest recorded request of any kind; an empty list makes get throw.
		return all.get(all.size() - 1);
	}
}
