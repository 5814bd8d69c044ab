/*
 * Bare public-field record of five strings with no logic or validation.
 */
package hr.obdedor.mobileonebaku.model;

public class Schedule {
    public String TournamentToken;
    public String Court;
    public String Time;
    public String FirstPlayer;
    public String SecondPlayer;
}
