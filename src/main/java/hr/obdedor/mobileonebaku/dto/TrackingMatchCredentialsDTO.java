/*
 * Pairs a device Imei with a match's SecretKey.
 */
package hr.obdedor.mobileonebaku.dto;

public class TrackingMatchCredentialsDTO {
	public String Imei;
	public String SecretKey; // match key
	
}
