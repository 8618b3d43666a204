/*
 * Stand-in for the android.support.v4.app.Fragment of ActionBarSherlock 3's support library (no
 * registry serves it), over the platform's own android.app.Fragment, which does the work.
 */
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

public class Fragment extends android.app.Fragment {

	public static Fragment instantiate(Context context, String fname) {
		return instantiate(context, fname, null);
	}

	public static Fragment instantiate(Context context, String fname, Bundle args) {
		try {
			// The context is not used: the class is loaded by Class.forName, where the library
			// loads it through the context's class loader.
			Fragment f = (Fragment) Class.forName(fname).getDeclaredConstructor().newInstance();
			if (args != null) {
				args.setClassLoader(f.getClass().getClassLoader());
				f.setArguments(args);
			}
			return f;
		} catch (Exception e) {
			throw new RuntimeException("Unable to instantiate fragment " + fname, e);
		}
	}

	public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
		return getActivity().getLayoutInflater();
	}

	public FragmentManager getSupportFragmentManager() {
		return FragmentManager.wrap(getFragmentManager());
	}
}
