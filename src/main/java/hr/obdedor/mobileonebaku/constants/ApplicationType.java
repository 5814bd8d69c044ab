/*
 * Three application type codes numbered 1 to 3, each one final.
 */
package hr.obdedor.mobileonebaku.constants;

public class ApplicationType {

    public static final int GENERAL = 1;
    public static final int GROUP = 2;
    public static final int DATA_OWNER_APPLICATION = 3;
}
