/*
 * Callback reporting a finished change with a boolean flag, plus an Android Context.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.content.Context;

public interface IEditDataListener {

    public void changeDone(boolean runCode);

    public Context getContext();
}
