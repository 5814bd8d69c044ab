/*
 * Sign-up screen: register checks the form fields in a fixed order and, when all checks pass,
 * sends a User through RegisterTask. RegisterTask shows a spinner from its constructor and calls
 * UserService.SignUp in the background; after a non-null reply it also loads application details
 * into the application object. onPostExecute then saves the new user to the local database and the
 * application, greets the user, starts MainActivityHTS and closes this screen. Failures end as
 * toasts, using the server's error description when the reply has one. The terms text opens the
 * terms URL, and the three input fields turn light orange while focused.
 */
package hr.obdedor.mobileonebaku;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import hr.obdedor.mobileonebaku.db.TTSQLiteOpenHelper2;
import hr.obdedor.mobileonebaku.dto.User;
import hr.obdedor.mobileonebaku.dto.UserInfoDTO;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.INumberSelectionListener;
import hr.obdedor.mobileonebaku.model.UserInfo;
import hr.obdedor.mobileonebaku.services.M1Service;
import hr.obdedor.mobileonebaku.services.UserService;
import hr.obdedor.mobileonebaku.utils.Utils;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

public class RegisterActivityHTS extends Activity implements INumberSelectionListener {

	RelativeLayout container;

	private EditText emailEditText;
	private EditText passwordEditText;
	private EditText repeatPasswordEditText;

	private CheckBox acceptTerms;
	private TextView termsText;

