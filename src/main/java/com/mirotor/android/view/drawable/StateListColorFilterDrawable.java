/*
 * A state list drawable that also keeps a color filter for each state set and applies the matching
 * one to the current drawable whenever the state changes. The filters are kept in the order their
 * states were added, so the first matching entry wins, as it does in the state list. mutate gives
 * a mutated copy its own filter map.
 */
package com.mirotor.android.view.drawable;

import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import java.util.LinkedHashMap;
import java.util.Map;

public class StateListColorFilterDrawable extends StateListDrawable
{

	protected LinkedHashMap<IAKey, ColorFilter> colorFilters = new LinkedHashMap<IAKey, ColorFilter>();

	@Override
	public boolean isStateful()
	{
		return true;
	}

	public void addState(int[] stateSet, Drawable drawable, ColorFilter cf)
	{
		// addState here must be used for a state to have a filter; the inherited two-argument
		// addState records none.
		this.colorFilters.put(new IAKey(stateSet), cf);
		super.addState(stateSet, drawable);
	}

	@Override
	public Drawable mutate()
	{
		Drawable d = super.mutate();
		// When super.mutate returns a different object, the copy gets its own map, so a later
		// addState on one does not change the other's filters.
		if (d != this)
		{
			((StateListColorFilterDrawable) d).colorFilters = new LinkedHashMap<IAKey, ColorFilter>(this.colorFilters);
		}

		return d;
	}

	protected ColorFilter findColorFilter(int[] stateSet)
	{
		for (Map.Entry<IAKey, ColorFilter> e : this.colorFilters.entrySet())
		{
			if (StateSet.stateSetMatches(e.getKey().v, stateSet))
			{
				return e.getValue();
			}
		}

		return null;
	}

	@Override
	protected boolean onStateChange(int[] stateSet)
	{
		if (super.onStateChange(stateSet))
		{
			// A state with no filter, or with a null one, leaves whatever filter that drawable
			// already has in place.
			ColorFilter cf = this.findColorFilter(stateSet); 
			if (cf != null)
			{
				this.getCurrent().setColorFilter(cf);
			}
			return true;
		}

		return false;
	}

	private static String toString(int[] stateSet)
	{
		String s = "[";
		for (int n=0; n<stateSet.length; n++)
		{
			s += (n == 0) ? "" + stateSet[n] : ", " + stateSet[n];
		}
		s += "]";
		return s;
	}

	protected static class IAKey
	{
		int[] v;
		int hc;

		/**
		 * The hash is the sum of the entries and equals ignores order, so {a, b} and {b, a} are
		 * the same key, and adding reordered states replaces the earlier filter while keeping its
		 * position.
		 */
		public IAKey(int[] a) { this.v = (a == null) ? new int[0] : a; this.hc = 0; for (int n=0; n<this.v.length; n++) this.hc += this.v[n]; }
		@Override
		public int hashCode() { return this.hc; }

		@SuppressWarnings("unlikely-arg-type")
		@Override
		public boolean equals(Object o)
		{
			if (o instanceof IAKey)
			{
				int[] ov = ((IAKey) o).v;
				if (ov.length != this.v.length) return false;
				for (int n=0; n<this.v.length; n++)
				{
					boolean contains = false;

					for (int m=0; m<ov.length; m++)
					{
						if (this.v[n] == ov[m])
						{
							contains = true;
							break;
						}
					}

					if (!contains) return false;
				}

				return true;
			}

			return false;
		}
	}
}
