/*
 * Shows a list of promo items and fetches them again every 15 seconds while the fragment is
 * resumed. onResume starts a fetch through UserPromoFetchingTask, which is handed this fragment.
 * setPromoItems puts a list on screen, and fireNextUpdate schedules the next fetch. Two flags keep
 * the loop single: promoActivityActive follows resume and pause, and fetchingPromoItems stays set
 * from the first fetch until the loop stops, so a resume during a pending loop starts no second
 * one.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.PromoItemAdapter_deprecated;
import hr.obdedor.mobileonebaku.custom.CustomLoadingDialog;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.dto.PromoWindowItemDTO;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.services.PromoService;
import hr.obdedor.mobileonebaku.tasks.UserPromoFetchingTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class PromoFragment extends Fragment implements
		IMyFragment {
	private ViewGroup rootView;
	private PromoService promoService;
	private PromoItemAdapter_deprecated promoAdapter;
	private ProgressBar progress;
	private ImageLoader imageLoader;
	private ListView promoListView;
	private boolean promoActivityActive;
	/**
	 * Set while a fetch loop is alive. It is cleared only where the loop stops: when offline, when
	 * paused at fetch time, or when fireNextUpdate finds the fragment paused.
	 */
	private boolean fetchingPromoItems;
	private CustomLoadingDialog loadingDialog;
	/**
	 * Bound to the looper of the thread that creates the fragment; it runs the delayed refetch.
	 */
	private final Handler handler = new Handler();
	private Object syncObjectTour = new Object();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.promo, container,
				false);
		promoService = new PromoService();
		imageLoader = Utils.getImageLoader(getActivity()
				.getApplicationContext());
		progress = (ProgressBar) rootView.findViewById(R.id.promoProgress);
		hideProgressBar();
		initListView();
		return rootView;
	}

	private void fetchPromoItems() {
		synchronized (syncObjectTour) {
			// Shown even when no fetch follows; both early exits hide it again.
			if (progress != null) {
				progress.setVisibility(View.VISIBLE);
			}
			if (promoActivityActive) {
				if (Utils.isConnected(getActivity())) {
					new UserPromoFetchingTask(promoService, this).execute("251");
				} else {
					Toast.makeText(
							getActivity().getApplicationContext(),
							getString(R.string.no_connection),
							Toast.LENGTH_SHORT).show();
					hideProgressBar();
					// Clearing the flag lets the next onResume try again.
					fetchingPromoItems = false;
				}
			} else {
				hideProgressBar();
				fetchingPromoItems = false;
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (promoAdapter != null) {
			promoAdapter.notifyDataSetChanged();
		}
		// A pause followed by a resume within the 15 s delay finds fetchingPromoItems still true,
		// so the pending runnable carries on the loop and no new fetch starts here.
		if (!promoActivityActive) {
			promoActivityActive = true;
			if (!fetchingPromoItems) {
				fetchingPromoItems = true;
				fetchPromoItems();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		promoActivityActive = false;
	}

	private void initListView() {
		promoListView = (ListView) rootView.findViewById(R.id.promoListview);
	}

	/**
	 * Builds a new adapter for every list instead of updating the old one.
	 */
	public void setPromoItems(List<PromoWindowItemDTO> promos) {
		promoAdapter = new PromoItemAdapter_deprecated(getActivity(),
				promos, imageLoader);
		promoListView.setAdapter(promoAdapter);
		promoAdapter.notifyDataSetChanged();
	}

	public void fireNextUpdate() {
		if (promoActivityActive) {
			// Runs 15000 ms later even if the fragment was paused in the meantime; fetchPromoItems
			// then sees it inactive and ends the loop.
			handler.postDelayed(new Runnable() {
				public void run() {
					fetchPromoItems();
				}

			}, 15000L);
		} else {
			fetchingPromoItems = false;
		}
	}

	public void hideProgressBar() {
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean actionFromMainActivity(int actionId) {
		switch (actionId) {
		case 5:
			if (loadingDialog != null && loadingDialog.isShowing()) {
				try {
					loadingDialog.dismiss();
				} catch (Exception ex) {
					MyLogger.Log(ex);
				}
			}
			break;
		default:
			break;
		}
		// Reports every action, including 5, as not consumed.
		return false;
	}

	@Override
	public Fragment getFragment() {
		return this;
	}

	@Override
	public void setMenuItem(MenuItemDTO menu) {
		
	}

	@Override
	public void refreshDataSet() {
		
	}
}
