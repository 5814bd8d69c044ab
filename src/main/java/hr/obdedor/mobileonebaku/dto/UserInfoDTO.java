/*
 * Holds one user's profile, counters, admin flags and rights as public fields; getName is its only
 * method.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.UUID;

public class UserInfoDTO 
{
	public UUID Guid;
	public String Name;
	public String LastName;
	public String Email;
	public int YearOfBirth;
	public int Gender;
	public String ProfileImageURL;
	public int KID;
	public boolean CanUseCourtTracker;
	public int StoreMatchesLeft;
	public int LiveMatchesLeft;
	public Error Error;
	public boolean IsTourAdmin;
	public boolean IsDataOwnerAdmin;
	public UserRightsDto UserRights;
	
	/**
	 * Returns "-" when Name is null, Name alone when LastName is null, and otherwise both joined
	 * by one space. A null Name hides LastName as well.
	 */
	public String getName()
	{
		String name = "-";
		if(Name != null)
		{
			name = Name;
			if(LastName != null)
			{
				name = name + " " + LastName;
			}
		}
		return name;
	}
}
