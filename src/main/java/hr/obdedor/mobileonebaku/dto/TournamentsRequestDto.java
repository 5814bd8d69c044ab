/*
 * Tournament list request carrying Kid, Vid and the device Imei.
 */
package hr.obdedor.mobileonebaku.dto;

public class TournamentsRequestDto {
	public int Kid;
	public int Vid;
	
	public String Imei;
}
