/*
 * Integer subtype codes for match events, with one helper that reports which subtypes need an
 * extra free-text description. Code-violation subtypes are built from a penalty level and an
 * offence: the thousands digit gives the level (1 warning, 2 point, 3 game, 4 set, 5 the SUPER
 * tier) and the last two digits repeat the base offence number, so COACHING_SET is 4000 + 6 =
 * 4006. Other groups cover medical timeouts, toilet breaks, retirement, suspension and
 * interruption reasons, plus outcome and penalty codes.
 */
package hr.obdedor.mobileonebaku.constants;

public class EventSubtype {

    /**
     * Warning level: 1000 plus the offence number, from 1001 for ball abuse to 1011 for
     * unspecified.
     */
    public static final int BALL_ABUSE_WARN = 1001;
    public static final int RACKET_ABUSE_WARN = 1002;
    public static final int AUDIBLE_OBSCENITY_WARN = 1003;
    public static final int UNSPORTSMANLIKE_WARN = 1004;
    public static final int VERBAL_ABUSE_WARN = 1005;
    public static final int COACHING_WARN = 1006;
    public static final int VISIBLE_OBSCENITY_WARN = 1007;
    public static final int BEST_EFFORT_WARN = 1008;
    public static final int UNREASONABLE_DELAY_WARN = 1009;
    public static final int PHYSICAL_ABUSE_WARN = 1010;
    public static final int UNSPECIFIED_WARN = 1011;

    /**
     * Point level: 2000 plus the offence number, so 2001 to 2011.
     */
    public static final int BALL_ABUSE_POINT = 2001;
    public static final int RACKET_ABUSE_POINT = 2002;
    public static final int AUDIBLE_OBSCENITY_POINT = 2003;
    public static final int UNSPORTSMANLIKE_POINT = 2004;
    public static final int VERBAL_ABUSE_POINT = 2005;
    public static final int COACHING_POINT = 2006;
    public static final int VISIBLE_OBSCENITY_POINT = 2007;
    public static final int BEST_EFFORT_POINT = 2008;
    public static final int UNREASONABLE_DELAY_POINT = 2009;
    public static final int PHYSICAL_ABUSE_POINT = 2010;
    public static final int UNSPECIFIED_POINT = 2011;

    public static final int BALL_ABUSE_GAME = 3001;
    public static final int RACKET_ABUSE_GAME = 3002;
    public static final int AUDIBLE_OBSCENITY_GAME = 3003;
    public static final int UNSPORTSMANLIKE_GAME = 3004;
    public static final int VERBAL_ABUSE_GAME = 3005;
    public static final int COACHING_GAME = 3006;
    public static final int VISIBLE_OBSCENITY_GAME = 3007;
    public static final int BEST_EFFORT_GAME = 3008;
    public static final int UNREASONABLE_DELAY_GAME = 3009;
    public static final int PHYSICAL_ABUSE_GAME = 3010;
    public static final int UNSPECIFIED_GAME = 3011;

    public static final int BALL_ABUSE_SET = 4001;
    public static final int RACKET_ABUSE_SET = 4002;
    public static final int AUDIBLE_OBSCENITY_SET = 4003;
    public static final int UNSPORTSMANLIKE_SET = 4004;
    public static final int VERBAL_ABUSE_SET = 4005;
    public static final int COACHING_SET = 4006;
    public static final int VISIBLE_OBSCENITY_SET = 4007;
    public static final int BEST_EFFORT_SET = 4008;
    public static final int UNREASONABLE_DELAY_SET = 4009;
    public static final int PHYSICAL_ABUSE_SET = 4010;
    public static final int UNSPECIFIED_SET = 4011;

    public static final int BALL_ABUSE_SUPER = 5001;
    public static final int RACKET_ABUSE_SUPER = 5002;
    public static final int AUDIBLE_OBSCENITY_SUPER = 5003;
    public static final int UNSPORTSMANLIKE_SUPER = 5004;
    public static final int VERBAL_ABUSE_SUPER = 5005;
    public static final int COACHING_SUPER = 5006;
    public static final int VISIBLE_OBSCENITY_SUPER = 5007;
    public static final int BEST_EFFORT_SUPER = 5008;
    public static final int UNREASONABLE_DELAY_SUPER = 5009;
    public static final int PHYSICAL_ABUSE_SUPER = 5010;
    public static final int UNSPECIFIED_SUPER = 5011;

