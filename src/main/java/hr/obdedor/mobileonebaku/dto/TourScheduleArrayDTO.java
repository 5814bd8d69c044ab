/*
 * Response wrapper pairing an Error with schedule entries.
 */
package hr.obdedor.mobileonebaku.dto;

import java.util.List;

public class TourScheduleArrayDTO {
	public Error Error;
	public List<TourScheduleDTO> Result;
}
