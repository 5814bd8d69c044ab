package hr.obdedor.mobileonebaku.dto;

public class TournamentPlayerDTO extends PlayerBaseDTO {
	public String Club;
	/**
	 * YearOfBirth is text, so any comparison is by string.
	 */
	public String YearOfBirth;
	public String DisplayName; // the name should be used to display player ( lastname: name format)
}
