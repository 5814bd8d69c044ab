/*
 * Records one point of a match. It keeps the winner and server numbers, game counts for up to
 * three sets, per-player point labels as strings, a time, strike and move codes, and a note. Apart
 * from the accessors, getCurrentResultString turns those values into a one-line score, showing
 * only as many sets as setNumber reaches. A fresh instance starts with ints at 0, booleans false
 * and every object field null.
 */
package hr.obdedor.mobileonebaku.model;

import java.util.Date;

public class MatchPoint {
	private int pointId;
	
	private int pointWinner;

	private int player1FirstSetGames;
	private int player2FirstSetGames;
	private int player1SecondSetGames;
	private int player2SecondSetGames;
	private int player1ThirdSetGames;
	private int player2ThirdSetGames;
	
	/**
	 * One flag for the point, not one per set.
	 */
	private boolean isTieBreak;
	private int setNumber;
	
	private boolean isSetWinner;
	
	private boolean hasRecording;
	
	/**
	 * Points are strings, not ints, so the score line shows them exactly as given, and a null one
	 * appears as null.
	 */
	private String player1Points;
	private String player2Points;
	
	/**
	 * Stored and returned as the same Date object, with no copy made.
	 */
	private Date pointTime;
	
	/**
	 * Raw int codes; this class gives them no meaning.
	 */
	private int strikeType;
	private int moveType;
	
	private String note;
	
	private int pointServer;
	
	/**
	 * A raw int kept separate from pointServer; nothing here relates the two.
	 */
	private int serverSide;
	
	public String getPlayer1Points() {
		return player1Points;
	}
	public void setPlayer1Points(String player1Points) {
		this.player1Points = player1Points;
	}
	public String getPlayer2Points() {
		return player2Points;
	}
	public void setPlayer2Points(String player2Points) {
		this.player2Points = player2Points;
	}
	
	/**
	 * Always starts with the points and the first set, then appends the second set when setNumber
	 * is at least 2 and the third when it is at least 3. For example, points 15 and 30 with sets
	 * 6:4 and 2:1 and setNumber 2 give SCORE: (15:30), 6:4, 2:1. A setNumber of 0 or 1 shows only
	 * the first set, and anything above 3 shows the same as 3.
	 */
	public String getCurrentResultString ()
	{
		String result = "SCORE: (" + this.player1Points + ":" + this.player2Points + "), " + this.player1FirstSetGames + ":" + this.player2FirstSetGames;
		
		if (setNumber >= 2)
			result += ", " + this.player1SecondSetGames + ":" + this.player2SecondSetGames;
		
		if (setNumber >= 3)
			result += ", " + this.player1ThirdSetGames + ":" + this.player2ThirdSetGames;
		
		return result;
	}
	
	public void setSetNumber(int setNumber) {
		this.setNumber = setNumber;
	}
	public int getSetNumber() {
		return setNumber;
	}
	public void setPointId(int pointId) {
		this.pointId = pointId;
	}
	public int getPointId() {
		return pointId;
	}
	public void setPointWinner(int pointWinner) {
		this.pointWinner = pointWinner;
	}

	public int getPointWinner() {
		return pointWinner;
	}

	public void setPlayer1FirstSetGames(int player1FirstSetGames) {
		this.player1FirstSetGames = player1FirstSetGames;
	}
	public int getPlayer1FirstSetGames() {
		return player1FirstSetGames;
	}
	public void setPlayer2FirstSetGames(int player2FirstSetGames) {
		this.player2FirstSetGames = player2FirstSetGames;
	}
	public int getPlayer2FirstSetGames() {
		return player2FirstSetGames;
	}
	public void setPlayer1SecondSetGames(int player1SecondSetGames) {
		this.player1SecondSetGames = player1SecondSetGames;
	}
	public int getPlayer1SecondSetGames() {
		return player1SecondSetGames;
	}
	public void setPlayer2SecondSetGames(int player2SecondSetGames) {
		this.player2SecondSetGames = player2SecondSetGames;
	}
	public int getPlayer2SecondSetGames() {
		return player2SecondSetGames;
	}
	public void setPlayer1ThirdSetGames(int player1ThirdSetGames) {
		this.player1ThirdSetGames = player1ThirdSetGames;
	}
	public int getPlayer1ThirdSetGames() {
		return player1ThirdSetGames;
	}
	public void setPlayer2ThirdSetGames(int player2ThirdSetGames) {
		this.player2ThirdSetGames = player2ThirdSetGames;
	}
	public int getPlayer2ThirdSetGames() {
		return player2ThirdSetGames;
	}
	public void setTieBreak(boolean isTieBreak) {
		this.isTieBreak = isTieBreak;
	}
	public boolean isTieBreak() {
		return isTieBreak;
	}
	public void setSetWinner(boolean isSetWinner) {
		this.isSetWinner = isSetWinner;
	}
	public boolean isSetWinner() {
		return isSetWinner;
	}

	public int getPointServer() {
		return pointServer;
	}

	public void setPointServer(int pointServer) {
		this.pointServer = pointServer;
	}

	/**
	 * Boolean getter without the is prefix, paired with setHasRecording.
	 */
	public boolean hasRecording() {
		return hasRecording;
	}

	public void setHasRecording(boolean hasRecording) {
		this.hasRecording = hasRecording;
	}
	
	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
    
	public int getMoveType() {
		return moveType;
	}

	public void setMoveType(int moveType) {
		this.moveType = moveType;
	}
	    
	public int getStrikeType() {
		return strikeType;
	}

	public void setStrikeType(int strikeType) {
		this.strikeType = strikeType;
	}

	public Date getPointTime() {
		return pointTime;
	}

	public void setPointTime(Date pointTime) {
		this.pointTime = pointTime;
	}

	public int getServerSide() {
		return serverSide;
	}

	public void setServerSide(int serverSide) {
		this.serverSide = serverSide;
	}
}
