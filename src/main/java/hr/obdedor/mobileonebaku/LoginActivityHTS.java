/*
 * Signs a user in with the typed email and password, as a guest, or through Facebook, then opens
 * the main screen. All three paths end in login(String, String, int). That method packs the
 * credentials into a UserCredentialsDTO and runs LoginTask. The task authenticates and fetches
 * rights and application details off the UI thread, then stores the user in the application object
 * and the local database. The progress dialog in mSpinner is shared by the Facebook callbacks and
 * the task. setControls must run before any login because it assigns the email and password
 * fields.
 */
package hr.obdedor.mobileonebaku;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnLogoutListener;
import com.sromku.simple.fb.listeners.OnProfileListener;

import hr.obdedor.mobileonebaku.db.TTSQLiteOpenHelper2;
import hr.obdedor.mobileonebaku.dto.UserCredentialsDTO;
import hr.obdedor.mobileonebaku.dto.UserInfoDTO;
import hr.obdedor.mobileonebaku.dto.UserRightsDto;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.model.UserInfo;
import hr.obdedor.mobileonebaku.services.M1Service;
import hr.obdedor.mobileonebaku.services.UserService;
import hr.obdedor.mobileonebaku.utils.Utils;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

public class LoginActivityHTS extends FragmentActivity {

