/*
 * Fetches the tournament players for a token and delivers them to a players fragment listener. The
 * constructor resolves the application from the listener's activity and shows progress
 * immediately. execute(token) stores the token and starts the task. The background step checks
 * connectivity and calls the tournament service. onPostExecute fills and shows the list, or shows
 * a toast, and then hides the progress bar.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.widget.Toast;

import hr.obdedor.mobileonebaku.dto.TournamentPlayerDTO;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IPlayersFragment;
import hr.obdedor.mobileonebaku.services.TournamentService;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class TournamentPlayersFetchingTask extends MyAsyncTask<String, Integer, Boolean> {

	private final IPlayersFragment act;
	private final TournamentService tournamentService;
	private List<TournamentPlayerDTO> players;
	private String _token = "";
	private MyApplication application;

	public TournamentPlayersFetchingTask(TournamentService tournamentService, IPlayersFragment act) {
		this.tournamentService = tournamentService;
		this.act = act;
		this.application = Utils.getApplication(act.getActivity());
		act.showProgress();
	}

	/**
	 * The token must be stored before execute() runs, because doInBackground reads it from _token
	 * and ignores its own params.
	 */
	public void execute(String token) {
		_token = token;
		execute();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// The activity is read from the listener when this step runs, not captured at
		// construction.
		if(Utils.isConnected(act.getActivity())){
			players = tournamentService.getTournamentPlayers(_token, application);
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
				act.setPlayersList(players);
				act.showItems(true);
			} else {
				Toast.makeText(act.getActivity(), "No tour players fetched", Toast.LENGTH_SHORT).show();
			}
			// Progress is hidden after either branch, so it is hidden whether the list was set or
			// the toast was shown.
			act.hideProgressBar();
		}
	}
}
