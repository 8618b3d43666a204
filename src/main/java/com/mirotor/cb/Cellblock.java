/*
 * Holds the frames of one cellblock in a sparse array indexed by frame number. The array is filled
 * from JSON maps fetched in pages of 24 on the shared loader pool. updateFromMap copies the name
 * and frame count, then places the map's frames at positions derived from its offset and
 * direction. getFrame with loading on queues a fetch for the page that contains a missing frame.
 * Most methods synchronize on the instance because fetches finish on worker threads.
 */
package com.mirotor.cb;

import com.mirotor.util.AbstractChangeable;
import com.mirotor.util.ChangeEvent;
import com.mirotor.util.Path;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class Cellblock extends AbstractChangeable {
	protected String id;
	protected String name;
	protected int numFrames;
	protected Map[] frames;
	protected long lastUpdateTime = 0;
	protected HashSet<Integer> loading = new HashSet();

	public Cellblock(String id) {
		this.id = id;
		name = "";
		numFrames = 0;
		frames = new Map[10];
	}

	public Cellblock(Map m) {
		id = CellblockUtil.getCellblockId(m);
		if (id == null) {
			throw new IllegalArgumentException("The map does not contain a valid cellblock id");
		}
		// numFrames is still 0 here, so this always starts with ten slots. updateFromMap grows the
		// array as frames arrive.
		frames = new Map[numFrames + 10];

		updateFromMap(m);
	}

	public synchronized void clear() {
		numFrames = 0;
		frames = new Map[10];
	}

	public synchronized void updateFromMap(Map m) {
		lastUpdateTime = System.currentTimeMillis();
		
		name = CellblockUtil.getCellblockName(m);
		numFrames = CellblockUtil.getCellblockFrameCount(m);

		List frames = Path.getArray(m, "frames");
		addFrames(frames, numFrames, CellblockUtil.getCellblockOffset(m), CellblockUtil.getCellblockDirection(m));
	}

	public String getId() {
		return id;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		if (name == null ? this.name != null : !name.equals(this.name)) {
			String old = this.name;
			this.name = name;
			fireChangeEvent("name", old, this.name);
		}
	}

	public int getNumberOfFrames() {
		return numFrames;
	}

	protected void ensureFrameStorage(int num) {
		// Requests above 10000 are ignored and leave the array unchanged. Growth adds 50 spare
		// slots, so asking for 16 gives 66.
		if (num > frames.length && num <= 10000) {
			Map[] tmp = new Map[num + 50];
			for (int n = frames.length - 1; n >= 0; n--) {
				tmp[n] = frames[n];
			}
			frames = tmp;
		}
	}

	public synchronized Map getFrame(int n) {
		Map m[] = frames;
		return n >= 0 && n < m.length ? m[n] : null;
	}

	public synchronized Map getFrame(int n, boolean startLoadIfNeeded) {
		Map m[] = frames;
		Map f;
		if (n >= 0 && n < m.length) {
			f = m[n];
			if (f == null && startLoadIfNeeded) {
				loadFrames(n);
			}
		} else {
			f = null;
		}
		return f;
	}

	public synchronized void addFrame(Map frame, int frameNum) {
		addFrame(frame, frameNum, true);
	}

	public synchronized void addFrame(Map frame, int frameNum, boolean doFire) {
		boolean fire = false;
		if (frameNum >= 0) {
			if (frameNum < frames.length) {
				frames[frameNum] = frame;
				fire = true;
			} else if (frameNum < 10000) {
				ensureFrameStorage(frameNum + 1);
				frames[frameNum] = frame;
				fire = true;
			}
			if (doFire && fire) {
				fireChangeEvent(ChangeEvent.Type.ADD, "frame", frame);
			}
		}
	}

	public synchronized void addFrames(List frames, int numFrames, int offset, int direction) {
		if (frames != null) {
			int size = frames.size();
			int frameNum;

			// With direction -1, frames are numbered downward from the newest: 100 frames at
			// offset 0 land at 99, 98 and so on. Entries that are not maps are skipped without
			// using up a number.
			if (direction == -1) {
				frameNum = (numFrames - offset) - 1;
			} else {
				frameNum = offset;
			}

			for (int n = 0; n < size; n++ ) {
				Map m = Path.getObject(frames, n);
				if (m != null) {
					addFrame(m, frameNum, false);
					frameNum += direction;
				}

			}
			// One general event is fired for the whole batch, since addFrame was told not to fire
			// for each frame.
			fireChangeEvent(ChangeEvent.Type.GENERAL, "frames", null);
		}
	}

	public synchronized void loadFrames(int frameNum) {
		final int numPerPage = 24;
		final int page = frameNum / numPerPage;

		// Pages are counted back from the newest frame
		final int offset = Math.max(0, numFrames - (page + 1) * numPerPage);

		// Example: frame 30 of 100 is on page 1 and is fetched at offset 100 - 48 = 52. With
		// direction -1 that fills frames 47 down to 24. A page that is already being fetched is
		// not queued twice.
		if (loading.contains(page)) return;

		loading.add(page);
		CellblockManager.getDefault().execute(new Runnable() {
			public void run() {
				try {
					Map m = CellblockUtil.getFrameInfo(id, offset);
					updateFromMap(m);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				} finally {
					// The page is removed in finally under the instance lock, so a failed fetch
					// can be retried on a later call.
					synchronized (Cellblock.this) {
						loading.remove(page);
					}
				}
			}
		});
	}
}
