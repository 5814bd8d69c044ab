/*
 * Exercises the tournament screens through Robolectric against the test server, whose store the
 * tests change to alter what the app fetches next. A tournament is reached by opening the menu's
 * Tournaments entry, tapping the first row and opening the TournamentMainActivityHTS that the tap
 * starts. Its details fragment swaps other fragments into R.id.fragment_container, and back
 * returns to details. Lists are read through their adapters as pipe-joined visible texts and
 * polled until they match, since data arrives asynchronously. Several tests drive the lifecycle
 * through ActivityController, with pause/resume or recreate, to check refetching and restored
 * state.
 */
package hr.obdedor.mobileonebaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import hr.obdedor.mobileonebaku.fragments.TournamentCategoryDrawFragment;
import hr.obdedor.mobileonebaku.fragments.TournamentCategoryMatchesFragment;
import hr.obdedor.mobileonebaku.fragments.TournamentCategoryPlayersFragment;
import hr.obdedor.mobileonebaku.fragments.TournamentDetailsFragment;
import hr.obdedor.mobileonebaku.fragments.TournamentDrawsFragment;
import hr.obdedor.mobileonebaku.fragments.TournamentEventsFragment;
import hr.obdedor.mobileonebaku.fragments.TournamentMatchesFragment;
import hr.obdedor.mobileonebaku.fragments.TournamentNewsFragment;
import hr.obdedor.mobileonebaku.fragments.TournamentPlayersFragment;
import hr.obdedor.mobileonebaku.fragments.TournamentPromoFragment;
import hr.obdedor.mobileonebaku.fragments.TournamentScheduleFragment;

/**
 * Tournaments: the list in its stages, the tournament home and its screens, the category screen.
 */
public class TournamentsTest extends AppTest {

	/** The texts of each row of the list, a row's TextViews joined by "|". */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		// A list with no adapter yet reads as no rows, so waitRows keeps polling instead of
		// failing; each row is built fresh by passing null as the view to reuse.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/**
	 * Depth-first over the view tree: a visible TextView gives its text, a hidden one gives "", a
	 * ViewGroup joins its children's results, and any other view gives ""; e.g. visible "Aliyev,
	 * Rashad", a GONE label and visible "CLUB: Baku TC" give "Aliyev, Rashad|CLUB: Baku TC".
	 */
	private static String texts(View v) {
		if (v instanceof TextView) {
			return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = texts(((ViewGroup) v).getChildAt(i));
			// Empty results are skipped before the separator is added, so hidden labels leave no
			// "||" or leading "|".
			if (t.length() > 0) sb.append(sb.length() > 0 ? "|" : "").append(t);
		}
		return sb.toString();
	}

	/** Waits until the list shows exactly rows starting with these texts. */
	static void waitRows(ListView list, String... starts) throws Exception {
		waitFor(() -> {
			List<String> rows = rows(list);
			// The row count must match exactly, but each row only has to start with its text, so
			// trailing parts such as clubs or times can be left out of the expectation.
			if (rows.size() != starts.length) return false;
			for (int i = 0; i < starts.length; i++) {
				if (!rows.get(i).startsWith(starts[i])) return false;
			}
			return true;
		});
	}

	static void click(ListView list, int row) {
		// The click goes to a freshly built row view, not through the ListView's item-click
		// listener, so the row must carry its own click listener for this to do anything.
		list.getAdapter().getView(row, null, list).performClick();
	}

	static ListView list(Fragment f, int id) {
		return (ListView) f.getView().findViewById(id);
	}

	/** Opens "Tournaments", taps the tournament in the first (in progress) tab: its home screen. */
	private TournamentMainActivityHTS openTournament(MainActivityHTS main) throws Exception {
		TournamentMainActivityHTS tour = open(TournamentMainActivityHTS.class, tournamentIntent(main));
		animate();
		return tour;
	}

	/** Opens "Tournaments" and taps the tournament in the first tab; returns the intent it starts. */
	private Intent tournamentIntent(MainActivityHTS main) throws Exception {
		// The intent is returned without being opened, so callers can either open it or build the
		// activity through their own ActivityController.
		ListView list = list(openMenu(main, "Tournaments"), R.id.tournamentList);
		waitRows(list, "Baku Open");
		click(list, 0);
		return nextStarted(TournamentMainActivityHTS.class);
	}

	/** The options menu as the screen builds it now. */
	static Menu optionsMenu(Activity a) {
		// The PopupMenu only supplies an empty Menu; calling onCreateOptionsMenu on it shows which
		// items the screen adds at this moment, so an item it skips is absent (null) rather than
		// hidden.
		Menu menu = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
		a.onCreateOptionsMenu(menu);
		return menu;
	}

