/*
 * Response wrapper pairing an Error with the tournament's MatchScore list.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.List;

public class TournamentMatchesArrayDTO {
	public Error Error;
	public List<MatchScore> Result;
}
