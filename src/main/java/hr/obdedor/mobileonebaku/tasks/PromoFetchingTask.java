/*
 * Fetches the active promo campaigns on a background thread, merges them into a working copy of
 * the campaigns held by the application object, and saves the merged set through the database
 * helper. The constructor snapshots the current campaign list. doInBackground builds the request,
 * calls PromoService and passes the reply to handleCampaigns. handleCampaigns uses handleCampaign
 * to drop each incoming campaign that is expired, inactive or already known, merging item changes
 * into known ones, then appends the rest and downloads their images. The shared changesOccured
 * flag decides whether the merged list is written back, and onPostExecute ORs the outcome into the
 * application's updated flag.
 */
package hr.obdedor.mobileonebaku.tasks;

import android.content.Context;

import hr.obdedor.mobileonebaku.db.TTSQLiteOpenHelper2;
import hr.obdedor.mobileonebaku.dto.PromoCampaign;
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

public class PromoFetchingTask extends MyAsyncTask<TTSQLiteOpenHelper2, Integer, Boolean>
{
	private PromoService promoService;
	private TTSQLiteOpenHelper2 dbManager;
	private int KID;
	private Context context;
	private MyApplication application;
	
	private String appPath;
	/**
	 * Working copy of the campaigns. ArrayList.clone copies only the list, so the PromoCampaign
	 * objects in it, and any edits handleCampaign makes to their Items, are shared with the
	 * application's current list.
	 */
	private PromoCampaigns existingCampaigns;
	
	/**
	 * Starts false for each task instance. It is set when a known campaign has a newer
	 * LastModified and for each new campaign, and the merged list is saved only when it is true.
	 */
	private boolean changesOccured;
	
	public PromoFetchingTask(TTSQLiteOpenHelper2 db, Context con, int kidIn)
    {
		this.promoService = new PromoService();
		this.dbManager = db;
		this.KID = kidIn;
		
		if (con != null)
        {
			context = con;
			// Root of the app's external files directory; fetched campaign images are stored here.
			appPath = con.getExternalFilesDir("").getAbsolutePath();
			
			PromoCampaigns promoCampaigns = new PromoCampaigns();
			// The list is cloned only when the application already holds campaigns; otherwise the
			// working copy keeps the default Items of a new PromoCampaigns.
			if (context != null && Utils.getApplication(context).getCampaigns() != null && Utils.getApplication(context).getCampaigns().Items != null)
				promoCampaigns.Items = (ArrayList<PromoCampaign>) Utils.getApplication(context).getCampaigns().Items.clone();
			
			existingCampaigns = promoCampaigns;
    		application = Utils.getApplication(context);
        }
    }
    
