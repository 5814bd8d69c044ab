/*
 * Sends an edited article to the news service and, when the images changed, uploads the main image
 * and each additional image. The combined outcome goes to the edit listener. The background step
 * returns null only if the update and every attempted upload succeed, and returns an Error
 * carrying a localized description otherwise or when offline. onPostExecute shows a toast and
 * calls changeDone with true or false.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.content.Context;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.Error;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IEditDataListener;
import hr.obdedor.mobileonebaku.services.NewsService;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;

public class UpdateArticleTask2 extends MyAsyncTask<Context, Integer, Error> {

	private NewsService newsService;
	private IEditDataListener context;
	private ArticleDTO article;
	private String imagePath;
	private boolean imagesChanged;
	private ArrayList<String> additionImagePaths;
	private MyApplication application;

	public UpdateArticleTask2(IEditDataListener con, ArticleDTO articleToSend, String imagePath, ArrayList<String> additionalImagePaths, boolean imagesChanged) {

		this.context = con;
		this.article = articleToSend;
		this.imagePath = imagePath;
		this.imagesChanged = imagesChanged;
		this.newsService = new NewsService();
		this.additionImagePaths = additionalImagePaths;
		this.application = Utils.getApplication(context.getContext());
	}

	@Override
	protected Error doInBackground(Context... params) {
		Error error = null;
		if(Utils.isConnected(context.getContext())){
			// The article is updated before any image upload. A refused update or a failed upload
			// produces an Error, as does a missing connection.
			boolean done = newsService.updateArticle(article, application);

			// Without the imagesChanged flag, both the main image path and the additional paths
			// are ignored.
			if(imagesChanged) {
				// The upload call comes before "&& done" so it runs even after an earlier failure.
				// Reversed operands would short-circuit and skip it. The false flag marks the main
				// image.
				if(imagePath != null)
					done = newsService.uploadArticleImage(imagePath, application, false) && done;
				if(additionImagePaths != null) {
					for (String path : additionImagePaths) {
						// Each additional image is uploaded with the true flag. For example, if
						// the update fails and there are two images, both uploads still run and
						// done stays false.
						done = newsService.uploadArticleImage(path, application, true) && done;
					}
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
			context.changeDone(true);
		} else {
			// The error toast joins the error string resource and the Description with a space.
			Toast.makeText(context.getContext(), context.getContext().getString(R.string.error) + " " + result.Description, Toast.LENGTH_SHORT).show();
			context.changeDone(false);
		}
	}
}
