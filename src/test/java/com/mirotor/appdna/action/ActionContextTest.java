/*
 * Unit tests for ActionUtil.createActionContext and ActionContext on small DnaMap trees parsed
 * from JSON. An item that names its action by path gets the target action's params plus actionPath
 * and invokerPath, and its "action.mutation" replaces keys of the target when getMutatedDna is
 * called. An inline action keeps its own params and is not changed. Mutation values starting with
 * "@" are resolved through the root's Resources, here a Dynamic and a templated Redirect resource.
 * OptionsContext returns the caller's default when the options array is missing.
 */
package com.mirotor.appdna.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;

import com.mirotor.appdna.DnaMap;
import com.mirotor.appdna.DnaObj;
import com.mirotor.appdna.Resources;
import com.mirotor.appdna.rsrc.DynamicHandler;

import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionContextTest {

	/**
	 * Built but not created; it only serves as the Context that the action code needs.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).get();

	@SuppressWarnings("unchecked")
	private static DnaMap root(String json) throws Exception {
		// Single quotes become double quotes so the JSON in the tests stays readable; for that
		// reason a value in these literals cannot contain an apostrophe.
		return new DnaMap(new ObjectMapper().readValue(json.replace('\'', '"'), Map.class));
	}

	@Test
	public void pathActionKeepsParamsInvokerPathAndAppliesMutation() throws Exception {
		DnaMap root = root("{'actions':{'open':{'viewType':'views/a','params':{'show':'s1','n':3}}},"
				+ "'menu':{'item':{'action':'actions/open/','action.mutation':{'viewType':'views/b'}}}}");
		DnaMap item = root.getObjectAt("menu/item");

		ActionContext cxt = ActionUtil.createActionContext(activity, item);
		Bundle params = cxt.getParameters();

		assertEquals("s1", params.getString("show"));
		// The JSON number 3 comes through as an int parameter.
		assertEquals(3, params.getInt("n"));
		// actionPath keeps the path exactly as the item wrote it, trailing slash included.
		assertEquals("actions/open/", params.getString("actionPath"));
		// invokerPath is where the calling item sits in the root, "menu/item".
		assertEquals("menu/item", params.getString("invokerPath"));
		DnaMap action = root.getObjectAt("actions/open");
		// The mutation turns the action's "views/a" into "views/b".
		assertEquals("views/b", cxt.getMutatedDna(action).getString("viewType", null));
	}

	@Test
	public void inlineActionTakesItsOwnParamsAndHasNoMutation() throws Exception {
		DnaMap root = root("{'tab':{'action':{'viewType':'views/a','params':{'q':'x'}}}}");
		DnaMap tab = root.getObjectAt("tab");
		// The three-argument form receives the tab both as invoker and as action source, because
		// the action is inline in the tab.
		ActionContext cxt = ActionUtil.createActionContext(activity, tab, tab);
		DnaMap action = root.getObjectAt("tab/action");

		// With no "action.mutation" key, getMutatedDna leaves viewType as written.
		assertEquals("views/a", cxt.getMutatedDna(action).getString("viewType", null));
		assertEquals("x", cxt.getParameters().getString("q"));
	}

	@Test
	public void mutationReadsTheSelectedItemAndATemplatedRedirect() throws Exception {
		DnaMap root = root("{'resources':{'selected':{'type':'Dynamic'},'menus':{'type':'Redirect','template':'menus/{path}','fromRoot':true}},"
				+ "'menus':{'main':'views/b'},'actions':{'open':{'viewType':'views/a','title':'none'}},"
				+ "'list':{'item':{'action':'actions/open/','action.mutation':{'title':'@selected/title','viewType':'@menus/main'}}}}");
		Resources resources = new Resources(root.getObject("resources"));
		root.setResources(resources);
		// Resources must be attached to the root and initialized before any "@" reference can
		// resolve; the completion callback does nothing here.
		resources.initialize(activity, (r, done, failed) -> { });
		// setDynamic returns the previous "selected" value, which the finally block puts back so
		// later tests do not see "Boda".
		DnaObj<?> old = DynamicHandler.setDynamic("selected", root("{'title':'Boda'}"));
		try {
			ActionContext cxt = ActionUtil.createActionContext(activity, root.getObjectAt("list/item"));
			DnaMap action = cxt.getMutatedDna(root.getObjectAt("actions/open"));
			// "@selected/title" reads title from the object stored as the Dynamic "selected"
			// resource.
			assertEquals("Boda", action.getString("title", null));
			// The Redirect template "menus/{path}" turns "@menus/main" into "menus/main", read
			// from the root because fromRoot is true, which gives "views/b".
			assertEquals("views/b", action.getString("viewType", null));
		} finally {
			DynamicHandler.setDynamic("selected", old);
		}
	}

	@Test
	public void optionsWithoutAnArrayGiveTheDefault() throws Exception {
		Object[] none = new Object[0];
		// assertSame requires the very default array back when "options" is missing, not an equal
		// copy.
		assertSame(none, new OptionsContext(root("{'title':'Encuesta'}"), null).getArray("options", none));
	}
}
