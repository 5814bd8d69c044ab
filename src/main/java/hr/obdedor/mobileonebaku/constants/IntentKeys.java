/*
 * String keys for passing values between screens, one constant per key. The string, not the field
 * name, is the key that is stored and looked up, so renaming a field leaves stored keys alone
 * while changing a string breaks any reader still using the old text. Every string here is
 * distinct, and String comparison is case-sensitive, so PlayerName and playerName would be
 * different keys. Six fields are not final and can be reassigned at runtime.
 */
package hr.obdedor.mobileonebaku.constants;

public class IntentKeys {

    /**
     * Only these two keys start with a capital letter; the rest use lower camel case.
     */
    public static final String PLAYER_NAME = "PlayerName";
    public static final String PLAYER_ID = "PlayerId";
    public static final String IS_SERVER = "isServer";
    public static final String EDIT_MODE = "editMode";
    public static final String CURRENT_SERVER = "currentServer";
    public static final String CURRENT_RECEIVER = "currentReceiver";
    public static final String CODE = "code";
    public static final String SERVER_ID = "serverId";
    public static final String RECEIVER_ID = "receiverId";
    public static final String RESULT_CODE = "resultCode";
    public static final String COURT_MENU_EVENT_TYPE = "courtMenuEventType";
    public static final String SIDE = "side";
    public static final String IS_CODE_VIOLATION = "isCodeViolation";
    public static final String TIMER_DECREMENT = "timerDecrement";
    public static final String BUTTON_TEXT = "buttonText";
    /**
     * DATA's stored key is someData, so search for that text rather than the field name when
     * tracing raw literals.
     */
    public static final String DATA = "someData";
    public static final String RESULT = "result";
    /**
     * The stored key is startMinutes, shorter than the field name.
     */
    public static final String TIMER_DECREMENT_START_MINUTES = "startMinutes";
    public static final String IS_FIRST_SELECTION = "isFirstSelection";
    /**
     * Not final: assigning a new string here changes the key for every later read and write
     * through this field, while values already stored under the old text stay under it.
     */
    public static String VIOLATION_LEVEL = "violationLevel";
    public static final String CURRENT_VIOLATION_LEVEL = "currentViolationLevel";
    public static final String PLAYER_1_NAME = "player1";
    public static final String PLAYER_2_NAME = "player2";
    public static final String SHORT_NAME = "shortName";
    public static final String PLAYER_11_POSITION = "player11Position";
    public static final String PLAYER_12_POSITION = "player12Position";
    public static final String PLAYER_21_POSITION = "player21Position";
    public static final String PLAYER_22_POSITION = "player22Position";
    public static final String LAST_POINT_TIME = "lastPointTime";
    public static final String START_TIME = "startTime";
    /**
     * NAME stores under name1, not name.
     */
    public static final String NAME = "name1";
    public static final String DESCRIPTION = "description";
    public static final String URL = "url";
    public static final String FILE_LOCATION = "fileLocation";
    public static final String IS_ADMIN = "isUserAdmin";
    public static final String SELECTED_USER = "selectedUser";
    /**
     * Stored under retirementReason even though the field name is generic.
     */
    public static final String OTHER_DESCRIPTION_TEXT = "retirementReason";
    public static final String USED_CRAMPING = "usedCramping";
    public static final String USED_TREATMENTS = "usedTreatments";
    public static final String BREAK_TYPE_ID = "breakTypeId";
    public static final String ON_COURT = "onCourt";
    public static final String TOUR_IMAGE_URL = "tourImageUrl";
    /**
     * ARTICLE stores under articleObject.
     */
    public static final String ARTICLE = "articleObject";
    public static final String ARTICLE_TITLE = "articleTitle";
    public static final String EVENT_TYPE_ID = "eventTypeId";
    public static final String EVENT_SUBTYPE_ID = "eventSubtypeId";
    public static final String EVENT_ID = "eventId";
    public static final String VIDEO_URL = "videoUrl";
    public static final String CONVERT_URL_TO_RTSP = "convertToRTSP";
    public static final String EVENT = "event";
    public static final String ARTICLE_GUID = "articleGuid";
    public static final String DATA_OWNER = "dataOwner";
    public static final String TOUR_LOCATION = "tourLocation";
    public static final String TOUR_DATE = "tourDate";
    public static final String OWNER_NAME = "ownerName";
    public static final String COMMENTS_ENABLED = "commentsEnabled";
    /**
     * Like VIOLATION_LEVEL, this and TOUR_NAME below are not final, so they cannot be used where a
     * compile-time constant is required, such as a switch case label.
     */
    public static String SELECTED_APP_CHANGED = "selectedAppChanged";
    public static final String USER_ID = "userId";
    public static final String MATCHES_TYPE = "matchesType";
    /**
     * ARTICLE_TYPE stores under articleTypeId.
     */
    public static final String ARTICLE_TYPE = "articleTypeId";
    public static final String TOUR_CODE = "tourCode";
    public static String TOUR_NAME = "tourName";
    public static final String PRINT_TOUR_NAME = "printTournamentName";
    public static final String BALLS_CHANGE_RULE_ID = "ballsChangeRuleId";
    public static final String TOUR_CATEGORY_ID = "tourCategoryId";
    public static final String HAS_EVENTS = "hasEvents";
    public static final String HAS_PROMO = "hasPromo";
    public static final String RECEIVING_TEAM = "receivingTeam";
    public static final String SERVING_TEAM = "servingTeam";
    public static final String IS_NEW_ARTICLE = "isNewArticle";
    /**
     * These three keys are also not final; GAMES_BEFORE_BALL_CHANGE stores under
     * ballBeforeBallChange, which differs from its field name.
     */
    public static String USED_CHANGEOVERS = "usedChangeovers";
    public static String WARNING_FOR_TIME_VIOLATION_USED = "warningTimeViolationUsed";
    public static String GAMES_BEFORE_BALL_CHANGE = "ballBeforeBallChange";
    public static final String ROOT_MENU_ITEM = "rootMenuItem";
    public static final String SELECTED_MENU_ITEM = "selectedMenuItem";
    public static final String USE_PLAYER_ID = "usePlayerId";
    public static final String SUSPEND_MATCH = "suspendMatch";
    public static final String ARTICLE_TO_BUY = "articleToBuy";
    public static final String MAIN_IMAGE_URL = "mainImageUrl";
    public static final String TOUR_CATEGORY_DRAW_URL = "tourCategoryDrawUrl";
    public static final String TOUR_CATEGORY_NAME = "tourCategoryName";
    public static final String TOUR_CATEGORY_TOKEN = "tourCatToken";
    public static final String TOUR_TEAM_SCORE = "tourTeamScore";
    public static final String QUIZ = "quiz";
    public static final String SHOW_USER_NEWS = "showUserNews";
    public static final String MENU_ITEM_ID = "menuItemId";
    /**
     * The stored key is the short guidReq.
     */
    public static final String USER_GUID_REQUIRED = "guidReq";
    public static final String SUBSCRIPTION = "subscription";
    public static final String IMAGE_NAME = "imageName";
    public static final String SHOW_MAIN_AFTER_FINISH = "showMainAfterFinish";
    public static final String EXIT_APP = "exitApp";
    public static final String MEDICAL_TIMEOUT_DATA = "medicalTimeoutData";

    /**
     * Keys after the blank line are set apart from the rest but follow the same rules: all final
     * and distinct from every key above.
     */
    public static final String ARTICLE_TEXT = "articleText";
    public static final String IMAGE_PATHS = "imagePaths";
    public static final String IMAGE_URLS = "imageUrls";
    public static final String IS_EDIT = "isEdit";
    public static final String TITLE = "title";
}