	private Button registerButton;
	private TextView signUp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.register);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		setActionBar();
		setControls();
		
	}

	private void setControls() {
		registerButton = (Button) findViewById(R.id.registerButton);
		registerButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				register();
			}
		});
		// Focus goes to the button so that no input field starts focused, and therefore none
		// starts highlighted.
		registerButton.requestFocus();
		
		emailEditText = (EditText)findViewById(R.id.emailEdit);
		emailEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The same listener logic is used on all three fields: light orange while the
				// field has focus, white once focus leaves.
				if(hasFocus){
					((EditText)v).setBackgroundColor(Color.parseColor(getString(R.color.light_orange3)));
				}else{
					((EditText)v).setBackgroundColor(Color.parseColor(getString(R.color.white)));
				}
				
			}
		});
		
		passwordEditText = (EditText)findViewById(R.id.passwordEdit);
		passwordEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					((EditText)v).setBackgroundColor(Color.parseColor(getString(R.color.light_orange3)));
				}else{
					((EditText)v).setBackgroundColor(Color.parseColor(getString(R.color.white)));
				}
				
			}
		});
		
		repeatPasswordEditText = (EditText)findViewById(R.id.repeatPasswordEdit);
		repeatPasswordEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					((EditText)v).setBackgroundColor(Color.parseColor(getString(R.color.light_orange3)));
				}else{
					((EditText)v).setBackgroundColor(Color.parseColor(getString(R.color.white)));
				}
				
			}
		});
		repeatPasswordEditText.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// The keyboard's Go action on the repeat field submits the form; the keyboard is
				// hidden through the password field's window token, which works because both
				// fields share one window.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
					register();
					handled = true;
				}
				// Returning false for any other action lets the field handle it as usual.
				return handled;
			}
		});
		
		acceptTerms = (CheckBox) findViewById(R.id.agreeToTerms);

		termsText = (TextView) findViewById(R.id.termsText);
		termsText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.openUrl(getString(R.string.terms_url), RegisterActivityHTS.this);
			}
		});
	}

	private void setActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setTitle(getString(R.string.register));
	}

	// ActionBar items click
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void register() {
		// The checks run in order and only the first failure is shown; e.g. terms checked, a valid
		// email and password "abc12" (5 characters) gives the password_6_letters toast.
		if (!acceptTerms.isChecked()) {
			Utils.showToast2(getString(R.string.accept_terms_confirm), RegisterActivityHTS.this);
		} else if (!Utils.isValidEmail(emailEditText.getText().toString())) {
			Utils.showToast2(getString(R.string.invalid_email), RegisterActivityHTS.this);
		} else if (passwordEditText.getText().toString().length() < 6) {
			Utils.showToast2(getString(R.string.password_6_letters), RegisterActivityHTS.this);
		} else if (emailEditText.getText().toString().length() > 0 &&
				   passwordEditText.getText().toString().length() > 0 &&
				   repeatPasswordEditText.getText().toString().length() > 0) {
			if (!passwordEditText.getText().toString().equals(repeatPasswordEditText.getText().toString())) {
				Utils.showToast2(getString(R.string.repeat_password_not_equal), RegisterActivityHTS.this);
			} else {
				User reg = new User();
				reg.Email = emailEditText.getText().toString();
				// The email is also sent as the username, and Gender is fixed at 1.
				reg.Username = emailEditText.getText().toString();
				reg.Password = passwordEditText.getText().toString();
				reg.Gender = 1;
				// A new task is made per submit because an AsyncTask instance can run only once.
				RegisterActivityHTS.RegisterTask regTask = new RegisterActivityHTS.RegisterTask(reg);
				regTask.execute(new Context[] {});
			}
		}else {
			Utils.showToast2(getString(R.string.fill_all), RegisterActivityHTS.this);
		}
	}

	private class RegisterTask extends AsyncTask<Context, Integer, UserInfoDTO> {

		private TTSQLiteOpenHelper2 db;
		private ProgressDialog mSpinner;
		private UserService userService;
		private MyApplication application;
		private User regData;

		/**
		 * The constructor runs on the UI thread inside register, so the spinner is already showing
		 * before execute starts the background work.
		 */
		public RegisterTask(User regDataIn) {
			this.userService = new UserService();
			this.db = TTSQLiteOpenHelper2.getInstance(RegisterActivityHTS.this);
			this.regData = regDataIn;
			this.application = Utils.getApplication(RegisterActivityHTS.this);
			if (mSpinner == null || !mSpinner.isShowing()) {
				mSpinner = new ProgressDialog(RegisterActivityHTS.this, ProgressDialog.THEME_HOLO_LIGHT);
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mSpinner.setMessage(getString(R.string.sending));
				mSpinner.show();
			}
		}

		@Override
		protected UserInfoDTO doInBackground(Context... contexts) {
			UserInfoDTO result = null;
			// With no connection, result stays null and onPostExecute shows the generic failure
			// toast.
			if (Utils.isConnected(RegisterActivityHTS.this)) {
				result = userService.SignUp(regData, application);
				if (result != null) {
					M1Service m1Service = new M1Service();
					// The application details are fetched with the KID from the sign-up reply and
					// stored on the application object.
					application.setSelectedApplication(m1Service.GetApplicationDetails(application.getAppId(), result.KID, application));
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(UserInfoDTO result) {
			if (mSpinner != null || mSpinner.isShowing()) {
				try {
					mSpinner.dismiss(); 
				} catch (Exception e) {
					MyLogger.Log(e);
				}
			}
			// There are three outcomes: a reply without an Error logs the user in, a reply with an
			// Error shows its Description, and a null reply asks the user to try again.
			if (result != null && result.Error == null) {
				// The stored user info is cleared before the new record is inserted.
				db.deleteUserInfo();
				UserInfo user = new UserInfo();
				user.setUserInfoDto(result);
				// Only a hash of the password is kept, and the email serves as the stored
				// username.
				user.setPassword(Utils.hashPassword(regData.Password));
				user.setUsername(regData.Email);
				application.setUser(user);
				db.insertUserInfo(user);
				// Greets the user by Name when it is non-empty; otherwise it uses the username,
				// e.g. an empty Name gives "Welcome, " followed by the email.
				String welcomeName = (application.getUser_2().getUserInfoDto().Name != null && application.getUser_2().getUserInfoDto().Name.length() > 0) ? application.getUser_2().getUserInfoDto().Name : application.getUser_2().getUsername();
				Utils.showToast2(getString(R.string.welcome) + ", " + welcomeName, RegisterActivityHTS.this);
				MyLogger.Log("     User " + application.getUser_2().getUserInfoDto().Name + " logged in!");
				startMainActivity();
			}else if (result != null && result.Error != null){
				Utils.showToast2("Registration failed. " + result.Error.Description, RegisterActivityHTS.this);
			} else {
				Utils.showToast2("Registration failed. Try again!", RegisterActivityHTS.this);
			}
		}
	}

	public void startMainActivity() {
		Intent intent = new Intent(RegisterActivityHTS.this, MainActivityHTS.class);
		// This screen finishes right after starting the main activity, so going back from the main
		// activity does not return here.
		startActivityForResult(intent, ActivityIndex.MAIN);
		RegisterActivityHTS.this.finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// activity back-button-pressed listener
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void selected(int number) {
	}

	@Override
	public Context getContext() {
		return this;
	}
}
