/*
 * Plain public fields for a user's account, profile and notification setting, with no behavior.
 */
package hr.obdedor.mobileonebaku.dto;

public class User 
{
	public String Username;
	public String Password;
	public String FirstName;
	public String LastName;
	public String Email;
	public int YearOfBirth;
	public int Gender;
	public int Kid;
	public boolean ReceiveNotifications;
}
