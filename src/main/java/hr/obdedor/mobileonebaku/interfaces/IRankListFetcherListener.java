/*
 * Callbacks for a rank list: receive the items, display them, toggle progress, and expose a
 * Context through getActivity.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.content.Context;

import hr.obdedor.mobileonebaku.dto.RankListItem;

import java.util.List;

public interface IRankListFetcherListener {


    void setRankList(List<RankListItem> rankList);
    void showItems();
    Context getActivity();
    void hideProgressBar();
    void showProgressBar();
}
