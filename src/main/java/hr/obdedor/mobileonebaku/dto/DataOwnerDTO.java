/*
 * Serializable data owner record: identity and branding strings, visible application section ids,
 * the active subscription, counts of active and completed tournaments, and the current user's
 * subscription and role flags.
 */
package hr.obdedor.mobileonebaku.dto;

import java.io.Serializable;
import java.util.List;

public class DataOwnerDTO implements Serializable {

	private static final long serialVersionUID = -8358815441489314780L;
	
	public int Id;
	public int OwnerId;
	public String OwnerName;
	public String Name;
	public String ShortName;
	public String Color;
	public String ImageUrl;
	public String SplashUrl;
	public List<Integer> VisibleApplicationSections;
	public SubscriptionDto ActiveSubscription;
	public boolean IsUserSubscribed;
	public int NumberOfActiveTournaments;
	public int NumberOfCompletedTournaments;
	public boolean IsUserAdmin;
	public boolean IsUserBlogger;
	public boolean IsM1Admin;
}
