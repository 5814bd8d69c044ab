/*
 * Supplies the app's fixed drawables (splash, menu header, icon, scoreboard images) and seeds the
 * local database with one default promo campaign. TEMPInsertDefaultCampaigns builds the campaign
 * and its single item, stores them, then records the current time as the last update.
 */
package hr.obdedor.mobileonebaku.utils;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.db.TTSQLiteOpenHelper2;
import hr.obdedor.mobileonebaku.dto.PromoCampaign;
import hr.obdedor.mobileonebaku.dto.PromoCampaignItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class AppSpecificData {

    public static int getSplashResId() {
        return R.drawable.hoo_baku_splash;
    }

    public static void TEMPInsertDefaultCampaigns(TTSQLiteOpenHelper2 db) {
        // Initial default campaign stored locally
        PromoCampaign campaign = new PromoCampaign();
        // Ids are random, so every call builds a campaign with fresh ids rather than reusing one.
        campaign.Id = UUID.randomUUID();
        campaign.CreatedAt = "2012-2-3";
        campaign.StartDate = "2012-2-3";
        campaign.EndDate = "2100-2-3";
        campaign.IsActive = true;
        campaign.LastModified = "2012-3-17";
        campaign.Name = "Initial default campaign";

        PromoCampaignItem item = new PromoCampaignItem();
        item.CreatedAt = "2012-2-3";
        item.Id = UUID.randomUUID();
        item.IsActive = true;
        // Links the item to its campaign by reading campaign.Id, so it has to come after the id is
        // assigned above.
        item.PromoCampaignId = campaign.Id;
        item.PromoClientItemLocation = 0;
        item.ImageUrl = "2130837571";
        item.PromoClientType = 4;
        item.ShowDurationInSeconds = 10;
        item.Url = "http://www.promo-site.example";

        campaign.Items.add(item);
        db.insertPromoCampaign(campaign, 0);

        //mark the import date
        Date now = new Date(System.currentTimeMillis());
        // Runs after the insert, so the stored update time marks when the default data went in.
        db.insertLastUpdate(now);
    }

    public static ArrayList<Integer> getScoreboardCommercials(){
        // A new list is built on each call, holding only the no_image drawable.
        ArrayList<Integer> resIds = new ArrayList<Integer>();
        resIds.add(R.drawable.no_image);
        return resIds;
    }

    public static int getMenuHeaderImageResId(){
        return R.drawable.hoo_baku_android_menu_header;    }

    public static int getAppIcon(){
        return R.drawable.ic_hoo;
    }

}
