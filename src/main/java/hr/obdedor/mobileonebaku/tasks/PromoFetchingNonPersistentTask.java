/*
 * Downloads the active promo campaigns, keeps only the items whose image fetch succeeds, and
 * stores the result on MyApplication. The constructor captures the context, the external files
 * path and the application, so a null context leaves all three null. In that case doInBackground
 * only logs. onPostExecute marks the campaigns as updated on the application.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.content.Context;

import hr.obdedor.mobileonebaku.db.TTSQLiteOpenHelper2;
import hr.obdedor.mobileonebaku.dto.PromoCampaignItem;
import hr.obdedor.mobileonebaku.dto.PromoCampaignRequestInfo;
import hr.obdedor.mobileonebaku.dto.PromoCampaigns;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyAsyncTask;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.services.PromoService;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PromoFetchingNonPersistentTask extends MyAsyncTask<TTSQLiteOpenHelper2, Integer, Boolean> {

	private PromoService promoService = new PromoService();
	private int KID;

	private String appPath;
	private Context context;
	private MyApplication application;

	public PromoFetchingNonPersistentTask(Context con) {
		if (con != null) {
			// getExternalFilesDir("") gives the app-specific external files directory, whose path
			// is handed to fetchItemFromUrl for each image.
			appPath = con.getExternalFilesDir("").getAbsolutePath();
			context = con;
			application = Utils.getApplication(context);
		}
	}

	@Override
	protected Boolean doInBackground(TTSQLiteOpenHelper2... params) {
		if (context != null && Utils.isConnected(context)) {
				PromoCampaignRequestInfo request = new PromoCampaignRequestInfo();
				Date lastUpdateDate;
				try {
					// A fixed start date is parsed with the pattern yyyy-MM-dd. If parsing fails,
					// the epoch (new Date(0)) is used instead, and the chosen date's milliseconds
					// become LastSyncTime.
					lastUpdateDate = new SimpleDateFormat("yyyy-MM-dd").parse("2011-1-1");
				} catch (ParseException e) {
					e.printStackTrace();
					lastUpdateDate = new Date(0);
				}
				// The selected app or sub-item supplies CommercialsKid; when nothing is selected,
				// the constant 251 is sent instead.
				request.KID = application.getSelectedApplicationOrSubItem() != null? application.getSelectedApplicationOrSubItem().CommercialsKid : 251;
				request.LastSyncTime = lastUpdateDate.getTime();
				request.PromoClientType = 4;
				PromoCampaigns campaigns = promoService.getUserActivePromoCampaigns(request, application);
				
				/* Checking if campaign items exist */
				for (int i =0;i<campaigns.Items.size(); i++) {
					ArrayList<PromoCampaignItem> items = campaigns.Items.get(i).Items;
					for (int k = 0; k < items.size(); k++) {
						boolean fetched = Utils.fetchItemFromUrl(items.get(k).ImageUrl, appPath);						
						if (!fetched) {
							// drop items whose image could not be fetched
							campaigns.Items.get(i).Items.remove(k);								
							// Decrementing k after remove keeps the loop on the element that
							// shifted into slot k. For example, with items [a, b, c] where a
							// fails, b moves to index 0 and is checked next rather than skipped.
							k--;
						}
					}
				}
				// The campaigns are stored on the application only after every item whose image
				// fetch failed has been removed.
				application.setCampaigns(campaigns);
		} else {
			MyLogger.Log("PromoFetchingTask doInBackground -> no internet connection!");
			return false;
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean campaignsUpdated) {
		MyLogger.Log("PromoFetchingNonPersistentTask onPostExecute");
		// Set to true on every run with a context, also when nothing was fetched.
		if (application != null) {
			application.setCampaignsUpdated(true);
		}
	}

}
