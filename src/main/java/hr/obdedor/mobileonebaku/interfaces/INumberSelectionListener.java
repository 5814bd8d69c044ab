/*
 * Callback reporting a selected integer, plus access to an Android Context.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.content.Context;

public interface INumberSelectionListener {

    public void selected(int number);

    public Context getContext();
}
