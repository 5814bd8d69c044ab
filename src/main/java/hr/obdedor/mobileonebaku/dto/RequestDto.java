/*
 * Request fields identifying a match and a tournament, along with Kid and Vid.
 */
package hr.obdedor.mobileonebaku.dto;

public class RequestDto {
	public int Kid;
	public int Vid;
	public String MatchCode;
	public String TournamentCode;
}