	private Button loginButton;
	private TextView signUp;
	private Button loginGuestButton;
	private Button fbLoginButton;
	/**
	 * A single progress dialog reused by the Facebook callbacks and LoginTask; showProgress
	 * replaces it only when it is not showing.
	 */
	private ProgressDialog mSpinner;
	private EditText email;
	private EditText password;
	RelativeLayout container;
	private SimpleFacebook fb;
	private MyApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.login2);
		app = Utils.getApplication(this);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		initFb();
		setActionBarTitle();
		setControls();
	}

	private void initFb() {
		fb = SimpleFacebook.getInstance(this);

		fbLoginButton = (Button) findViewById(R.id.loginFBButton);
		fbLoginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				fb.login(new OnLoginListener() {

					@Override
					public void onFail(String reason) {
						// A failed or throwing Facebook login also logs the Facebook session out,
						// and logoutFb's onLogout then clears the app's logged-in state.
						hideProgress();
						Utils.showToast2("Facebook login failed :( (" + reason + ")", LoginActivityHTS.this);
						logoutFb();
					}

					@Override
					public void onException(Throwable throwable) {
						hideProgress();
						logoutFb();
						Utils.showToast2("Facebook login failed :(", LoginActivityHTS.this);
					}

					@Override
					public void onThinking() {
						// onThinking can fire for the login and again for the profile request;
						// showProgress opens a dialog only when none is showing.
						showProgress();
					}

					@Override
					public void onLogin() {
						hideProgress();
						// The Facebook login alone does not sign in to the app; the profile is
						// fetched next for its id and email.
						getFbProfile();
					}

					@Override
					public void onNotAcceptingPermissions(Permission.Type type) {
						hideProgress();
						Utils.showToast2("Fb permissions not accepted :(", LoginActivityHTS.this);
					}

				});

			}
		});
	}

	private void getFbProfile() {

		fb.getProfile(new OnProfileListener() {

			@Override
			public void onFail(String reason) {
				hideProgress();
				Utils.showToast2("Facebook profile fetching failed :(", LoginActivityHTS.this);

			}

			@Override
			public void onException(Throwable throwable) {
				hideProgress();
				Utils.showToast2("Facebook profile fetching failed :(", LoginActivityHTS.this);
			}

			@Override
			public void onThinking() {
				showProgress();
			}

			@Override
			public void onComplete(Profile profile)  {
				hideProgress();
				// Login type 2: the Facebook email becomes the username and the Facebook profile
				// id is sent in the password field.
				String user_ID = profile.getId();
				String userEmail = profile.getEmail();

				// Log in with the Facebook account
				login(userEmail, user_ID, 2);
			}

		});

	}

	private void logoutFb() {
		fb.logout(new OnLogoutListener() {

			@Override
			public void onFail(String reason) {
			}

			@Override
			public void onException(Throwable throwable) {
			}

			@Override
			public void onThinking() {
			}

			@Override
			public void onLogout() {
				// Only a successful logout clears the app's user state; the failure callbacks do
				// nothing.
				Utils.getApplication(LoginActivityHTS.this).userLoggedOut();
			}
		});
	}

	private void setControls() {
		// Login
		loginButton = (Button) findViewById(R.id.loginButton);
		loginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				login();
			}
		});
		// Initial focus goes to the login button instead of the email field.
		loginButton.requestFocus();
		

		// Guest login
		loginGuestButton = (Button) findViewById(R.id.loginGuestButton);
		loginGuestButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Guest login fills both fields with the fixed guest values and reuses the normal
				// validated path, so it is sent as login type 1.
				email.setText("guest");
				password.setText("guest");
				
				login();
			}
		});

		// Sign Up
		signUp = (TextView) findViewById(R.id.signUp);
		signUp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Open register activty
				openRegisterActivity();
			}
		});

		// Email and Password - change color on focus edit texts
		email = (EditText) findViewById(R.id.emailEdit);
		email.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// A focused field gets the light orange background and an unfocused one gets
				// white; both colors are read as resource strings and parsed by Color.parseColor.
				if (hasFocus) {
					((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.light_orange3)));
				} else {
					((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.white)));
				}

			}
		});

		password = (EditText) findViewById(R.id.passwordEdit);
		password.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.light_orange3)));
				} else {
					((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.white)));
				}

			}
		});
		
		
		password.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
		        // Only the keyboard's Go action is consumed; returning false for other actions
		        // leaves them to default handling.
		        if (actionId == EditorInfo.IME_ACTION_GO) {
		        	// Hide soft Input
		    		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		    		// Hides the keyboard, then runs the same validated login as the button.
		    		imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
		    		login();
		    		handled = true;
		        }
		        return handled;
			}
		});
		
		
		
	}

	private void openRegisterActivity() {
		Intent intent = new Intent(this, RegisterActivityHTS.class);
		startActivityForResult(intent, ActivityIndex.REGISTER);
	}

	private void setActionBarTitle() {
		// Set title
		getActionBar().setTitle(getString(R.string.login));
	}

	private void login() {

		// Both fields must be non-empty, otherwise a fill-all toast is shown and no task starts;
		// whitespace-only input passes this check.
		if (email.getText().toString().length() > 0
				&& password.getText().toString().length() > 0) {

			login(email.getText().toString(), password.getText().toString(), 1);

		} else {
			Utils.showToast2(getString(R.string.fill_all), this);

		}

	}

	/**
	 * LoginType 1 marks email/password logins and 2 marks Facebook logins, as chosen by the
	 * callers. A new LoginTask is built for each attempt, since an AsyncTask instance can be
	 * executed only once.
	 */
	private void login(String email, String pass, int type) {
		UserCredentialsDTO creds = new UserCredentialsDTO();
		creds.Username = email;
		creds.Password = pass;
		creds.LoginType = type;

		// We start async task for logging user in
		LoginTask loginTask = new LoginTask(creds);
		loginTask.execute();

	}
	
	
	private void showProgress() {
		// A new dialog is created only when none exists or the previous one is no longer showing,
		// so repeated calls do not stack dialogs.
		if(mSpinner == null || !mSpinner.isShowing()){
			mSpinner = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
			mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mSpinner.setMessage(getString(R.string.sending));
			mSpinner.show();
		}
	}
	
	private void hideProgress() {
		if(mSpinner != null && mSpinner.isShowing()){
			// A failing dismiss is logged instead of thrown, so the callback that hides the dialog
			// carries on.
			try {
				mSpinner.dismiss();
			} catch (Exception e) {
				MyLogger.Log(e);
			}
		}
	}

	public void startMainActivity() {
		Intent intent = new Intent(this, MainActivityHTS.class);
		startActivityForResult(intent, ActivityIndex.MAIN);
		// Finishing removes the login screen from the back stack, so Back on the main screen does
		// not return here.
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void onBackPressed() {
		// Back closes the login screen directly.
		finish();
	}

	/**
	 * Runs one login attempt. The constructor runs on the calling UI thread, doInBackground makes
	 * the service calls, and onPostExecute updates state and UI.
	 */
	private class LoginTask extends AsyncTask<Context, Integer, UserInfoDTO> {

		private UserService userService;
		private TTSQLiteOpenHelper2 db;
		private UserCredentialsDTO credentials;
		private MyApplication application;
		private boolean noConnection;

		public LoginTask(UserCredentialsDTO credentials) {
			userService = new UserService();
			db = TTSQLiteOpenHelper2.getInstance(LoginActivityHTS.this);
			this.credentials = credentials;
			application = Utils.getApplication(LoginActivityHTS.this);
			// The dialog is shown here, before execute, and hidden in onPostExecute.
			showProgress();
			// This offline flag only picks the error message; doInBackground checks connectivity
			// again. If the connection drops between the two checks, the task returns null but the
			// login_error message is shown.
			if (!Utils.isConnected(LoginActivityHTS.this)) {
				noConnection = true;
			}
		}

		@Override
		protected UserInfoDTO doInBackground(Context... con) {

			// A null result means offline or failed authentication; a result with a non-null Error
			// means the login was rejected.
			UserInfoDTO resultLogin = new UserInfoDTO();
			if (Utils.isConnected(LoginActivityHTS.this)) {
				resultLogin = userService.AuthenticateUser(credentials, application);
				//If user is authenticated
				if (resultLogin != null && resultLogin.Error == null) {
					//Get rights for user
					UserRightsDto resultRights = userService.GetUserRights(resultLogin.KID, application);
					// Missing rights are replaced with an empty UserRightsDto so the stored user's
					// rights are not null.
					resultLogin.UserRights = resultRights == null? new UserRightsDto() : resultRights;
					// Application details for the app's configured id are fetched with the new KID
					// and set on the application object from this background thread.
					M1Service m1Service = new M1Service();
					//Get application details for user
					application.setSelectedApplication(m1Service.GetApplicationDetails(application.getAppId(), resultLogin.KID, application));
				}

			} else {

				resultLogin = null;

			}

			return resultLogin;
		}

		@Override
		protected void onPostExecute(UserInfoDTO result) {
			hideProgress();
			
			// Success requires a non-null result whose Error is null.
			if (result != null && result.Error == null) {
				// Previously stored user info is deleted before the new user is inserted.
				db.deleteUserInfo();

				UserInfo user = new UserInfo();
				user.setUserInfoDto(result);
				// Only a hash of the password field is stored; for Facebook logins this is the
				// hash of the profile id.
				user.setPassword(Utils.hashPassword(credentials.Password));
				user.setUsername(credentials.Username);
				application.setUser(user);
				db.insertUserInfo(user);
				
				// The greeting reads the name back from the user just set on the application
				// object.
				Utils.showToast2(getString(R.string.welcome) + ", " + application.getUser_2().getUserInfoDto().Name, LoginActivityHTS.this);
				
				MyLogger.Log("     User " + application.getUser_2().getUserInfoDto().Name + " logged in!");
				
				
				startMainActivity();
			}
			// Login failed or no connection
			else {
				// noConnection picks between the offline message and the generic login-error
				// message.
				Utils.showToast2(getString(noConnection ? R.string.no_connection : R.string.login_error), LoginActivityHTS.this);
			}
		}

	}
}
