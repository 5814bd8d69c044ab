/*
 * Shows and edits the signed-in user's profile and password on a ViewFlipper whose last child is
 * the password page. onCreateView loads the UserInfo from the application object, then setControls
 * wires the views and fills them from its UserInfoDto. When there is no user or no DTO, only a
 * login-required toast is shown and the profile fields stay null. Saving builds a User and starts
 * UpdateUserProfileTask, while changing the password starts ChangePasswordTask, and changeDone
 * flips back to the profile page. The host activity can also page the flipper through
 * actionFromMainActivity codes 13 and 18.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.LanguageAdapter;
import hr.obdedor.mobileonebaku.custom.CustomNumberPickerDialog;
import hr.obdedor.mobileonebaku.dto.ChangePasswordDto;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.dto.User;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IEditDataListener;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.interfaces.INumberSelectionListener;
import hr.obdedor.mobileonebaku.interfaces.IUserProfileEditor;
import hr.obdedor.mobileonebaku.model.Language;
import hr.obdedor.mobileonebaku.model.UserInfo;
import hr.obdedor.mobileonebaku.services.UserService;
import hr.obdedor.mobileonebaku.tasks.ChangePasswordTask;
import hr.obdedor.mobileonebaku.tasks.UpdateUserProfileTask;
import hr.obdedor.mobileonebaku.utils.Utils;

public class AccountNoSubscriptionsFragment extends Fragment implements IMyFragment,
        INumberSelectionListener, IUserProfileEditor, IEditDataListener
{
    private RadioGroup playerGenderRadioGroup;
    private Button saveButton;
    private Button showChangePasswordButton;
    private Button cancelChangePasswordButton;
    private Button changePasswordButton;
    private EditText email;
    private EditText firstName;
    private EditText lastName;
    private UserService userService;
    private LinearLayout searchForm;
    private EditText searchEditText;
    /**
     * Loaded from the application object in onCreateView and returned by getUserInfo; setControls,
     * changePassword and saveProfile all read its UserInfoDto.
     */
    public UserInfo user;
    private TextView yearText;
    private ViewFlipper flipper;
    private EditText oldPassword;
    private EditText newPassword;
    private EditText repeatPassword;
    private CheckBox receiveNotifications;
    private boolean fragmentActive;
    private boolean matchesFragmentActive;
    private Spinner languageSelectionSpinner;
    private LanguageAdapter languageAdapter;
    private Object syncObject = new Object();
    private ViewGroup rootView;
    private Button searchButton;
    private String[] languages = {"English", "Deutsch", "Hrvatski"};
    private TextView signUp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = (ViewGroup) inflater.inflate(R.layout.account, container, false);

        fragmentActive = true;
        // Must be read before setControls, because setControls fills the form from it.
        user = Utils.getApplication(getActivity()).getUser_2();
        userService = new UserService();
        setControls();
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MyLogger.Log("AccountNoSubscriptions on resume called");
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Finds each control under rootView and attaches listeners. The profile and password fields
     * are looked up only when the user and its DTO exist, so later code treats a null email or
     * oldPassword as not signed in.
     */
    private void setControls()
    {
        flipper = (ViewFlipper) rootView.findViewById(R.id.accountFlipper);
        flipper.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                return true; // Consume touch event to disable ViewFlipper touch
            }
        });
        languageSelectionSpinner = (Spinner) rootView.findViewById(R.id.languageSpinner);
        // The spinner may be absent from the layout; in that case no locale choice is offered.
        if (languageSelectionSpinner != null)
        {
            languageAdapter = new LanguageAdapter(getActivity());
            languageSelectionSpinner.setAdapter(languageAdapter);
            int selection = 0;
            String currLanguage = Utils.getApplication(getActivity()).getLocale();
            // Maps the stored locale to a spinner row: an empty code or "en" in any case gives 0,
            // "de" gives 1, "hr" gives 2, and any other code stays on 0. These indices have to
            // line up with the order in which LanguageAdapter lists its Language items.
            if (currLanguage.equals("") || currLanguage.equalsIgnoreCase("en"))
            {
                selection = 0;
            }
            else if (currLanguage.equals("de"))
            {
                selection = 1;
            }
            else if (currLanguage.equals("hr"))
            {
                selection = 2;
            }
            languageSelectionSpinner.setSelection(selection, true);
            languageSelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int index, long id)
                {
                    // Reads the position from the spinner rather than the index argument and
                    // stores that Language's code as the application locale. It then asks the user
                    // to leave the app so the settings change applies.
                    int position = languageSelectionSpinner.getSelectedItemPosition();
                    Utils.getApplication(getActivity()).setLocale(((Language) languageAdapter.getItem(position)).getLanguageCode());
                    showRestartAppDialog();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {

                }
            });
        }
        saveButton = (Button) rootView.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveProfile();
            }
        });
        showChangePasswordButton = (Button) rootView.findViewById(R.id.changePasswordButton);
        showChangePasswordButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (getActivity() != null)
                {
                    // Moves forward only from the second-to-last child. With two children, index 0
                    // goes to the password page at 1, and further taps do nothing while that page
                    // is shown.
                    if (flipper.getDisplayedChild() == flipper.getChildCount() - 2)
                    {
                        flipper.showNext();
                    }
                }
            }
        });
        cancelChangePasswordButton = (Button) rootView.findViewById(R.id.cancelPasswordButton);
        cancelChangePasswordButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (getActivity() != null)
                {
                    // Goes back only while the last child, the password page, is displayed; with
                    // two children that means from 1 to 0.
                    if (flipper.getDisplayedChild() == flipper.getChildCount() - 1)
                    {
                        flipper.showPrevious();
                    }
                }
            }
        });
        changePasswordButton = (Button) rootView.findViewById(R.id.savePasswordButton);
        changePasswordButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                changePassword();
            }
        });
        // Without a user or DTO these fields stay null, which saveProfile detects through email
        // and changePassword through oldPassword.
        if (user != null && user.getUserInfoDto() != null)
        {
            email = (EditText) rootView.findViewById(R.id.emailEdit);
            email.setText(user.getUserInfoDto().Email);
            // Each editable field below gets the same focus listener: a light orange background
            // while focused and white once focus leaves.
            email.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        ((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.light_orange3)));
                    }
                    else
                    {
                        ((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.white)));
                    }
                }
            });
            TextView username = (TextView) rootView.findViewById(R.id.usernameTextView);
            username.setText(user.getUsername());
            firstName = (EditText) rootView.findViewById(R.id.firstNameEdit);
            firstName.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        ((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.light_orange3)));
                    }
                    else
                    {
                        ((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.white)));
                    }
                }
            });
            firstName.setText(user.getUserInfoDto().Name);
            lastName = (EditText) rootView.findViewById(R.id.lastNameEdit);
            lastName.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        ((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.light_orange3)));
                    }
                    else
                    {
                        ((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.white)));
                    }
                }
            });
            lastName.setText(user.getUserInfoDto().LastName);
            oldPassword = (EditText) rootView.findViewById(R.id.oldPasswordEdit);
            oldPassword.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        ((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.light_orange3)));
                    }
                    else
                    {
                        ((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.white)));
                    }
                }
            });
            newPassword = (EditText) rootView.findViewById(R.id.newPasswordEdit);
            newPassword.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        ((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.light_orange3)));
                    }
                    else
                    {
                        ((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.white)));
                    }
                }
            });
            repeatPassword = (EditText) rootView.findViewById(R.id.repeatPasswordEdit);
            repeatPassword.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        ((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.light_orange3)));
                    }
                    else
                    {
                        ((EditText) v).setBackgroundColor(Color.parseColor(getString(R.color.white)));
                    }
                }
            });
            yearText = (TextView) rootView.findViewById(R.id.yearTextview);
            yearText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The picker reports the chosen year back through selected(int), since this
                    // fragment is its INumberSelectionListener. It is given 1900, the current year
                    // from Utils and 2000, along with the year-of-birth title.
                    CustomNumberPickerDialog dialog = new CustomNumberPickerDialog(AccountNoSubscriptionsFragment.this, 1900,
                            Utils.getCurrentYear(), 2000, getString(R.string.year_of_birth));
                    dialog.show();
                }
            });
            // Reuses the picker callback to show the stored year, so yearText starts with a number
            // that saveProfile can parse.
            selected(user.getUserInfoDto().YearOfBirth);
            setRadioGroupControls();
        }
        else
        {
            Utils.showToast2(getString(R.string.logout_login_required), getActivity());
        }
        // Looked up outside the user check, so it exists even without a profile. Its checked state
        // is not filled from the user here and is only read when saving.
        receiveNotifications = (CheckBox) rootView.findViewById(R.id.receiveNotifications);
    }

    /**
     * The single OK button dismisses the dialog and sends a back press to the host activity.
     */
    private void showRestartAppDialog()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(getString(R.string.warning));
        alert.setMessage(getString(R.string.please_exit_app_for_settings_change));

        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                getActivity().onBackPressed();
            }
        });

        alert.show();
    }

    /**
     * Starts a change only when all of these hold: the field exists (user loaded), the old
     * password entered matches the stored one via Utils.passwordMatches, the new and repeated
     * entries are equal, and the new one has more than 6 characters. So 7 is the minimum, and
     * "abcdef1" passes while "abcdef" does not. In any other case the method returns without
     * starting a task.
     */
    private void changePassword()
    {
        if (oldPassword != null && (Utils.passwordMatches(oldPassword.getText().toString(), user.getPassword()))
                && (newPassword.getText().toString().equals(repeatPassword.getText().toString()))
                && newPassword.getText().toString().length() > 6)
        {
            ChangePasswordDto changePasswordRequest = new ChangePasswordDto();
            // The request carries only the user's KID and the new password; the old one is checked
            // locally above.
            changePasswordRequest.Kid = user.getUserInfoDto().KID;
            changePasswordRequest.Password = newPassword.getText().toString();
            ChangePasswordTask changePasswordTask = new ChangePasswordTask(changePasswordRequest, this);
            // Runs as a task, with this fragment handed to it as its listener object.
            changePasswordTask.execute();
        }
    }

    private void setRadioGroupControls()
    {
        playerGenderRadioGroup = (RadioGroup) rootView.findViewById(R.id.userGender);

        // Gender 1 checks the female button; every other stored value checks male.
        playerGenderRadioGroup.check(user.getUserInfoDto().Gender == 1 ? R.id.userGenderFemale : R.id.userGenderMale);
    }

    private void saveProfile()
    {

        // A null email means setControls found no user, so the form was never filled.
        if (email == null)
        {
            Utils.showToast2(getString(R.string.logout_login_required), getActivity());
            return;
        }
        // The address must be non-empty and contain '@'. For example, "a@b" passes, while "ab"
        // gets the invalid-email toast.
        if (email.getText().toString().length() >= 1 && email.getText().toString().contains("@"))
        {

            if ((email.getText().toString().length() > 0))
            {
                User reg = new User();
                reg.Email = email.getText().toString();
                // yearText only ever holds text written by selected(int), so it parses as an
                // integer.
                reg.YearOfBirth = Integer.parseInt(yearText.getText().toString());
                // Saved gender codes are male 2 and anything else 1, matching
                // setRadioGroupControls, which reads 1 as female.
                reg.Gender = playerGenderRadioGroup.getCheckedRadioButtonId() == R.id.userGenderMale ? 2 : 1;
                reg.FirstName = firstName.getText().toString();
                reg.LastName = lastName.getText().toString();
                reg.ReceiveNotifications = receiveNotifications.isChecked();
                // The KID from the loaded DTO is sent together with the edited values.
                reg.Kid = user.getUserInfoDto().KID;
                UpdateUserProfileTask updateProfileTask = new UpdateUserProfileTask(reg, this);
                updateProfileTask.execute();
            }
            else
            {
                Utils.showToast2(getString(R.string.fill_all), getActivity());
            }
        }
        else
        {
            Utils.showToast2(getString(R.string.invalid_email), getActivity());
        }
    }

    /**
     * Handles commands from the host activity: 13 returns from child 1 to child 0, 18 goes from
     * child 0 to child 1, and 5 or any other code does nothing. false is returned in every case.
     */
    @Override
    public boolean actionFromMainActivity(int code)
    {
        if (code == 5)
        {

        }
        else if (code == 13)
        {
            // The getActivity() check skips paging while the fragment is detached.
            if (getActivity() != null)
            {
                if (flipper.getDisplayedChild() == 1)
                {
                    flipper.showPrevious();
                }
            }
        }
        else if (code == 18)
        {
            if (getActivity() != null)
            {
                if (flipper.getDisplayedChild() == 0)
                {
                    flipper.showNext();
                }
            }
        }
        return false;
    }

    @Override
    public Fragment getFragment()
    {
        return this;
    }

    /**
     * Called by the number picker and once from setControls. The int is written as plain decimal
     * text, so 1985 becomes "1985".
     */
    @Override
    public void selected(int number)
    {
        yearText.setText(number + "");
    }

    /**
     * Returns the host activity, which is null while the fragment is detached.
     */
    @Override
    public Context getContext()
    {
        return getActivity();
    }

    @Override
    public UserInfo getUserInfo()
    {
        return user;
    }

    /**
     * Clears the active flag and has the application object run setAppSettings before the
     * framework's own stop handling.
     */
    @Override
    public void onStop()
    {
        fragmentActive = false;
        Utils.getApplication(getActivity()).setAppSettings();
        super.onStop();
    }

    @Override
    public void refreshDataSet()
    {

    }

    /**
     * Returns from the password page whenever it is shown, whatever done is; on any other page it
     * does nothing.
     */
    @Override
    public void changeDone(boolean done)
    {
        if (getActivity() != null)
        {
            if (flipper.getDisplayedChild() == flipper.getChildCount() - 1)
            {
                flipper.showPrevious();
            }
        }
    }

    @Override
    public void setMenuItem(MenuItemDTO menu)
    {

    }
}
