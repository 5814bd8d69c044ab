/*
 * Start and end times plus a description, shared by the umpire match and player event DTOs.
 */
package hr.obdedor.mobileonebaku.dto;

public class UmpireEventBaseDTO {	
	
	public long StartTime;
	
	public long EndTime;
	
	public String Description;
}
