/*
 * Integer client device codes 0 to 4, one per device type, all distinct.
 */
package hr.obdedor.mobileonebaku.constants;

public class PromoClientType {

	public static final int IPHONE_NON_RETINA = 0;
	public static final int IPHONE_RETINA = 1;
	public static final int IPAD = 2;
	public static final int IPAD_HD = 3;
	public static final int ANDROID = 4;
}
