/*
 * Match response bundling settings, the list of point records, the score and an Error.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.List;

public class MatchDTO {

	public MatchSettingsDTO MatchSettings;
	public List<MatchPointDTO> MatchPoints;
	public MatchScoreDTO MatchScore;
	public Error Error;
}
