/*
 * Keeps one shared registry of cellblocks by id, plus a pool of three loader threads that fetch
 * their frames. getCellblock with async loading creates a missing cellblock, registers it and
 * queues a fetch of its first page. A cellblock older than five minutes is cleared and refetched
 * the same way. Adding and removing fire change events to listeners.
 */
package com.mirotor.cb;

import com.mirotor.util.AbstractChangeable;
import com.mirotor.util.ChangeEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CellblockManager extends AbstractChangeable {
	protected static CellblockManager singleton = new CellblockManager();

	public static CellblockManager getDefault() {
		return singleton;
	}

	protected Map<String, Cellblock> cellblocks = new HashMap();
	protected Executor loaders = Executors.newFixedThreadPool(3);

	public synchronized Collection<Cellblock> getCellblocks() {
		 // Returns a copy, so callers can iterate while other threads add or remove cellblocks.
		 return new ArrayList<Cellblock>(cellblocks.values());
	}

	public synchronized void addCellblock(Cellblock cb) {
		if (cb != null) {
			cellblocks.put(cb.getId(), cb);
			fireChangeEvent(ChangeEvent.Type.ADD, cb);
		}
	}

	public synchronized Cellblock getCellblock(String id) {
		return cellblocks.get((id));
	}

	public synchronized Cellblock removeCellblock(String id) {
		Cellblock rcb = cellblocks.remove(id);
		if (rcb != null) {
			fireChangeEvent(ChangeEvent.Type.REMOVE, rcb);
		}
		return rcb;
	}

	public synchronized Cellblock getCellblock(final String id, boolean asyncLoadIfNeeded) {

		Cellblock cb;

		if (id == null) {
			cb = null;
		} else {
			cb = cellblocks.get(id);

			// Five minute cache
			final long expireInterval = 5 * 60 * 1000;

			// A missing cellblock counts as not stale, so only the flag decides whether one is
			// created.
			long updated = cb == null ? 0 : System.currentTimeMillis() - cb.getLastUpdateTime();
			boolean stale = updated > expireInterval;

			if (cb == null || stale) {
				// A missing cellblock with loading off returns null. An existing stale one is
				// always refreshed, whatever the flag.
				if (cb != null || asyncLoadIfNeeded) {
					if (cb == null) {
						cb = new Cellblock(id);
						addCellblock(cb);
					}
					if (stale) {
						cb.clear();
					}
					// A refresh under way counts as fresh, so calls before it lands queue no other
					cb.lastUpdateTime = System.currentTimeMillis();
					
					final Cellblock populate = cb;

					loaders.execute(new Runnable() {
						public void run() {
							try {
								Map m = CellblockUtil.getFrameInfo(id);
								populate.updateFromMap(m);
							} catch (Exception e) {
								// A failed load is reported and leaves the cellblock stale, so the next call tries again
								e.printStackTrace();
								populate.lastUpdateTime = 0;
							}
						}
					});
				}
			}
		}

		return cb;
	}

	public synchronized void clear() {
		cellblocks.clear();
	}

	/**
	 * Lets Cellblock run its page fetches on the same three threads.
	 */
	public void execute(Runnable loader) {
		loaders.execute(loader);
	}
}
