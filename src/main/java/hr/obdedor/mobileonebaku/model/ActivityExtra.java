/*
 * Holds a title string with a value of any type kept as a plain Object. Both fields start null and
 * change only through the setters.
 */
package hr.obdedor.mobileonebaku.model;

public class ActivityExtra {
	private String extraTitle;
	private Object extraValue;
	
	public ActivityExtra() {
		super();
	}
	
	public String getExtraTitle() {
		return extraTitle;
	}
	public void setExtraTitle(String extraTitle) {
		this.extraTitle = extraTitle;
	}
	public Object getExtraValue() {
		return extraValue;
	}
	public void setExtraValue(Object extraValue) {
		this.extraValue = extraValue;
	}
}
