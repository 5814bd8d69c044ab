/*
 * One news item for a tournament: title, content and image URL.
 */
package hr.obdedor.mobileonebaku.dto;

public class TourNewsDTO {
	public int Id;
	public String Title;
	public String TourName;
	public String Content;
	public String ImageUrl;
}
