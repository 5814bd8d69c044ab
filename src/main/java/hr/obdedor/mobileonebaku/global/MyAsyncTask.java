package hr.obdedor.mobileonebaku.global;

import android.os.Handler;
import android.os.Looper;

/**
 * Background task: onPreExecute runs on the calling thread, doInBackground on a new worker thread,
 * and onPostExecute is posted to the main looper afterwards (never run inside execute()).
 */
public abstract class MyAsyncTask<Params, Progress, Result> {

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    public final void execute(final Params... params) {
        onPreExecute();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        }).start();
    }
}
