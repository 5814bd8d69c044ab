/*
 * Snapshot of match state after one point: game counts and tie-break counts for up to three sets,
 * set totals, current game scores as strings, server and serve details, the point winner and a
 * time value, plus lists of umpire match and player events.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.List;

public class MatchPointDTO {

	public int MatchFinished;
	public int CurrentSetInMatch;
	public int CurrentPointInMatch;
	public int FirstSet1;
	public int FirstSet2;
	public String Game1;
	public String Game2;
	public int PointWinnerId;
	public int ServeNumber;
	public int Sets1;
	public int Sets2;
	public boolean IsSetWinner;
	public int ServerId;
	public int ServerSide;
	public String PointWinner;
	public int StrikeType;
	public int TieBreak;
	public int PointDistribution;
	public String Description;
	public long Time;
	
	public int SecondSet1;
	public int SecondSet2;
	public int ThirdSet1;
	public int ThirdSet2;
	public int FirstSetTieBreak1;
	public int FirstSetTieBreak2;
	public int SecondSetTieBreak1;
	public int SecondSetTieBreak2;
	public int ThirdSetTieBreak1;
	public int ThirdSetTieBreak2;
	
	public List<UmpireMatchEventDTO> UmpireMatchEvents;
	public List<UmpirePlayerEventDTO> UmpirePlayerEvents;
	
	/**
	 * This enum shares its name with the int field StrikeType, which holds a plain number and not
	 * this enum.
	 */
	public enum StrikeType {
		NONE,
		FOREHAND,
		BACKHAND
	}
}
