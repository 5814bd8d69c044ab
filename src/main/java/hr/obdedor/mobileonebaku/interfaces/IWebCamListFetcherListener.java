/*
 * Callbacks for a webcam list: receive the items, display them, toggle progress, and expose a
 * Context through getActivity.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.content.Context;

import hr.obdedor.mobileonebaku.dto.WebCamDto;

import java.util.List;

public interface IWebCamListFetcherListener {

    void setWebCamList(List<WebCamDto> webCams);
    void showItems();
    Context getActivity();
    void hideProgressBar();
    void showProgressBar();

}
