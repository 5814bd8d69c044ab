/*
 * Pairs a tournament code with a device Imei.
 */
package hr.obdedor.mobileonebaku.dto;

public class TournamentOfficialDeviceDto {

	public String TournamentCode;
	public String Imei;
}
