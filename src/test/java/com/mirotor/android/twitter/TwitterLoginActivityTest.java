/*
 * Walks the Twitter login screen from the accounts menu. An empty user name and an empty password
 * each produce a toast and leave the form open. Valid input finishes the activity with RESULT_OK
 * and stores a token naming the user.
 */
package com.mirotor.android.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotor.novelas.AppRunner;
import com.mirotor.telemundo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TwitterLoginActivityTest {

	/** Fills the login form and clicks its sign-in button; returns the toast shown, if any. */
	static String signIn(Activity login, String user, String password) {
		// Cleared first, so a toast from an earlier attempt is not read as this one's.
		ShadowToast.reset();
		((TextView) login.findViewById(R.id.login_username)).setText(user);
		((TextView) login.findViewById(R.id.login_password)).setText(password);
		((ViewGroup) login.findViewById(R.id.login_username).getParent()).getChildAt(2).performClick();
		// Stops at whichever comes first, finishing or a toast, up to 5000 ms; a successful
		// sign-in shows no toast, so null is returned.
		AppRunner.runUntil(() -> login.isFinishing() || ShadowToast.getLatestToast() != null, 5000);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void loginFromAccountsChecksTheFieldsThenStoresTheTokenAndFinishes() {
		Activity app = AppRunner.startApp();
		AppRunner.clickMenuItem(app, "Cuentas");
		AppRunner.fragmentIn(app, R.id.content).getView().findViewById(R.id.twitter_login_button).performClick();
		Activity login = AppRunner.open(shadowOf(app).getNextStartedActivity());
		assertEquals("Escribe tu nombre de usuario", signIn(login, "", "secreto1"));
		assertEquals("Escribe tu contraseña", signIn(login, "ana", ""));
		assertNull(signIn(login, "ana", "secreto1"));
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// Only the end of the stored token is checked: it must carry the signed-in user name.
		assertTrue(TwitterParams.getToken().endsWith("&screen_name=ana"));
	}
}
