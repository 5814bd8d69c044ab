/*
 * Holds one statistics row: a pair of values, a pair of totals, a description and a background
 * flag. Only these two constructors exist, so every instance must be given all four numbers and
 * the description.
 */
package hr.obdedor.mobileonebaku.model;

public class MatchStatisticsListItem {
	private int value1;
	private int value2;
	private String description;
	private boolean useBackground;
	private int valueTotal1;
	private int valueTotal2;
	
	public int getValue1() {
		return value1;
	}
	public void setValue1(int value1) {
		this.value1 = value1;
	}
	public int getValueTotal1() {
		return valueTotal1;
	}
	public void setValueTotal1(int valueTotal1) {
		this.valueTotal1 = valueTotal1;
	}
	public int getValue2() {
		return value2;
	}
	public void setValue2(int value2) {
		this.value2 = value2;
	}
	public int getValueTotal2() {
		return valueTotal2;
	}
	public void setValueTotal2(int valueTotal2) {
		this.valueTotal2 = valueTotal2;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * Boolean getter without the is prefix, paired with setUseBackground.
	 */
	public boolean useBackground() {
		return useBackground;
	}
	public void setUseBackground(boolean useBackground) {
		this.useBackground = useBackground;
	}
	
	/**
	 * This five-argument form always turns the background flag on. Its descriptionResourceId
	 * string is stored as the description.
	 */
	public MatchStatisticsListItem(int value1, int value2, int valueTotal1, int valueTotal2, String descriptionResourceId) {
		super();
		this.value1 = value1;
		this.value2 = value2;
		this.valueTotal1 = valueTotal1;
		this.valueTotal2 = valueTotal2;
		this.description = descriptionResourceId;
		
		this.setUseBackground(true);
	}
	/**
	 * Same as the five-argument form, except that the caller chooses the background flag.
	 */
	public MatchStatisticsListItem(int value1, int value2, int valueTotal1, int valueTotal2, String descriptionResourceId,	boolean useBackground) {
		super();
		this.value1 = value1;
		this.value2 = value2;
		this.valueTotal1 = valueTotal1;
		this.valueTotal2 = valueTotal2;
		this.description = descriptionResourceId;
		
		this.setUseBackground(useBackground);
	}		 
	
}
