/*
 * Shows the logged-in user's account screen: it edits profile fields, changes the password, picks
 * the app language and lists the user's subscriptions with a name filter. A ViewFlipper holds the
 * pages. Child 0 is the profile form and the change-password button jumps to the last child. A
 * subscriptions page is removed when the application type is 3. onCreateView reads the user from
 * the application object, then setControls wires every widget. onResume starts an asynchronous
 * fetch; its result lands in setSubscriptions, which builds an adapter that showItems attaches.
 * Save and password change build DTOs for background tasks that get this fragment as their
 * listener, and the host activity drives paging, search and refresh through actionFromMainActivity
 * codes.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import hr.obdedor.mobileonebaku.MainActivityHTS;
import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.SubscriptionActivityHTS;
import hr.obdedor.mobileonebaku.adapters.LanguageAdapter;
import hr.obdedor.mobileonebaku.adapters.SubscriptionsAdapter;
import hr.obdedor.mobileonebaku.custom.CustomNumberPickerDialog;
import hr.obdedor.mobileonebaku.dto.ChangePasswordDto;
import hr.obdedor.mobileonebaku.dto.DataOwnerDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.dto.User;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IEditDataListener;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.interfaces.INumberSelectionListener;
import hr.obdedor.mobileonebaku.interfaces.ISubscriptionsFragmentListener;
import hr.obdedor.mobileonebaku.interfaces.IUserProfileEditor;
import hr.obdedor.mobileonebaku.model.Language;
import hr.obdedor.mobileonebaku.model.UserInfo;
import hr.obdedor.mobileonebaku.services.UserService;
import hr.obdedor.mobileonebaku.tasks.ChangePasswordTask;
import hr.obdedor.mobileonebaku.tasks.UpdateUserProfileTask;
import hr.obdedor.mobileonebaku.tasks.UserSubscriptionsFetchingTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

/**
 * Acts as listener for its own tasks, the year picker dialog and the host activity, so most public
 * methods below are callbacks rather than entry points.
 */
public class AccountFragment extends Fragment implements IMyFragment, ISubscriptionsFragmentListener, INumberSelectionListener, IUserProfileEditor, IEditDataListener {

	/**
	 * Full unfiltered list from the last fetch; filterSubscriptions reads it but never replaces
	 * it, and an empty filter matches every name because String.contains("") is true.
	 */
	private List<DataOwnerDTO> subscriptions;
	/**
	 * Rebuilt on every fetch result and every search; showItems attaches whichever adapter was
	 * built last.
	 */
	private SubscriptionsAdapter adapter;

	private ViewFlipper flipper;

	private ViewGroup rootView;
	private ListView subscriptionsListview;
	private ProgressBar progress;
	private UserService userService;
	/**
	 * Set in onCreateView and cleared in onStop; while false, setSubscriptions drops incoming
	 * results and showItems does nothing.
	 */
	private boolean fragmentActive;
	/**
	 * Lets onResume start a fetch only on the first resume after each pause, since onPause clears
	 * it.
	 */
	private boolean matchesFragmentActive;
	private Object syncObject = new Object();
	/**
	 * True while a fetch is outstanding; cleared by setSubscriptions or when no network is
	 * available.
	 */
	private boolean fetchingSubs;

	private TextView yearText;

	private RadioGroup playerGenderRadioGroup;

	private EditText email;
	private EditText lastName;
	private EditText firstName;
	private EditText oldPassword;
	private EditText newPassword;
	private EditText repeatPassword;

	private Spinner languageSelectionSpinner;

	private CheckBox receiveNotifications;

	/**
	 * May be null, in which case the profile fields are never bound and save or password change
	 * only show a login-required toast.
	 */
	public UserInfo user;

	/**
	 * False for application type 3; then the subscriptions page is removed from the flipper and
	 * the search controls are not bound.
	 */
	private boolean hasSubscriptions;

	private Button saveButton, showChangePasswordButton, changePasswordButton, cancelChangePasswordButton;

	private LanguageAdapter languageAdapter;

