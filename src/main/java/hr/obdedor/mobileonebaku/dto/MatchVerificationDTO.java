/*
 * Groups an Imei and a match code with the full MatchScoreDTO they refer to.
 */
package hr.obdedor.mobileonebaku.dto;

public class MatchVerificationDTO {
	public String Imei;
	public String MatchCode;
	public MatchScoreDTO MatchScore;
}
