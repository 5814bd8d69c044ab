/*
 * Loads sub-items for a data owner through TournamentService and shows them in an
 * IDataOwnerSubItemsListener. execute(int, int) stores the two ids in fields and then starts the
 * task with an empty String array, because doInBackground reads those fields rather than its
 * params. The constructor shows the progress bar and onPostExecute hides it. onPostExecute then
 * either sets and shows the sub-items or shows a toast when offline.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.content.Context;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.dto.DataOwnerSubItemDto;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IDataOwnerSubItemsListener;
import hr.obdedor.mobileonebaku.services.TournamentService;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class MenuItemsFetchingTask_unused extends MyAsyncTask<String, Integer, Boolean> {
    private List<DataOwnerSubItemDto> subItems;
    private TournamentService tourService;
    private final IDataOwnerSubItemsListener listener;
    private Context con;
    private MyApplication application;
    /**
     * Starts at 0 and keeps that value if the task is started through the plain execute instead of
     * execute(int, int).
     */
    private int kid = 0;
    private int dataOwnerId;

    public MenuItemsFetchingTask_unused(TournamentService tourServiceIn, IDataOwnerSubItemsListener fragIn) {
        this.tourService = tourServiceIn;
        this.listener = fragIn;
        // The activity is taken from the listener once and kept as the context for connectivity
        // checks and toasts.
        con = listener.getActivity();
        application = Utils.getApplication(listener.getActivity());
        listener.showProgressBar();
    }

    public void execute(int kidIn, int dataOwnerIdIn) {
        kid = kidIn;
        dataOwnerId = dataOwnerIdIn;
        execute(new String[0]);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        if (Utils.isConnected(con)) {
            // The connected path returns true for any result of getDataOwnerSubItems, including
            // null.
            subItems = tourService.getDataOwnerSubItems(kid, dataOwnerId, application);
        } else {
            MyLogger.Log("DataOwnerSubItemsFetchingTask doInBackground -> no internet connection!");
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        MyLogger.Log("DataOwnerSubItemsFetchingTask onPostExecute");
        if (listener != null) {
            listener.hideProgressBar();
            if (result) {
                listener.setSubItems(subItems);
                listener.showItems();
            } else {
                Toast.makeText(con, "No subitems fetched", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
