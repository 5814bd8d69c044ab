/*
 * Holds a match's score and state: players and server, per-set games and tie-break points, current
 * game points, finish and hold flags, tournament details, tracker location, and the nested
 * MatchRule and Players list.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.List;

public class MatchScoreDTO {

    public int Id;

    /**
     * Starts at 0, so an instance that never sets it reports position 0.
     */
    public int ServerPosition = 0;
    public String SecretKey;
    public String Token;
    public boolean IsPublic;
    public int CourtNumber;
    public String Player1; // Receiver
    public String Player2; // Server
    public int Server; //1-Player1, 2-Player2
    public int Sets1;
    public int Sets2;

    /**
     * Each of up to three sets has one games field per player, and each field stays at the int
     * default 0 unless assigned.
     */
    public int FirstSet1;
    public int FirstSet2;

    public int SecondSet1;
    public int SecondSet2;

    public int ThirdSet1;
    public int ThirdSet2;

    public int CurrentSet;
    public String Game1;
    public String Game2;

    public boolean IsWalkOut;
    public boolean IsRet;
    public boolean IsTieBreak;
    public int FirstSetTieBreak;
    public int SecondSetTieBreak;
    public int ThirdSetTieBreak;

    public boolean IsMatchOnHold;
    public boolean IsMatchFinished;
    public String LastPointDescription;
    public int WinnerId; // 1 or 2
    public int MatchRuleType;
    public boolean IsDoubles;
    public boolean IsLive;
    public int TeamReceiverId;
    public int TeamServerId;
    public boolean Statistics;

    public int PlayerOneEmotions;
    public int PlayerTwoEmotions;

    public String TournamentName;
    public String TournamentCode;
    public String TournamentStage;
    public String TournamentCategory;
    public String TournamentPlace;

    /**
     * TrackerType, Latitude and Longitude start at zero, so an unset location reads as 0.0, 0.0.
     */
    public int TrackerType = 0;

    public double Latitude = 0.0;
    public double Longitude = 0.0;
    public String Imei;

    public MatchRuleDTO MatchRule;
    public List<PlayerDTO> Players;

    public int KID;
    public int VID;
}
