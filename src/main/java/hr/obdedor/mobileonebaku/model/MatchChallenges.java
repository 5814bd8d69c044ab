/*
 * Counts the challenges left for each of two sides and lets one side's count be spent.
 */
package hr.obdedor.mobileonebaku.model;

public class MatchChallenges {
	private int player1Challenges;
	private int player2Challenges;
		
	public int getPlayer1Challenges() {
		return player1Challenges;
	}
	public void setPlayer1Challenges(int player1Challenges) {
		this.player1Challenges = player1Challenges;
	}
	public int getPlayer2Challenges() {
		return player2Challenges;
	}
	public void setPlayer2Challenges(int player2Challenges) {
		this.player2Challenges = player2Challenges;
	}
	
	/**
	 * Decrements the chosen side only while its count is above 0, then returns whether that count
	 * is now 0. From 1 it goes to 0 and returns true, from 3 it goes to 2 and returns false, and
	 * at 0 it stays 0 and returns true. Any teamId other than 1 or 2 changes nothing and returns
	 * false.
	 */
	public boolean decrementChallenges(int teamId) {
		boolean result = false;
		
		if (teamId == 1) {
			if (this.player1Challenges > 0)
				this.player1Challenges--;
			
			if (this.player1Challenges == 0)
				result = true;
			else
				result = false;
		}
		else if (teamId == 2) {
			if (this.player2Challenges > 0)
				this.player2Challenges--;
			
			if (this.player2Challenges == 0)
				result = true;
			else
				result = false;
		}
		
		return result;
	}
	
	public MatchChallenges(int player1Challenges, int player2Challenges) {
		super();
		this.player1Challenges = player1Challenges;
		this.player2Challenges = player2Challenges;
	}
	/**
	 * Gives both sides the same starting count.
	 */
	public MatchChallenges(int challengeNumber) {
		super();
		this.player1Challenges = challengeNumber;
		this.player2Challenges = challengeNumber;
	}	
}
