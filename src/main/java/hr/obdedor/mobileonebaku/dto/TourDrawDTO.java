/*
 * One draw of a tournament, with its path, token and description.
 */
package hr.obdedor.mobileonebaku.dto;

public class TourDrawDTO {
	public int Id;
	public String DrawPath;
	public String Token;
	public String Description;
}
