/*
 * Fetches the tournament schedule for a token and delivers it to the schedule fragment itself, not
 * to an interface. The constructor resolves the application from the fragment's activity and shows
 * progress. execute(token) stores the token and starts the task. The background step checks
 * connectivity and asks the tournament service for the schedule. onPostExecute sets and shows the
 * list, or shows a toast, then hides progress.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.widget.Toast;

import hr.obdedor.mobileonebaku.dto.TourScheduleDTO;
import hr.obdedor.mobileonebaku.fragments.TournamentScheduleFragment;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.services.TournamentService;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class TournamentScheduleFetchingTask extends MyAsyncTask<String, Integer, Boolean> {

	private final TournamentScheduleFragment act;
	private final TournamentService tournamentService;
	private List<TourScheduleDTO> scheduleList;
	private String _token = "";
	private MyApplication application;

	public TournamentScheduleFetchingTask(TournamentService tournamentService, TournamentScheduleFragment act) {
		this.tournamentService = tournamentService;
		this.act = act;
		this.application = Utils.getApplication(act.getActivity());
		act.showProgress();
	}

	/**
	 * The token is kept in _token and must be set before execute(), because doInBackground reads
	 * it from there.
	 */
	public void execute(String token) {
		_token = token;
		execute();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		if(Utils.isConnected(act.getActivity())){
			scheduleList = tournamentService.getTourSchedule(_token, application);
			// True here means a connection existed; it says nothing about the contents of
			// scheduleList.
			return true;
		} else {
			MyLogger.Log("TournamentLiveMatchesFetchingTask doInBackground -> no internet connection!");
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		MyLogger.Log("TournamentMatchesFetchingTask onPostExecute");
		if(act != null) {
			if(result) {
				act.setScheduleList(scheduleList);
				act.showItems(true);
			} else {
				Toast.makeText(act.getActivity(), "No tour matches fetched", Toast.LENGTH_SHORT).show();
			}
			// Hiding progress after the branch covers both the success and the toast path.
			act.hideProgressBar();
		}
	}
}
