/*
 * Subscription state: active flag, name, id, remaining IMEI changes and the current user IMEI.
 */
package hr.obdedor.mobileonebaku.dto;

public class SubscriptionDto {
	public boolean IsActive;
	public String Name;
	public int Id;
	public int RemainingIMEIChanges;
	public String UserIMEI;
}
