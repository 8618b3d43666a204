package com.mirotor.telemundo.tabactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.internal.view.menu.MenuBuilder;
import com.android.internal.view.menu.MenuItemImpl;
import com.mirotor.novelas.AppRunner;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.TelemundoComingSoonFragment;
import com.mirotor.telemundo.schedule.TelemundoScheduleSelectorViewController;
import com.mirotor.telemundo.search.TelemundoInteractiveSearchViewController;
import com.mirotor.telemundo.search.TelemundoSearchViewController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TelemundoTabBarActivityTest {

	private static void select(Activity a, int tab) {
		a.getActionBar().setSelectedNavigationItem(tab);
		a.getFragmentManager().executePendingTransactions();
		AppRunner.settle();
	}

	/** Runs the push just made. */
	private static Object opened(Activity a) {
		a.getFragmentManager().executePendingTransactions();
		return AppRunner.fragmentIn(a, R.id.content);
	}

	private static void back(Activity a) {
		a.onBackPressed();
		AppRunner.settle();
	}

	private static void assertTabs(Activity a, boolean shown, int depth) {
		ActionBar bar = a.getActionBar();
		assertEquals(shown ? ActionBar.NAVIGATION_MODE_TABS : ActionBar.NAVIGATION_MODE_STANDARD, bar.getNavigationMode());
		assertEquals(!shown, (bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertEquals(depth, a.getFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void tabsSwitchTheContentAndARecreatedActivityKeepsItsTabOrPushedScreen() {
		Activity a = AppRunner.startApp();
		select(a, 3);
		assertTrue(AppRunner.texts(a.findViewById(R.id.content)).contains("Lunes a viernes 7pm/6c"));
		a.getActionBar().setSelectedNavigationItem(2);
		assertTrue(opened(a) instanceof TelemundoSearchViewController);
		select(a, 0);
		assertTrue(AppRunner.texts(a.findViewById(R.id.content)).contains("Luna de Cobre: Retratos del elenco"));
		select(a, 4);

		Activity b = recreate(a);
		assertEquals(4, b.getActionBar().getSelectedNavigationIndex());
		assertEquals(Arrays.asList("Destino Escarlata", "El Faro de Arena"), AppRunner.texts(b.findViewById(R.id.content)));

		AppRunner.clickMenuItem(b, "Concursos");
		Activity c = recreate(b);
		assertTabs(c, false, 1);
		assertTrue(AppRunner.fragmentIn(c, R.id.content) instanceof TelemundoComingSoonFragment);
	}

	private static Activity recreate(Activity a) {
		Bundle state = new Bundle();
		new Instrumentation().callActivityOnSaveInstanceState(a, state);
		Activity b = Robolectric.buildActivity(TelemundoTabBarActivity.class, a.getIntent()).setup(state).get();
		AppRunner.settle();
		return b;
	}

	@Test
	public void menuItemsShowInTheBarOverflowItemsInTheOverflowAndEachRunsItsAction() {
		Activity a = AppRunner.startApp();
		MenuBuilder menu = new MenuBuilder(a);
		a.onCreateOptionsMenu(menu);
		List<String> bar = new ArrayList<>();
		List<String> overflow = new ArrayList<>();
		for (int i = 0; i < menu.size(); i++) {
			MenuItemImpl item = (MenuItemImpl) menu.getItem(i);
			(item.requiresActionButton() ? bar : overflow).add(item.getTitle() + (item.getIcon() != null ? "+icon" : ""));
		}
		assertEquals(Arrays.asList("Buscar+icon", "Horario+icon"), bar);
		assertEquals(14, overflow.size());
		assertEquals(Arrays.asList("Cuentas", "Twitter", "Concursos"), overflow.subList(0, 3));

		AppRunner.clickMenuItem(a, "Concursos");
		ImageView soon = (ImageView) ((ViewGroup) AppRunner.fragmentIn(a, R.id.content).getView()).getChildAt(0);
		assertEquals(R.drawable.coming_soon, shadowOf(soon.getDrawable()).getCreatedFromResId());

		((MenuItemImpl) menu.getItem(1)).invoke();
		assertTrue(opened(a) instanceof TelemundoScheduleSelectorViewController);
	}

	@Test
	public void aPushedScreenHidesTheTabsAndUpOrBackToAnEmptyBackStackBringsThemBack() {
		Activity a = AppRunner.startApp();
		View adframe = a.findViewById(R.id.adframe);
		select(a, 1);
		AppRunner.clickMenuItem(a, "Concursos");
		AppRunner.clickMenuItem(a, "Concursos");
		assertTabs(a, false, 2);
		assertEquals(View.GONE, adframe.getVisibility());
		back(a);
		assertTabs(a, false, 1);

		shadowOf(a).clickMenuItem(android.R.id.home);
		AppRunner.settle();
		assertTabs(a, true, 0);
		assertEquals(1, a.getActionBar().getSelectedNavigationIndex());
		assertEquals(View.VISIBLE, adframe.getVisibility());

		AppRunner.clickMenuItem(a, "Concursos");
		back(a);
		assertTabs(a, true, 0);
		assertTrue(AppRunner.texts(a.findViewById(R.id.content)).contains("Al aire"));
	}

	@Test
	public void theSearchKeyOpensTheInteractiveSearch() {
		Activity a = AppRunner.startApp();
		assertTrue(a.onSearchRequested());
		assertTrue(opened(a) instanceof TelemundoInteractiveSearchViewController);
	}
}
