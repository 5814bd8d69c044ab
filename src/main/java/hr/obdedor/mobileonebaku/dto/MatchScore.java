/*
 * Score summary of one match: id and token, float coordinates, tournament and court, status, both
 * players, current set, last point time, a finished flag, an error id and a winner id.
 */
package hr.obdedor.mobileonebaku.dto;

public class MatchScore {

	public String Id;
	public String Token;
	public float Latitude;
	public float Longitude;
	public String TournamentName;
	public int Court;
	public String Status;
	public TournamentInfo TournamentInfo;
	public Player Player_1;
	public Player Player_2;
	public String CurrentSet;
	public String TimeOfLastPoint;
	public boolean IsFinished;
	public int ErrorID;
	public int WinnerId;
}
