/*
 * Drives the account and subscriptions screens end to end under Robolectric. Each test starts the
 * app, signs in through the inherited login helper and opens a drawer row, then acts on views. It
 * checks toasts, the server's store and the user kept in the local database. Small helpers read
 * the account ViewFlipper's page and the stored user. The row and tap helpers go through listed,
 * so they never read a data-owner list that is still filling. Background calls post their results
 * to the main looper, so checks that follow a network call go through waitFor instead of asserting
 * at once.
 */
package hr.obdedor.mobileonebaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hr.obdedor.mobileonebaku.custom.CustomLoadingDialog;
import hr.obdedor.mobileonebaku.custom.NavDrawerItem;
import hr.obdedor.mobileonebaku.db.TTSQLiteOpenHelper2;
import hr.obdedor.mobileonebaku.dto.DataOwnerDTO;
import hr.obdedor.mobileonebaku.fragments.AccountFragment;
import hr.obdedor.mobileonebaku.fragments.DataOwnerNewsFragment;
import hr.obdedor.mobileonebaku.model.UserInfo;
import hr.obdedor.mobileonebaku.utils.Utils;
import server.Store;

/**
 * The account screens: profile, password, language and the data owners the user subscribes to.
 */
public class AccountTest extends AppTest {
	/**
	 * Set by open and used afterwards for menu clicks, the connectivity service and the second
	 * login.
	 */
	private MainActivityHTS main;

