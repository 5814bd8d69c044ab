/*
 * Builds an umpire match event payload from a MatchEvent. It copies the event type, a reduced
 * subtype and the start and end times as epoch milliseconds. The description is copied only for
 * subtypes that EventSubtype marks as having one.
 */
package hr.obdedor.mobileonebaku.dto;

import hr.obdedor.mobileonebaku.constants.EventSubtype;
import hr.obdedor.mobileonebaku.model.MatchEvent;

public class UmpireMatchEventDTO extends UmpireEventBaseDTO {

	public int Type;
	
	public int SubType;
	
	public static final int SuspendMatch = 6;
		
	public static final int BallsChange = 7;
		
	public static UmpireMatchEventDTO convertToUmpireMatchEventDTO(MatchEvent event) {
		
		UmpireMatchEventDTO dto = new UmpireMatchEventDTO();
		
		dto.Type = event.getEventType();
		// Only the last three decimal digits of the subtype are kept, so 2020 becomes 20.
		dto.SubType = event.getEventSubtype() % 1000;
		// When a start or end date is null, that time keeps its default of 0.
		if (event.getStartDateTime() != null)
			dto.StartTime = event.getStartDateTime().getTime();
		if (event.getEndDateTime() != null)
			dto.EndTime = event.getEndDateTime().getTime();
		if (EventSubtype.hasAdditionalDescription(event.getEventSubtype()))
			dto.Description = event.getDescription();
		
		return dto;
	}
}