    @Override
    protected Boolean doInBackground(TTSQLiteOpenHelper2... params)
    {
    	Boolean campaignsUpdated = false;

		if(context != null && Utils.isConnected(context))
		{
	      	PromoCampaignRequestInfo request = new PromoCampaignRequestInfo();
	      	
	      	// Epoch 0 is the fallback if parsing fails. Either way the request uses a fixed start
	      	// date rather than a stored sync time.
	      	Date lastUpdateDate = new Date(0);
	      	try {
					SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
					lastUpdateDate = s.parse("2011-1-1");
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			// The server is asked with the selected item's CommercialsKid when one is selected,
			// else 251. The KID field, not this value, is later used for the database write.
			request.KID = application.getSelectedApplicationOrSubItem() != null ? application.getSelectedApplicationOrSubItem().CommercialsKid : 251;
			request.LastSyncTime = lastUpdateDate.getTime();
			request.PromoClientType = 4;
			
			PromoCampaigns campaigns = promoService.getUserActivePromoCampaigns(request, application);
			campaignsUpdated = handleCampaigns(campaigns);
		}
		else
		{
			MyLogger.Log("PromoFetchingTask doInBackground -> no internet connection!");
		}
		return campaignsUpdated;
    }
        
    @Override
    protected void onPostExecute(Boolean campaignsUpdated)
    {
    	MyLogger.Log("PromoFetchingTask onPostExecute");

    	// OR keeps an earlier true flag from being cleared by a run that found no changes.
    	application.setCampaignsUpdated(application.isCampaignsUpdated() || campaignsUpdated);
    }
    
    /**
     * Returns true only when the merged list was saved. A null reply leaves everything unchanged
     * and records no last-update time.
     */
    private boolean handleCampaigns(PromoCampaigns campaigns)
    {				
		boolean campaignsUpdated = false;
		if (campaigns != null)
        {
				// check all campaigns
				for (int i = 0; i < campaigns.Items.size(); i++)
				{
					PromoCampaign promoCampaign = campaigns.Items.get(i);
								
					// Check if campagin should be removed
					boolean campaignHandled = handleCampaign(promoCampaign);

					// if campaign exists, remove it (and deal with it)
					if (campaignHandled)
					{
						// Stepping i back after the removal keeps the next campaign from being
						// skipped. For example, removing index 2 shifts index 3 down to 2, and i--
						// followed by i++ visits 2 again.
						campaigns.Items.remove(i);
						i--;
					}
				}

				// add new campaigns and fetch new images
				for (int j = 0; j < campaigns.Items.size(); j++)
				{
					// Every campaign left after the first pass is new, so any one of them marks a
					// change.
					changesOccured = true;

					// The same object is added to the working copy, so the image-failure removals
					// below also affect the saved campaign.
					existingCampaigns.Items.add(campaigns.Items.get(j));

					ArrayList<PromoCampaignItem> items = campaigns.Items.get(j).Items;
					//fetch new images
					for (int k = 0; k < items.size(); k++)
					{
						boolean fetched = Utils.fetchItemFromUrl(items.get(k).ImageUrl, appPath);

						if(!fetched) //we have failed to fetch the image
						{
							// An item whose image could not be downloaded is dropped; k-- keeps
							// the next item from being skipped.
							campaigns.Items.get(j).Items.remove(k);
							k--;
						}
						
					}
				}

				if (changesOccured)
				{
					// setCampaigns must come first, because replacePromoCampaigns reads the
					// campaigns from the application object.
					application.setCampaigns(existingCampaigns);
					dbManager.replacePromoCampaigns(application, KID);
					campaignsUpdated = true;
				}
				
				// The update time is recorded whenever a reply arrived, even if nothing changed.
				dbManager.insertLastUpdate(new Date(System.currentTimeMillis()));
			}
		

        return campaignsUpdated;
    }

    /**
     * Returns true when the caller should not add the campaign: its parsed end date is not after
     * now, it is inactive, or its Id already exists in the working copy. A null end date counts as
     * no end, so the campaign is kept.
     */
    private boolean handleCampaign(PromoCampaign promoCampaign)
    {
    	Date endDate = Utils.parseDate(promoCampaign.EndDate);
		if (promoCampaign == null || (!(endDate == null || endDate.getTime() > System.currentTimeMillis())) || !promoCampaign.IsActive)
			return true;

		for (int i = 0; i < existingCampaigns.Items.size(); i++)
		{
			PromoCampaign existingCampaign = existingCampaigns.Items.get(i);

			if (existingCampaign.Id.equals(promoCampaign.Id))
			{
				Date existingCampaignLastModified = Utils.parseDate(existingCampaign.LastModified);
				// A known campaign without a parsable LastModified is treated as epoch 0, so any
				// parsable incoming date counts as newer.
				if(existingCampaignLastModified == null)
					existingCampaignLastModified = new Date(0);

				Date promoCampaignLastModified = Utils.parseDate(promoCampaign.LastModified);
				
				// The merge runs only when the incoming campaign is strictly newer; a missing
				// incoming date skips it.
				if (promoCampaignLastModified != null && existingCampaignLastModified.getTime() < promoCampaignLastModified.getTime())
				{
					changesOccured = true;
					
					// Merge existing campaign items
					for (int j = 0; j < existingCampaign.Items.size(); j++)
					{
						PromoCampaignItem existingItem = existingCampaign.Items.get(j);

						boolean itemStillActive = false;
						// if item still exists
						for (int k = 0; k < promoCampaign.Items.size(); k++)
						{
							PromoCampaignItem promoItem = promoCampaign.Items.get(k);

							if (existingItem.Id.equals(promoItem.Id))
							{
								itemStillActive = true;
								// if outdated
								Date existingCampaignItemLastModified = Utils.parseDate(existingItem.LastModified);
								Date promoCampaignItemLastModified = Utils.parseDate(promoItem.LastModified);
								// The existing item is replaced when the incoming one is newer, or
								// when the existing one has no parsable date.
								if (promoCampaignItemLastModified != null && (existingCampaignItemLastModified == null || existingCampaignItemLastModified.getTime() < promoCampaignItemLastModified.getTime()))
								{
									existingCampaign.Items.set(j, promoItem);
									
									boolean fetched = Utils.fetchItemFromUrl(promoItem.ImageUrl,appPath);

									// If the image fails, the incoming item is removed and break
									// leaves the search, so the removal below does not run a
									// second time.
									if(!fetched) //we have failed to fetch the image
									{
										promoCampaign.Items.remove(k);
										k--;
										break;
									}								}
								
								promoCampaign.Items.remove(k);
								break;
							}
						}
						// Existing items that have no counterpart in the reply are dropped; j--
						// keeps the index aligned after the shift.
						if (!itemStillActive)
						{
							existingCampaign.Items.remove(j);
							j--;
						}
					}
					
					// if new items exist
					if (promoCampaign.Items.size() > 0)
					{
						// The leftover incoming items are appended, and their images are fetched.
						// The item is kept whatever the fetch returns.
						for (int m = 0; m < promoCampaign.Items.size(); m++)
						{
							PromoCampaignItem newItem = promoCampaign.Items.get(m);

							existingCampaign.Items.add(newItem);
							
							Utils.fetchItemFromUrl(newItem.ImageUrl,appPath);
						}
					}
				}
				// A known Id yields true whether or not a merge happened, so handleCampaigns never
				// re-adds it.
				return true;
			}
		}
		return false;
    }
}
