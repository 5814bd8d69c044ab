/*
 * Three button type codes numbered 1 to 3, each a constant.
 */
package hr.obdedor.mobileonebaku.constants;

public class ButtonType {
    public static final int FIXED_SERVICE = 1;
    public static final int DESCRIPTION_AND_POINT = 2;
    public static final int FIXED_CLICK = 3;
}
