/*
 * Five match screen codes numbered 1 to 5, plus UNDEFINED as -1, a value outside that range.
 */
package hr.obdedor.mobileonebaku.constants;

public class MatchScreens {

    public static final int STATISTICS = 1;
    public static final int SIMPLE = 2;
    public static final int ADVANCED = 3;
    public static final int COURT = 4;
    public static final int COURT_SIMPLE = 5;
    public static final int UNDEFINED = -1;
}
