/*
 * Response wrapper pairing an Error with tournament draws.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.List;

public class TournamentDrawsArrayDTO {
	public Error Error;
	public List<TourDrawDTO> Result;
}
