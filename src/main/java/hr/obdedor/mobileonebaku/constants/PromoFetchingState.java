/*
 * Two fetch state codes; the fields are static but not final, so they can be reassigned at
 * runtime.
 */
package hr.obdedor.mobileonebaku.constants;

public class PromoFetchingState {

	public static int NO_CHANGES = 0;
	public static int FETCHED = 1;
}
