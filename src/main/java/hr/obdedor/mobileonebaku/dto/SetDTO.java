/*
 * One set's score text, tie-break score, and whether this side won it.
 */
package hr.obdedor.mobileonebaku.dto;

public class SetDTO {

		public int Id;
		public String Value;
		public String TieBreakScore;
		public boolean IsSetWinner;
}
