/*
 * Loads a data owner's events, promo articles and tournaments in one background pass and feeds
 * them to two listeners. Calling execute(appId, kid) stores the ids that doInBackground reads.
 * onPostExecute splits the tournaments into three lists for the tournament listener and passes
 * events and promo to the news listener, which also owns the progress bar shown at construction.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.content.Context;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.TournamentForTrackingDTO;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.INewsFragmentListener;
import hr.obdedor.mobileonebaku.interfaces.ITournamentsFetchingListener;
import hr.obdedor.mobileonebaku.services.NewsService;
import hr.obdedor.mobileonebaku.services.TournamentService;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DataOwnerCalendarFetchingTask extends MyAsyncTask<String, Integer, Boolean>
{
	private int appId;
	private int kid;
	private final INewsFragmentListener newsListener;
	/**
	 * Optional, because onPostExecute skips tournament delivery when it is null.
	 */
	private ITournamentsFetchingListener tourListener;
	private NewsService newsService;
	private TournamentService tourService;
	private Context con;
	private List<ArticleDTO> promo;
	private List<ArticleDTO> events;
    private MyApplication application;
	private List<TournamentForTrackingDTO> tours;

	public DataOwnerCalendarFetchingTask(NewsService newsService, TournamentService tourService, INewsFragmentListener newsListener, ITournamentsFetchingListener tourListener)
	{
		this.newsService = newsService;
		this.tourService = tourService;
		this.newsListener = newsListener;
		this.tourListener = tourListener;
		con = this.newsListener.getActivity();
    	application = Utils.getApplication(this.newsListener.getActivity());
    	this.newsListener.showProgressBar();
	}
	
	/**
	 * The ids must be stored before execute() runs, since doInBackground reads these fields rather
	 * than its varargs.
	 */
	public void execute(int appId, int kid)
	{
		this.appId = appId;
		this.kid = kid;
		this.execute();
	}

	@Override
	protected Boolean doInBackground(String... arg0) 
	{
		boolean result = false;
		
		if(Utils.isConnected(con))
		{
			events = newsService.getDataOwnerEvents(kid, appId, application);
			promo = newsService.getDataOwnerPromo(kid, appId, application);
			tours = tourService.getDataOwnerTournaments(appId, application);
			// Success means only that a connection was present; a service that returns null still
			// leaves result true, and the null is passed on.
			result = true;
		}
		else
			MyLogger.Log("DataOwnerToursPromoFetchingTask doInBackground -> no internet connection!");
	
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) 
	{
		MyLogger.Log("DataOwnerCalendarFetchingTask onPostExecute");
		List<TournamentForTrackingDTO> tours_active = new ArrayList<TournamentForTrackingDTO>();
		List<TournamentForTrackingDTO> tours_complete = new ArrayList<TournamentForTrackingDTO>();
		List<TournamentForTrackingDTO> tours_inactive = new ArrayList<TournamentForTrackingDTO>();
		
		if (tourListener != null) {
			if (tours != null) {
				// group tournaments by their stage type
				for (TournamentForTrackingDTO tournament : tours) {
					// Only stage types 5, 4 and 1 are kept, as complete, active and inactive, and
					// any other value is dropped. When offline or with no tournaments, all three
					// lists stay empty but are still delivered.
					if (tournament.TournamentStageType == 5)
						tours_complete.add(tournament);
					else if (tournament.TournamentStageType == 4)
						tours_active.add(tournament);

					else if (tournament.TournamentStageType == 1)
						tours_inactive.add(tournament);
				}
			}
			tourListener.setFetchedTournaments(tours_active, tours_complete, tours_inactive, null);
		}
		if (newsListener != null)
		{
			newsListener.hideProgressBar();
			if(result)
			{
				// Events are handed over before promo, and showItems is then called once for both.
				newsListener.setItems(events);
				newsListener.setItems(promo);
				newsListener.showItems();
			}
			else
				Toast.makeText(con, "No promo fetched", Toast.LENGTH_SHORT).show();
		}
	}
}
