/*
 * Carries a username, a password and an integer LoginType as plain public fields.
 */
package hr.obdedor.mobileonebaku.dto;

public class UserCredentialsDTO 
{
	public String Username;
	public String Password;
	public int LoginType;
}
