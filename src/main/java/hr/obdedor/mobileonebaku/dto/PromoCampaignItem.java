/*
 * One promo image and link tied to a campaign by PromoCampaignId, with client type, location and a
 * display duration in seconds.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.UUID;

public class PromoCampaignItem {

	public UUID Id;
	public UUID PromoCampaignId;
	public String ImageUrl;
	public String Url;
	public int PromoClientType;
	public int PromoClientItemLocation;
	public long ShowDurationInSeconds;
	public boolean IsActive;
	public String CreatedAt;
	public String LastModified;
}
