/*
 * Response wrapper pairing a MatchScore with a ServiceError instead of Error.
 */
package hr.obdedor.mobileonebaku.dto;

public class MatchResultDto {

	public MatchScore MatchScore;
	public ServiceError Error;
}
