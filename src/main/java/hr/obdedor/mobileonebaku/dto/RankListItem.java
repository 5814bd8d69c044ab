/*
 * A named link to a rank list.
 */
package hr.obdedor.mobileonebaku.dto;

public class RankListItem {
	public String Name;
	public String Url;
	
	/**
	 * Name must be non-null, or this throws NullPointerException.
	 */
	@Override
	public String toString() {
		return this.Name.toString();
	}
}
