/*
 * Integer location codes 0 to 2 for promo items.
 */
package hr.obdedor.mobileonebaku.constants;

public class PromoClientItemLocation {

	public static final int LIST = 0;
	public static final int SCOREBOARD = 1;
	public static final int WEB = 2;
}
