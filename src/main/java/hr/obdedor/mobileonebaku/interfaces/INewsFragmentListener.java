/*
 * Callbacks for a news list: receive articles, display them, toggle progress, and show a single
 * article with a flag saying whether it was opened from the list; a Context comes through
 * getActivity.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.content.Context;

import hr.obdedor.mobileonebaku.dto.ArticleDTO;

import java.util.List;

public interface INewsFragmentListener {
    public void setItems(List<ArticleDTO> newsTitles);
    public void showItems();
    public void showProgressBar();
    public void hideProgressBar();

    public Context getActivity();
    public void showItem(ArticleDTO newsTitle, boolean fromList);
}
