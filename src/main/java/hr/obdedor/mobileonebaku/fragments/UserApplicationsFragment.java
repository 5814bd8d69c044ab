/*
 * Lists the signed-in user's applications and offers an options-menu action that creates a new
 * application from a typed name. On resume, while no adapter exists, fetchUserAppList starts
 * GetUserAppsTask with this fragment as listener; setResult turns a list of menu items into a
 * ConnectionItemsAdapter and can preselect one entry. A selection from menuItemSelected or
 * setResult goes through confirmSelection, which either clears the selected sub application or
 * starts ApplicationDetailsFetchingTask; setApplication stores the details it receives and tells
 * the main activity. Fetching and creating both check fragmentActive under syncObjectTour, so
 * neither does anything between onPause and the next onResume.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.ConnectionItemsAdapter;
import hr.obdedor.mobileonebaku.custom.CustomLoadingDialog;
import hr.obdedor.mobileonebaku.dto.M1AppDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemsArrayDTO;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IApplicationListener;
import hr.obdedor.mobileonebaku.interfaces.IMainActivity;
import hr.obdedor.mobileonebaku.interfaces.IMenuItemSelectionListener;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.interfaces.ISubscriptionFetchingListener;
import hr.obdedor.mobileonebaku.tasks.ApplicationDetailsFetchingTask;
import hr.obdedor.mobileonebaku.tasks.CreateAppTask;
import hr.obdedor.mobileonebaku.tasks.GetUserAppsTask;
import hr.obdedor.mobileonebaku.utils.Utils;

/**
 * Fragment that displays the current user's applications and lets the user create a new one.
 */
public class UserApplicationsFragment extends Fragment implements IMyFragment, IMenuItemSelectionListener, ISubscriptionFetchingListener, IApplicationListener{

	private ViewGroup rootView;
	private ConnectionItemsAdapter connectionsAdapter;
	private ListView subscriptionsListview;
	private TextView headerTextView;
	private ProgressBar progress;
	private MenuItemDTO menuItem;
	/**
	 * Captured once in onCreateView from the application's selected app or sub item; later
	 * selection changes do not update it.
	 */
	private int selectedAppId;
	private M1AppDTO selectedApplication;
	private MenuItemDTO rootItem;
	private MenuItemDTO selectedMenuItem;
	private CustomLoadingDialog dialog;
	protected String subscriptionName;

	/**
	 * Flag indicating if this fragment is active
	 */
	private boolean fragmentActive;

