/*
 * Creates a new article through the news service and then uploads its main image and each
 * additional gallery image. The outcome goes to the new-article listener. The background step
 * returns null only when the insert answer exists with no Error and every upload succeeds, and
 * returns an Error with a localized description otherwise or when offline. onPostExecute toasts
 * the result and calls uploadDone only on success.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.content.Context;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.ArticleInsertResultDto;
import hr.obdedor.mobileonebaku.dto.Error;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.INewArticleListener;
import hr.obdedor.mobileonebaku.model.GalleryItem;
import hr.obdedor.mobileonebaku.services.NewsService;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class UploadArticleTask2 extends MyAsyncTask<Context, Integer, Error> {

	private NewsService newsService;
	private INewArticleListener context;
	private ArticleDTO article;
	private String imagePath;
	private List<GalleryItem> additionalImages;
	private MyApplication application;
	
	public UploadArticleTask2(INewArticleListener con, ArticleDTO articleToSend, String imagePath, List<GalleryItem> additionalImages) {

		this.context = con;
		this.article = articleToSend;
		this.imagePath = imagePath;
		this.newsService = new NewsService();
		this.additionalImages = additionalImages;
		this.application = Utils.getApplication(context.getContext());
	}

@Override
protected Error doInBackground(Context... params) {
	Error error = null;
	if(Utils.isConnected(context.getContext())){
		// The article is sent before its images. No answer, an Error in the service's answer or a
		// failed upload yields an Error, as does a missing connection.
		ArticleInsertResultDto inserted = newsService.setArticle(article, application);
		// done is false when the service gave no answer or its answer carries an Error.
		boolean done = inserted != null && inserted.Error == null;

		// The images are uploaded even when the insert failed. Calling the upload before "&& done"
		// keeps it from being skipped after an earlier failure.
		if(imagePath != null)
			done = newsService.uploadArticleImage(imagePath, application, false) && done;
		if(additionalImages != null) {
			for (GalleryItem item : additionalImages) {
				// Each gallery item is uploaded by its path with the true flag. For example, with
				// three items where the second fails, all three run and done ends false.
				done = newsService.uploadArticleImage(item.getPath(), application, true) && done;
			}
		}
		if(!done) {
			error = new Error();
			error.Description = context.getContext().getString(R.string.fail_try_again);
		}
	} else {
		MyLogger.Log("UploadNewArticle doInBackground -> no internet connection!");
		error = new Error();
		error.Description = context.getContext().getString(R.string.no_connection);
	}
	return error;
}

@Override
protected void onPostExecute(Error result) {
	MyLogger.Log("UploadNewArticle onPostExecute");
	if(result == null) {
		Toast.makeText(context.getContext(), context.getContext().getString(R.string.done), Toast.LENGTH_SHORT).show();
		// Only success notifies the listener; on failure the caller sees just the toast.
		context.uploadDone();
		} else {
			Toast.makeText(context.getContext(), context.getContext().getString(R.string.error) + " " + result.Description, Toast.LENGTH_SHORT).show();
		}
	}
}
