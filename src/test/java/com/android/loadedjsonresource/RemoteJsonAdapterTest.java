/*
 * Drives a real JSON adapter subclass against two bad sources and checks, through a recording
 * listener, that each load reports start and then failed. One source is an unknown cellblock URL,
 * the other a temporary file whose top-level JSON is an array; the failed load leaves isLoaded
 * false.
 */
package com.android.loadedjsonresource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.loadedresource.LoadedResource;
import com.mirotor.cb.CellblockUtil;
import com.mirotor.novelas.AppRunner;
import com.mirotor.telemundo.cellblock.TelemundoCellblockFrameListAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteJsonAdapterTest {

	/**
	 * Callbacks append in arrival order, so the joined string checks both which callbacks ran and
	 * their order.
	 */
	private final List<String> events = new ArrayList<>();

	private final LoadedResource.Listener recorder = new LoadedResource.Listener() {
		public void adapterWillStartLoading(LoadedResource r) { events.add("start"); }
		public void adapterDidFinishLoading(LoadedResource r) { events.add("done"); }
		public void adapterLoadFailed(LoadedResource r) { events.add("failed"); }
	};

	@Before
	public void pointHosts() {
		AppRunner.pointHostsAtServer();
	}

	@Test
	public void anErrorStatusIsReportedAsAFailedLoad() {
		TelemundoCellblockFrameListAdapter adapter = new TelemundoCellblockFrameListAdapter();
		adapter.setListener(recorder);
		adapter.setJsonUrl(CellblockUtil.getFrameInfoUrl("no-such-cellblock"), true);

		// Waits up to 5000 ms for two events; a false result means the load never reported its
		// end.
		assertTrue(AppRunner.runUntil(() -> events.size() == 2, 5000));
		assertEquals("[start, failed]", events.toString());
		assertFalse(adapter.isLoaded());
	}

	@Test
	public void aDocumentThatIsAnArrayIsReportedAsAFailedLoad() throws Exception {
		File json = File.createTempFile("frames", ".json");
		// A file URI stands in for the server URL, so this case does not rest on a response
		// status.
		Files.write(json.toPath(), "[{\"frames\": []}]".getBytes("UTF-8"));
		TelemundoCellblockFrameListAdapter adapter = new TelemundoCellblockFrameListAdapter();
		adapter.setListener(recorder);
		adapter.setJsonUrl(json.toURI().toString(), true);

		assertTrue(AppRunner.runUntil(() -> events.size() == 2, 5000));
		assertEquals("[start, failed]", events.toString());
	}
}
