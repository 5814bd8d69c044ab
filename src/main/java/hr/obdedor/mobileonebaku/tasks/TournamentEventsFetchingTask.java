/*
 * Fetches tournament event articles for a token through NewsService and shows them in an
 * INewsFragmentListener. The constructor shows the progress bar and caches the activity as a
 * Context. execute(String) stores the token before starting, because doInBackground reads _token.
 * onPostExecute hides the bar and either passes the list on or shows a toast.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.content.Context;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.INewsFragmentListener;
import hr.obdedor.mobileonebaku.services.NewsService;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class TournamentEventsFetchingTask extends MyAsyncTask<String, Integer, Boolean>
{
	private NewsService newsService;
	private List<ArticleDTO> news;
	private final INewsFragmentListener fragment;
	private String _token = "";
	private Context con;
    private MyApplication application;
	
	
	public TournamentEventsFetchingTask(NewsService newsService, INewsFragmentListener fragment)
    {
		this.newsService = newsService;
		this.fragment = fragment;
		con = (Context)fragment.getActivity();
		application = Utils.getApplication(fragment.getActivity());
		fragment.showProgressBar();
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
        if (Utils.isConnected(con))
        {
            // The list is stored as returned, so a null reply reaches setItems as null.
            news = newsService.getTournamentEvents2(_token, application);
            // True reflects only connectivity, not whether the service returned any data.
            result = true;
        }
        else
        {
            // no inet connection
            MyLogger.Log("TournamentMatchesFetchingTask doInBackground -> no internet connection!");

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
    		fragment.hideProgressBar();
	    	
	    	if (result)
	        {
	            fragment.setItems(news);
	            fragment.showItems();
	        }
	        else
	        {
	            // The toast is reached only when the device was offline.
	            Toast.makeText(con, "No news fetched", Toast.LENGTH_SHORT).show();
	        }
    	}
    }
}
