/*
 * Tournament name, place, code, stage and category grouped together.
 */
package hr.obdedor.mobileonebaku.dto;

public class TournamentInfo {
	public String Name;
	public String Place;
	public String TournamentCode;
	public String Stage;
	public String Category;
}
