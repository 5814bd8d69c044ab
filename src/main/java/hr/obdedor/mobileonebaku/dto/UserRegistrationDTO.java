/*
 * Carries username, password, birth year, gender and notification choice as plain fields.
 */
package hr.obdedor.mobileonebaku.dto;

public class UserRegistrationDTO 
{
	public String Username;
	public String Password;
	public int YearOfBirth;
	public int Gender;
	public boolean ReceiveNotification;
}
