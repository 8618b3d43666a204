/*
 * Opens the accounts screen from the menu and follows both login buttons' text through a login and
 * a logout. The first button opens a dialog. The test saves credentials through the login utility,
 * then dismisses the dialog, and the button shows the user. The second button starts
 * TwitterLoginActivity. The test stores a token, then pauses and resumes the activity so the
 * screen rereads the token on resume.
 */
package com.mirotor.telemundo.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;

import com.mirotor.android.twitter.TwitterLoginActivity;
import com.mirotor.android.twitter.TwitterParams;
import com.mirotor.novelas.AppRunner;
import com.mirotor.telemundo.R;
import com.mirotor.telemundo.cellblock.TelemundoCellblockLoginUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class TelemundoManageAccountsViewControllerTest {

	/**
	 * Looks the button up in the current content fragment's view, so each call sees the screen as
	 * it is now.
	 */
	private static Button button(Activity app, int id) {
		return AppRunner.fragmentIn(app, R.id.content).getView().findViewById(id);
	}

	/** The user comes back to the screen from another activity: it pauses and resumes, as the system does. */
	private static void comeBack(Activity app) {
		// Calls the hidden performPause and performResume methods reflectively, passing a boolean
		// and a reason string to performResume. This runs the real lifecycle callbacks, as on a
		// return from another activity.
		ReflectionHelpers.callInstanceMethod(Activity.class, app, "performPause");
		ReflectionHelpers.callInstanceMethod(Activity.class, app, "performResume", ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
		AppRunner.settle();
	}

	@Test
	public void accountButtonsLogInAndOut() {
		Activity app = AppRunner.startApp();
		AppRunner.clickMenuItem(app, "Cuentas");
		assertEquals("Iniciar sesión", button(app, R.id.telemundo_login_button).getText().toString());
		assertEquals("Iniciar sesión", button(app, R.id.twitter_login_button).getText().toString());
		// each button shows its own mark, so that the two logins can be told apart
		int comments = ((GradientDrawable) button(app, R.id.telemundo_login_button).getCompoundDrawables()[0]).getColor().getDefaultColor();
		assertNotEquals(comments, ((GradientDrawable) button(app, R.id.twitter_login_button).getCompoundDrawables()[0]).getColor().getDefaultColor());

		// Comment login: the login dialog opens; once a login is saved its dismissal shows "logout: <user>".
		button(app, R.id.telemundo_login_button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog.findViewById(R.id.login_username));
		// Credentials are saved before the dismissal, because the button text is checked after the
		// dialog closes.
		TelemundoCellblockLoginUtils.setUserAndPass(app, "ana", "secreto1");
		dialog.dismiss();
		AppRunner.settle();
		assertEquals("Cerrar sesión: ana", button(app, R.id.telemundo_login_button).getText().toString());
		// A click while logged in logs out at once, and no new dialog is checked for.
		button(app, R.id.telemundo_login_button).performClick();
		assertFalse(TelemundoCellblockLoginUtils.isLoggedIn(app));
		assertEquals("Iniciar sesión", button(app, R.id.telemundo_login_button).getText().toString());

		// Twitter: login opens TwitterLoginActivity; a stored token shows logout on return; logout forgets it.
		button(app, R.id.twitter_login_button).performClick();
		Intent login = shadowOf(app).getNextStartedActivity();
		assertEquals(TwitterLoginActivity.class.getName(), login.getComponent().getClassName());
		// The token is stored while the login activity is notionally on top. The button text is
		// checked only after comeBack resumes the screen.
		TwitterParams.setToken("oauth_token=t&oauth_token_secret=s&user_id=1&screen_name=ana");
		comeBack(app);
		assertEquals("Cerrar sesión", button(app, R.id.twitter_login_button).getText().toString());
		button(app, R.id.twitter_login_button).performClick();
		assertNull(TwitterParams.getToken());
		assertEquals("Iniciar sesión", button(app, R.id.twitter_login_button).getText().toString());
	}
}
