/*
 * Callback reporting a finished article upload, plus an Android Context.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.content.Context;

public interface INewArticleListener {

    public void uploadDone();

    public Context getContext();
}
