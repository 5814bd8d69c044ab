/*
 * Response wrapper pairing an Error with tournament players.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.List;

public class TournamentPlayersArrayDTO {
	public Error Error;
	public List<TournamentPlayerDTO> Result;
}
