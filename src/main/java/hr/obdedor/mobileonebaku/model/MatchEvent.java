package hr.obdedor.mobileonebaku.model;

import java.util.Date;

/**
 * One umpire event of a match, as read by the converters to UmpireMatchEventDTO and
 * UmpirePlayerEventDTO. The player id has two digits: the team, then the player (11, 12, 21, 22).
 */
public class MatchEvent {

	private int eventType;
	private int eventSubtype;
	private int playerId;
	private Date startDateTime;
	private Date endDateTime;
	private String description;
	private MedicalTimeoutData medicalTimeoutData;

	public int getEventType() {
		return eventType;
	}

	public int getEventSubtype() {
		return eventSubtype;
	}

	public int getPlayerId() {
		return playerId;
	}

	public Date getStartDateTime() {
		return startDateTime;
	}

	public Date getEndDateTime() {
		return endDateTime;
	}

	public String getDescription() {
		return description;
	}

	public MedicalTimeoutData getMedicalTimeoutData() {
		return medicalTimeoutData;
	}
}
