/*
 * Settings screen holding a language spinner. setControls fills the spinner from a LanguageAdapter
 * and preselects the position that matches the locale stored in the application. It then listens
 * for selections: each one saves the chosen entry's language code as the new locale and shows a
 * dialog whose OK button finishes the hosting activity. The IMyFragment methods do nothing, except
 * getFragment, which returns this fragment.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.LanguageAdapter;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.model.Language;
import hr.obdedor.mobileonebaku.utils.Utils;

public class LanguageFragment extends Fragment implements IMyFragment {
	
	private ViewGroup rootView;
	
	//controls
	private Spinner languageSelectionSpinner;
	
	//helpers
	private LanguageAdapter languageAdapter;
	
	public LanguageFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.app_settings, container, false);
		
		//setup controls
		setControls();
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	
	/**
	 * Binds the spinner, fills it, preselects the stored locale and installs the selection
	 * listener that saves the locale and shows the dialog.
	 */
	private void setControls() {
		//get controls
		languageSelectionSpinner = (Spinner)rootView.findViewById(R.id.languageSpinner);
		
		// If the layout has no languageSpinner, no adapter or listener is set up.
		if (languageSelectionSpinner!=null) {
		
			languageAdapter = new LanguageAdapter(getActivity()); 
			languageSelectionSpinner.setAdapter(languageAdapter);
			
			//setup spinner
			String currLanguage = Utils.getApplication(getActivity()).getLocale();
			// Codes map to positions en 0, de 1, hr 2, ru 3, hu 4 and si 5, with only en compared
			// ignoring case; any other code keeps 0. These positions have to match the order of
			// entries in LanguageAdapter.
			int selection = 0; //en as default
			if (currLanguage.equals("") || currLanguage.equalsIgnoreCase("en")) {
				selection = 0;
			} else if (currLanguage.equals("de")) {
				selection = 1;
			} else if (currLanguage.equals("hr")) {
				selection = 2;
			} else if (currLanguage.equals("ru")) {
				selection = 3;
			} else if (currLanguage.equals("hu")) {
				selection = 4;
			} else if (currLanguage.equals("si")) {
				selection = 5;
			}
			
			// The second argument asks the spinner to animate the jump to the preselected
			// position.
			languageSelectionSpinner.setSelection(selection, true);
			languageSelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
					
					//set language
					int position = languageSelectionSpinner.getSelectedItemPosition();
					// Uses the spinner's current position rather than the callback's arg2, and
					// stores that Language's code through the application's setLocale.
					Utils.getApplication(getActivity()).setLocale(((Language)languageAdapter.getItem(position)).getLanguageCode());
					showRestartAppDialog();
					
				}
				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					//do nothing
				}
			});
		} 
	}
	
	//show dialog to inform about app restart
	private void showRestartAppDialog() {

		// The dialog has only one button, so OK is the only way it leads on to closing the
		// activity.
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(getString(R.string.warning));
		alert.setMessage(getString(R.string.please_exit_app_for_settings_change));
		alert.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// Finishes the hosting activity rather than only this fragment.
						getActivity().finish();
					}
				});
		alert.show();
	}

	@Override
	public boolean actionFromMainActivity(int actionCode) {
		// No main-activity actions are handled here; the result is always false.
		return false;
	}

	@Override
	public Fragment getFragment() {
		return this;
	}

    @Override
    public void setMenuItem(MenuItemDTO menu) {

    }

    @Override
    public void refreshDataSet() {

    }
}
