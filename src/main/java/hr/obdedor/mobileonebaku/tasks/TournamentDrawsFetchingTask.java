/*
 * Fetches tournament draws for a token and shows them in a TournamentDrawsFragment. The
 * constructor shows the progress indicator. execute(String) stores the token in _token before
 * starting with empty parameters, because doInBackground reads the field. After the result is
 * shown, or a toast appears when offline, onPostExecute calls fireNextUpdate on the fragment,
 * whichever way the fetch went.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.widget.Toast;

import hr.obdedor.mobileonebaku.dto.TourDrawDTO;
import hr.obdedor.mobileonebaku.fragments.TournamentDrawsFragment;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.services.TournamentService;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class TournamentDrawsFetchingTask extends MyAsyncTask<String, Integer, Boolean>
{

	private final TournamentService tournamentService;
	private List<TourDrawDTO> draws;
	private final TournamentDrawsFragment fragment;
	private String _token = "";
	private MyApplication application;
	
	public TournamentDrawsFetchingTask(TournamentService tournamentService, TournamentDrawsFragment fragment)
    {
		this.tournamentService = tournamentService;
		this.fragment = fragment;
		fragment.showProgress();
		application = Utils.getApplication(fragment.getActivity());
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
        if (Utils.isConnected(fragment.getActivity()))
        {
            // has inet connection
            // get draws
        	draws = tournamentService.getTourCategories(_token, application);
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

    	// This call comes before the null check, so it relies on the fragment reference set in the
    	// constructor.
    	fragment.hideProgressBar();

    	if(fragment != null)
    	{
	    	if (result)
	        {
	            fragment.setDrawList(draws);
	            fragment.showItems(true);
	        }
	        else
	        {
	            Toast.makeText(fragment.getActivity(), "No tour matches fetched", Toast.LENGTH_SHORT).show();
	        }

	    	// Requested after both success and failure, so the fragment's next update is triggered
	    	// either way.
	    	fragment.fireNextUpdate();
    	}
    }
}
