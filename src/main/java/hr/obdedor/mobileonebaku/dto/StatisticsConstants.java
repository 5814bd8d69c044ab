/*
 * Ids for match statistic types numbered 1 to 17: serve figures 1–9, return figures 10–12, rally
 * figures 13–14 and overall totals 15–17.
 */
package hr.obdedor.mobileonebaku.dto;

public class StatisticsConstants {

	/**
	 * These fields are public static but not final, so any code can reassign them, and the numbers
	 * must stay distinct to tell the types apart.
	 */
	public static int FIRST_SERVE = 1;
	public static int POINTS_WON_ON_FIRST_SERVE = 2;
	public static int SECOND_SERVE = 3;
	public static int POINTS_WON_ON_SECOND_SERVE = 4;
	public static int TOTAL_POINTS_ON_SERVE = 5;
	public static int ACE = 6;
	public static int SERVE_WINNER = 7; // serve winners excluding aces
	public static int DOUBLE_FAULT = 8;
	public static int BREAK_POINTS_WON = 9;

	public static int TOTAL_POINTS_ON_RETURN = 10;
	public static int RETURN_WINNER = 11;
	public static int RETURN_ERROR = 12;

	public static int RALLY_WINNER = 13;
	public static int RALLY_ERROR = 14;

	public static int TOTAL_POINTS_WON = 15;
	public static int TOTAL_WINNERS = 16;
	public static int TOTAL_ERRORS = 17;
}
