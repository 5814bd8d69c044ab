/*
 * Integer codes for application sections, numbered 1 to 9 and then 11.
 */
package hr.obdedor.mobileonebaku.constants;

public class ApplicationVisibleSections {

    public static final int LIVE_MATCHES_SECTION = 1;
    public static final int TOUR_SECTION = 2;
    public static final int RANK_LIST = 3;
    public static final int EVENTS_SECTION = 4;
    public static final int PROMO_SECTION = 5;
    public static final int LIVE_CAMS_SECTION = 6;
    public static final int POSTS = 7;
    public static final int BLOGS = 8;
    public static final int NEWS = 9;
    /**
     * 10 is skipped, so SUB_ITEMS is 11 rather than directly following NEWS at 9.
     */
    public static final int SUB_ITEMS = 11;
}
