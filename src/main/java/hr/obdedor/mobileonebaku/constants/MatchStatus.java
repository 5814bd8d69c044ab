/*
 * Five match status codes numbered 0 to 4 in declaration order, from INITIALIZED to FINISHED.
 */
package hr.obdedor.mobileonebaku.constants;

public class MatchStatus {

    public static final int INITIALIZED = 0;
    public static final int UMPIRE_ON_COURT = 1;
    public static final int WARM_UP = 2;
    public static final int IN_PROGRESS = 3;
    public static final int FINISHED = 4;
}
