/*
 * Contract for showing an article with a share flag and exposing the hosting Activity.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.app.Activity;

import hr.obdedor.mobileonebaku.dto.ArticleDTO;

public interface INewsActivity {

    public void showArticle(ArticleDTO article, boolean shareOnFb);

    public Activity getActivity();
}
