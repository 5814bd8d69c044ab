/*
 * Callbacks for a bloggers list: show or hide progress, receive the list and display it through
 * separate methods, with a Context exposed as getActivity.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.content.Context;

import hr.obdedor.mobileonebaku.dto.UserInfoDTO;

import java.util.List;

public interface IBloggersListFetcherListener {

    public void showProgressBar();
    public void hideProgressBar();

    Context getActivity();

    public void setBloggers(List<UserInfoDTO> bloggers);
    public void showBloggers();
}
