/*
 * One schedule slot: time, court, round, category and both players.
 */
package hr.obdedor.mobileonebaku.dto;

public class TourScheduleDTO {
	public String Category;
	public String Time;
	public String Court;
	public String FirstPlayer;
	public String SecondPlayer;
	public String Round;
}
