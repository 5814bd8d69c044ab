/*
 * Callbacks reporting a chosen blogger and a finished upload, plus access to an Android Context.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.content.Context;

import hr.obdedor.mobileonebaku.dto.UserInfoDTO;

public interface IBlogSelectionListener {

    public void bloggerSelected(UserInfoDTO blogger);

    public void uploadDone();

    public Context getContext();
}
