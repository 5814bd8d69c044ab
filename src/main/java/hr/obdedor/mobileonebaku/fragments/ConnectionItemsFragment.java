/*
 * Shows the connection entries held in rootItem as a list, and switches that list to the user's
 * favourites when the main activity sends code 24 and back again with code 22. It also runs an
 * application search from the action-bar SearchView and shows the results in a second list. Work
 * goes out through tasks that get this fragment as their listener, and results come back through
 * setResult, setSearchResult, setFavValue and setApplication. rootItem must be set before
 * onCreateView. fragmentActive, raised in onResume and cleared in onPause, gates the favourites
 * fetch. The add-to-favourites menu item is shown or removed from isCurrentAppFavourite, which is
 * matched against the application id captured when the view is created.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.ConnectionFavItemsAdapter;
import hr.obdedor.mobileonebaku.adapters.ConnectionItemsAdapter;
import hr.obdedor.mobileonebaku.adapters.ConnectionSearchItemsAdapter;
import hr.obdedor.mobileonebaku.custom.CustomLoadingDialog;
import hr.obdedor.mobileonebaku.dto.M1AppDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemsArrayDTO;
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

public class ConnectionItemsFragment extends Fragment implements
        IMyFragment, IMenuItemSelectionListener,
        ISubscriptionFetchingListener, IApplicationListener,
        ISearchListener {
    private ViewGroup rootView;
    private ListView subscriptionsListview, searchListview;
    private MenuItemDTO selectedMenuItem;
    /**
     * Parent entry whose Children feed the connections adapter; it is read only when the view is
     * created, so a later setRootItem does not rebuild the list.
     */
    private MenuItemDTO rootItem;
    private ConnectionItemsAdapter connectionsAdapter;
    private ConnectionFavItemsAdapter connectionFavsAdapter;
    private ProgressBar progress;
    private M1AppDTO selectedApplication;
    private TextView headerTextView;
    private SearchView mSearchView;
    /**
     * Picks which adapter setAdapterToListView binds: true for favourites, false for rootItem's
     * children.
     */
    private boolean showFavs;
    protected boolean showSearchList; // after close searchview, set this
    // with false
    protected String subscriptionName;
    private CustomLoadingDialog dialog;
    private Menu menu;
    /**
     * Stays null until a favourites result arrives; while it is null, every onResume tries to
     * fetch again.
     */
    private List<MenuItemDTO> favouriteList;
    /**
     * True when the fetched favourites contain selectedAppId; the options menu drops the add item
     * in that case.
     */
    private boolean isCurrentAppFavourite;
    private MenuItem favAction;
    /**
     * Captured once in onCreateView, so favourite checks and the add action keep targeting that
     * application even if the selection changes later.
     */
    private int selectedAppId;
    /**
     * Raised in onResume and cleared in onPause; fetchFavouritesList does nothing while it is
     * false.
     */
    private boolean fragmentActive;
    private Object syncObjectTour = new Object();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.sub_items, container, false);
        // The application id is read before the list is built, because both the add-to-favourites
        // action and setResult compare against it.
        selectedAppId = Utils.getApplication(getActivity()).getSelectedApplicationOrSubItem().Id;
        setHasOptionsMenu(true);
        setControls();
        // showItems binds the connections list only if rootItem with children was set beforehand;
        // otherwise the list stays empty.
        showItems();
        // dialog is still null on first creation, so this call only matters on a recreated view
        // that kept an old loading dialog.
        hideProgressBar();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLogger.Log("Matches on resume called");
        // The flag must be raised before the fetch below, or fetchFavouritesList would skip it.
        if (!this.fragmentActive) {
            this.fragmentActive = true;
        }
        if (this.favouriteList == null) {
            fetchFavouritesList();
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.connections, menu); // this is for the
        // connections screen
        mSearchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        setupSearchView();
        this.menu = menu;
        this.favAction = menu.findItem(R.id.action_add_to_fav);
        // Applies a favourite state that may have been worked out before the menu existed.
        checkFavActionVisibility();
    }

    private void checkFavActionVisibility() {
        if (this.menu == null) {
            // onCreateOptionsMenu applies the stored flag once the menu exists.
            return;
        }
        if (this.menu != null) {
            // A favourite application loses the add item, because the only action it offers is
            // adding.
            if (this.isCurrentAppFavourite) {
                if (this.menu.findItem(R.id.action_add_to_fav) != null) {
                    this.menu.removeItem(R.id.action_add_to_fav);
                }
            } else {
                // A non-favourite whose item was removed earlier needs the whole menu rebuilt,
                // since a removed item cannot be shown again in place.
                if (this.menu.findItem(R.id.action_add_to_fav) == null) {
                    // The menu is rebuilt, as in setFavValue; onCreateOptionsMenu inflates the item again.
                    getActivity().invalidateOptionsMenu();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean returnValue = false;
        switch (item.getItemId()) {
            case R.id.action_add_to_fav:
                // Guests get a toast and the selection still counts as handled, so no favourite
                // request is sent.
                if (Utils.getApplication(getActivity()).isGuestUser()) {
                    Utils.showToast2(getActivity().getString(R.string.unavailable_for_guest), getActivity());
                    returnValue = true;
                    break;
                }

                // Confirmation dialog that cannot be dismissed by back or outside touch; only Yes
                // or No closes it.
                AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
                dialog.setTitle(getContext().getString(R.string.favourites));
                dialog.setMessage(getContext().getString(R.string.add) + "?");
                dialog.setIcon(android.R.drawable.ic_dialog_info);
                dialog.setCancelable(false);

                dialog.setPositiveButton(getContext().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Sends the add request for selectedAppId with the user's KID; the outcome
                        // is expected back through setFavValue, which updates the list and menu.
                        AddRemoveFavouriteAppTask task = new AddRemoveFavouriteAppTask(ConnectionItemsFragment.this,
                                selectedAppId, Utils.getApplication(getActivity()).getUser_2().getUserInfoDto().KID, 0,
                                true);
                        task.execute();
                    }
                }).setNegativeButton(getContext().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog alert = dialog.create();
                alert.show();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    /**
     * setup searchview
     */
    private void setupSearchView() {
        // Starts collapsed to the search icon; the listeners below drive the separate search
        // result list.
        mSearchView.setIconifiedByDefault(true);
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Searching happens only on submit; onQueryTextChange below consumes typing
                // without searching.
                startSearch(query);
                headerTextView.requestFocus();
                // Returning false leaves the SearchView's own submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return true;
            }
        });

        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search view hides the results but keeps the main list and its
                // adapter.
                searchListview.setVisibility(View.GONE);
                return false;
            }
        });

        mSearchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // showSearchList follows the focus of the query field; setSearchResult shows
                // results only while it is true.
                showSearchList = hasFocus;
            }
        });
    }

    private void startSearch(String searchText) {
        // Unlike the favourites logic, the search uses the application selected at call time, not
        // selectedAppId.
        SearchAppsTask task = new SearchAppsTask(this, searchText, Utils.getApplication(getActivity()).getUser_2()
                .getUserInfoDto().KID, Utils.getApplication(getActivity()).getSelectedApplicationOrSubItem().Id);
        task.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.fragmentActive = false;
    }

    private void fetchFavouritesList() {
        synchronized (syncObjectTour) {
            // Guests and inactive fragments skip the request entirely, so favouriteList stays null
            // for them.
            if (this.fragmentActive && !Utils.getApplication(getContext()).isGuestUser()) {
                // Offline, the user sees a toast and nothing is requested; the next onResume or
                // code 24 tries again.
                if (Utils.isConnected(getActivity())) {
                    GetFavouriteAppsTask task = new GetFavouriteAppsTask(
                            this,
                            Utils.getApplication(getActivity()).getUser_2().getUserInfoDto().KID,
                            Utils.getApplication(getActivity()).getSelectedApplicationOrSubItem().Id);
                    task.execute();

                } else {
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_connection),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void setControls() {
        subscriptionsListview = (ListView) rootView.findViewById(R.id.subItemsList);
        searchListview = (ListView) rootView.findViewById(R.id.searchItemsList);
        progress = (ProgressBar) rootView.findViewById(R.id.progressSubItems);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        headerTextView = (TextView) rootView.findViewById(R.id.subItemsHeaderText);
        // The header stays hidden, but it is still used as the focus target after a search submit.
        headerTextView.setVisibility(View.GONE);
        View bottomButtonsLayout = rootView.findViewById(R.id.subItemsBottomButtons);
        if (bottomButtonsLayout != null) {
            bottomButtonsLayout.setVisibility(View.GONE);
        }

    }

    private void confirmSelection() {
        // The default covers both a null selection and an item whose ConnectionKID equals the
        // selected main application.
        boolean isRootSelected = true;
        if (selectedMenuItem != null) {
            if (selectedMenuItem.ConnectionKID != Utils.getApplication(getActivity()).getSelectedApplication().Id) {
                isRootSelected = false;
            }
        }

        // Choosing the main application clears any sub-application and tells the main activity
        // straight away, without a network call.
        if (isRootSelected) {
            Utils.getApplication(getActivity()).setSelectedSubApplication(null);
            ((IMainActivity) getActivity()).subItemChanged();
        } else {
            if (selectedMenuItem != null) {
                // Any other connection needs its details fetched first; setApplication completes
                // the switch when they arrive.
                ApplicationDetailsFetchingTask task = new ApplicationDetailsFetchingTask(this, Utils
                        .getApplication(getActivity()).getUser_2().getUserInfoDto().KID, selectedMenuItem.ConnectionKID);
                task.execute();
            }
        }
    }

    @Override
    public boolean actionFromMainActivity(int code) {
        // Code 22 shows the full connection list with the adapter already built.
        if (code == 22) {
            showFavs = false;
            setAdapterToListView();
        }
        // Code 24 switches to favourites and fetches them again, even if a list was already
        // loaded; the old adapter stays bound until setResult rebinds.
        if (code == 24) {
            showFavs = true;
            fetchFavouritesList();
        }
        return false;
    }

    private void closeSearchView() {

        if (mSearchView != null) {
            mSearchView.setIconified(true);
        }

        showSearchList = false;
        if (searchListview != null) {
            searchListview.setVisibility(View.GONE);
        }

    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void showProgressBar() {
        // A new dialog is created on each call, and hideProgressBar dismisses only the most recent
        // one.
        dialog = new CustomLoadingDialog(getActivity(), false);
        dialog.show();
    }

    @Override
    public void hideProgressBar() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void showItems() {
        // The connections adapter is built only once and only when rootItem has a children list,
        // e.g. a rootItem with null Children leaves it null and nothing is bound.
        if (connectionsAdapter == null) {
            if (rootItem != null && rootItem.Children != null) {
                connectionsAdapter = new ConnectionItemsAdapter(this, rootItem.Children, Utils
                        .getApplication(getActivity()).getSelectedApplicationOrSubItem().Id, Utils
                        .getImageLoader(getActivity()), true, false);
            }
        }

        setAdapterToListView();

    }

    @Override
    public void menuItemSelected(MenuItemDTO menuItemSelected) {
        // An item whose Id equals the selected main application is treated like no selection, so
        // confirmSelection falls back to the root.
        if (menuItemSelected != null
                && Utils.getApplication(getActivity()).getSelectedApplication().Id != menuItemSelected.Id) {
            this.selectedMenuItem = menuItemSelected;
        } else {
            this.selectedMenuItem = null;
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
    public void setMenuItem(MenuItemDTO menu) {
    }

    @Override
    public void setApplication(M1AppDTO applicationIn) {
        this.selectedApplication = applicationIn;
        // Stores the fetched application as the current sub-application before the main activity
        // is told to react to the change.
        Utils.getApplication(getActivity()).setSelectedSubApplication(selectedApplication);
        ((IMainActivity) getActivity()).subItemChanged();
    }

    @Override
    public void refreshDataSet() {
    }

    @Override
    public void setResult(MenuItemsArrayDTO result, int position) {
        // A null result leaves the current favourites, adapter and menu state unchanged.
        if (result != null) {
            this.favouriteList = result.Result;
            this.connectionFavsAdapter = new ConnectionFavItemsAdapter(this, result.Result, Utils
                    .getApplication(getActivity()).getSelectedApplicationOrSubItem().Id, Utils
                    .getImageLoader(getActivity()));
            // Rebinding shows the new favourites only when showFavs is true; otherwise the adapter
            // is kept for later.
            setAdapterToListView();

            // For example, with selectedAppId 7 and favourites whose ConnectionKID values are 3
            // and 7, the loop stops at the second one with the flag true.
            this.isCurrentAppFavourite = false;
            for (MenuItemDTO favItem : this.favouriteList) {
                if (favItem.ConnectionKID == selectedAppId) {
                    this.isCurrentAppFavourite = true;
                    break;
                }
            }
            checkFavActionVisibility();

        }
    }

    private void setAdapterToListView() {
        BaseAdapter adapter = null;
        // A null adapter leaves the list on whatever it showed before, e.g. favourites chosen
        // before any favourites result arrived.
        if (showFavs) {
            adapter = connectionFavsAdapter;
        } else {
            adapter = connectionsAdapter;
        }
        if (subscriptionsListview != null && adapter != null) {
            subscriptionsListview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void setFavValue(int appId, boolean isFav) {
        // Only the first child with a matching ConnectionKID is updated, so its star state agrees
        // with the server reply.
        if (this.rootItem != null && this.rootItem.Children != null) {
            for (int i = 0; i < this.rootItem.Children.size(); i++) {
                if (this.rootItem.Children.get(i).ConnectionKID == appId) {
                    this.rootItem.Children.get(i).IsFavorite = isFav;
                    break;
                }
            }
            // A redraw is needed only when the connections list is the one on screen; the
            // favourites adapter is not touched here.
            if (!showFavs && this.connectionsAdapter != null) {
                this.connectionsAdapter.notifyDataSetChanged();
            }
        }
        // For the current application, the menu is rebuilt so that onCreateOptionsMenu runs
        // checkFavActionVisibility with the new flag.
        if (selectedAppId == appId) {
            this.isCurrentAppFavourite = isFav;
            getActivity().invalidateOptionsMenu();
        }

    }

    @Override
    public void setSearchResult(List<MenuItemDTO> items) {
        // A new adapter is built for every result, even when it will not be shown.
        ConnectionSearchItemsAdapter adapter = new ConnectionSearchItemsAdapter(
                this,
                items,
                Utils.getImageLoader(getActivity()));
        if (searchListview != null) {
            // Results that arrive after the query field has lost focus keep the list hidden.
            searchListview.setVisibility(showSearchList ? View.VISIBLE : View.GONE);
            if (showSearchList) {
                searchListview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Clearing focus after showing the results leaves the list on screen.
                mSearchView.clearFocus();
            }
        }
    }
}
