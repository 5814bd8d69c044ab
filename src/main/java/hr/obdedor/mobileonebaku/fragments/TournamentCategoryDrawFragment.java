package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;

/**
 * Shows the draw of one tournament category: the page at "tourCategoryDrawUrl" in a web view,
 * under the category name.
 */
public class TournamentCategoryDrawFragment extends Fragment implements IMyFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.tournament_category_draw, container, false);
		Bundle bundle = this.getArguments();
		TextView tourCategoryNameTextView = (TextView) rootView.findViewById(R.id.tournamentCategoryName);
		tourCategoryNameTextView.setText(bundle.getString("tourCategoryName"));

		// The same settings as the draw page of TournamentDrawsFragment.
		WebView webView = (WebView) rootView.findViewById(R.id.articleWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.loadUrl(bundle.getString("tourCategoryDrawUrl"));
		return rootView;
	}

	@Override
	public boolean actionFromMainActivity(int code) {
		return false;
	}

	@Override
	public void setMenuItem(MenuItemDTO menu) {
	}

	@Override
	public void refreshDataSet() {
	}

	@Override
	public Fragment getFragment() {
		return this;
	}
}
