/*
 * Asks the news service to ban one article by its UUID and reports the outcome to an edit-data
 * listener. The listener gets a toast and a changeDone call with the success flag.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.content.Context;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IEditDataListener;
import hr.obdedor.mobileonebaku.services.NewsService;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.UUID;

public class BanArticleTask2 extends MyAsyncTask<Context, Integer, Boolean> {
	private IEditDataListener listener;
	private NewsService newsService;
	private UUID articleId;
	private MyApplication application;
	
	public BanArticleTask2(IEditDataListener con, UUID articleId) {
		this.listener = con;
		this.articleId=articleId;
		newsService = new NewsService() ;
		application = Utils.getApplication(listener.getContext());
	}

	@Override
	protected Boolean doInBackground(Context...arg0) {
		// False covers both no connection and a false return from banArticle, so the listener
		// cannot tell them apart.
		boolean b = false;
		if(Utils.isConnected(listener.getContext())){
			b = newsService.banArticle(articleId, application);
		}
		return b;
	}
	
	@Override
	protected void onPostExecute(Boolean done) {		
		MyLogger.Log("BanArticle onPostExecute");
		// changeDone is called on both paths, so the listener always hears back. Unlike the other
		// tasks here, this one shows and hides no progress bar.
		if (done){
			Toast.makeText(listener.getContext(), listener.getContext().getString(R.string.done), Toast.LENGTH_SHORT).show(); 
			listener.changeDone(true);
		} else {
			Toast.makeText(listener.getContext(), listener.getContext().getString(R.string.article_ban_error), Toast.LENGTH_SHORT).show();
			listener.changeDone(false);
		}
    }
}
