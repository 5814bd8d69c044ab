/*
 * Drives the main activity through its drawer, the Media submenu, the dashboard grid and the
 * language setting, and checks which fragment fills R.id.frame_container and what the action bar
 * shows after each step. Each test starts the app afresh with startApp, then pairs every user
 * action with animate or settle before it reads any screen state. tap and current both read
 * whatever fragment sits in the frame container at that moment, so they report the screen the last
 * transaction placed there.
 */
package hr.obdedor.mobileonebaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import hr.obdedor.mobileonebaku.utils.Utils;

/**
 * Drawer navigation: each row opens the screen of its menu type.
 */
public class NavigationTest extends AppTest {

	@Test
	public void eachDrawerRowOpensTheScreenOfItsType() throws Exception {
		MainActivityHTS main = startApp();
		// Each pair is a drawer label, then the simple class name expected in the frame; the label
		// is also the expected action bar title. Some labels share a class, such as News and Posts
		// with DataOwnerNewsFragment, or Account and Subscriptions with AccountFragment, so only
		// the class name is checked, not a distinct screen per row.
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
			// the screen's data arrives before the next screen replaces it
			settle();
			// The row label is the assertion message, so a failure names the drawer row that
			// opened the wrong class.
			assertEquals(row[0], row[1], shown.getClass().getSimpleName());
			assertEquals(row[0], main.getActionBar().getTitle());
		}
	}

	/** Taps row i of a list or grid, as its adapter's own click listener takes it. */
	private static Fragment tap(MainActivityHTS main, int listId, int i) throws Exception {
		AbsListView list = (AbsListView) main.findViewById(listId);
		// With a null convertView the adapter inflates a new row that is not attached to the list,
		// so only the listener set on the row itself can react to performClick.
		list.getAdapter().getView(i, null, list).performClick();
		animate();
		// Read after animate, so this is the fragment the click's transaction placed, not the one
		// shown before.
		return main.getFragmentManager().findFragmentById(R.id.frame_container);
	}

	@Test
	public void submenuAndDashboardOpenTheirItemsAndBackReturns() throws Exception {
		MainActivityHTS main = startApp();
		openMenu(main, "Media");
		// Opening a submenu item sets the action bar title to the item's label, Links, rather than
		// to Media.
		assertEquals("DataOwnerNewsFragment", tap(main, R.id.subItemsList, 0).getClass().getSimpleName());
		assertEquals("Links", main.getActionBar().getTitle());
		// the list holds one link, which opens at once
		assertTrue(nextStarted(null).getDataString().startsWith("http"));
		// Back pops the item screen and shows the submenu list again.
		main.onBackPressed();
		animate();
		assertEquals("SubmenuItemsFragment", current(main));

		openMenu(main, "Dashboard");
		// Cell 0 opens the matches screen; cell 2 is the one with a submenu.
		assertEquals("MatchesFragment", tap(main, R.id.gridLayout, 0).getClass().getSimpleName());
		main.onBackPressed();
		animate();
		assertEquals("DashboardFragment", current(main));
		// a cell with a submenu opens as a drawer section, and back returns to the grid
		assertEquals("SubmenuItemsFragment", tap(main, R.id.gridLayout, 2).getClass().getSimpleName());
		main.onBackPressed();
		animate();
		assertEquals("DashboardFragment", current(main));
		// With only the dashboard left, another back finishes the activity instead of popping a
		// fragment.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	private static String current(MainActivityHTS main) {
		return main.getFragmentManager().findFragmentById(R.id.frame_container).getClass().getSimpleName();
	}

	@Test
	public void languagePickedOnTheSettingsScreenIsStoredAndAsksToRestart() throws Exception {
		MainActivityHTS main = startApp();
		openMenu(main, "Language");
		((Spinner) main.findViewById(R.id.languageSpinner)).setSelection(1);
		animate();
		assertEquals("de", Utils.getApplication(main).getLocale());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(R.string.please_exit_app_for_settings_change),
			org.robolectric.Shadows.shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		animate();
		assertTrue(main.isFinishing());
	}

	@Test
	public void drawerRowsKeepTheirMenuIconWhenDrawnAgain() throws Exception {
		MainActivityHTS main = startApp();
		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		// The first draw of row 3 starts loading its icon, and settle lets that load finish before
		// the row is drawn a second time.
		drawer.getAdapter().getView(3, null, drawer);
		settle();
		// once loaded, the icon comes from the image cache when the row is drawn again
		View row = drawer.getAdapter().getView(3, null, drawer);
		assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
	}
}
