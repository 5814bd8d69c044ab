/*
 * Lists the user's favourite applications and lets the user search for applications and pick one
 * as the current sub-application. onResume fetches favourites once through GetFavouriteAppsTask;
 * the fetch is skipped for guest users, while the fragment is inactive, or with no connection.
 * setResult binds the returned items through ConnectionFavItemsAdapter. The options menu's
 * SearchView sends a submitted query to SearchAppsTask, and setSearchResult shows the items only
 * while the search field has focus. menuItemSelected either resets to the root application or
 * starts ApplicationDetailsFetchingTask. setApplication stores a fetched application as the
 * sub-application, and both paths end in IMainActivity.subItemChanged.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.ConnectionFavItemsAdapter;
import hr.obdedor.mobileonebaku.adapters.ConnectionSearchItemsAdapter;
import hr.obdedor.mobileonebaku.constants.MenuItemTypeId;
import hr.obdedor.mobileonebaku.custom.CustomLoadingDialog;
import hr.obdedor.mobileonebaku.dto.M1AppDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemsArrayDTO;
import hr.obdedor.mobileonebaku.dto.MenuSectionDTO;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IApplicationListener;
import hr.obdedor.mobileonebaku.interfaces.IMainActivity;
import hr.obdedor.mobileonebaku.interfaces.IMenuItemSelectionListener;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.interfaces.ISearchListener;
import hr.obdedor.mobileonebaku.interfaces.ISubscriptionFetchingListener;
import hr.obdedor.mobileonebaku.tasks.AddRemoveFavouriteAppTask;
import hr.obdedor.mobileonebaku.tasks.ApplicationDetailsFetchingTask;
import hr.obdedor.mobileonebaku.tasks.GetFavouriteAppsTask;
import hr.obdedor.mobileonebaku.tasks.SearchAppsTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

/**
 * Shows the user's favourite applications and lets the user search for applications.
 */
public class FavouriteItemsFragment extends Fragment implements IMyFragment, IMenuItemSelectionListener, ISubscriptionFetchingListener, IApplicationListener, ISearchListener
{
	/**
	 * True from onResume until onPause; fetchFavouritesList does nothing while it is false.
	 */
	private boolean fragmentActive;
	private M1AppDTO selectedApplication;
	private ListView subscriptionsListview;
	private TextView headerTextView;
	/**
	 * Lock that keeps the checks in fetchFavouritesList and the start of its task together.
	 */
	private Object syncObjectTour = new Object();
	private ProgressBar progress;
	private CustomLoadingDialog	loadingDialog;
	private ListView searchListview;
	private ViewGroup rootView;
	private MyApplication app;
	private MenuItemDTO selectedMenuItem;
	private ConnectionFavItemsAdapter connectionFavsAdapter;
	private SearchView mSearchView;
	protected String subscriptionName;
	/**
	 * Stays null until a non-null result arrives; onResume fetches only while it is null, so later
	 * resumes reuse the first result.
	 */
	private List<MenuItemDTO> favouriteList;
	/**
	 * Captured once in onCreateView and used by the add-to-favourites task; a later change of
	 * selection is only picked up when the view is recreated.
	 */
	private int selectedAppId;
	private Menu menu;
	/**
	 * Follows the focus of the search field; setSearchResult uses it to decide whether results are
	 * displayed.
	 */
	protected boolean showSearchList;
	public FavouriteItemsFragment()
	{
		super();
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		
		rootView = (ViewGroup) inflater.inflate(R.layout.sub_items, container, false);
		app = Utils.getApplication(getActivity());
		selectedAppId = app.getSelectedApplicationOrSubItem().Id;
		// Required for onCreateOptionsMenu to be called for this fragment.
		setHasOptionsMenu(true);
		setControls();
		hideProgressBar();
		return rootView;
	}

	
	@Override
	public void onResume()
	{
		super.onResume();
		MyLogger.Log("Matches on resume called");	
		
		if (!fragmentActive)
			fragmentActive = true;
		
		if (favouriteList == null)
			fetchFavouritesList();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		
	}

	@Override
	public void onStop()
	{
		super.onStop();
		
	}