	/** Signs in as the user and opens the drawer row (Account or Subscriptions). */
	private View open(String email, String password, String row) throws Exception {
		// Every test starts from a fresh launch and then logs out and back in, so the drawer
		// matches the chosen account.
		main = login(startApp(), email, password);
		Fragment shown = openMenu(main, row);
		// The Account and Subscriptions rows both show an AccountFragment; only the flipper page
		// on display differs, which the tests check with page.
		assertTrue(shown instanceof AccountFragment);
		// Lets the fragment transition finish before its view is used.
		animate();
		return shown.getView();
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/**
	 * Index of the flipper child on display; the tests expect 0 after login, 1 for the
	 * subscriptions list and 2 for the password form.
	 */
	private static int page(View root) {
		return ((ViewFlipper) root.findViewById(R.id.accountFlipper)).getDisplayedChild();
	}

	/**
	 * Reads the user as saved in the app's database, so tests see what was stored locally rather
	 * than on the server.
	 */
	private static UserInfo storedUser() {
		return TTSQLiteOpenHelper2.getInstance(RuntimeEnvironment.getApplication()).getUserInfo();
	}

	/** Waits until the list shows data owners and returns its adapter. */
	private static ListAdapter listed(View root) throws Exception {
		ListView list = (ListView) root.findViewById(R.id.subscriptionsList);
		// The adapter can exist before it holds data owners, so the wait also requires the first
		// item to be a DataOwnerDTO.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getItem(0) instanceof DataOwnerDTO);
		return list.getAdapter();
	}

	/** The listed data owner of that name. */
	private static DataOwnerDTO row(View root, String name) throws Exception {
		ListAdapter adapter = listed(root);
		// Linear scan by Name; the first match wins, and no match fails the test.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (name.equals(((DataOwnerDTO) adapter.getItem(i)).Name)) {
				return (DataOwnerDTO) adapter.getItem(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Taps the row of that data owner, as the list shows it. */
	private static void tap(View root, String name) throws Exception {
		ListView list = (ListView) root.findViewById(R.id.subscriptionsList);
		DataOwnerDTO owner = row(root, name);
		int position = 0;
		// Matches by identity with the object row returned, so position ends at that row's index
		// in the same adapter.
		while (list.getAdapter().getItem(position) != owner) {
			position++;
		}
		// Clicks the view the adapter draws for that row, so only a click listener set on the row
		// view itself reacts, not ListView's item click.
		list.getAdapter().getView(position, null, list).performClick();
	}

	@Test
	public void editProfileSavesItOnTheServerAndLocally() throws Exception {
		// A malformed email is refused with the invalid-email toast at once, before any network
		// call, so no waiting is needed.
		View root = open("fan@example.com", "fan12345", "Account");
		type(root, R.id.emailEdit, "farid.example.com");
		root.findViewById(R.id.saveButton).performClick();
		assertEquals(text(R.string.invalid_email), ShadowToast.getTextOfLatestToast());

		// offline nothing is saved, and the toast says why
		ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the current network info so it can be restored after the offline attempt.
		NetworkInfo online = network.getActiveNetworkInfo();
		// A null active network makes the app see no connection.
		shadowOf(network).setActiveNetworkInfo(null);
		type(root, R.id.emailEdit, "farid@example.com");
		root.findViewById(R.id.saveButton).performClick();
		// The failure toast puts a fixed prefix before the no-connection text, and the local email
		// must still be the old one.
		waitFor(() -> ("Registration failed. " + text(R.string.no_connection)).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("fan@example.com", storedUser().getUserInfoDto().Email);
		shadowOf(network).setActiveNetworkInfo(online);

		type(root, R.id.firstNameEdit, "Farida");
		type(root, R.id.lastNameEdit, "Fani");
		root.findViewById(R.id.yearTextview).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((NumberPicker) picker.findViewById(R.id.numberPicker)).setValue(1999);
		// Confirming the year dialog copies the NumberPicker's value into the year label.
		picker.findViewById(R.id.confirmButton).performClick();
		assertEquals("1999", ((TextView) root.findViewById(R.id.yearTextview)).getText().toString());
		root.findViewById(R.id.userGenderFemale).performClick();
		root.findViewById(R.id.receiveNotifications).performClick();
		root.findViewById(R.id.saveButton).performClick();
		waitFor(() -> text(R.string.done).equals(ShadowToast.getTextOfLatestToast()));

		// The server's record must carry every edited field; choosing female is saved there as
		// gender 1.
		Store.User u = server.store.user(1003);
		assertEquals("farid@example.com", u.Email);
		assertEquals("Farida Fani 1999 1", u.Name + " " + u.LastName + " " + u.YearOfBirth + " " + u.Gender);
		assertTrue(u.ReceiveNotifications);
		// After a successful save the local copy follows the server.
		assertEquals("farid@example.com Farida 1999", storedUser().getUserInfoDto().Email + " "
			+ storedUser().getUserInfoDto().Name + " " + storedUser().getUserInfoDto().YearOfBirth);
	}

	@Test
	public void changePasswordOnlyWithTheOldOneAndAMatchingLongRepeat() throws Exception {
		View root = open("fan@example.com", "fan12345", "Account");
		root.findViewById(R.id.changePasswordButton).performClick();
		// The change-password button flips to page 2.
		assertEquals(2, page(root));
		// Whatever dialog is latest now; a refused form must open no new dialog of any kind.
		Dialog none = ShadowDialog.getLatestDialog();
		// Three refusals: a wrong old password, a repeat that does not match, and a six-character
		// new password that is too short where the nine-character one passes.
		String[][] refused = { { "wrong123", "newpass99", "newpass99" }, { "fan12345", "newpass99", "newpass98" },
			{ "fan12345", "short6", "short6" } };
		for (String[] form : refused) {
			type(root, R.id.oldPasswordEdit, form[0]);
			type(root, R.id.newPasswordEdit, form[1]);
			type(root, R.id.repeatPasswordEdit, form[2]);
			root.findViewById(R.id.savePasswordButton).performClick();
			assertSame(none, ShadowDialog.getLatestDialog());
		}
		// The last refused form left the correct old password typed, so only the new and repeat
		// fields change.
		type(root, R.id.repeatPasswordEdit, "newpass99");
		type(root, R.id.newPasswordEdit, "newpass99");
		root.findViewById(R.id.savePasswordButton).performClick();
		waitFor(() -> text(R.string.done).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("newpass99", server.store.user(1003).Password);
		// the device keeps no plain password
		assertFalse(storedUser().getPassword().contains("newpass99"));
		// After success the flipper is back on page 0.
		assertEquals(0, page(root));

		// A fresh login with the new password must reach the same account, KID 1003.
		MainActivityHTS again = login(main, "fan@example.com", "newpass99");
		assertEquals(1003, Utils.getApplication(again).getUser_2().getUserInfoDto().KID);
	}

	@Test
	public void languageFromTheSpinnerIsStoredAndLabelsFollowItAfterTheRestart() throws Exception {
		View root = open("fan@example.com", "fan12345", "Account");
		String exit = text(R.string.please_exit_app_for_settings_change);
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// Before any change no exit-for-settings dialog may be showing, otherwise the later check
		// could pass on an old dialog.
		assertTrue(first == null || !exit.equals(String.valueOf(shadowOf(first).getMessage())));
		((Spinner) root.findViewById(R.id.languageSpinner)).setSelection(1);
		// Selecting index 1 of the spinner stores the code de under m1_language and asks the user
		// to exit the app.
		animate();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.please_exit_app_for_settings_change), shadowOf(dialog).getMessage().toString());
		assertEquals("de", PreferenceManager.getDefaultSharedPreferences(main).getString("m1_language", ""));
		// Confirming that dialog finishes the main activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		animate();
		assertTrue(main.isFinishing());

		// A new main activity reads the stored language, so the button label comes out in German.
		MainActivityHTS again = open(MainActivityHTS.class, new Intent(main, MainActivityHTS.class));
		View account = openMenu(again, "Account").getView();
		assertEquals("Passwort \u00e4ndern", ((TextView) account.findViewById(R.id.changePasswordButton)).getText().toString());
	}

	@Test
	public void subscriptionsAreListedFilteredAndRefreshed() throws Exception {
		View root = open("fan@example.com", "fan12345", "Subscriptions");
		// The Subscriptions row opens the fragment on page 1.
		assertEquals(1, page(root));
		// Only store apps marked Subscribable are listed as data owners.
		long subscribable = server.store.apps.stream().filter(a -> a.Subscribable).count();
		assertEquals(subscribable, listed(root).getCount());
		assertFalse(row(root, "Tennis Club").IsUserSubscribed);

		// The search menu item reveals the search layout; searching for Club leaves only Tennis
		// Club.
		shadowOf(main).clickMenuItem(R.id.action_show_search);
		assertEquals(View.VISIBLE, root.findViewById(R.id.searchLayout).getVisibility());
		type(root, R.id.searchEditText, "Club");
		root.findViewById(R.id.searchButton).performClick();
		assertEquals(1, listed(root).getCount());
		assertEquals("Tennis Club", ((DataOwnerDTO) listed(root).getItem(0)).Name);

		// Adds a subscription straight into the store under its lock, so only a refresh can show
		// it.
		synchronized (server.store) {
			Store.Subscription x = new Store.Subscription();
			x.UserKid = 1003;
			x.DataOwnerId = 2;
			server.store.subscriptions.add(x);
		}
		// A refresh replaces the adapter, so waiting for a different adapter object shows that the
		// new data arrived.
		ListAdapter before = listed(root);
		shadowOf(main).clickMenuItem(R.id.action_refresh);
		waitFor(() -> listed(root) != before);
		assertEquals(subscribable, listed(root).getCount());
		assertTrue(row(root, "Tennis Club").IsUserSubscribed);
	}

	@Test
	public void subscribingRecordsItAndTheListShowsIt() throws Exception {
		View root = open("fan@example.com", "fan12345", "Subscriptions");
		// Tapping a data owner the user has not subscribed to opens its detail activity for a
		// result.
		tap(root, "Tennis Club");
		Intent intent = nextStarted(SubscriptionActivityHTS.class);
		// Checks the request code the list used, then completes the flow inside the detail
		// activity.
		assertEquals(126, shadowOf(main).getNextStartedActivityForResult().requestCode);
		SubscriptionActivityHTS details = open(SubscriptionActivityHTS.class, intent);
		details.findViewById(R.id.subscribeButton).performClick();
		waitFor(() -> details.isFinishing());
		// The detail activity returns the owner under the subscription extra, with the result code
		// checked here.
		assertEquals(327, shadowOf(details).getResultCode());
		assertEquals("Tennis Club", ((DataOwnerDTO) shadowOf(details).getResultIntent()
			.getSerializableExtra("subscription")).Name);
		assertTrue(server.store.subscriptions.stream().anyMatch(x -> x.UserKid == 1003 && x.DataOwnerId == 2));

		// Handing that result back to the main activity marks the row as subscribed without a
		// reload.
		shadowOf(main).receiveResult(intent, 327, shadowOf(details).getResultIntent());
		waitFor(() -> row(root, "Tennis Club").IsUserSubscribed);
	}

	@Test
	public void failedSubscribeShowsTheErrorAndStays() throws Exception {
		View root = open("fan@example.com", "fan12345", "Subscriptions");
		tap(root, "Tennis Club");
		SubscriptionActivityHTS details = open(SubscriptionActivityHTS.class, nextStarted(SubscriptionActivityHTS.class));
		// The network is turned off only after the detail activity opened, so the failure comes
		// from the subscribe call itself.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		details.findViewById(R.id.subscribeButton).performClick();
		waitFor(() -> text(R.string.no_connection).equals(ShadowToast.getTextOfLatestToast()));
		// The detail activity stays open and no subscription for the user reaches the store.
		assertFalse(details.isFinishing());
		assertTrue(server.store.subscriptions.stream().noneMatch(x -> x.UserKid == 1003));
	}

	@Test
	public void tappingASubscribedDataOwnerShowsItsApplication() throws Exception {
		// The admin account is already subscribed to Tennis Club, so the tap loads the club's app
		// instead of the detail activity.
		View root = open("admin@example.com", "admin123", "Subscriptions");
		assertTrue(row(root, "Tennis Club").IsUserSubscribed);
		tap(root, "Tennis Club");
		// A loading dialog shows while the app loads and hides once the title becomes Club news.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof CustomLoadingDialog && loading.isShowing());
		waitFor(() -> "Club news".equals(main.getActionBar().getTitle()));
		assertFalse(loading.isShowing());
		assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof DataOwnerNewsFragment);
		ListAdapter drawer = ((ListView) main.findViewById(R.id.list_slidermenu)).getAdapter();
		// Drawer row 1 then carries the club's name.
		assertEquals("Tennis Club", ((NavDrawerItem) drawer.getItem(1)).getTitle());
		// the club's lone article opens once; a tab only filters the list
		nextStarted(ArticleActivityHTS.class);
		// The club's single article was started once on load; selecting tab 1 afterwards must
		// start no activity.
		main.getActionBar().getTabAt(1).select();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void tabsAndButtonsShowTheirPages() throws Exception {
		View root = open("fan@example.com", "fan12345", "Account");
		// Tabs 0, 1 and 2 show the flipper pages of the same index, and cancelling the password
		// form returns to page 0.
		assertEquals(0, page(root));
		main.getActionBar().getTabAt(2).select();
		assertEquals(2, page(root));
		main.getActionBar().getTabAt(0).select();
		assertEquals(0, page(root));
		main.getActionBar().getTabAt(1).select();
		assertEquals(1, page(root));
		main.getActionBar().getTabAt(0).select();
		root.findViewById(R.id.changePasswordButton).performClick();
		root.findViewById(R.id.cancelPasswordButton).performClick();
		assertEquals(0, page(root));
	}
}
