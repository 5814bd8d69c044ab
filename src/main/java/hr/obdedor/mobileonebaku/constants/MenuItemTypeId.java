/*
 * Integer codes for menu item types, held as public static final constants. Values 1 to 27 run
 * without gaps, SHOW_APP jumps to 31, and the last two sit apart at 1001 and 1003. No two
 * constants share a value, so each code maps back to exactly one name.
 */
package hr.obdedor.mobileonebaku.constants;

public class MenuItemTypeId {

    /**
     * SUBMENU is the only negative code, which sets it apart from every other entry in this class.
     */
    public static final int SUBMENU                               = -1;
    public static final int LIVE_MATCHES                          = 1;
    public static final int TOURNAMENTS                           = 2;
    public static final int RANK_LISTS                            = 3;
    public static final int EVENTS                                = 4;
    public static final int PROMO                                 = 5;
    public static final int LIVE_CAMERAS                          = 6;
    public static final int POSTS                                 = 7;
    public static final int BLOGS                                 = 8;
    public static final int NEWS                                  = 9;
    public static final int POI                                   = 10;
    public static final int SUBCOMMUNITY                          = 11;
    public static final int CALENDAR                              = 12;
    public static final int USER_ARTICLES                         = 13;
    public static final int USER_BLOG                             = 14;
    public static final int ACCOUNT                               = 15;
    public static final int LOGOUT                                = 16;
    public static final int M1_NEWS_FRAGMENT                      = 17;
    public static final int M1_CONTACT                            = 18;
    public static final int M1_ABOUT                              = 19;
    public static final int QUIZ                                  = 20;
    public static final int URL_LIST                              = 21;
    public static final int APP_SETTINGS                          = 22;
    public static final int USER_APPS                             = 23;
    public static final int URL_DIREKT                            = 24;
    public static final int VIDEO_MENU                            = 25;
    public static final int GRID_VIEW                             = 26;
    public static final int FAVOURITES                            = 27;
    /**
     * Values 28 to 30 are unassigned here, so a new code in that range would not collide with any
     * constant in this class.
     */
    public static final int SHOW_APP                              = 31;

    /**
     * SUBSCRIPTIONS and SEND_LOGS form a separate range above 1000, and 1002 is not assigned here.
     */
    public static final int SUBSCRIPTIONS                         = 1001;
    public static final int SEND_LOGS                             = 1003;
}
