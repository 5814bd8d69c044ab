/*
 * Request fields for promo campaigns: last sync time, KID and client type.
 */
package hr.obdedor.mobileonebaku.dto;

public class PromoCampaignRequestInfo {
	public long LastSyncTime;
	public int KID;
	public int PromoClientType;
}
