/*
 * Loads the tournaments owned by an app id together with tournament news for the current user. The
 * tournaments are split into three lists by stage type and passed, with the news, to the listener.
 * The background step runs only when there is a connection and the listener reports itself active;
 * otherwise it returns null. onPostExecute hides progress whenever the listener is present, and
 * only a non-null container reaches setFetchedTournaments.
 */
package hr.obdedor.mobileonebaku.tasks;

import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.TournamentForTrackingDTO;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.ITournamentsFetchingListener;
import hr.obdedor.mobileonebaku.model.TournamentsDataContainer;
import hr.obdedor.mobileonebaku.services.NewsService;
import hr.obdedor.mobileonebaku.services.TournamentService;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TournamentsFetchingTask extends MyAsyncTask<TournamentService, Integer, TournamentsDataContainer> {

	/**
	 * Each task instance creates its own services instead of taking them from the caller.
	 */
	private final TournamentService tournamentService = new TournamentService();
	private NewsService newsService = new NewsService();
	private ITournamentsFetchingListener fragment;
	private int appId;
	private MyApplication application;

	public TournamentsFetchingTask(int appId, ITournamentsFetchingListener tourAct) {

		this.fragment = tourAct;
		this.appId = appId;

		// Progress is shown only for an active listener, while onPostExecute calls hideProgress
		// regardless of this check.
		if(fragment.isActive()) {
			fragment.showProgress();
		}
		this.application = Utils.getApplication(fragment.getContext()); 
	}

	@Override
	protected TournamentsDataContainer doInBackground(TournamentService... params) {
		TournamentsDataContainer result = null;
		if(Utils.isConnected(fragment.getContext()) && fragment.isActive()){
			
			List<TournamentForTrackingDTO> tours = tournamentService.getDataOwnerTournaments(appId, application);
			// The news request is keyed by the app id and the KID of the user held by the
			// application. A user with user info is expected to be present at this point.
			List<ArticleDTO> tourNews = newsService.getTournamentNewsByAppId(appId, Utils.getApplication(fragment.getContext()).getUser_2().getUserInfoDto().KID, application);
			
			result = new TournamentsDataContainer();
			result.setTournaments(tours);
			result.setTournamentNews(tourNews);

		} else {
			// A null result comes either from a missing connection or from an inactive listener;
			// only the missing connection is logged.
			if(!Utils.isConnected(fragment.getContext()))
				MyLogger.Log("TournamentsFetchingTask doInBackground -> no internet connection!");
		}
		return result;
	}

	@Override
	protected void onPostExecute(TournamentsDataContainer tData) {

		List<TournamentForTrackingDTO> tournamentsInProgress = new ArrayList<TournamentForTrackingDTO>();
		List<TournamentForTrackingDTO> completeTournaments = new ArrayList<TournamentForTrackingDTO>();
		List<TournamentForTrackingDTO> onHoldTournaments = new ArrayList<TournamentForTrackingDTO>();

		MyLogger.Log("TournamentsFetchingTask onPostExecute");

		if(fragment != null) {
			fragment.hideProgress();

			if (tData != null) {

				if (tData.getTournaments() != null) {
					
					// Stage type 5 goes to completeTournaments, 4 to tournamentsInProgress and 1
					// to onHoldTournaments; any other value lands in no list. For example, stage
					// types 4, 5 and 2 give one in-progress, one complete and no on-hold
					// tournament.
					for (TournamentForTrackingDTO tournament : tData.getTournaments()) {
						if(tournament.TournamentStageType == 5) {
							completeTournaments.add(tournament);

						} else if(tournament.TournamentStageType == 4) {
							tournamentsInProgress.add(tournament);

						} else if(tournament.TournamentStageType == 1) {
							onHoldTournaments.add(tournament);
						}
					}
				}

				// This is also reached when getTournaments() is null, in which case three empty
				// lists are passed along with the news.
				if (fragment != null) {
					fragment.setFetchedTournaments(tournamentsInProgress, completeTournaments, onHoldTournaments, tData.getTournamentNews());
				}
			}
		}
	}
}
