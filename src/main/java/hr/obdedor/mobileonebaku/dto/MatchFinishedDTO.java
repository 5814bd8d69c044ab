/*
 * Match end report: the token, walk-out and ret flags, and the winner id.
 */
package hr.obdedor.mobileonebaku.dto;

public class MatchFinishedDTO {

	public String Token;
	public boolean IsWalkOut;
	public boolean IsRet;
	public int WinnerId;
}
