/*
 * Tests the linear-layout screen "Acerca y encuestas", which stacks configured child screens into
 * fixed slots frag1 to frag3 with the heights and weights from the configuration. It then edits
 * the live configuration map to lay the views side by side with weights [1, 2] and reopens the
 * screen to check how the width is shared.
 */
package com.mirotor.appdna.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mirotor.appdna.AppDna;
import com.mirotor.novelas.AppRunner;
import com.mirotor.telemundo.R;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinearLayoutViewControllerTest {

	@Test
	public void configuredViewsAreStackedWithTheirHeightsAndWeights() {
		Activity main = AppRunner.startApp();
		AppRunner.clickMenuItem(main, "Acerca y encuestas");
		View view = AppRunner.fragmentIn(main, R.id.content).getView();
		assertEquals(LinearLayout.VERTICAL, ((LinearLayout) view.findViewById(R.id.linear_layout_view_controller_layout)).getOrientation());

		LinearLayout.LayoutParams top = (LinearLayout.LayoutParams) view.findViewById(R.id.linear_layout_view_controller_frag1).getLayoutParams();
		// The top slot has a fixed height of 300 and no weight, and holds a WebViewController.
		assertEquals(300, top.height);
		assertEquals(0f, top.weight, 0f);
		assertTrue(AppRunner.fragmentIn(main, R.id.linear_layout_view_controller_frag1) instanceof WebViewController);

		LinearLayout.LayoutParams below = (LinearLayout.LayoutParams) view.findViewById(R.id.linear_layout_view_controller_frag2).getLayoutParams();
		// The second slot wraps its content and takes weight 1, and holds the polls list.
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, below.height);
		assertEquals(1f, below.weight, 0f);
		assertTrue(AppRunner.fragmentIn(main, R.id.linear_layout_view_controller_frag2) instanceof CbPollsViewController);
		assertTrue(AppRunner.texts(view).contains("Cuéntanos qué te pareció el capítulo"));

		// The configuration fills only two views, so the third slot is hidden.
		assertEquals(View.GONE, view.findViewById(R.id.linear_layout_view_controller_frag3).getVisibility());

		// Side by side, the weights share the width: [1, 2] gives the second view twice the first's.
		Map<String, Object> split = AppDna.get().getDna().getObject("views").getObject("combinado").getBackingData();
		split.put("orientation", "horizontal");
		split.put("weights", Arrays.asList(1, 2));
		// Opening the entry again builds a new view from the changed map.
		AppRunner.clickMenuItem(main, "Acerca y encuestas");
		view = AppRunner.fragmentIn(main, R.id.content).getView();
		int first = view.findViewById(R.id.linear_layout_view_controller_frag1).getWidth();
		// With weights 1 and 2 the second width is twice the first, within 2 px to allow for
		// rounding.
		assertEquals(2 * first, view.findViewById(R.id.linear_layout_view_controller_frag2).getWidth(), 2);
	}
}
