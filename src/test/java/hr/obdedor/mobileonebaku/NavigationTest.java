package hr.obdedor.mobileonebaku;

import static org.junit.Assert.assertEquals;

import android.app.Fragment;

import org.junit.Test;

/**
 * Drawer navigation: each row opens the screen of its menu type.
 */
public class NavigationTest extends AppTest {

	@Test
	public void eachDrawerRowOpensTheScreenOfItsType() throws Exception {
		MainActivityHTS main = startApp();
		String[][] rows = { { "News", "DataOwnerNewsFragment" }, { "Posts", "DataOwnerNewsFragment" },
			{ "Events", "DataOwnerEventsFragment" }, { "Promotions", "DataOwnerPromoFragment" },
			{ "Calendar", "DataOwnerCalendarFragment" }, { "Places", "DataOwnerPoisFragment" },
			{ "Explore", "SubmenuItemsWithMapFragment" }, { "Media", "SubmenuItemsFragment" },
			{ "Highlights", "HighlightedArticlesFragment" }, { "Dashboard", "DashboardFragment" },
			{ "Live matches", "MatchesFragment" }, { "Tournaments", "TournamentsFragment" },
			{ "Rank lists", "DataOwnerRankListFragment" }, { "Web cams", "DataOwnerWebCamListFragment" },
			{ "Quiz", "DataOwnerQuizFragment" }, { "Bloggers", "BloggersFragment" },
			{ "Connections", "ConnectionItemsFragment" }, { "Favourites", "FavouriteItemsFragment" },
			{ "My apps", "UserApplicationsFragment" }, { "TT info news", "ObdeDorNewsFragment" },
			{ "About", "ObdeDorFragment" }, { "My articles", "UserArticlesFragment" },
			{ "My blog", "UserBlogFragment" }, { "Account", "AccountFragment" },
			{ "Subscriptions", "AccountFragment" }, { "Language", "LanguageFragment" } };
		for (String[] row : rows) {
			Fragment shown = openMenu(main, row[0]);
			animate();
			assertEquals(row[0], row[1], shown.getClass().getSimpleName());
			assertEquals(row[0], main.getActionBar().getTitle());
		}
	}
}
