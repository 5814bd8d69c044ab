/*
 * Promo campaign with its items, active flag and date fields kept as Strings; Items starts empty,
 * so it is non-null unless reassigned.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.ArrayList;
import java.util.UUID;

public class PromoCampaign {

	public UUID Id;
	public ArrayList<PromoCampaignItem> Items = new ArrayList<PromoCampaignItem>(); 
	public String Name;
	public boolean IsActive;
	public String CreatedAt;
	public String LastModified;
	public String StartDate;
	public String EndDate;
}
