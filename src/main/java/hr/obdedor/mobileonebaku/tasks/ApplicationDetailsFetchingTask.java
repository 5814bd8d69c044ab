/*
 * Loads one app's details and its promo campaigns in the background, then stores the campaigns on
 * the application object and hands the details to the fragment. Campaigns are requested first for
 * a KID taken from the details. If that gives nothing, they are requested again with KID -1.
 * Campaign items whose image cannot be downloaded to the app's external files directory are
 * removed before the campaigns are stored. onPostExecute sets the application's campaigns-updated
 * flag, and once that flag is true, later runs never set it back to false.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.content.Context;
import android.widget.Toast;

import hr.obdedor.mobileonebaku.dto.M1AppDTO;
import hr.obdedor.mobileonebaku.dto.PromoCampaignItem;
import hr.obdedor.mobileonebaku.dto.PromoCampaignRequestInfo;
import hr.obdedor.mobileonebaku.dto.PromoCampaigns;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.ISubscriptionFetchingListener;
import hr.obdedor.mobileonebaku.services.M1Service;
import hr.obdedor.mobileonebaku.services.PromoService;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ApplicationDetailsFetchingTask extends
		MyAsyncTask<String, Integer, Boolean> {
	private final ISubscriptionFetchingListener fragment;
	private M1AppDTO appDetails;
	private M1Service m1Service;
	private Context con;
	private PromoService promoService;
	private MyApplication application;
	private int userKid = 0;
	private int appId;

	public ApplicationDetailsFetchingTask(ISubscriptionFetchingListener fragIn,
			int kidIn, int appIdIn) {
		m1Service = new M1Service();
		promoService = new PromoService();
		this.fragment = fragIn;
		con = fragment.getActivity();
		application = Utils.getApplication(fragment.getActivity());
		this.userKid = kidIn;
		appId = appIdIn;

		fragment.showProgressBar();
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		boolean b = false;
		if (Utils.isConnected(con)) {
			appDetails = m1Service.GetApplicationDetails(appId, userKid,
					application);

			// Fetch promo campaigns:
			PromoCampaignRequestInfo request = new PromoCampaignRequestInfo();
			Date lastUpdateDate;
			// The request's sync time is a fixed start date, so the request is not limited by any
			// earlier sync. If parsing throws, the epoch (new Date(0)) is used instead.
			try {
				lastUpdateDate = new SimpleDateFormat("yyyy-MM-dd")
						.parse("2011-1-1");
			} catch (ParseException e) {
				e.printStackTrace();
				lastUpdateDate = new Date(0);
			}
			// KID comes from CommercialsKid when details exist, and is -1 otherwise. A
			// CommercialsKid of 0 falls through to the data owner's Id. For example,
			// CommercialsKid 0 with DataOwner.Id 42 gives KID 42, and with no DataOwner it gives
			// -1.
			request.KID = appDetails != null ? appDetails.CommercialsKid : -1;
			if (request.KID == 0) {
				request.KID = (appDetails != null && appDetails.DataOwner != null) ? appDetails.DataOwner.Id
						: -1;
			}
			request.LastSyncTime = lastUpdateDate.getTime();
			request.PromoClientType = 4;
			PromoCampaigns campaigns = promoService
					.getUserActivePromoCampaigns(request, application);
			// A null result, a null item list or an empty item list all trigger one retry with KID
			// -1. The retry's result is used as it is, even if it is also empty.
			if (campaigns == null || campaigns.Items == null
					|| campaigns.Items.size() == 0) {
				request.KID = -1;
				campaigns = promoService.getUserActivePromoCampaigns(request,
						application);
			}

			// Download images, dropping items whose image could not be fetched:
			String appPath = con.getExternalFilesDir("").getAbsolutePath();
			// The campaigns object is normalised to a non-null wrapper with a non-null list. This
			// means setCampaigns never receives null.
			if (campaigns == null) {
				campaigns = new PromoCampaigns();
			}
			if (campaigns.Items == null) {
				campaigns.Items = new ArrayList<>();
			}
			for (int i = 0; i < campaigns.Items.size(); i++) {
				ArrayList<PromoCampaignItem> items = campaigns.Items.get(i).Items;
				// Each inner campaign Items list is expected to be non-null here.
				for (int k = 0; k < items.size(); k++) {
					boolean fetched = Utils.fetchItemFromUrl(
							items.get(k).ImageUrl, appPath);
					if (!fetched) {
						campaigns.Items.get(i).Items.remove(k);
						// After a removal, k is stepped back so the element that shifted into slot
						// k is checked too. For example, with [a, b, c] where b fails: b is
						// removed at k=1, k becomes 0 and then 1, so c is still fetched.
						k--;
					}
				}
			}
			application.setCampaigns(campaigns);

			b = true;
		} else {
			MyLogger.Log("AplicationDetailsFetchingTask doInBackground -> no internet connection!");
		}
		return b;
	}

	@Override
	protected void onPostExecute(Boolean campaignsUpdated) {
		MyLogger.Log("SubscriptionFetchingTask onPostExecute");
		if (fragment != null) {
			fragment.hideProgressBar();

			if (appDetails != null) {
				fragment.setApplication(appDetails);
			} else {
				Toast.makeText(con, "No app data fetched", Toast.LENGTH_SHORT)
						.show();
			}
		}
		// The flag is ORed with its current value, so true never goes back to false. The flag is
		// updated even when the fragment is null.
		application.setCampaignsUpdated(application.isCampaignsUpdated()
				|| campaignsUpdated ? true : false);
	}

}
