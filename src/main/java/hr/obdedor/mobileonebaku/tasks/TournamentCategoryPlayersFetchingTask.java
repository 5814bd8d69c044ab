/*
 * Fetches the players of one tournament category and shows them in an IPlayersFragment. The
 * constructor shows the progress indicator. execute(int) stores the category id before starting,
 * and doInBackground reads that field; without it the id stays 0. onPostExecute passes the list
 * and shows it, or shows a toast when offline, and hides the progress bar in both cases.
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

public class TournamentCategoryPlayersFetchingTask extends MyAsyncTask<String, Integer, Boolean>
{
	private final TournamentService tournamentService;
	private List<TournamentPlayerDTO> players;
	private final IPlayersFragment act;
	private int categoryId = 0;
	private MyApplication application;
	
	public TournamentCategoryPlayersFetchingTask(TournamentService tournamentService, IPlayersFragment fragment)
    {
		this.tournamentService = tournamentService;
		act = fragment;
		// The fragment's activity is used both to find the application object and, later, for the
		// connectivity check.
		application = Utils.getApplication(act.getActivity());
		act.showProgress();
    }

    public void execute(int categoryId)
    {
    	this.categoryId = categoryId;

        execute(new String[] {});
    }

    @Override
    protected Boolean doInBackground(String... params)
    {
    	Boolean result;
        if (Utils.isConnected(act.getActivity()))
        {
            // has inet connection
            // get matches
        	players = tournamentService.getTournamentCategoryPlayers(categoryId, application);
            // True reflects only connectivity; a null list from the service is still passed to
            // setPlayersList.
            result = true;
        }
        else
        {
            // no inet connection
        	MyLogger.Log("TournamentLiveMatchesFetchingTask doInBackground -> no internet connection!");

            result = false;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
    	MyLogger.Log("TournamentMatchesFetchingTask onPostExecute");

    	if(act != null)
    	{
	    	if (result)
	        {
	        	act.setPlayersList(players);
	        	act.showItems(true);
	        }
	        else
	        {
	            Toast.makeText(act.getActivity(), "No tour players fetched", Toast.LENGTH_SHORT).show();
	        }
	    	
	    	// Runs after either branch, so the indicator shown in the constructor is always hidden
	    	// once the task completes.
	    	act.hideProgressBar();
    	}
    }
}
