/*
 * Nine event type codes numbered 1 to 9 in declaration order, from code violation through
 * challenge to match interruption, each value used once.
 */
package hr.obdedor.mobileonebaku.constants;

public class EventType {

    public static final int CODE_VIOLATION = 1;
    public static final int TIME_VIOLATION = 2;
    public static final int MEDICAL_TIMEOUT = 3;
    public static final int TOILET_BREAK = 4;
    public static final int RETIREMENT = 5;
    public static final int MATCH_SUSPENSION = 6;
    public static final int BALLS_CHANGED = 7;
    public static final int CHALLENGE = 8;
    public static final int MATCH_INTERRUPTION = 9;
}
