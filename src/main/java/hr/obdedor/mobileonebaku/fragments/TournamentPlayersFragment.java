/*
 * Shows the players of one tournament, split into two lists chosen by a pair of toggle buttons.
 * onCreateView reads the tournament arguments, keeps the tournament code as token, wires the
 * buttons with the first one selected and fills the header text. A resume with no fetch marked in
 * progress starts a TournamentPlayersFetchingTask with this fragment as its callback.
 * setPlayersList stores the received players, and showItems rebuilds the visible list from them.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.PlayerItemAdapter;
import hr.obdedor.mobileonebaku.constants.IntentKeys;
import hr.obdedor.mobileonebaku.custom.CustomLoadingDialog;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.dto.TournamentPlayerDTO;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.interfaces.IPlayersFragment;
import hr.obdedor.mobileonebaku.services.TournamentService;
import hr.obdedor.mobileonebaku.tasks.TournamentPlayersFetchingTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TournamentPlayersFragment extends Fragment implements IMyFragment, IPlayersFragment {
	private ViewGroup rootView;
	private ListView playersListView;
	private PlayerItemAdapter playersAdapter;
	private List<TournamentPlayerDTO> playersList;
	private Button maleButton;
	private Button femaleButton;
	private boolean maleSelected;
	private ProgressBar progress;
	private boolean fetchingMatches;
	private CustomLoadingDialog loadingDialog;
	private boolean tourMatchesActivityActive;
	private String tourName;
	private String tourLocation;
	private String tourDate;

	private TournamentService tournamentService;
	private String token;
	private Object syncObjectTour = new Object();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = (ViewGroup) inflater.inflate(R.layout.tournament_players, container, false);

		Bundle bundle = getArguments();
		// The tournament code is the only argument passed to the fetching task.
		token = bundle.getString("tourCode");
		tourName = bundle.getString(IntentKeys.TOUR_NAME);
		tourLocation = bundle.getString("tourLocation");
		tourDate = bundle.getString("tourDate");

		tournamentService = new TournamentService();

		playersListView = (ListView) rootView.findViewById(R.id.playersListview);
		progress = (ProgressBar) rootView.findViewById(R.id.progressPlayers);
		hideProgressBar();

		initGenderContainer();
		setTourDetailsTextViews();
		return rootView;
	}

	private void setTourDetailsTextViews() {

		TextView tourNameTextView = (TextView) rootView.findViewById(R.id.tournamentName);
		tourNameTextView.setText(tourName);

		TextView tourLocationTextView = (TextView) rootView.findViewById(R.id.tournamentLocation);
		tourLocationTextView.setText(tourLocation);

		TextView tourDateTextView = (TextView) rootView.findViewById(R.id.tournamentDate);
		tourDateTextView.setText(tourDate);
	}

	private void fetchTourSchedules() {
		synchronized (syncObjectTour) {

			// The spinner is shown before the checks; the offline branch hides it again.
			if (progress != null)
				progress.setVisibility(View.VISIBLE);

			// The active check and the task start happen together under the lock, so a paused
			// fragment never starts a task here.
			if (tourMatchesActivityActive) {
				if (Utils.isConnected(getActivity())) {
					TournamentPlayersFetchingTask tourPlayersFetchingTask = new TournamentPlayersFetchingTask(
							tournamentService, this);
					tourPlayersFetchingTask.execute(token);
				} else {
					Toast.makeText(getActivity().getApplicationContext(),
							getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
					hideProgressBar();
					fetchingMatches = false;
				}
			} else {
				fetchingMatches = false;
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// An existing adapter is only told to redraw; new data arrives through the fetch started
		// below.
		if (playersAdapter != null) {
			playersAdapter.notifyDataSetChanged();
		}
		if (!tourMatchesActivityActive) {
			tourMatchesActivityActive = true;
			// Fetching happens only when the fragment goes from inactive to active with no fetch
			// marked in progress. fetchingMatches is set here and cleared in fetchTourSchedules
			// when no task starts, or in hideProgressBar when the task ends, so a resume while a
			// task runs does not fetch again.
			if (!fetchingMatches) {
				fetchingMatches = true;
				fetchTourSchedules();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Marking the fragment inactive lets the next onResume fetch again. A running task is not
		// stopped, and the spinner is not hidden here.
		tourMatchesActivityActive = false;
	}

	@Override
	public void showItems(boolean savePosition) {
		// The savePosition flag is ignored; the list is always rebuilt from playersList using the
		// current button choice.
		updatePlayersList();
	}

	private void initGenderContainer() {
		// The first button starts selected, which matches its gray background and white text set
		// below.
		maleSelected = true;
		maleButton = (Button) rootView.findViewById(R.id.malePlayersButton);
		maleButton.setBackgroundResource(R.color.gray);
		maleButton.setTextColor(Color.WHITE);
		maleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click swaps the gray and white styles of the two buttons, records the
				// choice and rebuilds the list.
				maleButton.setBackgroundResource(R.color.gray);
				maleButton.setTextColor(Color.WHITE);
				femaleButton.setBackgroundResource(R.color.white);
				femaleButton.setTextColor(Color.GRAY);
				maleSelected = true;
				updatePlayersList();
			}
		});
		femaleButton = (Button) rootView.findViewById(R.id.femalePlayersButton);
		femaleButton.setBackgroundResource(R.color.white);
		femaleButton.setTextColor(Color.GRAY);
		femaleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				femaleButton.setBackgroundResource(R.color.gray);
				femaleButton.setTextColor(Color.WHITE);
				maleButton.setBackgroundResource(R.color.white);
				maleButton.setTextColor(Color.GRAY);
				maleSelected = false;
				updatePlayersList();
			}
		});
	}

	private void updatePlayersList() {
		// With maleSelected true, only players whose Gender is 2 are kept; with it false, only
		// Gender 1. Any other value is never shown. For example, genders 1, 2, 2 and 0 give two
		// rows with the first button selected and one row with the second.
		ArrayList<TournamentPlayerDTO> playersToShow = new ArrayList<TournamentPlayerDTO>();
		if (playersList != null) {
			for (TournamentPlayerDTO player : playersList) {
				if ((player.Gender == 1 && !maleSelected)
						|| (player.Gender == 2 && maleSelected))
					playersToShow.add(player);
			}
		}
		// A new adapter is set on every call instead of updating the old one, so the list view
		// shows exactly playersToShow.
		playersAdapter = new PlayerItemAdapter(getActivity(), playersToShow);
		playersListView.setAdapter(playersAdapter);
	}

	public List<TournamentPlayerDTO> getPlayersList() {
		return playersList;
	}

	@Override
	public void setPlayersList(List<TournamentPlayerDTO> playersList) {
		// This only stores the list; nothing is shown until showItems or a button click calls
		// updatePlayersList.
		this.playersList = playersList;

	}

	@Override
	public void showProgress() {
		if (progress != null)
			progress.setVisibility(View.VISIBLE);

	}

	@Override
	public void hideProgressBar() {
		if (progress != null)
			progress.setVisibility(View.GONE);
		// The fetching task calls this when it ends, with or without a list.
		fetchingMatches = false;
	}

	@Override
	public boolean actionFromMainActivity(int code) {
		// Code 5 dismisses the loading dialog if it is showing, and a failure while dismissing is
		// logged instead of thrown. Every call returns false.
		if (code == 5) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				try {
					loadingDialog.dismiss();
				} catch (Exception e) {
					MyLogger.Log(e);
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
