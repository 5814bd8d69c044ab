/*
 * Integer codes for how a point ended, plus a helper that turns a point count into its 15/30/40
 * score.
 */
package hr.obdedor.mobileonebaku.constants;

public class PointConstants {
    
 	/**
 	 * NONE is -1, outside the range of every other code here.
 	 */
 	public static final int NONE = -1;
    public static final int FIRST_SERVE_ERROR = 1;
	public static final int SECOND_SERVE_ERROR = 2;
	public static final int RETURN_ERROR = 3;
	public static final int RETURN_WIN = 4;
	public static final int RALLY_WIN = 5;
	public static final int RALLY_ERROR = 6;
	public static final int ACE = 7;
	public static final int SERVE_WIN = 8;
	public static final int FOREHAND = 9;
	public static final int BACKHAND = 10;
	public static final int UNFORCED_ERROR = 11;

    public static final int LET = 12;
    public static final int FIRST_FOOT_FAULT = 21;
    public static final int SECOND_FOOT_FAULT = 22;
    public static final int FORCED_ERROR = 23;

    /**
     * An input of 1 gives 15 and 2 gives 30; every other input, including 0, 3 or a negative
     * number, gives 40, so callers must handle zero points themselves.
     */
    public static int getEffectivePoints(int number) {
        return  number == 1 ? 15 : (number == 2 ? 30 : 40) ;
    }
}
