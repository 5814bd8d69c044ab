/*
 * Deletes a news article by its UUID through NewsService and reports success or failure to an
 * IEditDataListener. doInBackground skips the service call when offline and yields false.
 * onPostExecute shows either a done toast or a delete-error toast and passes the same flag to
 * changeDone. Unlike the app tasks, this task neither shows nor hides a progress bar.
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

public class DeleteArticleTask2 extends MyAsyncTask<Context, Integer, Boolean> {
    private IEditDataListener listener;
    private UUID articleId;
    private NewsService newsService;

    private MyApplication application;

    public DeleteArticleTask2(IEditDataListener con, UUID articleId) {
        this.listener = con;
        this.articleId = articleId;
        newsService = new NewsService();
        application = Utils.getApplication(listener.getContext());
    }

    @Override
    protected Boolean doInBackground(Context... params) {
        // False covers both the offline case and any failure that deleteArticle reports, so the
        // listener cannot tell the two apart.
        return Utils.isConnected(listener.getContext()) ? newsService.deleteArticle(articleId, application) : false;
    }

    @Override
    protected void onPostExecute(Boolean done) {
        MyLogger.Log("UploadNewArticle onPostExecute");
        if (done) {
            Toast.makeText(listener.getContext(), listener.getContext().getString(R.string.done), Toast.LENGTH_SHORT).show();
            // changeDone receives the same flag that chose the toast, and it is called after the
            // toast is shown.
            listener.changeDone(true);
        } else {
            Toast.makeText(listener.getContext(), listener.getContext().getString(R.string.article_delete_error), Toast.LENGTH_SHORT).show();
            listener.changeDone(false);
        }
    }
}
