package hr.obdedor.mobileonebaku.tasks;

import android.widget.Toast;

import hr.obdedor.mobileonebaku.dto.WebCamDto;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IWebCamListFetcherListener;
import hr.obdedor.mobileonebaku.services.TournamentService;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.Collections;
import java.util.List;

/**
 * Loads a data owner's web cams, sorted, with the selected app's cameras moved to the front.
 */
public class DataOwnerWebCamListFetchingTask extends MyAsyncTask<String, Integer, Boolean>
{
	private final TournamentService tournamentService;
	private final IWebCamListFetcherListener listener;
    private String _token = "";
    private int dataOwnerId;
	private List<WebCamDto> webCamList;
    private MyApplication application;

	public DataOwnerWebCamListFetchingTask(TournamentService tournamentService, IWebCamListFetcherListener listener, int dataOwnerId)
	{
		this.tournamentService = tournamentService;
		this.listener = listener;
		this.dataOwnerId = dataOwnerId;
    	application = Utils.getApplication(this.listener.getActivity());
    	// Shown here and hidden last in onPostExecute.
    	this.listener.showProgressBar();
	}
	
	@Override
	protected Boolean doInBackground(String... arg0) 
	{
		boolean result = false;
		
		if(Utils.isConnected(listener.getActivity()))
		{
			webCamList = tournamentService.getWebCamList(dataOwnerId, application);	
			
			if(webCamList != null && webCamList.size() > 0)
			{
				// Uses WebCamDto's natural ordering.
				Collections.sort(webCamList);
				
				// move cameras of the currently selected app to the front
				int currentAppId = Utils.getApplication(listener.getActivity()).getSelectedApplicationOrSubItem().Id;
				int front = 0;
				for(int i=0; i<webCamList.size(); i++)
				{
					WebCamDto cam = webCamList.get(i);
					if(cam.AppId == currentAppId)
					{
						// Removing at i and inserting at front shifts the earlier items by one, so i+1
						// still points to the next unvisited camera. For example, with [A, B, C]
						// where B and C match, the list ends as [B, C, A].
						webCamList.remove(i);
						webCamList.add(front++, cam);
					}
				}
			}			
			// True means only that a connection was present. The webCamList may still be null.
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
				listener.setWebCamList(webCamList);
				listener.showItems();
			}
			else
				Toast.makeText(listener.getActivity(), "No rank list fetched", Toast.LENGTH_SHORT).show();
			
			listener.hideProgressBar();
		}
	}	
}
