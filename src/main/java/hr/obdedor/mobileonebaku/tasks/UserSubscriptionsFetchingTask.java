/*
 * Fetches the data owners a user is subscribed to and hands them to a subscriptions fragment
 * listener. The constructor caches the listener's activity as context, resolves the application
 * and shows the progress bar; execute(int) stores the kid and starts the task; doInBackground
 * checks connectivity with the cached context and calls UserService; onPostExecute hides the bar
 * and either sets and shows the subscriptions or shows a toast.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.content.Context;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.dto.DataOwnerDTO;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.ISubscriptionsFragmentListener;
import hr.obdedor.mobileonebaku.services.UserService;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class UserSubscriptionsFetchingTask extends MyAsyncTask<String, Integer, Boolean> {

    /**
     * Stays 0 when execute() runs without execute(int) setting it first.
     */
    private int kid = 0;

    private MyApplication application;
    private List<DataOwnerDTO> subscriptions;

    private UserService tourService;
    private final ISubscriptionsFragmentListener fragment;
    private Context con;

    public UserSubscriptionsFetchingTask(UserService tourServiceIn, ISubscriptionsFragmentListener fragIn) {
        tourService = tourServiceIn;
        fragment = fragIn;

        // The activity is read once here, and both the connectivity check and the toast reuse this
        // context.
        con = fragment.getActivity();
        application = Utils.getApplication(fragment.getActivity());

        fragment.showProgressBar();
    }

    public void execute(int kidIn) {
        kid = kidIn;
        execute();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        Boolean success = null;

        if (Utils.isConnected(con)) {
            // The list is forwarded to setSubscriptions as returned, without a null check.
            subscriptions = tourService.getUserSubscriptions(kid, application);
            success = true;
        } else {
            MyLogger.Log("UserSubscriptionsFetchingTask doInBackground -> no internet connection!");
            success = false;
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        MyLogger.Log("UserSubscriptionsFetchingTask onPostExecute");

        if (fragment != null) {
            fragment.hideProgressBar();

            if (result) {
                fragment.setSubscriptions(subscriptions);
                fragment.showItems();
            } else {
                Toast.makeText(con, "No subscriptions fetched", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
