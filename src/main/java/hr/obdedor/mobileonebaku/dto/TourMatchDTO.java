/*
 * One scheduled match: category, court, round, both players, and the token used to track it.
 */
package hr.obdedor.mobileonebaku.dto;

public class TourMatchDTO {
	public String Category;
	public String Court;
	public String MatchId;
	public String Player1;
	public String Player2;
	public String Round;
	public String TrackingToken;
}
