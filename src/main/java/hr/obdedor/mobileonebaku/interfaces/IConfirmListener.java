/*
 * Callbacks that deliver a boolean result tagged with an integer run code, toggle progress and
 * expose a Context.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.content.Context;

public interface IConfirmListener {

    public void setResult(boolean result, int runCode);

    public void showProgressBar();

    public void hideProgressBar();

    public Context getContext();
}
