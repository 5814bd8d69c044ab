/*
 * List of campaigns, initialised empty so it is non-null unless reassigned.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.ArrayList;

public class PromoCampaigns {

	public ArrayList<PromoCampaign> Items = new ArrayList<PromoCampaign>();
}
