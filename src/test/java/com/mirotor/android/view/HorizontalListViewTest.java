package com.mirotor.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {

	@Test
	public void setSelectionMarksTheChildWithoutCallingTheListenerAndATapCallsIt() {
		HorizontalListView strip = new HorizontalListView(RuntimeEnvironment.getApplication(), null);
		strip.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
				new String[] {"Inicio", "Fotos", "Encuestas"}));
		List<Integer> selected = new ArrayList<>();
		strip.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) { selected.add(position); }
			public void onNothingSelected(AdapterView<?> parent) { }
		});

		strip.setSelection(1);
		assertTrue(selected.isEmpty());
		assertTrue(strip.getChildAt(1).isSelected());
		assertFalse(strip.getChildAt(0).isSelected());

		strip.getChildAt(2).performClick();
		assertEquals(List.of(2), selected);
	}
}
