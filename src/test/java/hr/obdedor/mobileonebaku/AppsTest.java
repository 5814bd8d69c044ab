/*
 * Exercises the sub-app screens (My apps, Connections, Favourites and the app search) through the
 * options menu and the row views the list adapters draw. Each test then compares the rows, the
 * drawer titles, the selected sub-application and the server's store. Helpers build every row
 * through adapter.getView and read its name, falling back to the emptyText view when a row has no
 * name view. A dialog is confirmed by its positive button, followed by one run of the looper.
 * Server effects arrive asynchronously, so tests wait on the store or the adapter with waitFor,
 * and favourite reads the store's favourites under its lock.
 */
package hr.obdedor.mobileonebaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import hr.obdedor.mobileonebaku.custom.NavDrawerItem;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.utils.Utils;
import server.Store;

/**
 * Sub apps: my apps, creating and deleting them, connections, favourites and the app search.
 */
public class AppsTest extends AppTest {

	/** The list once it has an adapter. */
	private static ListView list(Fragment screen, int id) throws Exception {
		// Lists fill after the fragment loads, so callers get the list only once it has an
		// adapter.
		ListView list = (ListView) screen.getView().findViewById(id);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** The rows as the list's adapter draws them. */
	private static List<View> rows(ListView list) {
		List<View> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// No convertView is passed, so every row is a fresh view with its own listeners, not
			// attached to the list.
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (View row : rows(list)) {
			TextView name = (TextView) row.findViewById(R.id.subItemNameTextView);
			// A row with no name view is read through its emptyText view instead.
			names.add(name != null ? name.getText().toString() : ((TextView) row.findViewById(R.id.emptyText)).getText().toString());
		}
		return names;
	}

	private static View row(ListView list, String name) {
		for (View row : rows(list)) {
			TextView text = (TextView) row.findViewById(R.id.subItemNameTextView);
			// Rows with no name view are skipped, and the failure message lists every name shown.
			if (text != null && name.equals(text.getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + name + " in " + names(list));
	}

	private static List<String> drawer(MainActivityHTS main) {
		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			NavDrawerItem row = (NavDrawerItem) drawer.getAdapter().getItem(i);
			// Drawer rows with no menu item are left out, so the result holds only titles that
			// openMenu can pick.
			if (row.getMenuItem() != null) {
				titles.add(row.getTitle());
			}
		}
		return titles;
	}

	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void myAppsSwitchToOneThatCannotBeDeletedWhileActiveAndBackToTheRoot() throws Exception {
		MainActivityHTS main = login(startApp(), "admin@example.com", "admin123");
		MyApplication app = Utils.getApplication(main);
		ListView list = list(openMenu(main, "My apps"), R.id.subItemsList);
		// Before switching, the root app is not among my apps; once a sub app is active, Baku Info
		// appears as the way back.
		assertEquals(List.of("Ana's App", "TT info"), names(list));

		row(list, "Ana's App").performClick();
		waitFor(() -> app.getSelectedSubApplication() != null);
		// The selection becomes id 3 and the drawer is reduced to that app's rows.
		assertEquals(3, app.getSelectedApplicationOrSubItem().Id);
		assertEquals(List.of("News", "Places", "Account", "My apps"), drawer(main));

		list = list(openMenu(main, "My apps"), R.id.subItemsList);
		assertEquals(List.of("Baku Info", "Ana's App", "TT info"), names(list));
		// Deleting the active app is refused with a toast at once, without waiting on the server.
		row(list, "Ana's App").findViewById(R.id.subItemDel).performClick();
		confirm();
		assertEquals(main.getString(R.string.cannot_delete_active), ShadowToast.getTextOfLatestToast());
		// Picking Baku Info clears the sub-app selection and brings back the root drawer, which
		// has Tournaments.
		row(list, "Baku Info").performClick();
		assertNull(app.getSelectedSubApplication());
		assertTrue(drawer(main).contains("Tournaments"));
	}

	/** The my-apps screen's menu item, then the name typed in its dialog. */
	private static void createApp(MainActivityHTS main, String name) {
		// Relies on the My apps screen offering this menu item; the dialog's view is the EditText
		// for the name.
		shadowOf(main).clickMenuItem(R.id.action_create_new_app);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		confirm();
	}

	@Test
	public void createAnAppFromTheMenuDialog() throws Exception {
		MainActivityHTS main = login(startApp(), "admin@example.com", "admin123");
		MyApplication app = Utils.getApplication(main);
		ListView list = list(openMenu(main, "My apps"), R.id.subItemsList);
		createApp(main, "Club Nova");

		// Creating selects the new app; on the server its owner is the admin's KID 1001, and it is
		// added as the third row.
		waitFor(() -> app.getSelectedSubApplication() != null);
		assertEquals("Club Nova", app.getSelectedSubApplication().Name);
		assertEquals(1001, server.store.app(app.getSelectedSubApplication().Id).OwnerKid);
		ListAdapter mine = list.getAdapter();
		assertEquals(3, mine.getCount());
		assertEquals("Club Nova", ((MenuItemDTO) mine.getItem(2)).Text);
		assertTrue(drawer(main).contains("Events"));
	}

	@Test
	public void deleteOneOfMyApps() throws Exception {
		MainActivityHTS main = login(startApp(), "admin@example.com", "admin123");
		ListView list = list(openMenu(main, "My apps"), R.id.subItemsList);
		// Gives app 135 to another user so that the server refuses the delete, and its message is
		// shown after the error prefix.
		server.store.app(135).OwnerKid = 1003;
		row(list, "TT info").findViewById(R.id.subItemDel).performClick();
		confirm();
		waitFor(() -> (main.getString(R.string.error) + ": Only the owner can delete the app").equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(server.store.app(135));

		row(list, "Ana's App").findViewById(R.id.subItemDel).performClick();
		confirm();
		// Ana's App, owned by the admin, is removed from the store and then from the list.
		waitFor(() -> server.store.app(3) == null);
		waitFor(() -> names(list).equals(List.of("TT info")));
	}

	@Test
	public void connectionsAreGroupedAndSwitchTheApp() throws Exception {
		// No login here, so a guest sees the connections, with a connections header on the first
		// row.
		MainActivityHTS main = startApp();
		MyApplication app = Utils.getApplication(main);
		ListView list = list(openMenu(main, "Connections"), R.id.subItemsList);
		assertEquals(List.of("Tennis Club", "Ana's App"), names(list));
		TextView header = (TextView) rows(list).get(0).findViewById(R.id.groupHeader);
		assertEquals(main.getString(R.string.connections), header.getText().toString());

		row(list, "Tennis Club").performClick();
		waitFor(() -> app.getSelectedSubApplication() != null);
		assertEquals(2, app.getSelectedSubApplication().Id);
		// The drawer still offers Connections inside a sub app, and Baku Info there leads back to
		// the root.
		list = list(openMenu(main, "Connections"), R.id.subItemsList);
		row(list, "Baku Info").performClick();
		assertNull(app.getSelectedSubApplication());
	}

	private boolean favourite(int kid, int appId) {
		// Reads under the store's lock, the same lock the tests take when they write to it.
		synchronized (server.store) {
			return server.store.favourites.stream().anyMatch(f -> f.UserKid == kid && f.AppId == appId);
		}
	}

	@Test
	public void favouritesAddedAndRemovedAgreeWithTheServer() throws Exception {
		MainActivityHTS main = login(startApp(), "admin@example.com", "admin123");
		ListView favs = list(openMenu(main, "Favourites"), R.id.subItemsList);
		assertEquals(List.of("Tennis Club"), names(favs));
		// Removing a favourite from the Favourites screen needs no confirmation and empties the
		// list once the server answers.
		row(favs, "Tennis Club").findViewById(R.id.subItemFav).performClick();
		waitFor(() -> favs.getAdapter().getCount() == 0);
		assertFalse(favourite(1001, 2));

		Fragment connections = openMenu(main, "Connections");
		ListView list = list(connections, R.id.subItemsList);
		// The star's drawable shows the favourite state: not_important when off, important when
		// on.
		assertEquals(R.drawable.ic_action_not_important_light,
			shadowOf(row(list, "Tennis Club").findViewById(R.id.subItemFav).getBackground()).getCreatedFromResId());
		// Adding a favourite from Connections asks for confirmation first.
		row(list, "Ana's App").findViewById(R.id.subItemFav).performClick();
		confirm();
		waitFor(() -> shadowOf(row(list, "Ana's App").findViewById(R.id.subItemFav).getBackground())
			.getCreatedFromResId() == R.drawable.ic_action_important_light);
		assertTrue(favourite(1001, 3));

		Menu menu = shadowOf(main).getOptionsMenu();
		// This action bar item favourites the current root app (id 1) and disappears once that app
		// is a favourite.
		shadowOf(main).clickMenuItem(menu.findItem(R.id.action_add_to_fav).getItemId());
		confirm();
		waitFor(() -> favourite(1001, 1));
		waitFor(() -> shadowOf(main).getOptionsMenu().findItem(R.id.action_add_to_fav) == null);

		// Removing Baku Info from the search results brings the menu item back.
		ListView results = search(main, connections, "baku");
		row(results, "Baku Info").findViewById(R.id.subItemFav).performClick();
		confirm();
		waitFor(() -> shadowOf(main).getOptionsMenu().findItem(R.id.action_add_to_fav) != null);
		assertFalse(favourite(1001, 1));

		main.getActionBar().selectTab(main.getActionBar().getTabAt(1));
		// Tab 1 then lists only Ana's App, the one favourite left.
		waitFor(() -> names(list).equals(List.of("Ana's App")));
	}

	@Test
	public void twoFavouritesRemovedBeforeEitherAnswerBothLeaveTheList() throws Exception {
		// Gives the admin a second favourite before login, so that two removals can be pending at
		// once; both must leave the list and the store.
		Store.Favourite second = new Store.Favourite();
		second.UserKid = 1001;
		second.AppId = 3;
		server.store.favourites.add(second);
		MainActivityHTS main = login(startApp(), "admin@example.com", "admin123");
		ListView favs = list(openMenu(main, "Favourites"), R.id.subItemsList);
		assertEquals(2, names(favs).size());
		row(favs, "Tennis Club").findViewById(R.id.subItemFav).performClick();
		row(favs, "Ana's App").findViewById(R.id.subItemFav).performClick();
		waitFor(() -> favs.getAdapter().getCount() == 0);
		assertFalse(favourite(1001, 2) || favourite(1001, 3));
	}

	/** Submits the query in the screen's search field, as the keyboard's search key does. */
	private static ListView search(MainActivityHTS main, Fragment screen, String query) throws Exception {
		// setQuery with submit set to true fires the query listener as the keyboard's search key
		// does; results go to the separate searchItemsList.
		SearchView field = (SearchView) shadowOf(main).getOptionsMenu().findItem(R.id.action_search).getActionView();
		field.setIconified(false);
		field.setQuery(query, true);
		ListView results = (ListView) screen.getView().findViewById(R.id.searchItemsList);
		waitFor(() -> results.getAdapter() != null);
		return results;
	}

	@Test
	public void searchAppsOnSubmitAndOpenOne() throws Exception {
		MainActivityHTS main = startApp();
		Fragment connections = openMenu(main, "Connections");
		ListView results = search(main, connections, "club");
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(List.of("Tennis Club"), names(results));
		row(results, "Tennis Club").performClick();
		waitFor(() -> Utils.getApplication(main).getSelectedSubApplication() != null);
		assertEquals(2, Utils.getApplication(main).getSelectedSubApplication().Id);
	}

	@Test
	public void aGuestGetsToastsForFavouritesAndCannotCreateApps() throws Exception {
		MainActivityHTS main = startApp();
		String forGuest = main.getString(R.string.unavailable_for_guest);
		ListView list = list(openMenu(main, "Connections"), R.id.subItemsList);
		// For a guest, both favourite actions only toast, so the store keeps its single favourite.
		row(list, "Tennis Club").findViewById(R.id.subItemFav).performClick();
		assertEquals(forGuest, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		shadowOf(main).clickMenuItem(R.id.action_add_to_fav);
		assertEquals(forGuest, ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.store.favourites.size());

		Fragment favourites = openMenu(main, "Favourites");
		// For a guest the Favourites list never gets an adapter.
		animate();
		assertNull(((ListView) favourites.getView().findViewById(R.id.subItemsList)).getAdapter());

		list(openMenu(main, "My apps"), R.id.subItemsList);
		// Creating does reach the server, which refuses a guest; the store keeps its 4 apps and
		// nothing is selected.
		createApp(main, "Guest App");
		waitFor(() -> (main.getString(R.string.error) + ": Only registered users can create apps").equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, server.store.apps.size());
		assertNull(Utils.getApplication(main).getSelectedSubApplication());
	}

	@Test
	public void aShowAppRowInTheDrawerOpensThatApp() throws Exception {
		MainActivityHTS main = startApp();
		// A drawer row named after an app opens that app and switches the drawer to its rows, such
		// as Club news.
		openMenu(main, "Tennis Club");
		waitFor(() -> Utils.getApplication(main).getSelectedSubApplication() != null);
		assertEquals(2, Utils.getApplication(main).getSelectedSubApplication().Id);
		assertTrue(drawer(main).contains("Club news"));
	}
}
