/*
 * Integer tab indexes declared as interface constants, which Java makes public, static and final
 * even where the modifiers are omitted. A class implementing the interface can use the names
 * unqualified.
 */
package hr.obdedor.mobileonebaku.constants;

public interface TabIndexes {
	/**
	 * Values run 1 to 34 with no gaps and no duplicates, in groups split by blank lines, so the
	 * next free index is 35.
	 */
	public static final int TOURS_IN_PROGRESS = 1;
	public static final int TOURS_REGISTRATION = 2;
	public static final int TOURS_COMPLETED = 3;

	public static final int MATCHES_LIST = 4;
	public static final int MATCHES_MAP = 5;

	public static final int NEWS_OFFICIAL = 6;
	public static final int NEWS_PRIVATE = 7;
	public static final int NEWS_DATA_OWNER = 8;
	public static final int NEWS_ALL = 9;


	public static final int TOUR_CATEGORY_MATCHES = 10;
	public static final int TOUR_CATEGORY_PLAYERS = 11;
	public static final int TOUR_CATEGORY_DRAW = 12;

	public static final int USER_ARTICLES_DO = 13;
	public static final int USER_ARTICLES_TOUR = 14;
	public static final int USER_ARTICLES_MATCHES = 15;

	public static final int TT_NEWS = 16;
	public static final int USER_PROFILE = 17;
	public static final int ABOUT = 18;
	public static final int LOGOUT = 19;
	public static final int SUBSCRIPTIONS = 20;
	public static final int NEWS_EDITABLE = 21;
	public static final int CHANGE_PASSWORD = 22;
	public static final int TOURS_ON_HOLD = 23;

	public static final int POIS_DO = 24;
	public static final int POIS_MAP_DO = 25;

	public static final int POI_DETAILS = 26;
	public static final int POI_GALLERY = 27;
	public static final int POI_MAP = 28;
	public static final int CALENDAR = 29;

	public static final int LIST = 30;
	public static final int FAVOURITES = 31;
	public static final int TOURS_NEWS = 32;
	public static final int MY_APPS = 33;
    /**
     * MY_FAVS (34) and FAVOURITES (31) are separate indexes even though both names refer to
     * favourites.
     */
    public static final int MY_FAVS = 34;
}
