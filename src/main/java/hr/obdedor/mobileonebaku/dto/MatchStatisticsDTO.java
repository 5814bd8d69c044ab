/*
 * Statistics rows plus an Error; Items starts empty rather than null.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.ArrayList;

public class MatchStatisticsDTO {

	public Error Error;
	public ArrayList<StatisticsItemDTO> Items = new ArrayList<StatisticsItemDTO>();
}
