/*
 * Fetches a data owner's rank list through TournamentService and hands it to an
 * IRankListFetcherListener. The data owner id is fixed at construction, which also shows the
 * progress bar, so the task starts with the plain execute(). onPostExecute delivers the list or
 * toasts a failure, and hides the progress bar last.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.widget.Toast;

import hr.obdedor.mobileonebaku.dto.RankListItem;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IRankListFetcherListener;
import hr.obdedor.mobileonebaku.services.TournamentService;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class DataOwnerRankListFetchingTask extends MyAsyncTask<String, Integer, Boolean>
{
	private final TournamentService tournamentService;
	private final IRankListFetcherListener listener;
    private String _token = "";
    private int dataOwnerId;
	private List<RankListItem> rankList;
    private MyApplication application;

	public DataOwnerRankListFetchingTask(TournamentService tournamentService, IRankListFetcherListener listener, int dataOwnerId)
	{
		this.tournamentService = tournamentService;
		this.listener = listener;
		this.dataOwnerId = dataOwnerId;
    	application = Utils.getApplication(this.listener.getActivity());
    	this.listener.showProgressBar();
	}
	
	@Override
	protected Boolean doInBackground(String... arg0) 
	{
		boolean result = false;
		
		if(Utils.isConnected(listener.getActivity()))
		{
			// Result turns true after this call whatever it returns, so a null list still reaches
			// setRankList.
			rankList = tournamentService.getRankList(dataOwnerId, application);	
			result = true;
		}
		else
			MyLogger.Log("DataOwnerRankListFetchingTask doInBackground -> no internet connection!");
	
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) 
	{
		MyLogger.Log("DataOwnerRankListFetchingTask onPostExecute");
		if (listener != null)
		{
			if(result){
				listener.setRankList(rankList);
				listener.showItems();
			}
			else
				Toast.makeText(listener.getActivity(), "No rank list fetched", Toast.LENGTH_SHORT).show();
			
			// Hidden after the delivery or the toast, so the bar stays up while showItems runs.
			listener.hideProgressBar();
		}
	}	
}
