/*
 * Callbacks for fetching one application object, toggling progress, and exposing a Context through
 * getActivity.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.content.Context;

import hr.obdedor.mobileonebaku.dto.M1AppDTO;

public interface ISubscriptionFetchingListener {

    void showProgressBar();
    void hideProgressBar();
    Context getActivity();

    void setApplication(M1AppDTO application);
}
