/*
 * Holds the score state for one gameId as plain fields with getters and setters, and no logic
 * beyond one player lookup. Points, games and sets for the stage in progress are kept per player.
 * Game counts and tie-break points are also kept in fixed slots for a first, second and third set,
 * so at most three sets can be recorded whatever numberOfSets holds. No constructor is declared,
 * so a new instance starts with every int at 0, every boolean false and pointTime null.
 */
package hr.obdedor.mobileonebaku.model;

import java.util.Date;

public class CurrentResult {
	/**
	 * Nothing in this class checks this id against any other field.
	 */
	private int gameId;
	
	/**
	 * These are the running counts for the stage in progress. The setters accept any int, so
	 * callers must keep the values in range themselves.
	 */
	private int currentPlayer1Points;
	private int currentPlayer1Games;
	private int currentPlayer2Points;
	private int currentPlayer2Games;
	private int currentPlayer1Sets;
	private int currentPlayer2Sets;
	/**
	 * First-set tie-break points sit apart from the second- and third-set pairs declared further
	 * down, and each of the six has its own accessor pair.
	 */
	private int player1FirstSetTieBreakPoints;
	private int player2FirstSetTieBreakPoints;
	
	/**
	 * Stored as a bare int, with no check that it is 1 or 2.
	 */
	private int currentServer;
	
	/**
	 * These are per-set game tallies. Their setters name the argument ...GamePoints but store it
	 * here as games.
	 */
	private int player1FirstSetGames;
	private int player2FirstSetGames;
	private int player1SecondSetGames;
	private int player2SecondSetGames;
	private int player1ThirdSetGames;
	private int player2ThirdSetGames;
	
	/**
	 * Read and written through getMatchPointId and setMatchPointId, whose names drop the current
	 * prefix.
	 */
	private int currentMatchPointId;
	/**
	 * One flag for the whole snapshot, not one per set, so whichever set is in progress shares it.
	 */
	private boolean isTieBreak;
	/**
	 * Kept apart from the three per-set slots, and nothing ties its value to how many of them are
	 * filled.
	 */
	private int numberOfSets;
	/**
	 * finished and setFinished are two separate flags: setFinished(boolean) writes finished, while
	 * setSetFinished writes setFinished.
	 */
	private boolean finished;
	private Date pointTime;
	private int winner;
	private boolean setFinished;
	
	private int player1SecondSetTieBreakPoints;
	private int player2SecondSetTieBreakPoints;
	private int player1ThirdSetTieBreakPoints;
	private int player2ThirdSetTieBreakPoints;
	
	/**
	 * Kept as raw int codes; this class gives them no meaning.
	 */
	private int lastMoveType;
	private int lastStrikeType;
	
	private boolean secondGameStart;
	
	private boolean letAfterLastPoint;
	
	public int getCurrentPlayer1Points() {
		return currentPlayer1Points;
	}
	public void setCurrentPlayer1Points(int currentPlayer1Points) {
		this.currentPlayer1Points = currentPlayer1Points;
	}
	public int getCurrentPlayer2Points() {
		return currentPlayer2Points;
	}
	public void setCurrentPlayer2Points(int currentPlayer2Points) {
		this.currentPlayer2Points = currentPlayer2Points;
	}
	
	/**
	 * Returns player 1's games only when playerId is 1. Any other value, such as 2, 0 or 3, falls
	 * through to player 2's count, so an out-of-range id is not rejected.
	 */
	public int getCurrentPlayerGames (int playerId)
	{
		return playerId == 1 ? currentPlayer1Games : currentPlayer2Games;
	}
	
