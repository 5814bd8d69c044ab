/*
 * Match setup values sent together: visibility and storage flags, court, first server, player
 * names, and login credentials or token.
 */
package hr.obdedor.mobileonebaku.dto;

public class MatchSettingsDTO {

	public boolean IsPublic;
	public boolean IsLive;
	public boolean StoreToDatabase;
	
	public String MatchType;
	public int CourtNumber;
	public int Server;
	
	public String Player1;
	public String Player2;
	
	public String Username;
	public String Password;
	public String Token;

}
