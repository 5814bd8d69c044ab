/*
 * Integer codes 1 to 3 for tour match listing types.
 */
package hr.obdedor.mobileonebaku.constants;

public class TourMatchType {

	public static final int LIVE = 1;
	public static final int COMPLETED = 2;
	public static final int DRAWS = 3;
}
