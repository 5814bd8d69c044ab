/*
 * Holds the same three fields as PromoCampaignRequestInfo: last sync time, KID and client type.
 */
package hr.obdedor.mobileonebaku.dto;

public class PromoCapmpaignRequestInfo {
	public long LastSyncTime;
	public int KID;
	public int PromoClientType;
}
