/*
 * Scoring rules of a match: games per set, sets per match, tie-break points, and advantage and
 * two-game-difference flags.
 */
package hr.obdedor.mobileonebaku.dto;

public class MatchRuleDTO {

	public int GamesInSet;
	public int SetsInMatch;
	public boolean NoAdvantage;
	public int TieBreakPointsInRegularSet;
	public int TieBreakPointsInLastSet;
	public boolean IsMatchTieBreak;
	public boolean TwoGamesDifference;
}
