/*
 * Integer codes for activities and pickers, spread over 100 to 132 plus 1281; declaration order
 * does not follow numeric order, and 128 is the only value in that range left unused.
 */
package hr.obdedor.mobileonebaku.constants;

public class ActivityIndex {

    /**
     * SUB_MENU sits far outside the 100 to 132 block that the other codes use.
     */
    public static final int SUB_MENU = 1281;
    public static final int RECORDER = 102;
    public static final int MAIN = 114;
    public static final int PLAYER_DATA = 108;
    public static final int PLAYERS_LIST = 109;
    public static final int SERVER_RECEIVER = 110;
    public static final int MATCH_FETCHING = 111;
    public static final int WEB_VIEW2 = 112;
    public static final int VIOLATION_LEVEL_SELECTOR = 113;
    public static final int OTHER_DESCRIPTION = 115;
    public static final int CRAMPING_PAUSE = 116;
    public static final int MATCH_INTERRUPTION = 117;
    public static final int LOGIN = 118;
    public static final int REGISTER = 119;
    public static final int PICK_IMAGE_FROM_GALLERY = 120;
    public static final int ARTICLE_PHOTO = 121;
    public static final int ARTICLE_GALLERY = 122;
    public static final int ARTICLE_PHOTO_ADDITIONAL = 123;
    public static final int PICK_ADDITIONAL_IMAGE_FROM_GALLERY = 124;
    public static final int SCOREBOARD_PHOTO = 125;
    public static final int SUBSCRIPTION_DETAILS = 126;
    public static final int NEW_COMMENT = 127;
    public static final int ARTICLE_ACTIVITY = 129;
    public static final int ARTICLE_EDIT = 130;
    public static final int NEW_APP = 131;
    public static final int POI_DETAILS = 132;

    /**
     * These seven fields are not final, so they are not compile-time constants: they cannot be
     * switch case labels, and any code may reassign them, which changes the value every later
     * reader sees.
     */
    public static int MATCH_TRACKER_MATCH_SETTINGS = 100;
    public static int MATCH_TRACKER_COURT_MENU = 101;
    public static int PLAYER_COURT_MENU = 103;
    public static int MEDICAL_TIMEOUT = 104;
    public static int PAUSE = 105;
    public static int MATCH_SUSPENSION = 106;
    public static int MATCH_START = 107;
}
