/*
 * Response wrapper pairing an Error with tournaments for tracking.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.List;

public class TournamentArrayDTO {
	public Error Error;
	public List<TournamentForTrackingDTO> Result;
}
