/*
 * Callback reporting a chosen integer image type and an upload flag, plus a Context.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.content.Context;

public interface IImageTypeSelectionListener {

    public void selectedImageType(int type, boolean uploadData);
    public Context getContext();
}
