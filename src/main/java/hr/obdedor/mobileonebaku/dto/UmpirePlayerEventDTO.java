/*
 * Builds an umpire player event payload from a MatchEvent. Type, reduced subtype, times and
 * description are filled as in the match variant, and team id, player id and medical timeout data
 * are added.
 */
package hr.obdedor.mobileonebaku.dto;

import hr.obdedor.mobileonebaku.constants.EventSubtype;
import hr.obdedor.mobileonebaku.model.MatchEvent;

public class UmpirePlayerEventDTO extends UmpireEventBaseDTO {

	public int Type;
	
	public int SubType;
	
	public int TeamId;
	
	public int PlayerId;
	
	public MedicalTimeoutDTO MedicalTimeout;
	
	public static UmpirePlayerEventDTO convertToUmpirePlayerEventDTO(MatchEvent event) {
		
		UmpirePlayerEventDTO dto = new UmpirePlayerEventDTO();
		
		dto.Type = event.getEventType();
		dto.SubType = event.getEventSubtype() % 1000;
		// Integer division drops the last decimal digit of the player id, so player id 23 gives
		// team id 2.
		dto.TeamId = event.getPlayerId() / 10;
		dto.PlayerId = event.getPlayerId();
		if (event.getStartDateTime() != null)
			dto.StartTime = event.getStartDateTime().getTime();
		if (event.getEndDateTime() != null)
			dto.EndTime = event.getEndDateTime().getTime();
		if (EventSubtype.hasAdditionalDescription(event.getEventSubtype()))
			dto.Description = event.getDescription();
		// The flag compares the full subtype, not the reduced SubType, with 2020; the reduced
		// value for that subtype is 20.
		dto.MedicalTimeout = MedicalTimeoutDTO.convertToUmpirePlayerEventDTO(event.getMedicalTimeoutData(), event.getEventSubtype() == 2020);
		return dto;
	}
}
