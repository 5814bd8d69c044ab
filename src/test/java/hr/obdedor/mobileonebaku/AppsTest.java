package hr.obdedor.mobileonebaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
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

/**
 * Sub apps: my apps, creating and deleting them, connections, favourites and the app search.
 */
public class AppsTest extends AppTest {

	/** Signs in through the app's own flow: the drawer's logout, then the e-mail login. */
	private MainActivityHTS signIn(String email, String password) throws Exception {
		openMenu(startApp(), "Logout");
		LoginActivityHTS login = open(LoginActivityHTS.class, nextStarted(LoginActivityHTS.class));
		((EditText) login.findViewById(R.id.emailEdit)).setText(email);
		((EditText) login.findViewById(R.id.passwordEdit)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
		return open(MainActivityHTS.class, nextStarted(MainActivityHTS.class));
	}

	/** The list once it has an adapter. */
	private static ListView list(Fragment screen, int id) throws Exception {
		ListView list = (ListView) screen.getView().findViewById(id);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** The rows as the list's adapter draws them. */
	private static List<View> rows(ListView list) {
		List<View> rows = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (View row : rows(list)) {
			TextView name = (TextView) row.findViewById(R.id.subItemNameTextView);
			names.add(name != null ? name.getText().toString() : ((TextView) row.findViewById(R.id.emptyText)).getText().toString());
		}
		return names;
	}

	private static View row(ListView list, String name) {
		for (View row : rows(list)) {
			TextView text = (TextView) row.findViewById(R.id.subItemNameTextView);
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
	public void myAppsSwitchToOneAndBackToTheRoot() throws Exception {
		MainActivityHTS main = signIn("admin@example.com", "admin123");
		MyApplication app = Utils.getApplication(main);
		ListView list = list(openMenu(main, "My apps"), R.id.subItemsList);
		assertEquals(List.of("Ana's App", "TT info"), names(list));

		row(list, "Ana's App").performClick();
		waitFor(() -> app.getSelectedSubApplication() != null);
		assertEquals(3, app.getSelectedApplicationOrSubItem().Id);
		assertEquals(List.of("News", "Places", "Account", "My apps"), drawer(main));

		list = list(openMenu(main, "My apps"), R.id.subItemsList);
		assertEquals(List.of("Baku Info", "Ana's App", "TT info"), names(list));
		row(list, "Baku Info").performClick();
		assertNull(app.getSelectedSubApplication());
		assertTrue(drawer(main).contains("Tournaments"));
	}

	@Test
	public void createAnAppFromTheMenuDialog() throws Exception {
		MainActivityHTS main = signIn("admin@example.com", "admin123");
		MyApplication app = Utils.getApplication(main);
		ListView list = list(openMenu(main, "My apps"), R.id.subItemsList);
		shadowOf(main).clickMenuItem(R.id.action_create_new_app);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Club Nova");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		waitFor(() -> app.getSelectedSubApplication() != null);
		assertEquals("Club Nova", app.getSelectedSubApplication().Name);
		assertEquals(1001, server.store.app(app.getSelectedSubApplication().Id).OwnerKid);
		ListAdapter mine = list.getAdapter();
		assertEquals(3, mine.getCount());
		assertEquals("Club Nova", ((MenuItemDTO) mine.getItem(2)).Text);
		assertTrue(drawer(main).contains("Events"));
	}

	@Test
	public void deleteOneOfMyAppsButNotTheActiveOne() throws Exception {
		MainActivityHTS main = signIn("admin@example.com", "admin123");
		MyApplication app = Utils.getApplication(main);
		ListView list = list(openMenu(main, "My apps"), R.id.subItemsList);
		row(list, "TT info").findViewById(R.id.subItemDel).performClick();
		confirm();
		waitFor(() -> server.store.app(135) == null);
		waitFor(() -> names(list).equals(List.of("Ana's App")));

		row(list, "Ana's App").performClick();
		waitFor(() -> app.getSelectedSubApplication() != null);
		ListView mine = list(openMenu(main, "My apps"), R.id.subItemsList);
		row(mine, "Ana's App").findViewById(R.id.subItemDel).performClick();
		confirm();
		assertEquals(main.getString(R.string.cannot_delete_active), ShadowToast.getTextOfLatestToast());
		assertEquals(3, server.store.app(3).Id);
	}

	@Test
	public void connectionsAreGroupedAndSwitchTheApp() throws Exception {
		MainActivityHTS main = startApp();
		MyApplication app = Utils.getApplication(main);
		ListView list = list(openMenu(main, "Connections"), R.id.subItemsList);
		assertEquals(List.of("Tennis Club", "Ana's App"), names(list));
		TextView header = (TextView) rows(list).get(0).findViewById(R.id.groupHeader);
		assertEquals(main.getString(R.string.connections), header.getText().toString());

		row(list, "Tennis Club").performClick();
		waitFor(() -> app.getSelectedSubApplication() != null);
		assertEquals(2, app.getSelectedSubApplication().Id);
		list = list(openMenu(main, "Connections"), R.id.subItemsList);
		row(list, "Baku Info").performClick();
		assertNull(app.getSelectedSubApplication());
	}
}
