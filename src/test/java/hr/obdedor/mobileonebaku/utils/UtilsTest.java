package hr.obdedor.mobileonebaku.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.dto.TournamentForTrackingDTO;
import hr.obdedor.mobileonebaku.global.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static final String ARTICLE_PATTERN = "dd/MM/yyyy HH:mm:ss ZZ";

    @Test
    public void articleDatesWrittenByTheAppReadBack() {
        Date date = new Date(1734357900000L);
        String written = Utils.getStringFromDateJoda(date, ARTICLE_PATTERN);
        assertTrue(written, written.matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d [+-]\\d\\d:\\d\\d"));
        assertEquals(date, Utils.convertDateStringToLocalDateTime(written));
        String local = Utils.getStringFromDate(date, "dd.MM.yyyy HH:mm:ss");
        assertEquals(local, Utils.convertDateStringToLocalTimeString(written));
        assertEquals(local.substring(0, 16), Utils.convertDateStringToLocalTimeStringNoSecs(written));
        assertEquals(Utils.getStringFromDate(date, "dd.MM.yyyy") + " 00:00:00",
                Utils.getStringFromDate(Utils.getDateWithoutTimeFromString(written), "dd.MM.yyyy HH:mm:ss"));

        // another zone is converted to local time; forms without zone are local time
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(2024, Calendar.DECEMBER, 16, 14, 5, 0);
        assertEquals(utc.getTime(), Utils.convertDateStringToLocalDateTime("16/12/2024 14:05:00 +00:00"));
        assertEquals("16.12.2024 14:05:00", Utils.convertDateStringToLocalTimeString("16/12/2024 14:05:00"));
        assertEquals("16.12.2024 14:05:00", Utils.convertDateStringToLocalTimeString("16.12.2024 14:05:00"));

        assertEquals("", Utils.convertDateStringToLocalTimeString(null));
        assertEquals("", Utils.convertDateStringToLocalTimeString(""));
        assertEquals("", Utils.convertDateStringToLocalTimeStringNoSecs(null));
        assertNull(Utils.convertDateStringToLocalDateTime(null));
        assertNull(Utils.convertDateStringToLocalDateTime(""));
        assertEquals("", Utils.getStringFromDate(null, "HH:mm  dd.MM.yyyy"));
    }

    @Test
    public void tournamentAndPromoDatesReachTheCalendar() throws Exception {
        TournamentForTrackingDTO tour = new TournamentForTrackingDTO();
        tour.MainTournamentStartDate = "/Date(1750420800000+0000)/";
        tour.MainTournamentEndDate = "/Date(1750593600000+0000)/";
        ArticleDTO article = tour.convertToArticleDTO(RuntimeEnvironment.getApplication());
        assertEquals(Utils.getStringFromDate(new Date(1750420800000L), "dd.MM.yyyy HH:mm:ss"), article.StartTime);
        Date lastDay = Utils.getDateWithoutTimeFromString(article.EndTime);
        assertEquals(1, Utils.getArticleItemsForDate(lastDay, Collections.singletonList(article)).size());
        assertEquals(0, Utils.getArticleItemsForDate(new Date(lastDay.getTime() + 86400000L), Collections.singletonList(article)).size());
        assertEquals(0, Utils.getArticleItemsForDate(lastDay, null).size());

        TournamentForTrackingDTO byDuration = new TournamentForTrackingDTO();
        byDuration.TournamentDuration = "20.06.2025 - 22.06.2025";
        assertEquals("22.06.2025 00:00:00", byDuration.convertToArticleDTO(RuntimeEnvironment.getApplication()).EndTime);

        assertEquals(2100, 1900 + Utils.parseDate("2100-2-3").getYear());
        assertEquals(10, Utils.parseDate("2025-01-01 10:00:00").getHours());
        assertNull(Utils.parseDate(null));
    }

    @Test
    public void serviceUrlsEndWithSlash() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        for (String url : Arrays.asList(Utils.getMatchServiceUrl(app), Utils.getPromoServiceUrl(app), Utils.getTourServiceUrl(app),
                Utils.getUserServiceUrl(app), Utils.getNewsServiceUrl(app), Utils.getM1ServiceUrl(app))) {
            assertTrue(url, url.startsWith("http") && url.endsWith("/"));
        }
    }

    @Test
    public void md5IsLowerCaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.getMD5Hash("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Utils.getMD5Hash(""));
    }

    @Test
    public void menuItemIsFoundDepthFirstIncludingTheRoot() {
        MenuItemDTO root = item(1, item(2, item(4)), item(3, item(5, item(6))));
        assertSame(root, Utils.getMenuItemById(1, root));
        assertEquals(6, Utils.getMenuItemById(6, root).Id);
        assertEquals(4, Utils.getMenuItemById(4, root).Id);
        assertNull(Utils.getMenuItemById(7, root));
        assertNull(Utils.getMenuItemById(1, null));
    }

    private static MenuItemDTO item(int id, MenuItemDTO... children) {
        MenuItemDTO item = new MenuItemDTO();
        item.Id = id;
        item.Children = new ArrayList<MenuItemDTO>(Arrays.asList(children));
        return item;
    }
}
