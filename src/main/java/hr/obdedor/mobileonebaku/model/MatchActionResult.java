/*
 * Carries the outcome of one match action back to its caller as independent flags and a few ints,
 * with no logic or checks between them. The flags cover game, set and match completion, deletions,
 * undo, side and server switches, and second-fault cases. The ints give a switch count and the new
 * server and receiver. A fresh instance has every flag false and every int 0, so a caller sets
 * only what happened, and readers see untouched values as false or 0.
 */
package hr.obdedor.mobileonebaku.model;

public class MatchActionResult {
	/**
	 * switchSides is separate from courtSwitchSides below. Each has its own accessor pair, and
	 * neither one sets the other.
	 */
	private boolean switchSides;
	private boolean gameFinished;
	private boolean setFinished;
	private boolean matchFinished;
	private boolean gameDeleted;
	private boolean setDeleted;
	/**
	 * The field keeps the is prefix, so its accessors are isInitialPoint and setInitialPoint. The
	 * same pattern holds for isSecondGameInSet and isLastSetTieBreakSecondPoint.
	 */
	private boolean isInitialPoint;
	private boolean undoDone;
	
	/**
	 * Each second-fault flag is read and written alone; nothing here sets them together or clears
	 * one when the other changes.
	 */
	private boolean secondServeError;
	private boolean secondFootFault;
	
	/**
	 * firstGameInSet and isSecondGameInSet are independent flags, so both can be true at once
	 * unless callers prevent it.
	 */
	private boolean firstGameInSet;
	private boolean isSecondGameInSet;
	private boolean isLastSetTieBreakSecondPoint;
	
	// Switch server
	private boolean courtSwitchServer;
	private boolean courtSwitchSides;
	private boolean courtSwitchPositions;
	/**
	 * Unlike the boolean court flags, this is a count, and it stays 0 unless a caller sets it.
	 */
	private int switchControlSidesCnt;
	/**
	 * Player numbers are stored as bare ints. The default 0 stays in place when no caller sets
	 * them, and no check limits them to 1 or 2.
	 */
	private int newServer;
	private int newReceiver;
	
	public boolean isSecondServeError() {
		return secondServeError;
	}
	public void setSecondServeError(boolean secondServeError) {
		this.secondServeError = secondServeError;
	}
	public boolean isSecondFootFault() {
		return secondFootFault;
	}
	public void setSecondFootFault(boolean secondFootFault) {
		this.secondFootFault = secondFootFault;
	}
	public boolean isGameFinished() {
		return gameFinished;
	}
	public void setGameFinished(boolean gameFinished) {
		this.gameFinished = gameFinished;
	}
	public boolean isSetFinished() {
		return setFinished;
	}
	public void setSetFinished(boolean setFinished) {
		this.setFinished = setFinished;
	}
	public boolean isMatchFinished() {
		return matchFinished;
	}
	public void setMatchFinished(boolean matchFinished) {
		this.matchFinished = matchFinished;
	}
	public boolean isSwitchSides() {
		return switchSides;
	}
	public void setSwitchSides(boolean switchSides) {
		this.switchSides = switchSides;
	}
	public boolean isGameDeleted() {
		return gameDeleted;
	}
	public void setGameDeleted(boolean gameDeleted) {
		this.gameDeleted = gameDeleted;
	}
	public boolean isSetDeleted() {
		return setDeleted;
	}
	public void setSetDeleted(boolean setDeleted) {
		this.setDeleted = setDeleted;
	}
	public boolean isInitialPoint() {
		return isInitialPoint;
	}
	public void setInitialPoint(boolean isInitialPoint) {
		this.isInitialPoint = isInitialPoint;
	}
	public boolean isUndoDone() {
		return undoDone;
	}
	public void setUndoDone(boolean undoDone) {
		this.undoDone = undoDone;
	}
	public int getSwitchControlSidesCnt() {
		return switchControlSidesCnt;
	}
	public void setSwitchControlSidesCnt(int switchControlSidesCnt) {
		this.switchControlSidesCnt = switchControlSidesCnt;
	}
	public boolean isCourtSwitchServer() {
		return courtSwitchServer;
	}
	public void setCourtSwitchServer(boolean courtSwitchServer) {
		this.courtSwitchServer = courtSwitchServer;
	}
	public boolean isCourtSwitchSides() {
		return courtSwitchSides;
	}
	public void setCourtSwitchSides(boolean courtSwitchSides) {
		this.courtSwitchSides = courtSwitchSides;
	}
	public boolean isCourtSwitchPositions() {
		return courtSwitchPositions;
	}
	public void setCourtSwitchPositions(boolean courtSwitchPositions) {
		this.courtSwitchPositions = courtSwitchPositions;
	}
	public int getNewServer() {
		return newServer;
	}
	public void setNewServer(int newServer) {
		this.newServer = newServer;
	}
	public int getNewReceiver() {
		return newReceiver;
	}
	public void setNewReceiver(int newReceiver) {
		this.newReceiver = newReceiver;
	}
	public boolean isFirstGameInSet() {
		return firstGameInSet;
	}
	public void setFirstGameInSet(boolean firstGameInSet) {
		this.firstGameInSet = firstGameInSet;
	}
	public boolean isSecondGameInSet() {
		return isSecondGameInSet;
	}
	public void setSecondGameInSet(boolean isSecondGameInSet) {
		this.isSecondGameInSet = isSecondGameInSet;
	}
	public boolean isLastSetTieBreakSecondPoint() {
		return isLastSetTieBreakSecondPoint;
	}
	public void setLastSetTieBreakSecondPoint(boolean isLastSetTieBreakSecondPoint) {
		this.isLastSetTieBreakSecondPoint = isLastSetTieBreakSecondPoint;
	}
}
