/*
 * Integer codes named for match actions and outcomes, declared in no numeric order. All 41 values
 * are distinct, so each code maps back to a single name.
 */
package hr.obdedor.mobileonebaku.constants;

public class ResultCodes {
    /**
     * Values cluster in ranges: 201 to 223 (with 204, 206 and 210 unused), 300, 318 to 332, 500,
     * 600 to 602 and 700. A new code should take a value not listed here so the codes stay
     * distinct.
     */
    public static final int SEND_SCORE = 209;
    public static final int OPEN_MATCH_SETTINGS = 221;
    public static final int OPEN_SERVER_RECEIVER = 320;
    /**
     * CANCELED is 602, next to MEDICAL_TIMEOUT_DONE at 600 and TOILET_BREAK_DONE at 601, rather
     * than in a range of its own.
     */
    public static final int CANCELED = 602;
    public static final int DONE = 327;
    public static final int TOILET_BREAK_DONE = 601;
    public static final int MEDICAL_TIMEOUT_DONE = 600;
    public static final int PLAYER_EDITED = 300;
    public static final int REWARM_UP_DONE = 318;
    public static final int EVENT_OR_PAUSE = 500;
    public static final int UPLOAD_POINTS = 211;
    public static final int NOTE = 207;
    public static final int OPEN_MATCH_START = 222;
    public static final int COURT_PLAYER_SELECTED = 217;
    public static final int FINISH_MATCH_CURRENT = 212;
    /**
     * The FINISH_MATCH_ codes occupy 212 to 216 in a row: CURRENT 212, RET_1 213, RET_2 214, WO_1
     * 215 and WO_2 216.
     */
    public static final int FINISH_MATCH_RET_1 = 213;
    public static final int FINISH_MATCH_RET_2 = 214;
    public static final int REWARM_UP = 218;
    public static final int RETIREMENT_OTHER_DESCRIPTION = 329;
    public static final int FINISH_MATCH_WO_2 = 216;
    public static final int MATCH_SUSPENSION_DONE = 700;
    public static final int MATCH_START_DONE = 223;
    public static final int UNFINISHED_EVENT = 219;
    public static final int PAUSE_FINISHED = 205;
    public static final int WARM_UP_DONE = 325;
    public static final int BALLS_CHANGE_RULE_CHANGED = 208;
    public static final int SWITCH_SIDES = 322;
    public static final int SWITCH_POSITIONS = 323;
    public static final int GO_HOME = 203;
    public static final int SERVER_RECEIVER_CHANGED = 321;
    public static final int OPEN_SERVER_RECEIVER_SIMPLE = 326;
    public static final int MATCH_INTERRUPTION_OTHER_DESCRIPTION = 330;
    public static final int RESTART_MATCH_UMPIRE_ON_COURT = 220;
    public static final int RESTART_MATCH = 201;
    public static final int CRAMPING_DONE = 328;
    public static final int FINISH_MATCH_WO_1 = 215;
    public static final int SHOW_ITF_SCORECARD_PDF = 331;
    public static final int STORE_MATCH_SETTINGS = 202;
    public static final int VIOLATION_LEVEL = 324;
    public static final int UPDATE_REQUIRED = 332;
    public static final int RESUME_MATCH = 319;
}
