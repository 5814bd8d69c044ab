/*
 * Loads the public matches for one app id through MatchService and hands them to an
 * IMatchesFetchingListener. execute(int) stores the app id in a field before starting the task
 * with an empty String array; the plain execute leaves appId at 0. When offline, no request is
 * made and onPostExecute shows a toast instead of calling setMatches.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.widget.Toast;

import hr.obdedor.mobileonebaku.dto.MatchScore;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IMatchesFetchingListener;
import hr.obdedor.mobileonebaku.services.MatchService;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class LiveMatchesFetchingTask extends MyAsyncTask<String, Integer, Boolean> {
    private List<MatchScore> liveMatches;
    private final MatchService matchService;
    private final IMatchesFetchingListener mainActivity;
    /**
     * Fixed at construction; onPostExecute passes its negation as the second argument to
     * setMatches.
     */
    private boolean isForcedRefresh;
    private MyApplication application;
    private int appId;

    public LiveMatchesFetchingTask(MatchService matchServiceIn, boolean isForcedRefreshIn, IMatchesFetchingListener act) {
        this.matchService = matchServiceIn;
        this.mainActivity = act;
        this.isForcedRefresh = isForcedRefreshIn;
        application = Utils.getApplication(mainActivity.getContext());
    }

    public void execute(int appIdIn) {
        appId = appIdIn;
        // An empty array is enough because doInBackground ignores its params and reads appId
        // instead.
        execute(new String[0]);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        if (Utils.isConnected(mainActivity.getContext())) {
            // The connected path returns true whatever getDataOwnerPublicMatches yields, so a null
            // list can reach setMatches.
            liveMatches = matchService.getDataOwnerPublicMatches(appId, application);
        } else {
            MyLogger.Log("LiveMatchesFetchingTask doInBackground -> no internet connection!");
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        MyLogger.Log("LiveMatchesFetchingTask onPostExecute");
        if (mainActivity != null) {
            if (result) {
                // Equivalent to !isForcedRefresh: a forced refresh passes false and a normal one
                // passes true.
                mainActivity.setMatches(liveMatches, !isForcedRefresh ? true : false);
            } else {
                Toast.makeText(mainActivity.getContext(), "No live matches fetched", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
