/*
 * Reaches the login screen through the Logout menu and tests e-mail login, guest login, Facebook
 * login through SimpleFacebook's test profile, and registration. Each flow ends when
 * MainActivityHTS is started and then checks the user held by MyApplication or stored in
 * server.store; wrong or incomplete input is checked through the latest toast.
 */
package hr.obdedor.mobileonebaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import java.net.HttpURLConnection;
import java.net.URL;

import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.utils.Utils;

/**
 * Logout, login with e-mail, as guest and with Facebook, and registration.
 */
public class LoginTest extends AppTest {

	@After
	public void forgetFacebook() {
		// Clears the test profile after each test so one set in a test cannot make a later
		// Facebook login succeed.
		SimpleFacebook.setTestProfile(null);
	}

	private LoginActivityHTS logout() throws Exception {
		// Starts the app, logs out through the menu and opens the login screen that this starts.
		openMenu(startApp(), "Logout");
		return open(LoginActivityHTS.class, nextStarted(LoginActivityHTS.class));
	}

	private void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void logoutThenEmailLoginChecksTheFieldsAndTheCredentials() throws Exception {
		LoginActivityHTS login = logout();
		MyApplication app = Utils.getApplication(login);
		// After logout the application holds no user.
		assertNull(app.getUser_2());

		login.findViewById(R.id.loginButton).performClick();
		// With both fields empty the form is rejected at once, before any request.
		assertEquals(login.getString(R.string.fill_all), ShadowToast.getTextOfLatestToast());

		type(login, R.id.emailEdit, "fan@example.com");
		type(login, R.id.passwordEdit, "wrong");
		login.findViewById(R.id.loginButton).performClick();
		// The wrong password is rejected by the server, so the toast arrives later and is waited
		// for.
		waitFor(() -> login.getString(R.string.login_error).equals(ShadowToast.getTextOfLatestToast()));

		type(login, R.id.passwordEdit, "fan12345");
		login.findViewById(R.id.loginButton).performClick();
		nextStarted(MainActivityHTS.class);
		// The application now holds the store's user for that e-mail, with KID 1003.
		assertEquals(1003, app.getUser_2().getUserInfoDto().KID);
		assertEquals("fan@example.com", app.getUser_2().getUsername());
	}

	@Test
	public void guestButtonLogsInAsGuest() throws Exception {
		LoginActivityHTS login = logout();
		login.findViewById(R.id.loginGuestButton).performClick();
		nextStarted(MainActivityHTS.class);
		// The guest is a fixed account with KID 181.
		assertEquals(181, Utils.getApplication(login).getUser_2().getUserInfoDto().KID);
	}

	@Test
	public void facebookLoginUsesTheProfileOrReportsTheFailure() throws Exception {
		LoginActivityHTS login = logout();
		login.findViewById(R.id.loginFBButton).performClick();
		// Without a test profile the Facebook login fails; idling the main looper lets the failure
		// toast appear.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Facebook login failed"));

		SimpleFacebook.setTestProfile(new Profile("fb-77", "fbuser@example.com"));
		login.findViewById(R.id.loginFBButton).performClick();
		nextStarted(MainActivityHTS.class);
		assertEquals("fbuser@example.com", Utils.getApplication(login).getUser_2().getUsername());
		// The Facebook id is saved on the user in the store.
		assertEquals("fb-77", server.store.user(Utils.getApplication(login).getUser_2().getUserInfoDto().KID).FacebookId);
	}

	@Test
	public void registrationChecksTheFormThenSignsUp() throws Exception {
		LoginActivityHTS login = logout();
		login.findViewById(R.id.signUp).performClick();
		RegisterActivityHTS register = open(RegisterActivityHTS.class, nextStarted(RegisterActivityHTS.class));

		register.findViewById(R.id.termsText).performClick();
		Intent terms = nextStarted(null);
		assertEquals(register.getString(R.string.terms_url), terms.getDataString());
		// The terms URL must answer HTTP 200 when fetched.
		assertEquals(200, ((HttpURLConnection) new URL(terms.getDataString()).openConnection()).getResponseCode());

		// Each row holds the terms check (checked when non-empty), e-mail, password, repeated
		// password and the expected toast: unchecked terms, a bad e-mail, a five-character
		// password, an empty repeat, and unequal passwords.
		String[][] cases = { { "", "a@b.hr", "secret1", "secret1", register.getString(R.string.accept_terms_confirm) },
			{ "x", "not-an-email", "secret1", "secret1", register.getString(R.string.invalid_email) },
			{ "x", "new@example.com", "12345", "12345", register.getString(R.string.password_6_letters) },
			{ "x", "new@example.com", "secret1", "", register.getString(R.string.fill_all) },
			{ "x", "new@example.com", "secret1", "secret2", register.getString(R.string.repeat_password_not_equal) } };
		for (String[] c : cases) {
			((CheckBox) register.findViewById(R.id.agreeToTerms)).setChecked(c[0].length() > 0);
			type(register, R.id.emailEdit, c[1]);
			type(register, R.id.passwordEdit, c[2]);
			type(register, R.id.repeatPasswordEdit, c[3]);
			register.findViewById(R.id.registerButton).performClick();
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}

		// The fields still hold the last row's values with terms checked, so only the repeat needs
		// changing for the form to pass.
		type(register, R.id.repeatPasswordEdit, "secret1");
		register.findViewById(R.id.registerButton).performClick();
		nextStarted(MainActivityHTS.class);
		MyApplication app = Utils.getApplication(register);
		assertEquals("new@example.com", app.getUser_2().getUsername());
		// The store keeps the password as typed.
		assertEquals("secret1", server.store.user(app.getUser_2().getUserInfoDto().KID).Password);
	}
}