	/**
	 * Lock shared by fetchUserAppList and createNewApp, so the fragmentActive check and the task
	 * start happen as one step.
	 */
	private Object syncObjectTour = new Object();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.sub_items, container, false);
		selectedAppId = Utils.getApplication(getActivity()).getSelectedApplicationOrSubItem().Id;
		setHasOptionsMenu(true);
		setControls();
		// Only dismisses a loading dialog left from an earlier showProgressBar; on first creation
		// dialog is null and nothing happens.
		hideProgressBar();
		return rootView;
	}


	@Override
	public void onResume() {
		super.onResume();
		MyLogger.Log("Matches on resume called");
		// Must be set before fetchUserAppList, which returns without starting a task while the
		// flag is false.
		if(!fragmentActive){
			fragmentActive = true;
		}
		// The adapter is created only in setResult, so the list is requested on every resume until
		// a valid result arrives; later resumes keep the existing list.
		if (connectionsAdapter == null) {
			fetchUserAppList();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 *  Method called on menu creation.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
	{
		menuInflater.inflate(R.menu.user_apps, menu);
	}


	/**
	 * Called on option menu item selection (e.g. create new app).
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
			case R.id.action_create_new_app:
				// Final because the positive-button listener reads its text after the dialog
				// closes.
				final EditText input = new EditText(getActivity());
				new AlertDialog.Builder(getActivity())
				.setTitle(getActivity().getString(R.string.create_new_app))
				.setMessage(getActivity().getString(R.string.your_app_name))
				.setView(input)
				.setPositiveButton(getActivity().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The name is passed on exactly as typed, with no trimming.
						String appName = input.getText().toString();
						createNewApp(appName);
						dialog.dismiss();
					}
				}).setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		// While false, fetchUserAppList and createNewApp return without doing anything.
		fragmentActive = false;
	}

	private void fetchUserAppList() {
		synchronized (syncObjectTour) {
			if(!fragmentActive){
				return;
			}
			if(Utils.isConnected(getActivity())){
				GetUserAppsTask task = new GetUserAppsTask(this, Utils.getApplication(getActivity()).getUser_2().getUserInfoDto().KID);
				task.execute();
			} else {
				// When offline, only a toast is shown; the next onResume tries again as long as no
				// adapter exists.
				Context context = getActivity().getApplicationContext();
				int duration = Toast.LENGTH_SHORT;
				Toast.makeText(context, getString(R.string.no_connection), duration).show();
			}
		}
	}


	private void createNewApp(String appName) {
		synchronized (syncObjectTour) {
			if(!fragmentActive){
				return;
			}
			if(Utils.isConnected(getActivity())){
				// Uses the same user KID as the list fetch, plus the typed name.
				CreateAppTask task = new CreateAppTask(this, Utils.getApplication(getActivity()).getUser_2().getUserInfoDto().KID, appName);
				task.execute();
			} else {
				Context context = getActivity().getApplicationContext();
				int duration = Toast.LENGTH_SHORT;
				Toast.makeText(context, getString(R.string.no_connection), duration).show();
			}
		}
	}




	private void setControls() {
		subscriptionsListview = (ListView) rootView.findViewById(R.id.subItemsList);
		progress = (ProgressBar) rootView.findViewById(R.id.progressSubItems);
		// The progress bar and bottom buttons are null-checked, but the header is not, so the
		// layout must contain subItemsHeaderText.
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
		headerTextView = (TextView)rootView.findViewById(R.id.subItemsHeaderText);
		headerTextView.setVisibility(View.GONE);
		View bottomButtonsLayout = rootView.findViewById(R.id.subItemsBottomButtons);
		if (bottomButtonsLayout != null) {
			bottomButtonsLayout.setVisibility(View.GONE);
		}
	}


	private void confirmSelection() {
		boolean isRootSelected = false;
		// Root means nothing is selected or the item's ConnectionKID equals the selected
		// application's Id. Example: selected application Id 5; an item with ConnectionKID 5 is
		// root, while one with ConnectionKID 8 starts a details fetch for 8.
		if (selectedMenuItem == null || (selectedMenuItem != null && selectedMenuItem.ConnectionKID == Utils.getApplication(getActivity()).getSelectedApplication().Id)) {
			isRootSelected = true;
		}
		// reset selected sub application
		if (isRootSelected) { 	
			// The activity must implement IMainActivity; otherwise this cast throws
			// ClassCastException.
			Utils.getApplication(getActivity()).setSelectedSubApplication(null);
			((IMainActivity)getActivity()).subItemChanged();
		}		
		// create fetching task if sub application is selected
		else if(selectedMenuItem != null) { 
			ApplicationDetailsFetchingTask task = new ApplicationDetailsFetchingTask(this, Utils.getApplication(getActivity()).getUser_2().getUserInfoDto().KID, selectedMenuItem.ConnectionKID);
			task.execute();
		}
	}


	@Override
	public boolean actionFromMainActivity(int code) {
		return false;
	}

	private void openNewAppActivity() {
	}




	/**
	 * Implementation of the same method in {@link IMyFragment}.
	 *  Returns this fragment.
	 */
	@Override
	public Fragment getFragment() {
		return this;
	}

	@Override
	public void showProgressBar() {
		// Each call makes a new dialog and the field keeps only the latest, which is the one
		// hideProgressBar dismisses.
		dialog = new CustomLoadingDialog(getActivity(), false);
		dialog.show();
	}


	@Override
	public void hideProgressBar() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}


	@Override
	public void menuItemSelected(MenuItemDTO menuItemSelected) {

		// if clicked on sub item
		if (menuItemSelected != null && Utils.getApplication(getActivity()).getSelectedApplication().Id != menuItemSelected.Id) {
			selectedMenuItem = menuItemSelected;
		}
		// clicked on root item
		else {
			selectedMenuItem = null;
		}
		confirmSelection();
	}




	public MenuItemDTO getRootItem() {
		return rootItem;
	}


	public void setRootItem(MenuItemDTO rootItem) {
		this.rootItem = rootItem;
	}


	@Override
	public void setApplication(M1AppDTO applicationIn) {
		selectedApplication = applicationIn;
		// The details become the selected sub application before the activity is told through
		// subItemChanged.
		Utils.getApplication(getActivity()).setSelectedSubApplication(selectedApplication);
		((IMainActivity)getActivity()).subItemChanged();
	}


	@Override
	public void setMenuItem(MenuItemDTO menu) {
		this.menuItem = menu;
	}


	@Override
	public void refreshDataSet() {

	}

	@Override
	public void setResult(MenuItemsArrayDTO result, int position) {
		// A null or failed result leaves the list untouched and the adapter null, so the next
		// onResume fetches again.
		if (result == null || result.Error != null) {
			return;
		}
		// A non-negative position preselects that entry and must be within Result's bounds; for
		// example, 2 picks the third item. A negative position means no preselection.
		if (position >= 0) {
			selectedMenuItem = result.Result.get(position);
		}
		connectionsAdapter = new ConnectionItemsAdapter(this, result.Result, Utils.getApplication(getActivity()).getSelectedApplicationOrSubItem().Id, Utils.getImageLoader(getActivity()), false, true);
		setAdapterToListView();
		// Runs only after the list is shown, so the preselected entry is confirmed against the new
		// adapter.
		if (position >= 0) {
			confirmSelection();
		}
	}

	private void setAdapterToListView() {
		if (subscriptionsListview != null && connectionsAdapter != null) {
			subscriptionsListview.setAdapter(connectionsAdapter);
			connectionsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public Context getContext() {
		// Null while the fragment is not attached to an activity.
		return getActivity();
	}


	@Override
	public void setFavValue(int appId, boolean isFav) {

	}



	
}