	@Override
	public void onCreateOptionsMenu(Menu menuIn, MenuInflater inflater) {
        // Inflate the options menu from XML
        inflater.inflate(R.menu.connections, menuIn);
		
		MenuItem item = menuIn.findItem(R.id.action_search);
		mSearchView = (SearchView) item.getActionView();
        setupSearchView();
        menu = menuIn;
        // The add-to-favourites action of the shared connections menu is removed on this screen.
        menu.removeItem(R.id.action_add_to_fav);
    }
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean retVal = true;
		switch (item.getItemId())
		{
			case R.id.action_add_to_fav:
				// Guests get a toast, and no confirmation dialog is shown.
				if (app.isGuestUser())
				{
					Utils.showToast2(getActivity().getString(R.string.unavailable_for_guest), getActivity());
					break;
				}
				AlertDialog.Builder dialog = new AlertDialog.Builder(this.getContext());
				dialog.setTitle(this.getContext().getString(R.string.favourites));
				dialog.setMessage(new StringBuilder().append(this.getContext().getString(R.string.add)).append("?").toString());
				dialog.setIcon(android.R.drawable.ic_dialog_info);
				dialog.setCancelable(false);
			
				dialog.setPositiveButton(this.getContext().getString(R.string.yes), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						
						// The task receives this fragment as its listener, the captured app Id,
						// the user's KID, 0 and true.
						AddRemoveFavouriteAppTask task = new AddRemoveFavouriteAppTask(FavouriteItemsFragment.this, selectedAppId, 
								Utils.getApplication(getActivity()).getUser_2().getUserInfoDto().KID, 0, true);
						task.execute();
					}
				});
				dialog.setNegativeButton(this.getContext().getString(R.string.no), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});
	
				AlertDialog alert = dialog.create();
				alert.show();
		        break;
		   default:
		    	// Any other item falls back to the default Fragment handling.
		    	retVal = super.onOptionsItemSelected(item);
		}
		return retVal;
	}
	
	private void setupSearchView()
	{
        // The search view starts collapsed to its icon.
        mSearchView.setIconifiedByDefault(true);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
			
			@Override
			public boolean onQueryTextSubmit(String query)
			{
				startSearch(query);
				// Returning false leaves SearchView's default submit behaviour in place after the
				// search has been started.
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String newText)
			{
				// Returning true consumes each keystroke, so a search only starts on submit.
				return true;
			}
		});
        
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener()
        {
			
			@Override
			public boolean onClose()
			{
				
				// Closing the search view hides the result list.
				searchListview.setVisibility(View.GONE);
				return false;
			}
		});
        
        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener()
        {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Read when results arrive, so results for a field that has since lost focus are
				// not shown.
				showSearchList = hasFocus;
				
			}
		});
        
        
	}
	
	private void startSearch(String query)
	{
		// The query is sent together with the user's KID and 0; results come back through
		// setSearchResult.
		SearchAppsTask task = new SearchAppsTask(this, query, Utils.getApplication(getActivity()).getUser_2().getUserInfoDto().KID, 0);
    	task.execute();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		fragmentActive = false;
	}
	
	private void fetchFavouritesList()
	{
		synchronized(syncObjectTour)
		{
			// Guests never fetch favourites.
			if (fragmentActive && !Utils.getApplication(getContext()).isGuestUser())
			{
				if (Utils.isConnected(getActivity()))
				{
					GetFavouriteAppsTask task = new GetFavouriteAppsTask(this, app.getUser_2().getUserInfoDto().KID, 0);
					task.execute();
				}
				else
				{
					Context context = getActivity().getApplicationContext();
					int duration = Toast.LENGTH_SHORT;
					Toast toast = Toast.makeText(context, getString(R.string.no_connection), duration);
					toast.show();
				}
			}
		}
	}
	
	private void setControls()
	{
		subscriptionsListview = (ListView) rootView.findViewById(R.id.subItemsList);
		searchListview = (ListView) rootView.findViewById(R.id.searchItemsList);
		progress = (ProgressBar) rootView.findViewById(R.id.progressSubItems);
		// The progress bar is hidden here; showProgressBar uses a loading dialog instead.
		if (progress != null)
			progress.setVisibility(View.GONE);
		headerTextView = (TextView) rootView.findViewById(R.id.subItemsHeaderText);
		headerTextView.setVisibility(View.GONE);
		View bottomButtonsLayout = rootView.findViewById(R.id.subItemsBottomButtons);
		if (bottomButtonsLayout != null)
			bottomButtonsLayout.setVisibility(View.GONE);
	}
	
	private void confirmSelection()
	{
		// Root is selected when no item is chosen or when the item's ConnectionKID equals the main
		// application's Id. For example, with a main app Id of 5, ConnectionKID 5 clears the
		// sub-application, while ConnectionKID 7 fetches details for application 7.
		boolean isRootSelected = selectedMenuItem == null || selectedMenuItem.ConnectionKID == app.getSelectedApplication().Id;
		if (isRootSelected)
		{
			app.setSelectedSubApplication(null);
			((IMainActivity)getActivity()).subItemChanged();
		}
		else if (selectedMenuItem != null)
		{
			// Fetches the connected application for the user's KID; the outcome reaches
			// setApplication.
			ApplicationDetailsFetchingTask appFetchingTask = new ApplicationDetailsFetchingTask(this, app.getUser_2().getUserInfoDto().KID, selectedMenuItem.ConnectionKID);
			appFetchingTask.execute();
		}
	}

	@Override
	public boolean actionFromMainActivity(int actionId)
	{
		return false;
	}

	@Override
	public Fragment getFragment()
	{
		return this;
	}

	@Override
	public void showProgressBar()
	{
		// Each call creates a new dialog, and hideProgressBar dismisses only the most recent one.
		loadingDialog = new CustomLoadingDialog(getActivity(), false);
		loadingDialog.show();
	}

	@Override
	public void hideProgressBar()
	{
		if(loadingDialog != null)
			loadingDialog.dismiss();
	}

	@Override
	public void menuItemSelected(MenuItemDTO menuItemSelected)
	{
		// Compares the item's Id with the main application's Id; a null item or the main
		// application's own item clears the selection, which leads to the root branch in
		// confirmSelection.
		if (menuItemSelected != null && app.getSelectedApplication().Id != menuItemSelected.Id)
		{
			selectedMenuItem = menuItemSelected;
		}
		else
			selectedMenuItem = null;
		
		confirmSelection();
	}

	@Override
	public void setApplication(M1AppDTO applicationIn)
	{
		selectedApplication = applicationIn;
		// The sub-application is stored before the activity is notified, so the activity reads the
		// new selection.
		app.setSelectedSubApplication(selectedApplication);
		((IMainActivity)getActivity()).subItemChanged();

	}

	@Override
	public void setMenuItem(MenuItemDTO menuIn)
	{
		
	}

	@Override
	public void refreshDataSet()
	{
	}

	@Override
	public void setResult(MenuItemsArrayDTO result, int position)
	{
		// A null result is ignored, and the list already shown stays as it is.
		if (result != null)
		{
			favouriteList = result.Result;
			connectionFavsAdapter = new ConnectionFavItemsAdapter(this, result.Result, app.getSelectedApplicationOrSubItem().Id, Utils.getImageLoader(getActivity()));
			setAdapterToListView();
		}
	}
	
	private void setAdapterToListView()
	{
		// Guards against results arriving before the views exist.
		if (subscriptionsListview != null && connectionFavsAdapter != null)
		{
			subscriptionsListview.setAdapter(connectionFavsAdapter);
			connectionFavsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public Context getContext()
	{
		// Returns the hosting activity, which is null once the fragment is detached.
		return this.getActivity();
	}


	@Override
	public void setFavValue(int appId, boolean value)
	{
		// The Connections screen shows the IsFavorite flags of the app's connection menu items.
		List<MenuSectionDTO> sections = app.getMenuSections();
		// Only the cached menu sections are changed; favouriteList and the list shown here are not
		// refetched.
		if (sections == null)
			return;
		for (MenuSectionDTO section : sections)
		{
			if (section.menus == null)
				continue;
			for (MenuItemDTO item : section.menus)
			{
				// Only children of SUBCOMMUNITY items are candidates.
				if (item.TypeId != MenuItemTypeId.SUBCOMMUNITY || item.Children == null)
					continue;
				for (MenuItemDTO connection : item.Children)
				{
					// Every connection with a matching ConnectionKID is updated, including
					// duplicates across sections.
					if (connection.ConnectionKID == appId)
						connection.IsFavorite = value;
				}
			}
		}
	}


	@Override
	public void setSearchResult(List<MenuItemDTO> items)
	{
		// The adapter is built even when the list stays hidden.
		ConnectionSearchItemsAdapter searchAdapter = new ConnectionSearchItemsAdapter(this, items, Utils.getImageLoader(getActivity()));
		if (searchListview != null)
		{
			// Visibility follows the focus at the moment the results arrive.
			searchListview.setVisibility(showSearchList ? View.VISIBLE : View.GONE);
			if (showSearchList)
			{
				hideKeyboard();
				searchListview.setAdapter(searchAdapter);
				searchAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void hideKeyboard()
	{
		// Clearing the focus from the search view dismisses the soft keyboard.
		mSearchView.clearFocus();
	}

}
