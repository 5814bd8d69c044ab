/*
 * Fetches the matches of one tournament category through TournamentService and hands them to an
 * IMatchesFetchingListener. The task must be started with execute(String), which stores the
 * category id in a field before starting the task with empty parameters. doInBackground reads the
 * field, not the params, so starting through the varargs execute leaves the id as the empty
 * string. No progress indicator is shown or hidden here.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.widget.Toast;

import hr.obdedor.mobileonebaku.dto.MatchScore;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IMatchesFetchingListener;
import hr.obdedor.mobileonebaku.services.TournamentService;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class TourCategoryMatchesFetchingTask extends MyAsyncTask<String, Integer, Boolean>
{
    private final TournamentService tourService;
    private List<MatchScore> tourCategoryMatches;
    private String categoryId = "";
    private final IMatchesFetchingListener matchesListener;
    private boolean isForcedRefresh;
    private MyApplication application;

    public TourCategoryMatchesFetchingTask(TournamentService tourService, boolean isForcedRefresh, IMatchesFetchingListener act)
    {
        this.tourService = tourService;
        matchesListener = act;
        this.isForcedRefresh = isForcedRefresh;
        application = Utils.getApplication(matchesListener.getContext());
    }

    public void execute(String categoryId)
    {
        this.categoryId = categoryId;

        execute(new String[] {});
    }

    @Override
    protected Boolean doInBackground(String... params)
    {
        Boolean result;
        // Without a connection nothing is fetched and the result is false.
        if (Utils.isConnected(matchesListener.getContext()))
        {
            // has inet connection
            // get matches
            tourCategoryMatches = tourService.getTourCategoryMatches(categoryId, application);
            // The result is true even if the service returns null; the listener receives whatever
            // came back.
            result = true;
        }
        else
        {
            // no inet connection
            MyLogger.Log("LiveMatchesFetchingTask doInBackground -> no internet connection!");

            result = false;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        if (matchesListener != null)
        {
            if (result)
            {

                // The second argument is the inverse of isForcedRefresh, so a forced refresh
                // passes false.
                matchesListener.setMatches(tourCategoryMatches, !isForcedRefresh);

            }
            else
            {
                // The toast is reached only when the device was offline.
                Toast.makeText(matchesListener.getContext(), "No tour category matches fetched", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
