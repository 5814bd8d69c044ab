/*
 * Shows one tournament's name, location and date, taken from the fragment arguments, above a
 * schedule list that a background task fills in. Each resume that follows a pause sets
 * fetchingMatches and calls fetchTourSchedules, which starts TournamentScheduleFetchingTask with
 * the tournament token when the device is connected. The task is given this fragment, and
 * showItems turns whatever list setScheduleList last stored into a new adapter. onPause clears
 * tourMatchesActivityActive, and a fetch attempted while that flag is false only hides the
 * progress bar.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.ScheduleItemAdapter;
import hr.obdedor.mobileonebaku.constants.IntentKeys;
import hr.obdedor.mobileonebaku.custom.CustomLoadingDialog;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.dto.TourScheduleDTO;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.services.TournamentService;
import hr.obdedor.mobileonebaku.tasks.TournamentScheduleFetchingTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class TournamentScheduleFragment extends Fragment implements IMyFragment {

    private ViewGroup rootView;
    private ListView scheduleListView;

    private List<TourScheduleDTO> scheduleList;
    private TournamentService tournamentService;
    private String tourName, tourLocation, tourDate, token;
    private CustomLoadingDialog loadingDialog;
    /**
     * Lock that fetchTourSchedules holds while it checks the active flag and starts a task or
     * resets fetchingMatches.
     */
    private Object syncObjectTour = new Object();
    /**
     * True from onResume until onPause; a fetch only starts while it is set.
     */
    private boolean tourMatchesActivityActive;
    /**
     * Stays true while a fetch is pending, so a second resume does not start a second task.
     */
    private boolean fetchingMatches;
    private final Handler handler = new Handler();
    private ScheduleItemAdapter scheduleAdapter;
    private ProgressBar progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without attaching it to container, because the framework attaches
        // the returned view itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.tournament_schedule, container, false);

        // tournament basic details
        Bundle bundle = getArguments();
        // getArguments() must be non-null here. The "tourCode" value becomes the token that is
        // passed to the fetching task.
        token = bundle.getString("tourCode");
        tourName = bundle.getString(IntentKeys.TOUR_NAME);
        tourLocation = bundle.getString("tourLocation");
        tourDate = bundle.getString("tourDate");

        progress = (ProgressBar)rootView.findViewById(R.id.progressMatches);

        // set tournament name, location and date
        setTourDetailsTextViews();

        tournamentService = new TournamentService();

        scheduleListView = (ListView)rootView.findViewById(R.id.scheduleListview);

        return rootView;
    }

    private void setTourDetailsTextViews() {
        TextView tourNameTextView = (TextView)rootView.findViewById(R.id.tournamentName);
        tourNameTextView.setText(tourName);

        TextView tourLocationTextView = (TextView)rootView.findViewById(R.id.tournamentLocation);
        tourLocationTextView.setText(tourLocation);

        TextView tourDateTextView = (TextView)rootView.findViewById(R.id.tournamentDate);
        tourDateTextView.setText(tourDate);
    }

    /**
     * Callers set fetchingMatches to true first. It is reset here on the paths that start no task,
     * and by hideProgressBar when a started task ends, so a later onResume can fetch again.
     */
    private void fetchTourSchedules()
    {
        synchronized (syncObjectTour) {


            // The bar is shown before any check, so every branch that starts no task has to hide
            // it again.
            if (progress!=null) progress.setVisibility(View.VISIBLE);

            // Fetch data from server only if this fragment is resumed
            if (tourMatchesActivityActive) {

                if (Utils.isConnected(getActivity())) {
                    TournamentScheduleFetchingTask tourScheduleFetchingTask = new TournamentScheduleFetchingTask(
                            tournamentService, this);
                    // The token is the task's only execute parameter.
                    tourScheduleFetchingTask.execute(token);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_connection), 0).show();
                    hideProgressBar();
                    fetchingMatches = false;
                }

            } else {
                hideProgressBar();
                fetchingMatches = false;
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // refresh the displayed list
        if (scheduleAdapter != null) {
            // Redraws the list held from an earlier fetch before a new fetch may begin.
            scheduleAdapter.notifyDataSetChanged();
        }

        // Only the first resume after a pause fetches; later onResume calls without a pause do
        // nothing more.
        if (!tourMatchesActivityActive)
        {
            tourMatchesActivityActive = true;

            // start retrieving data if not fetching any
            if (!fetchingMatches)
            {
                fetchingMatches = true;

                // Launch background task to retrieve data
                fetchTourSchedules();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A task that is already running is not cancelled here; only new fetches are blocked.
        tourMatchesActivityActive = false;
    }

    public void showItems(boolean savePosition) {
        scheduleAdapter = new ScheduleItemAdapter(getActivity(), scheduleList);
        // The first visible row is read before setAdapter, which resets scrolling. If row 7 was on
        // top and the new list has 10 items, row 7 is selected again; with 5 items the selection
        // is skipped.
        int position = scheduleListView.getFirstVisiblePosition();
        scheduleListView.setAdapter(scheduleAdapter);
        scheduleAdapter.notifyDataSetChanged();

        if (savePosition && scheduleAdapter.getCount() > position)
            scheduleListView.setSelection(position);
    }

    public List<TourScheduleDTO> getScheduleList() {
        return scheduleList;
    }

    public void setScheduleList(List<TourScheduleDTO> scheduleList) {
        this.scheduleList = scheduleList;
    }

    public void showProgress() {
        if (progress!=null) progress.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        if (progress!=null) progress.setVisibility(View.GONE);
        // The fetching task calls this when it ends, with or without a list.
        fetchingMatches = false;
    }

    @Override
    public boolean actionFromMainActivity(int code)
    {
        // Only code 5 is handled, and it dismisses the loading dialog if that dialog is showing;
        // every code returns false.
        if (code == 5) {
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    // An exception from dismiss is logged and swallowed, so the caller never sees
                    // it.
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception ex) {
                        MyLogger.Log(ex);
                    }
                }
            }
        }
        return false;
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

    }
}
