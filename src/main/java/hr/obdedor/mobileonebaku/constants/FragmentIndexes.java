/*
 * Integer indexes 1 to 39 for screens and menu entries, each value used exactly once and declared
 * in ascending order. Entries without a FRAGMENT suffix, such as ACCOUNT, LOGOUT, SEND_LOGS,
 * LIVE_CAMS and ABOUT_APP, share the same numbering, so a new constant has to avoid their values
 * as well.
 */
package hr.obdedor.mobileonebaku.constants;

public class FragmentIndexes {

    public static final int DO_NEWS_FRAGMENT = 1;
    public static final int MATCHES_FRAGMENT = 2;
    public static final int MATCHES_MAP_FRAGMENT = 3;
    public static final int TOURS_FRAGMENT = 4;
    public static final int SUBSCRIPTIONS_FRAGMENT = 5;

    /**
     * Tournament-scoped indexes continue the count from 6 rather than starting a separate range,
     * so the blank line above marks no numeric boundary and value ranges alone do not separate
     * these from the top-level indexes.
     */
    public static final int TOUR_LIVE_MATCHES_FRAGMENT = 6;
    public static final int TOUR_COMPLETED_MATCHES_FRAGMENT = 7;
    public static final int TOUR_DRAWS_FRAGMENT = 8;
    public static final int TOUR_SCHEDULE_FRAGMENT = 9;
    public static final int TOUR_NEWS_FRAGMENT = 10;
    public static final int TOUR_PLAYERS_FRAGMENT = 11;
    public static final int PROMO_FRAGMENT = 12;
    public static final int TOUR_CATEGORIES_FRAGMENT = 13;
    public static final int TOUR_EVENTS_FRAGMENT = 14;
    public static final int TOUR_DETAILS_FRAGMENT = 15;
    public static final int TOUR_CATEGORY_MATCHES_FRAGMENT = 16;
    public static final int TOUR_CATEGORY_PLAYERS_FRAGMENT = 17;
    public static final int TOUR_CATEGORY_DRAW_FRAGMENT = 18;
    public static final int USER_NEWS_FRAGMENT = 19;
    /**
     * ACCOUNT takes 20 in the middle of the fragment indexes, as LOGOUT does at 25.
     */
    public static final int ACCOUNT = 20;
    public static final int USER_PROFILE_FRAGMENT = 21;
    public static final int HIGHLIGHTED_FRAGMENT = 22;
    public static final int TOUR_PROMO_FRAGMENT = 23;
    public static final int TENNIS_TOUCH_NEWS_FRAGMENT = 24;
    public static final int LOGOUT = 25;
    public static final int TENNIS_TOUCH_ABOUT = 26;
    public static final int TENNIS_TOUCH_CONTACT = 27;
    public static final int DO_PROMO_FRAGMENT = 28;
    public static final int DO_EVENTS_FRAGMENT = 29;
    public static final int RANK_LIST_FRAGMENT = 30;
    public static final int SEND_LOGS = 31;
    public static final int LIVE_CAMS = 32;
    public static final int ABOUT_APP = 33;
    public static final int DO_BLOGGERS_FRAGMENT = 34;
    public static final int USER_BLOG_ARTICLES_FRAGMENT = 35;
    public static final int DO_POIS_FRAGMENT = 36;
    public static final int DO_CALENDAR_FRAGMENT = 37;
    public static final int DO_QUIZ_FRAGMENT = 38;
    /**
     * Last assigned index; 40 is the lowest free value.
     */
    public static final int DO_SUB_ITEMS_FRAGMENT = 39;
}
