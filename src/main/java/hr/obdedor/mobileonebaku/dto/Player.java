/*
 * Per-player view of a match: name, current Score, and whether that player is serving.
 */
package hr.obdedor.mobileonebaku.dto;

import hr.obdedor.mobileonebaku.model.Score;

public class Player {
	public int Id; // 1 or 2
	public String Name;
	public Score Score;
	public boolean OnServe;
}
