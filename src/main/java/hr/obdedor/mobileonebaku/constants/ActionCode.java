/*
 * Integer action codes, each a public static final int, covering every value from 1 to 26 exactly
 * once, so they can serve as switch case labels and be compared by value.
 */
package hr.obdedor.mobileonebaku.constants;

public class ActionCode {

    public static final int REFRESH = 1;
    /**
     * Declared out of numeric order: BACK_PRESSED is 5 while the lines around it run 1 to 4, so
     * scan the whole list for clashes before picking a value; 27 is the lowest value not yet used.
     */
    public static final int BACK_PRESSED = 5;
    public static final int SHOW_SEARCH = 2;
    public static final int SHOW_TOURS_COMPLETED = 3;
    public static final int SHOW_TOURS_IN_PROGRESS = 4;
    public static final int SHOW_NEWS_ALL = 6;
    public static final int SHOW_NEWS_DATA_OWNER = 7;
    public static final int SHOW_NEWS_USER = 8;
    public static final int SHOW_NEWS_TOURS = 9;
    public static final int SHOW_NEWS_MATCHES = 10;
    public static final int SHOW_TT_NEWS = 11;
    public static final int SHOW_ABOUT = 12;
    public static final int SHOW_USER_PROFILE = 13;
    public static final int SHOW_SUBSCRIPTIONS = 14;
    public static final int SHOW_NEWS_PRIVATE = 15;
    public static final int SHOW_NEWS_OFFICIAL = 16;
    public static final int SHOW_NEWS_EDITABLE = 17;
    public static final int SHOW_CHANGE_PASSWORD = 18;
    public static final int SHOW_TOURS_ON_HOLD = 19;
    public static final int SHOW_MAP = 20;
    public static final int SHOW_POIS = 21;
    public static final int SHOW_LIST = 22;
    public static final int SHOW_CALENDAR = 23;
    public static final int SHOW_FAVS = 24;
    public static final int CREATE_APP = 25;
    public static final int SHOW_TOURS_NEWS = 26;
}