	public int getCurrentPlayer1Games() {
		return currentPlayer1Games;
	}
	public void setCurrentPlayer1Games(int currentPlayer1Games) {
		this.currentPlayer1Games = currentPlayer1Games;
	}
	public int getCurrentPlayer2Games() {
		return currentPlayer2Games;
	}
	public void setCurrentPlayer2Games(int currentPlayer2Games) {
		this.currentPlayer2Games = currentPlayer2Games;
	}
	public int getCurrentPlayer1Sets() {
		return currentPlayer1Sets;
	}
	public void setCurrentPlayer1Sets(int currentPlayer1Sets) {
		this.currentPlayer1Sets = currentPlayer1Sets;
	}
	public int getCurrentPlayer2Sets() {
		return currentPlayer2Sets;
	}
	public void setCurrentPlayer2Sets(int currentPlayer2Sets) {
		this.currentPlayer2Sets = currentPlayer2Sets;
	}
	public int getCurrentServer() {
		return currentServer;
	}
	public void setCurrentServer(int currentServer) {
		this.currentServer = currentServer;
	}
	public void setPlayer1FirstSetGames(int player1FirstSetGamePoints) {
		this.player1FirstSetGames = player1FirstSetGamePoints;
	}
	public int getPlayer1FirstSetGames() {
		return player1FirstSetGames;
	}
	public void setPlayer1SecondSetGames(int player1SecondSetGamePoints) {
		this.player1SecondSetGames = player1SecondSetGamePoints;
	}
	public int getPlayer1SecondSetGames() {
		return player1SecondSetGames;
	}
	public void setPlayer2FirstSetGames(int player2FirstSetGamePoints) {
		this.player2FirstSetGames = player2FirstSetGamePoints;
	}
	public int getPlayer2FirstSetGames() {
		return player2FirstSetGames;
	}
	public void setPlayer2SecondSetGames(int player2SecondSetGamePoints) {
		this.player2SecondSetGames = player2SecondSetGamePoints;
	}
	public int getPlayer2SecondSetGames() {
		return player2SecondSetGames;
	}
	public void setPlayer1ThirdSetGames(int player1ThirdSetGamePoints) {
		this.player1ThirdSetGames = player1ThirdSetGamePoints;
	}
	public int getPlayer1ThirdSetGames() {
		return player1ThirdSetGames;
	}
	public void setPlayer2ThirdSetGames(int player2ThirdSetGamePoints) {
		this.player2ThirdSetGames = player2ThirdSetGamePoints;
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
	public void setNumberOfSets(int numberOfSets) {
		this.numberOfSets = numberOfSets;
	}
	public int getNumberOfSets() {
		return numberOfSets;
	}
	/**
	 * Despite its name this writes finished, not the setFinished field; setSetFinished writes that
	 * one.
	 */
	public void setFinished(boolean isFinished) {
		this.finished = isFinished;
	}
	public boolean isFinished() {
		return finished;
	}
	/**
	 * Keeps the caller's Date object itself, so later changes to that object show through
	 * getPointTime.
	 */
	public void setPointTime(Date pointTime) {
		this.pointTime = pointTime;
	}
	public Date getPointTime() {
		return pointTime;
	}
	public void setWinner(int winner) {
		this.winner = winner;
	}
	public int getWinner() {
		return winner;
	}

	/**
	 * This accessor pair maps to currentMatchPointId.
	 */
	public void setMatchPointId(int matchPointId) {
		this.currentMatchPointId = matchPointId;
	}

	public int getMatchPointId() {
		return currentMatchPointId;
	}

	public void setSetFinished(boolean isSetFinished) {
		this.setFinished = isSetFinished;
	}

	public boolean isSetFinished() {
		return setFinished;
	}

	public int getPlayer2ThirdSetTieBreakPoints() {
		return player2ThirdSetTieBreakPoints;
	}

	public void setPlayer2ThirdSetTieBreakPoints(
			int player2ThirdSetTieBreakPoints) {
		this.player2ThirdSetTieBreakPoints = player2ThirdSetTieBreakPoints;
	}

	public int getPlayer1ThirdSetTieBreakPoints() {
		return player1ThirdSetTieBreakPoints;
	}

	public void setPlayer1ThirdSetTieBreakPoints(
			int player1ThirdSetTieBreakPoints) {
		this.player1ThirdSetTieBreakPoints = player1ThirdSetTieBreakPoints;
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public int getLastMoveType() {
		return lastMoveType;
	}

	public void setLastMoveType(int lastMoveType) {
		this.lastMoveType = lastMoveType;
	}

	public int getLastStrikeType() {
		return lastStrikeType;
	}

	public void setLastStrikeType(int lastStrikeType) {
		this.lastStrikeType = lastStrikeType;
	}

	public int getPlayer1SecondSetTieBreakPoints() {
		return player1SecondSetTieBreakPoints;
	}

	public void setPlayer1SecondSetTieBreakPoints(
			int player1SecondSetTieBreakPoints) {
		this.player1SecondSetTieBreakPoints = player1SecondSetTieBreakPoints;
	}

	public int getPlayer2SecondSetTieBreakPoints() {
		return player2SecondSetTieBreakPoints;
	}

	public void setPlayer2SecondSetTieBreakPoints(
			int player2SecondSetTieBreakPoints) {
		this.player2SecondSetTieBreakPoints = player2SecondSetTieBreakPoints;
	}

	public int getPlayer1FirstSetTieBreakPoints() {
		return player1FirstSetTieBreakPoints;
	}

	public void setPlayer1FirstSetTieBreakPoints(
			int player1FirstSetTieBreakPoints) {
		this.player1FirstSetTieBreakPoints = player1FirstSetTieBreakPoints;
	}

	public int getPlayer2FirstSetTieBreakPoints() {
		return player2FirstSetTieBreakPoints;
	}

	public void setPlayer2FirstSetTieBreakPoints(
			int player2FirstSetTieBreakPoints) {
		this.player2FirstSetTieBreakPoints = player2FirstSetTieBreakPoints;
	}

	public boolean isSecondGameStart() {
		return secondGameStart;
	}

	public void setSecondGameStart(boolean secondGameStart) {
		this.secondGameStart = secondGameStart;
	}

	public boolean isLetAfterLastPoint() {
		return letAfterLastPoint;
	}

	public void setLetAfterLastPoint(boolean letAfterLastPoint) {
		this.letAfterLastPoint = letAfterLastPoint;
	}
}
