/*
 * Fetches a data owner's sub items through TournamentService and hands them to an
 * IDataOwnerSubItemsListener. Construction shows the listener's progress bar, and execute(kid,
 * dataOwnerId) stores both ids and starts the task. doInBackground queries only when connected.
 * onPostExecute hides the bar and then either sets and shows the sub items or toasts a failure.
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

public class DataOwnerSubItemsFetchingTask extends MyAsyncTask<String, Integer, Boolean>
{
	/**
	 * Starts at 0 and keeps that value if the task is started without execute(kid, dataOwnerId).
	 */
	private int kid = 0;
	private final IDataOwnerSubItemsListener listener;
	private TournamentService tourService;
	private Context con;
	private List<DataOwnerSubItemDto> subItems;
    private MyApplication application;
	private int dataOwnerId;

	public DataOwnerSubItemsFetchingTask(TournamentService tourService, IDataOwnerSubItemsListener fragment)
	{
		this.tourService = tourService;
		this.listener = fragment;
		con = this.listener.getActivity();
    	application = Utils.getApplication(this.listener.getActivity());
    	this.listener.showProgressBar();
	}
	
	public void execute(int kid, int dataOwnerId)
	{
		this.kid = kid;
		this.dataOwnerId = dataOwnerId;
		this.execute();
	}

	@Override
	protected Boolean doInBackground(String... arg0) 
	{
		boolean result = false;
		
		if(Utils.isConnected(con))
		{
			subItems = tourService.getDataOwnerSubItems(kid, dataOwnerId, application);
			// Marks connectivity only; a null list from the service is still passed to
			// setSubItems.
			result = true;
		}
		else
			MyLogger.Log("DataOwnerSubItemsFetchingTask doInBackground -> no internet connection!");
	
		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) 
	{
		MyLogger.Log("DataOwnerSubItemsFetchingTask onPostExecute");
		
		if (listener != null)
		{
			listener.hideProgressBar();
			if(result){
				listener.setSubItems(subItems);
				listener.showItems();
			}
			else
				Toast.makeText(con, "No subitems fetched", Toast.LENGTH_SHORT).show();
		}
	}
}