    /**
     * Base offence numbers 1 to 11 that the level constants above add to a multiple of 1000; each
     * of the five levels has exactly one entry per base number, keeping the scheme aligned.
     */
    public static final int BALL_ABUSE = 1;
    public static final int RACKET_ABUSE = 2;
    public static final int AUDIBLE_OBSCENITY = 3;
    public static final int UNSPORTSMANLIKE = 4;
    public static final int VERBAL_ABUSE = 5;
    public static final int COACHING = 6;
    public static final int VISIBLE_OBSCENITY = 7;
    public static final int BEST_EFFORT = 8;
    public static final int UNREASONABLE_DELAY = 9;
    public static final int PHYSICAL_ABUSE = 10;
    public static final int UNSPECIFIED = 11;

    /**
     * These two values equal POINT_VIOLATION_POINT and GAME_VIOLATION_POINT below (2020 and 2021),
     * so an int alone cannot tell them apart and a pair with equal values cannot both appear as
     * labels in one switch.
     */
    public static final int MEDICAL_TIMEOUT_OFF_COURT = 2021;
    public static final int MEDICAL_TIMEOUT_ON_COURT = 2020;

    /**
     * Clothing-changed variants are the plain break code plus 1000, for example 40 becomes 1040.
     */
    public static final int TOILET_BREAK_NORMAL = 40;
    public static final int TOILET_BREAK_NORMAL_CLOTHING_CHANGED = 1040;
    public static final int TOILET_BREAK_EMERGENCY = 41;
    public static final int TOILET_BREAK_EMERGENCY_CLOTHING_CHANGED = 1041;
    public static final int TOILET_BREAK_SUPER_EMERGENCY = 42;
    public static final int TOILET_BREAK_SUPER_EMERGENCY_CLOTHING_CHANGED = 1042;

    public static final int RETIREMENT_OTHER = 50;
    public static final int RETIREMENT_ILLNESS = 51;
    public static final int RETIREMENT_INJURY = 52;

    public static final int SUSPEND_MATCH_RAIN = 60;
    public static final int SUSPEND_MATCH_DARKNESS = 61;
    public static final int SUSPEND_MATCH_HEAT_BEFORE_MATCH = 62;
    public static final int SUSPEND_MATCH_OTHER = 63;
    /**
     * Follows the same plus-1000 pattern as the toilet breaks: 62 before the match, 1062 during
     * it.
     */
    public static final int SUSPEND_MATCH_HEAT_DURING_MATCH = 1062;

    public static final int MATCH_INTERRUPTION_POWER_DOWN = 70;
    public static final int MATCH_INTERRUPTION_LIGHTS_OUT = 71;
    public static final int MATCH_INTERRUPTION_OTHER = 72;

    /**
     * WON, LOST, WARNING, POINT_PENALTY and FAULT use values not shared with any other constant
     * here, unlike the two violation codes between them.
     */
    public static final int LOST = 407;
    public static final int WON = 406;
    public static final int POINT_PENALTY = 21;
    public static final int POINT_VIOLATION_POINT = 2020;
    public static final int GAME_VIOLATION_POINT = 2021;
    public static final int WARNING = 20;
    public static final int FAULT = 22;

    /**
     * Method used for returning true or false if event subtype (calling method) has additional text description
     *
     * @param eventSubtypeId param with eventSubtype
     * @return has additional description to come with event
     */
    public static boolean hasAdditionalDescription(int eventSubtypeId) {

        // Returns true only for the three OTHER reasons, RETIREMENT_OTHER 50, SUSPEND_MATCH_OTHER
        // 63 and MATCH_INTERRUPTION_OTHER 72; every other id, known or not, falls through to
        // false, so hasAdditionalDescription(51) is false.
        switch (eventSubtypeId) {

            case EventSubtype.RETIREMENT_OTHER:
            case EventSubtype.SUSPEND_MATCH_OTHER:
            case EventSubtype.MATCH_INTERRUPTION_OTHER:
                return true;
        }
        return false;
    }
}
