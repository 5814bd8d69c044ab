/*
 * Integer news type codes, numbered 1 to 5 without gaps or duplicates.
 */
package hr.obdedor.mobileonebaku.constants;

public class NewsType {

	public static final int TOURS = 1;
	public static final int DATA_OWNER = 2;
	public static final int MATCHES = 3;
	public static final int DATA_OWNER_POIS = 4;
	public static final int TT_INFO = 5;

}
