/*
 * One statistic row comparing two players: an item id, a value and a total per player, a
 * description, and preformatted text for each side.
 */
package hr.obdedor.mobileonebaku.dto;

public class StatisticsItemDTO {

	public int ItemId;
	public String ItemDescription;
	
	public int P1Value;
	public int P1Total;
	public int P2Value;
	public int P2Total;
	
	public String P1Text;
	public String P2Text;
	
	public StatisticsItemDTO(int itemId, int p1Value, int p1Total, int p2Value, int p2Total, String itemDescription, String p1String, String p2String) {
		this.ItemId = itemId;
		this.P1Value = p1Value;
		this.P1Total = p1Total;
		this.P2Value = p2Value;
		this.P2Total = p2Total;
		this.ItemDescription = itemDescription;
		this.P1Text = p1String;
		this.P2Text = p2String;
	}
	
	/**
	 * Takes both values before both totals, unlike the other constructor, which pairs value and
	 * total per player. The description and both texts stay null.
	 */
	public StatisticsItemDTO(int itemId, int p1Value, int p2Value, int p1Total, int p2Total) {
		this.ItemId = itemId;
		this.P1Value = p1Value;
		this.P1Total = p1Total;
		this.P2Value = p2Value;
		this.P2Total = p2Total;
	}
	
	/**
	 * Joins P1Text, the description and P2Text with spaces, giving for example "65% First serve
	 * 58%"; nulls print as "null".
	 */
	public String ToString() {
		return new StringBuilder().append(this.P1Text).append(" ").append(this.ItemDescription).append(" ").append(this.P2Text).toString();
	}
}