	private static Fragment shown(Activity a) {
		// Animations are run to their end first, so the container's fragment is the one the last
		// tap put in place.
		animate();
		return a.getFragmentManager().findFragmentById(R.id.fragment_container);
	}

	@Test
	public void tournamentsByStageNewsAndSearch() throws Exception {
		// Stages other than 4 (in progress), 1 (on hold) and 5 (completed) are in no tab.
		Store.Tournament registration = new Store.Tournament();
		registration.Token = "T9";
		registration.Name = "Autumn Cup";
		// The store is changed before startApp, so the first fetch already includes this stage-2
		// tournament, and the tab checks below show it appears in none of the tabs.
		registration.TournamentStageType = 2;
		registration.DataOwnerId = 1;
		synchronized (server.store) {
			server.store.tournaments.add(registration);
		}
		MainActivityHTS main = startApp();
		Fragment f = openMenu(main, "Tournaments");
		ListView list = list(f, R.id.tournamentList);
		// The trailing "|" requires the in-progress row to show at least one more visible text
		// after the name.
		waitRows(list, "Baku Open|");
		main.getActionBar().getTabAt(1).select();
		waitRows(list, "Spring Juniors");
		main.getActionBar().getTabAt(2).select();
		waitRows(list, "Winter Cup");
		main.getActionBar().getTabAt(3).select();
		// The fourth tab lists articles rather than tournaments, and tapping one opens
		// ArticleActivityHTS with the article attached.
		waitFor(() -> rows(list).toString().contains("Draw published") && rows(list).toString().contains("Winter Cup champions"));
		click(list, 0);
		assertTrue(nextStarted(ArticleActivityHTS.class).hasExtra("articleObject"));

		main.getActionBar().getTabAt(2).select();
		shadowOf(main).clickMenuItem(R.id.action_show_search);
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.searchLayout).getVisibility());
		((EditText) f.getView().findViewById(R.id.searchEditText)).setText("cup");
		f.getView().findViewById(R.id.searchButton).performClick();
		waitRows(list, "Winter Cup");
		((EditText) f.getView().findViewById(R.id.searchEditText)).setText("open");
		f.getView().findViewById(R.id.searchButton).performClick();
		// "open" matches nothing in the completed tab, so the list shows the single no_items row;
		// the search covers only the selected tab.
		waitRows(list, main.getString(R.string.no_items));
		// A second tap on the search item hides it and brings back the tab's unfiltered rows.
		shadowOf(main).clickMenuItem(R.id.action_show_search);
		waitRows(list, "Winter Cup");
	}

	@Test
	public void tournamentListIsShownAgainAfterAPauseWithoutAStop() throws Exception {
		ActivityController<MainActivityHTS> controller =
			Robolectric.buildActivity(MainActivityHTS.class, startApp().getIntent()).setup();
		ListView list = list(openMenu(controller.get(), "Tournaments"), R.id.tournamentList);
		waitRows(list, "Baku Open");
		// A dialog over the screen pauses it and resumes it, with no stop between.
		controller.pause().resume();
		// The list must be shown again after resume, not left empty.
		waitRows(list, "Baku Open");
	}

	@Test
	public void tournamentHomeButtonsOpenItsScreens() throws Exception {
		TournamentMainActivityHTS tour = openTournament(startApp());
		TournamentDetailsFragment details = (TournamentDetailsFragment) shown(tour);
		assertTrue(((TextView) details.getView().findViewById(R.id.tourDataTextView)).getText().toString().startsWith("Baku Open"));
		ListView buttons = list(details, R.id.tourButtonsList);
		assertEquals(Arrays.asList("Players", "Schedule", "Events", "Promo", "Completed"), rows(buttons));
		Object[][] expected = { { R.id.tourLiveMatchesButton, TournamentMatchesFragment.class, "Live matches" },
			{ R.id.tourNewsButton, TournamentNewsFragment.class, "News" },
			{ R.id.tourCategoriesButton, TournamentDrawsFragment.class, "Categories" },
			{ 0, TournamentPlayersFragment.class, "Players" }, { 1, TournamentScheduleFragment.class, "Schedule" },
			{ 2, TournamentEventsFragment.class, "Events" }, { 3, TournamentPromoFragment.class, "Promo" },
			{ 4, TournamentMatchesFragment.class, "Completed" } };
		for (Object[] e : expected) {
			int id = (Integer) e[0];
			// Resource ids are far above 10, so smaller values are row positions in the buttons
			// list; e.g. {1, Schedule} taps row 1, while R.id.tourNewsButton is clicked as a view.
			if (id > 10) {
				shown(tour).getView().findViewById(id).performClick();
			} else {
				click(list(shown(tour), R.id.tourButtonsList), id);
			}
			// e[2] serves only as the failure message naming the button.
			assertEquals(e[2].toString(), e[1], shown(tour).getClass());
			// Back must return to details each time, so the next entry starts from the home
			// screen.
			tour.onBackPressed();
			assertEquals(TournamentDetailsFragment.class, shown(tour).getClass());
		}
		// Details is the base screen, so one more back finishes the activity instead of popping a
		// fragment.
		tour.onBackPressed();
		assertTrue(tour.isFinishing());
	}

	@Test
	public void tournamentNewsKeepsItsTitleAndTabsAfterARotation() throws Exception {
		ActivityController<TournamentMainActivityHTS> controller =
			Robolectric.buildActivity(TournamentMainActivityHTS.class, tournamentIntent(startApp())).setup();
		shown(controller.get()).getView().findViewById(R.id.tourNewsButton).performClick();
		settle();
		// recreate() stands in for a rotation; afterwards the news fragment, its title and its
		// tabs must all be restored.
		controller.recreate();
		TournamentMainActivityHTS tour = controller.get();
		assertEquals(TournamentNewsFragment.class, shown(tour).getClass());
		assertEquals(tour.getString(R.string.tournament_news), tour.getActionBar().getTitle());
		assertTrue(tour.getActionBar().getTabCount() > 0);
		tour.onBackPressed();
		assertEquals(TournamentDetailsFragment.class, shown(tour).getClass());
		// Exactly one child in the container means the restore did not leave a second fragment
		// view behind.
		assertEquals(1, ((ViewGroup) tour.findViewById(R.id.fragment_container)).getChildCount());
	}

	@Test
	public void leavingTheDrawsRightAfterATapOpensNoCategory() throws Exception {
		TournamentMainActivityHTS tour = openTournament(startApp());
		shown(tour).getView().findViewById(R.id.tourCategoriesButton).performClick();
		ListView list = list(shown(tour), R.id.drawsListview);
		waitRows(list, "Men's singles", "Women's singles");
		click(list, 0);
		tour.onBackPressed();
		// The real-time wait and the looper drain let any work queued by the row tap run; none of
		// it may start a category screen once the draws have been left.
		Thread.sleep(700);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void liveAndCompletedMatchesOpenTheScoreboard() throws Exception {
		TournamentMainActivityHTS tour = openTournament(startApp());
		shown(tour).getView().findViewById(R.id.tourLiveMatchesButton).performClick();
		ListView list = list(shown(tour), R.id.matchesListview);
		waitRows(list, "Men's singles - Quarterfinal|R. Aliyev", "Women's singles - Semifinal|L. Huseynova");
		click(list, 1);
		// The second live row's match token is the one passed to the scoreboard.
		assertEquals("T1-M2", nextStarted(ScoreboardHTS.class).getStringExtra("SELECTED_MATCH"));
		tour.onBackPressed();
		// Row 4 is the Completed button; it reuses TournamentMatchesFragment to list finished
		// matches with the finished label.
		click(list(shown(tour), R.id.tourButtonsList), 4);
		list = list(shown(tour), R.id.matchesListview);
		waitRows(list, "Men's singles - Round of 16|" + tour.getString(R.string.finished) + "|K. Mammadov");
	}

	@Test
	public void drawsOpenTheCategoryWithItsMatchesPlayersAndDraw() throws Exception {
		TournamentMainActivityHTS tour = openTournament(startApp());
		shown(tour).getView().findViewById(R.id.tourCategoriesButton).performClick();
		ListView list = list(shown(tour), R.id.drawsListview);
		waitRows(list, "Men's singles", "Women's singles");
		// The list refreshes on its timer.
		synchronized (server.store) {
			// remove(1) drops the second stored category, leaving only Men's singles to be shown.
			server.store.categories.remove(1);
		}
		// The main looper's clock is advanced 45 seconds, so the list's timer fires and refetches.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3 * 15));
		waitRows(list, "Men's singles");

		click(list, 0);
		Intent intent = nextStarted(TournamentCategoryActivityHTS.class);
		TournamentCategoryActivityHTS category = open(TournamentCategoryActivityHTS.class, intent);
		assertEquals(TournamentCategoryMatchesFragment.class, shown(category).getClass());
		ListView matches = list(shown(category), R.id.matchesListview);
		waitFor(() -> rows(matches).size() == 2 && rows(matches).toString().contains("R. Aliyev")
			&& rows(matches).toString().contains("T. Rzayev"));
		click(matches, 0);
		// A tap from the category's matches opens ScoreboardWithArticlesHTS, not the ScoreboardHTS
		// reached from live matches.
		assertTrue(nextStarted(ScoreboardWithArticlesHTS.class).getStringExtra("SELECTED_MATCH").startsWith("T1-M"));

		category.getActionBar().getTabAt(1).select();
		assertEquals(TournamentCategoryPlayersFragment.class, shown(category).getClass());
		waitRows(list(shown(category), R.id.playersListview), "Aliyev, Rashad", "Mammadov, Kamran");

		category.getActionBar().getTabAt(2).select();
		Fragment draw = shown(category);
		assertEquals(TournamentCategoryDrawFragment.class, draw.getClass());
		assertEquals("Men's singles", ((TextView) draw.getView().findViewById(R.id.tournamentCategoryName)).getText().toString());
		// The draw tab's WebView loads the server's base URL plus "draw/" and the category token.
		assertEquals(server.baseUrl() + "draw/T1-MS", shadowOf((WebView) draw.getView().findViewById(R.id.articleWebView)).getLastLoadedUrl());
	}

	@Test
	public void playersByGenderAndScheduleByCourt() throws Exception {
		TournamentMainActivityHTS tour = openTournament(startApp());
		click(list(shown(tour), R.id.tourButtonsList), 0);
		Fragment players = shown(tour);
		ListView list = list(players, R.id.playersListview);
		// The male list shows each player's club as a second text; the gender buttons swap the
		// list's contents.
		waitRows(list, "Aliyev, Rashad|CLUB: Baku TC", "Mammadov, Kamran|CLUB: Ganja TC");
		players.getView().findViewById(R.id.femalePlayersButton).performClick();
		waitRows(list, "Huseynova, Leyla", "Karimova, Nigar");
		players.getView().findViewById(R.id.malePlayersButton).performClick();
		waitRows(list, "Aliyev, Rashad", "Mammadov, Kamran");

		Store.ScheduleRow later = new Store.ScheduleRow();
		later.TournamentToken = "T1";
		later.Court = "1";
		later.Time = "12:00";
		later.FirstPlayer = "L. Huseynova";
		later.SecondPlayer = "R. Aliyev";
		synchronized (server.store) {
			// The 12:00 court-1 row is added before the schedule opens, so the first fetch places
			// it under court 1's first row.
			server.store.schedule.add(later);
		}
		tour.onBackPressed();
		click(list(shown(tour), R.id.tourButtonsList), 1);
		ListView schedule = list(shown(tour), R.id.scheduleListview);
		// Rows are grouped by court, and only a court's first row starts with the "Court:" label;
		// the added row begins with its players.
		waitRows(schedule, "Court:1|R. Aliyev vs K. Mammadov|10:00|Men's singles - Quarterfinal",
			"L. Huseynova vs R. Aliyev|12:00", "Court:2|L. Huseynova vs N. Karimova", "Court:3|K. Mammadov vs T. Rzayev");
		// A row scrolled into the view of a court's first row carries no court label.
		View recycled = schedule.getAdapter().getView(1, schedule.getAdapter().getView(0, null, schedule), schedule);
		assertTrue(texts(recycled).startsWith("L. Huseynova vs R. Aliyev"));
	}

	@Test
	public void scheduleAndPlayersFetchAgainOnEachResume() throws Exception {
		ActivityController<TournamentMainActivityHTS> controller =
			Robolectric.buildActivity(TournamentMainActivityHTS.class, tournamentIntent(startApp())).setup();
		TournamentMainActivityHTS tour = controller.get();
		// Built through its own controller rather than open(), the activity gets an explicit
		// animate() so the details fragment is in place before its buttons are tapped.
		animate();
		click(list(shown(tour), R.id.tourButtonsList), 1);
		ListView schedule = list(shown(tour), R.id.scheduleListview);
		waitRows(schedule, "Court:1", "Court:2", "Court:3");
		synchronized (server.store) {
			server.store.schedule.removeIf(row -> "3".equals(row.Court));
		}
		// Pause and resume with no other action must be enough for the schedule to fetch again and
		// drop court 3.
		controller.pause().resume();
		waitRows(schedule, "Court:1", "Court:2");

		tour.onBackPressed();
		click(list(shown(tour), R.id.tourButtonsList), 0);
		ListView players = list(shown(tour), R.id.playersListview);
		waitRows(players, "Aliyev, Rashad", "Mammadov, Kamran");
		synchronized (server.store) {
			server.store.players.removeIf(p -> "Mammadov, Kamran".equals(p.DisplayName));
		}
		controller.pause().resume();
		waitRows(players, "Aliyev, Rashad");

		// The category's players tab, reached from the draws.
		tour.onBackPressed();
		shown(tour).getView().findViewById(R.id.tourCategoriesButton).performClick();
		ListView draws = list(shown(tour), R.id.drawsListview);
		waitRows(draws, "Men's singles", "Women's singles");
		click(draws, 1);
		ActivityController<TournamentCategoryActivityHTS> category =
			Robolectric.buildActivity(TournamentCategoryActivityHTS.class, nextStarted(TournamentCategoryActivityHTS.class)).setup();
		category.get().getActionBar().getTabAt(1).select();
		ListView categoryPlayers = list(shown(category.get()), R.id.playersListview);
		waitRows(categoryPlayers, "Huseynova, Leyla", "Karimova, Nigar");
		synchronized (server.store) {
			server.store.players.removeIf(p -> "Karimova, Nigar".equals(p.DisplayName));
		}
		category.pause().resume();
		waitRows(categoryPlayers, "Huseynova, Leyla");
	}

	@Test
	public void newsEventsAndPromoWithTheAddItemsForAdmins() throws Exception {
		// Logged in as admin, the add items appear and lead to the editors.
		MainActivityHTS main = login(startApp(), "admin@example.com", "admin123");
		TournamentMainActivityHTS tour = openTournament(main);
		shown(tour).getView().findViewById(R.id.tourNewsButton).performClick();
		ListView news = list(shown(tour), R.id.newsListview);
		waitFor(() -> rows(news).toString().contains("Draw published") && !rows(news).toString().contains("Great first day"));
		tour.getActionBar().getTabAt(1).select();
		// Each news tab shows only its own articles: "Draw published" in the first, "Great first
		// day" in the second.
		waitFor(() -> !rows(news).toString().contains("Draw published") && rows(news).toString().contains("Great first day"));
		shadowOf(tour).clickMenuItem(R.id.action_add_news);
		Intent add = nextStarted(NewArticleActivity2HTS.class);
		assertEquals("T1", add.getStringExtra("code"));
		// The editor gets the tournament code T1, article type 1 and the admin flag.
		assertEquals(1, add.getIntExtra("articleTypeId", 0));
		assertTrue(add.getBooleanExtra("isUserAdmin", false));

		// Each entry holds the buttons-list row, an item title on that screen, its add menu id,
		// the editor it starts and the article type expected there.
		Object[][] screens = { { 2, "Players' party", R.id.action_add_event, NewEventActivityHTS.class, 4 },
			{ 3, "Tickets -50% for students", R.id.action_add_promo, NewPromoActivityHTS.class, 5 } };
		for (Object[] s : screens) {
			tour.onBackPressed();
			click(list(shown(tour), R.id.tourButtonsList), (Integer) s[0]);
			ListView items = list(shown(tour), R.id.newsListview);
			waitFor(() -> rows(items).toString().contains((String) s[1]));
			click(items, 0);
			assertTrue(nextStarted(EventActivityHTS.class).hasExtra("articleObject"));
			assertTrue(optionsMenu(tour).findItem((Integer) s[2]).isVisible());
			shadowOf(tour).clickMenuItem((Integer) s[2]);
			add = nextStarted((Class<?>) s[3]);
			assertEquals("Baku Open", add.getStringExtra("name1"));
			assertEquals(s[4], add.getIntExtra("articleTypeId", 0));
			// The editor also gets the tournament's name and userId 1001.
			assertEquals(1001, add.getIntExtra("userId", 0));
		}
	}

	@Test
	public void guestsGetNoAddItemsAndCannotWriteNews() throws Exception {
		TournamentMainActivityHTS tour = openTournament(startApp());
		click(list(shown(tour), R.id.tourButtonsList), 2);
		// A guest gets no event or promo add item at all.
		assertNull(optionsMenu(tour).findItem(R.id.action_add_event));
		tour.onBackPressed();
		click(list(shown(tour), R.id.tourButtonsList), 3);
		assertNull(optionsMenu(tour).findItem(R.id.action_add_promo));
		tour.onBackPressed();
		shown(tour).getView().findViewById(R.id.tourNewsButton).performClick();
		// The news add item stays visible for guests, but tapping it only shows the
		// unavailable_for_guest toast and starts no editor.
		assertTrue(optionsMenu(tour).findItem(R.id.action_add_news).isVisible());
		shadowOf(tour).clickMenuItem(R.id.action_add_news);
		assertEquals(tour.getString(R.string.unavailable_for_guest), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
