/*
 * Tournament with its category, place, token, official-device flag and list of matches.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.List;

public class TourDTO {
	public String Category;
	public String Name;
	public String Place;
	public String Token;
	public boolean IsOfficialDevice;
	public List<TourMatchDTO> Matches;
}
