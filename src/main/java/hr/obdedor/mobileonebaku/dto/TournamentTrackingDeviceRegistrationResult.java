/*
 * Registration outcome: an Error and the tournament name.
 */
package hr.obdedor.mobileonebaku.dto;

public class TournamentTrackingDeviceRegistrationResult {
	public Error Error;
	public String TournamentName;
}