	private LinearLayout searchForm;
	private EditText searchEditText;
	private Button searchButton;
	/**
	 * Substring last entered in the search box; matching is case-sensitive.
	 */
	protected String subscriptionFilter;

	private String[] languages = {"English", "Deutsch", "Hrvatski"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView = (ViewGroup) inflater.inflate(R.layout.account_subscriptions, container, false);

		fragmentActive = true;
		user = Utils.getApplication(getActivity()).getUser_2();
		subscriptionsListview = (ListView) rootView.findViewById(R.id.subscriptionsList);
		progress = (ProgressBar) rootView.findViewById(R.id.progressSubscriptions);
		userService = new UserService();
		hasSubscriptions = Utils.getApplication(getActivity()).getApplicationType() != 3;

		// setControls reads rootView, user and hasSubscriptions, so it must run after all three
		// are assigned.
		setControls();
		hideSearchLayout();
		hideProgressBar();
		return rootView;
	}

	private void initSearchControls() {
		if (hasSubscriptions) {
			searchForm = (LinearLayout) rootView.findViewById(R.id.searchLayout);
			searchEditText = (EditText) rootView.findViewById(R.id.searchEditText);
			searchButton = (Button) rootView.findViewById(R.id.searchButton);
			searchButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each search filters the full list again, so a new filter does not narrow the
					// previously filtered result.
					subscriptionFilter = searchEditText.getText().toString();
					filterSubscriptions();
				}
			});
		}
		hideSearchLayout();
	}

	private void filterSubscriptions() {
		if (hasSubscriptions) {
			ArrayList<DataOwnerDTO> filteredSubs = new ArrayList<DataOwnerDTO>();
			if (subscriptions != null) {
				for (DataOwnerDTO sub : subscriptions) {
					// Example: the filter "Club" keeps "Club A" but not "club a".
					if (sub.Name.contains(subscriptionFilter)) {
						filteredSubs.add(sub);
					}
				}
			}
			// Wraps the filtered copy in a new adapter and lets showItems swap it into the list;
			// the full list stays untouched.
			adapter = new SubscriptionsAdapter(this, filteredSubs, Utils.getImageLoader(getActivity().getApplicationContext()));
			showItems();
		}
	}

	/**
	 * Treats anything other than GONE, including INVISIBLE, as shown, so the toggle then hides it.
	 */
	private void toggleSearchForm() {
		if (searchForm != null) {
			if (searchForm.getVisibility() == View.GONE) {
				showSearchLayout();
			} else {
				hideSearchLayout();
			}
		}
	}

	private void showSearchLayout() {
		if (searchForm != null) {
			searchForm.setVisibility(View.VISIBLE);
		}
	}

	private void hideSearchLayout() {
		if (searchForm != null) {
			searchForm.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MyLogger.Log("Matches on resume called");
		if (!matchesFragmentActive) {
			matchesFragmentActive = true;
			// Prevents a second request while an earlier one has not yet reported back.
			if (!fetchingSubs) {
				fetchingSubs = true;
				fetchSubscriptions(false);
			}
		}
	}

	private void fetchSubscriptions(boolean isForcedRefresh) {
		if (getActivity() != null) {
			// Requests only when this application type has subscriptions and a logged-in user with
			// account data is present.
			if (Utils.getApplication(getActivity()).getApplicationType() != 3 && user != null && user.getUserInfoDto() != null) {
				synchronized (syncObject) {
					if (Utils.IsNetworkAvailable(getActivity())) {
						showProgressBar();
						UserSubscriptionsFetchingTask subscriptionsFetchingTask = new UserSubscriptionsFetchingTask(userService, this);
						// The task is given this fragment as its listener and the user's KID as
						// its argument.
						subscriptionsFetchingTask.execute(Utils.getApplication(getActivity()).getUser_2().getUserInfoDto().KID);
					} else {
						// Without a network connection the request is abandoned and fetchingSubs
						// is cleared, so the next resume can try again.
						hideProgressBar();
						int duration = Toast.LENGTH_SHORT;
						Toast toast = Toast.makeText(getActivity(), getString(R.string.no_connection), duration);
						toast.show();
						fetchingSubs = false;
					}
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing this lets the next onResume fetch again, so returning to the screen reloads the
		// list.
		matchesFragmentActive = false;
		hideProgressBar();
	}

	private void setControls() {
		flipper = (ViewFlipper) rootView.findViewById(R.id.accountFlipper);
		// Removes only the first child with the subscriptions id, shifting later indexes; this is
		// why password navigation uses getChildCount() - 1 instead of a fixed index.
		if (!hasSubscriptions) {
			for (int i = 0; i < flipper.getChildCount(); i++) {
				View child = flipper.getChildAt(i);
				if (child.getId() == R.id.userSubscriptions) {
					flipper.removeViewAt(i);
					break;
				}
			}
		}
		flipper.setOnTouchListener(new View.OnTouchListener() {
			// This must return true! It is needed to override flipper swiping
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});

		languageSelectionSpinner = (Spinner) rootView.findViewById(R.id.languageSpinner);
		if (languageSelectionSpinner != null) {
			languageAdapter = new LanguageAdapter(getActivity());
			languageSelectionSpinner.setAdapter(languageAdapter);
			String currLanguage = Utils.getApplication(getActivity()).getLocale();
			// Maps the stored locale to a spinner position: empty or "en" gives 0, "de" gives 1,
			// "hr" gives 2, and any other code falls back to 0.
			int selection = 0;
			if (currLanguage.equals("") || currLanguage.equalsIgnoreCase("en")) {
				selection = 0;
			} else if (currLanguage.equals("de")) {
				selection = 1;
			} else if (currLanguage.equals("hr")) {
				selection = 2;
			}
			languageSelectionSpinner.setSelection(selection, true);
			languageSelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> arg0, final View arg1, int arg2, long arg3) {
					int position = languageSelectionSpinner.getSelectedItemPosition();
					// Stores the chosen language code in the application object, then shows the
					// restart dialog.
					Utils.getApplication(getActivity()).setLocale(((Language) languageAdapter.getItem(position)).getLanguageCode());
					showRestartAppDialog();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}

			});
		}

		saveButton = (Button) rootView.findViewById(R.id.saveButton);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveProfile();
			}
		});

		showChangePasswordButton = (Button) rootView.findViewById(R.id.changePasswordButton);
		showChangePasswordButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves only from the first page to the last; pressed on any other page it does
				// nothing.
				if (getActivity() != null && flipper.getDisplayedChild() == 0) {
					flipper.setDisplayedChild(flipper.getChildCount() - 1);
				}
			}
		});

		cancelChangePasswordButton = (Button) rootView.findViewById(R.id.cancelPasswordButton);
		cancelChangePasswordButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns to page 0 only while the last page is showing.
				if (getActivity() != null && flipper.getDisplayedChild() == flipper.getChildCount() - 1) {
					flipper.setDisplayedChild(0);
				}
			}
		});

		changePasswordButton = (Button) rootView.findViewById(R.id.savePasswordButton);
		changePasswordButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changePassword();
			}
		});

		// Without account data, email, names, passwords and year stay null; saveProfile and
		// changePassword check the user first, so they never reach those fields.
		if (user != null && user.getUserInfoDto() != null) {
			email = (EditText) rootView.findViewById(R.id.emailEdit);
			email.setText(user.getUserInfoDto().Email);
			email.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Highlights the focused field; each edit field below repeats this same
					// listener.
					if (hasFocus) {
						((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.light_orange3)));
					} else {
						((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.white)));
					}
				}
			});
			TextView username = (TextView) rootView.findViewById(R.id.usernameTextView);
			username.setText(user.getUsername());
			firstName = (EditText) rootView.findViewById(R.id.firstNameEdit);
			firstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.light_orange3)));
					} else {
						((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.white)));
					}
				}
			});
			firstName.setText(user.getUserInfoDto().Name);
			lastName = (EditText) rootView.findViewById(R.id.lastNameEdit);
			lastName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.light_orange3)));
					} else {
						((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.white)));
					}
				}
			});
			lastName.setText(user.getUserInfoDto().LastName);
			oldPassword = (EditText) rootView.findViewById(R.id.oldPasswordEdit);
			oldPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.light_orange3)));
					} else {
						((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.white)));
					}
				}
			});
			newPassword = (EditText) rootView.findViewById(R.id.newPasswordEdit);
			newPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.light_orange3)));
					} else {
						((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.white)));
					}
				}
			});
			repeatPassword = (EditText) rootView.findViewById(R.id.repeatPasswordEdit);
			repeatPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.light_orange3)));
					} else {
						((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.white)));
					}
				}
			});
			yearText = (TextView) rootView.findViewById(R.id.yearTextview);
			// The picker dialog gets this fragment as its listener, so the chosen year arrives in
			// selected(int).
			yearText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//SHOW DIALOG WITH PICKER COMPONENT
					CustomNumberPickerDialog dialog = new CustomNumberPickerDialog(AccountFragment.this, 1900, Utils.getCurrentYear(), 2000, getString(R.string.year_of_birth));
					dialog.show();
				}
			});
			// Shows the stored birth year before any picking, so yearText always holds a number.
			selected(user.getUserInfoDto().YearOfBirth);
			setRadioGroupControls();
		} else {
			Utils.showToast2(getString(R.string.logout_login_required), getActivity());
		}
		// Bound outside the user check because saveProfile reads it; its checked state is not
		// loaded from the user.
		receiveNotifications = (CheckBox) rootView.findViewById(R.id.receiveNotifications);
		// Runs last so the search bar starts hidden.
		initSearchControls();
	}

	private void showRestartAppDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(getString(R.string.warning));
		alert.setMessage(getString(R.string.please_exit_app_for_settings_change));
		alert.setPositiveButton(
			getString(R.string.ok),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// After the warning is acknowledged, the activity's back handling closes the
					// screen.
					getActivity().onBackPressed();
				}
			});
		alert.show();
	}

	private void changePassword() {
		if (user == null || user.getUserInfoDto() == null) {
			Utils.showToast2(getString(R.string.logout_login_required), getActivity());
			return;
		}
		// Proceeds only when the old password matches the stored one, both new entries are equal
		// and the new password has at least 7 characters, so a 6-character password is refused;
		// any failed check returns without a message.
		if (!Utils.passwordMatches(oldPassword.getText().toString(), user.getPassword()) || !newPassword.getText().toString().equals(repeatPassword.getText().toString())
			|| newPassword.getText().toString().length() <= 6) {
			return;
		} else {
			ChangePasswordDto changePasswordRequest = new ChangePasswordDto();
			// Only the KID and the new password are sent; when the task reports back, changeDone
			// returns the flipper to the profile page.
			changePasswordRequest.Kid = user.getUserInfoDto().KID;
			changePasswordRequest.Password = newPassword.getText().toString();

			ChangePasswordTask changePasswordTask = new ChangePasswordTask(changePasswordRequest, this);
			changePasswordTask.execute();
		}
		;

	}

	private void setRadioGroupControls() {
		playerGenderRadioGroup = (RadioGroup) rootView.findViewById(R.id.userGender);
		// Gender 1 checks female; any other stored value, 0 included, checks male.
		playerGenderRadioGroup.check(user.getUserInfoDto().Gender == 1 ? R.id.userGenderFemale : R.id.userGenderMale);
	}

	private void saveProfile() {
		if (user == null || user.getUserInfoDto() == null) {
			Utils.showToast2(getString(R.string.logout_login_required), getActivity());
			return;
		}
		// Email must be non-empty and contain "@": "a@" passes, "ab" does not.
		if ((email.getText().toString().length() < 1) || (!email.getText().toString().contains("@"))) {
			Utils.showToast2(getString(R.string.invalid_email), getActivity());
		} else {
			final User reg = new User();
			if (email.getText().toString().length() > 0) {
				reg.Email = email.getText().toString();
				// yearText only ever gets its text from selected(int), so parseInt reads back the
				// decimal year.
				reg.YearOfBirth = Integer.parseInt(yearText.getText().toString());
				// Male gives 2 and anything else gives 1, so a stored gender of 0 shown as male is
				// saved as 2 if left unchanged.
				reg.Gender = playerGenderRadioGroup.getCheckedRadioButtonId() == R.id.userGenderMale ? 2 : 1;
				reg.FirstName = firstName.getText().toString();
				reg.LastName = lastName.getText().toString();
				reg.ReceiveNotifications = receiveNotifications.isChecked();
				reg.Kid = user.getUserInfoDto().KID;
				UpdateUserProfileTask updateProfileTask = new UpdateUserProfileTask(reg, this);
				updateProfileTask.execute();
			} else {
				Utils.showToast2(getString(R.string.fill_all), getActivity());
			}
		}
	}

	@Override
	public void hideProgressBar() {
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
	}

	@Override
	public void showProgressBar() {
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean actionFromMainActivity(int code) {
		if (code == 5) {
			return false;
		}
		switch (code) {
			case 2:
				toggleSearchForm();
				break;
			case 1:
				fetchSubscriptions(true);
				break;
		}
		// 13 shows page 0, 14 steps forward from page 0 or back from page 2 and does nothing on
		// page 1, and 18 shows the last page.
		if (code == 13) {
			if (getActivity() != null) {
				flipper.setDisplayedChild(0);
			}
		} else if (code == 14) {
			if (getActivity() != null && flipper.getDisplayedChild() == 0) {
				flipper.showNext();
			} else if (getActivity() != null && flipper.getDisplayedChild() == 2) {
				flipper.showPrevious();
			}
		} else if (code == 18) {
			if (getActivity() != null) {
				flipper.setDisplayedChild(flipper.getChildCount() - 1);
			}
		}
		return false;
	}

	@Override
	public Fragment getFragment() {
		return this;
	}

	@Override
	public void selected(int number) {
		// Stores the year as plain text; saveProfile parses it back with Integer.parseInt.
		yearText.setText("" + number);
	}

	@Override
	public Context getContext() {
		// Returns the hosting activity, which is null while the fragment is detached.
		return getActivity();
	}

	@Override
	public UserInfo getUserInfo() {
		return user;
	}

	@Override
	public void setSubscriptions(List<DataOwnerDTO> subs) {
		// Cleared before the active check so that a result arriving after onStop still frees
		// onResume to fetch later.
		fetchingSubs = false;
		if (fragmentActive) {
			hideProgressBar();
			subscriptions = subs;
			// A null result becomes an empty list, so filtering and the adapter never see null.
			if (subscriptions == null) {
				subscriptions = new ArrayList<DataOwnerDTO>();
			}
			// Only builds the adapter; nothing appears until showItems attaches it.
			adapter = new SubscriptionsAdapter(this, subscriptions, Utils.getImageLoader(getActivity().getApplicationContext()));
		}
	}

	@Override
	public void showItems() {
		if (fragmentActive && subscriptionsListview != null && adapter != null) {
			subscriptionsListview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStop() {
		// Cleared before anything else so that task results arriving from now on are dropped.
		fragmentActive = false;
		Utils.getApplication(getActivity()).setAppSettings();
		super.onStop();
	}

	@Override
	public void showSubscription(DataOwnerDTO dataOwnerDTO) {
		Intent intent = null;
		// check if user is already subscribed
		if (!dataOwnerDTO.IsUserSubscribed) {
			// Unsubscribed owners open the details screen, started from the activity so its result
			// goes to the activity rather than to this fragment.
			intent = new Intent(getActivity(), SubscriptionActivityHTS.class);
			intent.putExtra("dataOwner", dataOwnerDTO);
			getActivity().startActivityForResult(intent, ActivityIndex.SUBSCRIPTION_DETAILS);
		} else {
			((MainActivityHTS) getActivity()).onDataOwnerSelected(dataOwnerDTO);
		}
	}

	@Override
	public void changeDone(boolean done) {
		// Ignores the done flag; whenever the last page is still showing it flips back to the
		// profile page.
		if (getActivity() != null && flipper.getDisplayedChild() == flipper.getChildCount() - 1) {
			flipper.setDisplayedChild(0);
		}
	}

	@Override
	public void setMenuItem(MenuItemDTO item) {
	}

	@Override
	public void refreshDataSet() {
	}
}
