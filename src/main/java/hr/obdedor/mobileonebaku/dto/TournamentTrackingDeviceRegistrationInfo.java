package hr.obdedor.mobileonebaku.dto;

/**
 * Links a device Imei to a tournament under a person's code.
 */
public class TournamentTrackingDeviceRegistrationInfo {
    public String TournamentCode; // related to the TournamentToken
	public String PersonCode; // QRCode, Umpire Code etc.
	public String Imei;
}
