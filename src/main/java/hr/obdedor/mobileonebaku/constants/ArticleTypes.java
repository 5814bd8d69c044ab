/*
 * Integer codes 1 to 15 for article kinds, together with a lookup that turns a code into a
 * localized category label read from string resources through the Context passed in.
 */
package hr.obdedor.mobileonebaku.constants;

import android.content.Context;

import hr.obdedor.mobileonebaku.R;

public class ArticleTypes {

    public static final int TOUR_ARTICLE = 1;
    public static final int DATA_OWNER_ARTICLE = 2;
    public static final int MATCH_ARTICLE = 3;
    public static final int EVENT_TOUR = 4;
    public static final int PROMO_TOUR = 5;
    public static final int EVENT_DATA_OWNER = 6;
    public static final int PROMO_DATA_OWNER = 7;
    public static final int POST = 8;
    public static final int DATA_OWNER_BLOG = 9;
    public static final int TOUR_POST = 10;
    public static final int DATA_OWNER_POI = 11;
    public static final int COMMENT = 12;
    public static final int BLOG = 13;
    public static final int URL = 14;
    public static final int VIDEO_URL = 15;

    /**
     * Method used for returning right article category name by article type id
     *
     * @param typeId  param with type id
     * @param context param with context
     * @return article type name
     */
    public static String getArticleNameByType(int typeId, Context context) {

        // Stays empty for POST, TOUR_POST, BLOG, URL, VIDEO_URL and any unknown id, so for example
        // typeId 8 returns an empty string.
        String addArticleName = "";
        // The Context is only used inside a matching case, so an unmatched id returns without
        // touching it.
        switch (typeId) {

            // Several types share a label: both promo types give R.string.promo, both event types
            // R.string.event, and data-owner and match articles R.string.news, while tour articles
            // get tournament_news.
            case ArticleTypes.PROMO_DATA_OWNER:
                addArticleName = context.getString(R.string.promo);
                break;
            case ArticleTypes.PROMO_TOUR:
                addArticleName = context.getString(R.string.promo);
                break;
            case ArticleTypes.EVENT_DATA_OWNER:
                addArticleName = context.getString(R.string.event);
                break;
            case ArticleTypes.EVENT_TOUR:
                addArticleName = context.getString(R.string.event);
                break;
            case ArticleTypes.DATA_OWNER_ARTICLE:
                addArticleName = context.getString(R.string.news);
                break;
            case ArticleTypes.MATCH_ARTICLE:
                addArticleName = context.getString(R.string.news);
                break;
            case ArticleTypes.TOUR_ARTICLE:
                addArticleName = context.getString(R.string.tournament_news);
                break;
            // COMMENT, DATA_OWNER_POI and DATA_OWNER_BLOG each have a label of their own, giving
            // ten matched types out of fifteen.
            case ArticleTypes.COMMENT:
                addArticleName = context.getString(R.string.comment);
                break;
            case ArticleTypes.DATA_OWNER_POI:
                addArticleName = context.getString(R.string.poi);
                break;
            case ArticleTypes.DATA_OWNER_BLOG:
                addArticleName = context.getString(R.string.blog);
                break;
        }
        return addArticleName;
    }
}
