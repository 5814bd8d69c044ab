/*
 * Fetches live or completed tournament matches for a token and shows them in a
 * TournamentMatchesFragment. The constructor stores the match type and shows the progress
 * indicator. execute(String) stores the token before starting, because doInBackground reads
 * _token. onPostExecute shows the matches or a toast, then hides the progress indicator and calls
 * fireNextUpdate in either case.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.widget.Toast;

import hr.obdedor.mobileonebaku.dto.MatchScore;
import hr.obdedor.mobileonebaku.fragments.TournamentMatchesFragment;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.services.TournamentService;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class TournamentMatchesFetchingTask2 extends MyAsyncTask<String, Integer, Boolean>
{
	private final TournamentService tournamentService;
	private List<MatchScore> matches;
	private final TournamentMatchesFragment fragment;
	private String _token = "";
	private int matchesType;
	private MyApplication application;
	
	public TournamentMatchesFetchingTask2(TournamentService tournamentService, TournamentMatchesFragment fragment, int matchesType)
    {
		this.tournamentService = tournamentService;
		this.fragment = fragment;
		
		this.matchesType = matchesType;
		application = Utils.getApplication(fragment.getActivity());

		fragment.showProgress();
    }

    public void execute(String token)
    {
    	_token = token;

        execute(new String[] {});
    }

    @Override
    protected Boolean doInBackground(String... params)
    {
    	Boolean result;
        // The type chooses the call: 6 fetches live matches and 7 fetches completed ones. Any
        // other value fetches nothing but still returns true, leaving matches null.
        if (Utils.isConnected(fragment.getActivity()))
        {
            // has inet connection
            // get matches
        	if(matchesType == 6)
        		matches = tournamentService.getLiveMatches(_token, application);
        	else if(matchesType == 7)
        		matches = tournamentService.getCompletedMatches(_token, application);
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
    	
    	if(fragment != null)
    	{
	    	if (result)
	        {
	            // The fragment receives the list as returned, which may be null.
	            fragment.setMatches(matches);
	            fragment.showItems(true);
	        }
	        else
	        {
	            Toast.makeText(fragment.getActivity(), "No tour matches fetched", Toast.LENGTH_SHORT).show();
	        }
	    	
	    	// Runs after both branches, so the indicator from the constructor is always hidden and
	    	// the next update is requested even after a failed fetch.
	    	fragment.hideProgress();
	    	fragment.fireNextUpdate();
    	}
    }
}
