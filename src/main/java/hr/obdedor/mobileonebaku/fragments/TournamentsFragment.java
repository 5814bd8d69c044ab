/*
 * Shows tournament lists and tournament news in one ListView, with tabToShow choosing the content:
 * 1 in progress, 2 on hold, 3 completed, 4 news. Each resume after a pause starts
 * TournamentsFetchingTask for the selected application id, with this fragment as listener. Results
 * arrive through setFetchedTournaments, which swaps in only the lists whose token sets changed and
 * redraws only when the shown tab is affected. onPause empties the lists and blanks the view, and
 * the tournamentActivityActive flag both triggers the next fetch and drops results that arrive
 * late. Codes from the main activity switch tabs or toggle a search form whose text filters the
 * shown list by name.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import hr.obdedor.mobileonebaku.ArticleActivityHTS;
import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.NewsAdapter;
import hr.obdedor.mobileonebaku.adapters.TournamentAdapter;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.dto.TournamentForTrackingDTO;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.interfaces.INewsFragmentListener;
import hr.obdedor.mobileonebaku.interfaces.ITournamentsFetchingListener;
import hr.obdedor.mobileonebaku.services.TournamentService;
import hr.obdedor.mobileonebaku.tasks.TournamentsFetchingTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

public class TournamentsFragment extends Fragment implements ITournamentsFetchingListener, IMyFragment, INewsFragmentListener {
    private ViewGroup rootView;

    private TournamentService tournamentService;

    private ListView tournamentsListview;
    private Button inProgressButton, completedButton, searchButton;
    private LinearLayout searchForm;
    private EditText searchEditText;
    /**
     * Set once the search controls are wired; showTournaments does nothing until then.
     */
    private boolean initialized;
    private BaseAdapter emptyAdapter;
    /**
     * These stay null until the first result arrives; showTournaments substitutes an empty list
     * for a null one.
     */
    private List<TournamentForTrackingDTO> tournamentsInProgress, completedTournaments, onHoldTournaments;
    private List<ArticleDTO> tourNews;

    private boolean tournamentActivityActive;
    private TournamentAdapter tournamentAdapter;
    private NewsAdapter newsAdapter;
    private ProgressBar progress;
    private MenuItemDTO menuItem;

    /**
     * Defaults to 1 in initTournamentsButtons. Values above 4 leave the ListView unchanged.
     */
    int tabToShow;

    private final Handler handler = new Handler();

    public TournamentsFragment() {
    }

    public boolean isTournamentsActivityActive() {
        return tournamentActivityActive;
    }

    public void setTournamentsActivityActive(boolean tournamentsActivityActive) {
        this.tournamentActivityActive = tournamentsActivityActive;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.tournaments, container, false);

        tournamentsListview = (ListView) rootView.findViewById(R.id.tournamentList);
        tournamentService = new TournamentService();

        initSearchControls();
        initTournamentsControls();

        progress = (ProgressBar)rootView.findViewById(R.id.progressTours);
        return rootView;
    }

    private void initTournamentsControls() {
        // Finds the same view that onCreateView already stored.
        tournamentsListview = (ListView) rootView.findViewById(R.id.tournamentList);
        initTournamentsButtons();
    }

    private void initSearchControls() {
        searchForm = (LinearLayout) rootView.findViewById(R.id.searchLayout);
        searchEditText = (EditText) rootView.findViewById(R.id.searchEditText);
        searchButton = (Button) rootView.findViewById(R.id.searchButton);

        // The click handler only re-renders the shown tab; the filtering itself happens in
        // showTournaments, which reads the edit text again.
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String searchText = searchEditText.getText().toString();

                if (searchText != null && searchText.length() != 0) {
                    // todo: search tournaments
                }

                showTournaments(false);
            }
        });

        // The form starts hidden, and code 2 from the main activity toggles it.
        hideSearchLayout();

        initialized = true;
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

        if (tournamentAdapter != null) {
            tournamentAdapter.notifyDataSetChanged();
        }

        if (!tournamentActivityActive) {
            tournamentActivityActive = true;
            // The flag is cleared in onPause, so every resume fetches the lists that the pause
            // emptied.
            fetchTournaments();
        }
    }

    private void fetchTournaments() {
        // The flag is only true after onResume, so a fetch never starts from a paused fragment.
        if (tournamentActivityActive) {

            // Launch background task to retrieve tournaments
            TournamentsFetchingTask tournamentsFetchingTask = new TournamentsFetchingTask(
                    Utils.getApplication(getContext()).getSelectedApplicationOrSubItem().Id,
                    this);
            tournamentsFetchingTask.execute();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        tournamentActivityActive = false;

        // clear() empties the very list objects received from the task, so those lists must be
        // mutable. It also leaves them empty rather than null, so hasChanges sees any non-empty
        // result as a size change and the next fetch redraws.
        clearTournamentListItems();

        hideProgress();
    }

    @Override
    public void onStop() {
        // The flag is cleared again on stop, so results delivered between pause and stop are also
        // dropped.
        tournamentActivityActive = false;

        super.onStop();
    }

    private void clearTournamentListItems() {
        // An empty adapter replaces the old one, so the stale rows disappear at once.
        emptyAdapter = new TournamentAdapter(getActivity(), new ArrayList<TournamentForTrackingDTO>());
        tournamentsListview.setAdapter(emptyAdapter);
        emptyAdapter.notifyDataSetChanged();

        if (tournamentsInProgress != null) {
            tournamentsInProgress.clear();
        }

        if (completedTournaments != null) {
            completedTournaments.clear();
        }

        if (onHoldTournaments != null) {
            onHoldTournaments.clear();
        }
    }

    private void initTournamentsButtons() {
        tabToShow = 1;
    }

    public void showTournaments(boolean tabChanged) {
        if (initialized) {
            if (tabToShow < 4) {

                List<TournamentForTrackingDTO> tournaments;

                if (tabToShow == 1) {
                    tournaments = tournamentsInProgress;
                } else if (tabToShow == 2) {
                    tournaments = onHoldTournaments;
                } else {
                    tournaments = completedTournaments;
                }

                List<TournamentForTrackingDTO> filteredTournaments = tournaments;

                // Matching is a case-insensitive substring test on Name: the filter "cup" keeps
                // "Spring Cup" and drops "Open". A non-empty filter always builds a new list, even
                // when the tab has no data.
                if (searchEditText != null && searchEditText.getText().toString().length() > 0) {

                    String filter = searchEditText.getText().toString();
                    filteredTournaments = new ArrayList<>();

                    if (tournaments != null) {
                        for (TournamentForTrackingDTO tour : tournaments) {
                            if (tour.Name.toLowerCase().contains(filter.toLowerCase())) {
                                filteredTournaments.add(tour);
                            }
                        }
                    }
                }

                if (filteredTournaments == null) {
                    filteredTournaments = new ArrayList<>();
                }

                // The first visible row is read before the adapter is swapped. It is restored only
                // when the tab did not change and the new list is long enough, for example row 5
                // with 12 items but not with 3.
                int position = tournamentsListview.getFirstVisiblePosition();
                tournamentAdapter = new TournamentAdapter(getActivity(), filteredTournaments);
                tournamentsListview.setAdapter(tournamentAdapter);

                if (tournamentAdapter.getCount() > position && !tabChanged)
                    tournamentsListview.setSelection(position);

            } else if (tabToShow == 4) {
                // tourNews can still be null here before the first fetch completes.
                newsAdapter = new NewsAdapter(this, tourNews, Utils.getImageLoader(getActivity()), true, menuItem);
                tournamentsListview.setAdapter(newsAdapter);
             }

        }
    }

    public void showFetchedTournamentsData() {
        showTournaments(false);
    }

    @Override
    public void setFetchedTournaments(List<TournamentForTrackingDTO> tournamentsInProgressNew,
                                      List<TournamentForTrackingDTO> completedTournamentsNew,
                                      List<TournamentForTrackingDTO> tournamentsOnHoldNew,
                                      List<ArticleDTO> tourNewsNew) {

        // Results that arrive after onPause are dropped.
        if (tournamentActivityActive) {

            // This flag gathers whether the shown tab's list was replaced. With tabToShow 2 and
            // only the in-progress list changed, it ends false and nothing is redrawn.
            boolean updateDisplayedList = false;

            // check for changes
            if (hasChanges(tournamentsInProgressNew, tournamentsInProgress)) {

                tournamentsInProgress = tournamentsInProgressNew;

                if (tabToShow == 1) { // update displayed list only if this tab is shown
                    updateDisplayedList = true;
                } else {
                    updateDisplayedList = false;
                }
            }

            if (hasChanges(tournamentsOnHoldNew, onHoldTournaments)) {

                onHoldTournaments = tournamentsOnHoldNew;

                // Once the flag is true it stays true, because each later check ORs with it.
                if (updateDisplayedList || tabToShow == 2) {
                    updateDisplayedList = true;
                } else {
                    updateDisplayedList = false;
                }
            }

            if (hasChanges(completedTournamentsNew, completedTournaments)) {

                completedTournaments = completedTournamentsNew;

                if (updateDisplayedList || tabToShow == 3) {
                    updateDisplayedList = true;
                } else {
                    updateDisplayedList = false;
                }
            }

            // The news tab is redrawn after every accepted result, because the news list is
            // replaced unconditionally below without a comparison.
            if(tabToShow == 4) updateDisplayedList = true;

            this.tourNews = tourNewsNew;

            if (updateDisplayedList) {
                showFetchedTournamentsData();
            }
        }
    }

    @Override
    public void showProgress() {
        if (progress!=null) progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        // The bar is hidden only while the view is enabled; a disabled bar keeps its visibility.
        if (progress!=null && progress.isEnabled()) progress.setVisibility(View.GONE);
    }

    /**
     * Returns True if newArray is not equal to oldArray,
     * otherwise returns False.
     */
    private boolean hasChanges(List<TournamentForTrackingDTO> newArray, List<TournamentForTrackingDTO> oldArray) {
        // A null list on either side, or a size difference, counts as a change. For equal sizes
        // the method compares only Token values, both ways. Reordering, as in [A,B] against [B,A],
        // is not a change, and edits to other fields are not detected. Each newItem.Token must be
        // non-null, because equals is called on it.
        if (newArray != null && oldArray != null && newArray.size() == oldArray.size()) {

            for (TournamentForTrackingDTO oldItem : oldArray) {

                boolean itemOld = false;
                for (TournamentForTrackingDTO newItem : newArray) {
                    if (newItem.Token.equals(oldItem.Token)) {
                        itemOld = true;
                        break;
                    }
                }

                if (!itemOld) return true;
            }

            for (TournamentForTrackingDTO newItem : newArray) {

                boolean itemNew = true;
                for (TournamentForTrackingDTO oldItem : oldArray) {
                    if (newItem.Token.equals(oldItem.Token)) {
                        itemNew = false;
                        break;
                    }
                }

                if (itemNew) return true;
            }

            return false;
        }
        return true;
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public boolean isActive() {
        return tournamentActivityActive;
    }

    @Override
    public boolean actionFromMainActivity(int code) {

        // Codes 4, 19, 3 and 26 select tabs 1, 2, 3 and 4, and code 2 toggles search. Tab switches
        // pass tabChanged as true, so scrolling starts at the top. Every code returns false.
        if (code == 4) {

            tabToShow = 1;
            showTournaments(true);
        }
        else if(code == 19) {

            tabToShow = 2;
            showTournaments(true);
        }
        else if(code == 3) {

            tabToShow = 3;
            showTournaments(true);
        }
        else if (code == 2) { // toggle search form

            toggleSearchForm();
        }

        else if(code == 26) {

            tabToShow = 4;
            showTournaments(true);
        }

        return false;
    }

    private void toggleSearchForm() {
        if (searchForm != null) {
            if (searchForm.getVisibility() == View.GONE) {
                showSearchLayout();
            } else {
                hideSearchLayout();

                // Hiding the form also clears any typed filter and redraws the unfiltered list;
                // hiding it with empty text redraws nothing.
                if (searchEditText.getText().toString().length() > 0) {
                    searchEditText.setText("");
                    showTournaments(false);
                }
            }
        }
    }

    @Override
    public void refreshDataSet() {

    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void setMenuItem(MenuItemDTO menu) {
        this.menuItem = menu;
    }

    @Override
    public void showProgressBar() {
        showProgress();
    }

    @Override
    public void hideProgressBar() {
        hideProgress();
    }

    @Override
    public void setItems(List<ArticleDTO> news) {

    }

    @Override
    public void showItems() {

    }

    @Override
    public void showItem(ArticleDTO articleDTO, boolean isPortrait) {

        // Type 14 articles open their URL through Utils.openUrl. All other articles start
        // ArticleActivityHTS for a result, and comments are enabled only when a menu item has been
        // set.
        if (articleDTO.ArticleType == 14) {
            Utils.openUrl(articleDTO.URL, getActivity());
        } else {
            Intent intent;
            intent = new Intent(getActivity(), ArticleActivityHTS.class);
            intent.putExtra("articleObject", articleDTO);
            intent.putExtra("commentsEnabled", menuItem!=null?menuItem.CommentsEnabled:false);
            getActivity().startActivityForResult(intent, ActivityIndex.ARTICLE_ACTIVITY);
        }
    }
}
