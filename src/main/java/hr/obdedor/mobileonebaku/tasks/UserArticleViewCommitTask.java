/*
 * Reports that a user viewed an article at most once per user and article. It reads the views
 * stored locally for the KID, calls the news service only when this article is not among them, and
 * records the view locally when the call returns no Error. onPostExecute only logs whether the
 * returned Error was null.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.content.Context;

import hr.obdedor.mobileonebaku.db.TTSQLiteOpenHelper2;
import hr.obdedor.mobileonebaku.dto.Error;
import hr.obdedor.mobileonebaku.dto.UserArticleViewDto;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.services.NewsService;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.UUID;

public class UserArticleViewCommitTask extends MyAsyncTask<Context, Integer, Error> {

	private NewsService newsService;
	private Context context;
	private UUID articleId;
	private int kid;
	private MyApplication application;

	public UserArticleViewCommitTask(Context con, int KID, UUID articleId) {
		this.context = con;
		this.articleId = articleId;
		this.kid = KID;
		this.newsService = new NewsService();
		this.application = Utils.getApplication(context);
	}

	@Override
	protected Error doInBackground(Context... params) {
		if(Utils.isConnected(context)){
			TTSQLiteOpenHelper2 dbManager = TTSQLiteOpenHelper2.getInstance(context);
			
			// These are the views already recorded locally for this KID.
			ArrayList<UserArticleViewDto> articleViewsSent = dbManager.getArticleViews(kid);
			
			boolean articleSent = false;
			
			if(articleViewsSent != null){
				for (UserArticleViewDto view : articleViewsSent) {
					// UUIDs are compared by their string forms.
					if(view.ArticleGuid.toString().equals(articleId.toString())){
						articleSent = true;
						break;
					}
				}
			}
			
			// The view is saved locally only when the server call returns no Error, so later runs for
			// the same article skip the call.
			if(!articleSent){
				Error result = newsService.articleViewed(articleId, kid, application);
				
				UserArticleViewDto toSave = new UserArticleViewDto();
				toSave.ArticleGuid = articleId;
				toSave.Kid = kid;
				
				if(result == null){
					dbManager.insertUserArticleView(toSave);
				}
				
				return result;
				
			}	

		} else {
			// Without a connection an empty Error is returned, so onPostExecute logs the run as
			// unsuccessful.
			return new Error();
		}
		// Reached when the view was already recorded; null makes the run log as successful without
		// a server call.
		return null;
	}

	@Override
	protected void onPostExecute(Error result) {
		MyLogger.Log("ArticleViewedTask onPostExecute. Success = " + (result == null));
	}

}
