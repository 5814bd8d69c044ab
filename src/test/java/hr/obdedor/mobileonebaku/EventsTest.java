/*
 * Drives the events, promotions and calendar screens against the data in server.store, checking
 * lists, calendar cells, the item's screen with its map and route, the new-item forms, and the
 * edit screen's update, delete and ban actions. Helpers read article titles from list adapters
 * (titles, list, tap), walk the calendar's view tree to find a day cell (views, day, pickDay) and
 * turn server timestamps into local time (local). The fields detailsRequest, editRequest and
 * details carry state from details() to edit() to confirm(), so details() must run first and
 * confirm() hands each result back along that same chain of intents.
 */
package hr.obdedor.mobileonebaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.utils.Utils;
import server.Store;

/**
 * Events, promotions and the calendar: lists and Caldroid month views, the item's screen, writing,
 * editing, deleting and banning, and the promo banner.
 */
public class EventsTest extends AppTest {
	/**
	 * Intent of the item's screen last opened by details(); confirm() uses it to hand that
	 * screen's result back to the main screen.
	 */
	private Intent detailsRequest;
	/**
	 * Intent of the edit screen last opened by edit(); confirm() uses it to hand the edit result
	 * back to the item's screen.
	 */
	private Intent editRequest;
	/**
	 * Item's screen last opened by details(); edit() and confirm() act on it, so it is null until
	 * details() has run.
	 */
	private EventActivityHTS details;

	/**
	 * Collects the Title of each ArticleDTO row in adapter order and skips rows of any other type;
	 * it gives an empty list while the adapter is still null, so it can be polled before the list
	 * is filled.
	 */
	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof ArticleDTO) {
				out.add(((ArticleDTO) item).Title);
			}
		}
		return out;
	}

	/** The list of the screen once it shows that many items. */
	private static ListView list(Fragment screen, int id, int items) throws Exception {
		ListView list = (ListView) screen.getView().findViewById(id);
		// The count must match exactly, so a list that already holds more than that many articles
		// never satisfies the wait.
		waitFor(() -> titles(list).size() == items);
		return list;
	}

	/** Taps the row of that title. */
	private static void tap(ListView list, String title) {
		// The index comes from titles(), which leaves out non-article rows, so it equals the
		// adapter position only when every row before it is an ArticleDTO.
		int i = titles(list).indexOf(title);
		// The row view is built fresh from the adapter, so the tap works whether or not the row is
		// laid out on screen.
		list.getAdapter().getView(i, null, list).performClick();
	}

	private Store.Article article(String title) {
		// The first article with that title wins; get() throws NoSuchElementException when none
		// has it.
		return server.store.articles.stream().filter(a -> title.equals(a.Title)).findFirst().get();
	}

	/**
	 * Depth-first walk that adds every TextView in child order; groups are only descended into, so
	 * the result follows the calendar's layout order, which day() depends on.
	 */
	private static void views(View v, List<TextView> out) {
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				views(((ViewGroup) v).getChildAt(i), out);
			}
		}
		else if (v instanceof TextView) {
			out.add((TextView) v);
		}
	}

	/**
	 * The calendar's cell of the day of that article date: ">" is pressed until the month shows,
	 * then the cell is looked for from the month's 1st on.
	 */
	private static TextView day(Fragment screen, String articleDate) {
		// The cell is found by its text alone, so every search starts again from the calendar
		// container.
		View calendar = screen.getView().findViewById(R.id.calendarContainer);
		Date date = Utils.convertDateStringToLocalDateTime(articleDate);
		List<TextView> all = new ArrayList<>();
		views(calendar, all);
		// Checks for a header reading "MMMM yyyy" of the date in the default locale and presses
		// ">" at most three times; the list is rebuilt after each press because the month's cells
		// are redrawn, and a date further ahead falls through to the search below and its
		// AssertionError.
		for (int i = 0; i < 3 && all.stream().noneMatch(v -> v.getText().toString().equals(new SimpleDateFormat("MMMM yyyy").format(date))); i++) {
			all.stream().filter(v -> v.getText().toString().equals(">")).findFirst().get().performClick();
			all.clear();
			views(calendar, all);
		}
		// Cells before the first "1" belong to the previous month, so matching only starts there;
		// in a grid beginning 29, 30, 31, 1, 2 a date on the 30th skips the leading 30 and returns
		// the later one.
		boolean inMonth = false;
		for (TextView cell : all) {
			// A cell shows the day number on its first line and any marks on the lines below, so
			// only the first line is compared.
			String n = cell.getText().toString().split("\n")[0];
			inMonth |= n.equals("1");
			if (inMonth && n.equals(new SimpleDateFormat("d").format(date))) {
				return cell;
			}
		}
		throw new AssertionError("no day " + articleDate);
	}

	/** Taps the day in the calendar and returns the titles it lists. */
	private static List<String> pickDay(Fragment screen, String articleDate) {
		// The click fills calendarListview, which is read straight afterwards.
		day(screen, articleDate).performClick();
		return titles((ListView) screen.getView().findViewById(R.id.calendarListview));
	}

	private static String local(String articleDate, String pattern) {
		// Parses the server form with a numeric offset and converts it to the system zone, so
		// 10:00 at +04:00 formats as 06:00 when the default zone is UTC.
		return ZonedDateTime.parse(articleDate, DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss xxx"))
			.withZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern(pattern));
	}

	@Test
	public void eventsAreListedWithTheirTimesAndMarkedOnTheCalendar() throws Exception {
		MainActivityHTS main = startApp();
		Fragment events = openMenu(main, "Events");
		// Two events are expected in the server data before anything is written.
		ListView list = list(events, R.id.eventsListview, 2);
		Store.Article camp = article("Summer tennis camp");
		View row = list.getAdapter().getView(titles(list).indexOf(camp.Title), null, list);
		// The row's period is the local start and end in "dd.MM.yyyy HH:mm", joined by " - ".
		assertEquals(local(camp.StartTime, "dd.MM.yyyy HH:mm") + " - " + local(camp.EndTime, "dd.MM.yyyy HH:mm"),
			((TextView) row.findViewById(R.id.periodTextView)).getText().toString());

		// Tab 1 switches the same fragment to its calendar view.
		main.getActionBar().getTabAt(1).select();
		assertTrue(day(events, camp.StartTime).getBackground() != null);
		// The camp is looked up on its end day, so an item spanning several days must also be
		// listed on its last day.
		assertEquals("[Summer tennis camp]", pickDay(events, camp.EndTime).toString());
	}

	@Test
	public void promotionsAreListedAndMarkedOnTheCalendar() throws Exception {
		MainActivityHTS main = startApp();
		Fragment promo = openMenu(main, "Promotions");
		list(promo, R.id.promoListview, 2);
		main.getActionBar().getTabAt(1).select();
		// The day lists both promotions, in this order.
		assertEquals("[Racket sale -20%, Free coaching lesson]", pickDay(promo, article("Free coaching lesson").StartTime).toString());
	}

	@Test
	public void calendarShowsEventsPromotionsAndTournamentsOfTheApp() throws Exception {
		MainActivityHTS main = startApp();
		Fragment calendar = openMenu(main, "Calendar");
		// Unlike events and promotions, the calendar screen shows no action bar tabs.
		assertEquals(0, main.getActionBar().getTabCount());
		// The calendar is read only after its progress view is gone.
		waitFor(() -> calendar.getView().findViewById(R.id.calendarProgress).getVisibility() == View.GONE);
		String openDay = article("Open day at the club").StartTime;
		// a dot for each kind: event, promotion, tournament
		assertEquals(3, day(calendar, openDay).getText().toString().split("\n")[1].length());
		assertTrue(pickDay(calendar, openDay).containsAll(Arrays.asList("Open day at the club", "Racket sale -20%", "Tickets -50% for students", "Baku Open")));
	}

	private static void setLocation(double lat, double lng) {
		// Sets the GPS last known fix, stamped with the current time; the route test calls this
		// before startApp.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
			.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** Opens the item's screen that the main screen starts next. */
	private EventActivityHTS details() throws Exception {
		// Stores both the started intent and the opened screen, which edit() and confirm() read
		// later.
		return details = open(EventActivityHTS.class, detailsRequest = nextStarted(EventActivityHTS.class));
	}

	private static GoogleMap map(EventActivityHTS details) {
		// The map sits on the last action bar tab.
		details.getActionBar().getTabAt(details.getActionBar().getTabCount() - 1).select();
		animate();
		return ((MapFragment) details.getFragmentManager().findFragmentById(R.id.map_fragment_container)).getMap();
	}

	@Test
	public void eventShowsItsTimeLinkPlaceAndRoute() throws Exception {
		// This position is the route's start, checked below as the first point of the polyline.
		setLocation(40.37, 49.83);
		MainActivityHTS main = startApp();
		tap(list(openMenu(main, "Events"), R.id.eventsListview, 2), "Open day at the club");
		EventActivityHTS event = details();
		Store.Article a = article("Open day at the club");
		String pattern = "dd.MM.yyyy HH:mm:ss";
		assertEquals(local(a.StartTime, pattern) + " - " + local(a.EndTime, pattern),
			((TextView) event.findViewById(R.id.eventDateTime)).getText().toString());
		event.findViewById(R.id.eventWeb).performClick();
		// The web button starts an activity whose data is the article's URL.
		assertEquals(a.URL, shadowOf(event).getNextStartedActivity().getDataString());

		GoogleMap map = map(event);
		// The first marker sits at the article's latitude, within 1e-4.
		assertEquals(a.Latitude, map.getMarkers().get(0).getPosition().latitude, 1e-4);
		assertTrue(shadowOf(event).clickMenuItem(R.id.action_event_route));
		// The route arrives asynchronously as one polyline.
		waitFor(() -> map.getPolylines().size() == 1);
		assertEquals(40.37, map.getPolylines().get(0).getPoints().get(0).latitude, 1e-4);
		assertTrue(((TextView) event.findViewById(R.id.routeLength)).getText().length() > 0);
		event.findViewById(R.id.showFullScreenButton).performClick();
		// Full screen opens a route intent whose data holds "daddr=" followed by the item's
		// latitude.
		assertTrue(shadowOf(event).getNextStartedActivity().getDataString().contains("daddr=" + a.Latitude));
	}

	@Test
	public void itemWithoutPlaceOrLinkAndUserWithoutLocationAreToldSo() throws Exception {
		MainActivityHTS main = startApp();
		tap(list(openMenu(main, "Promotions"), R.id.promoListview, 2), "Free coaching lesson");
		EventActivityHTS promo = details();
		// A promotion with no URL hides its web button.
		assertEquals(View.GONE, promo.findViewById(R.id.eventWeb).getVisibility());
		GoogleMap map = map(promo);
		// With no coordinates the map shows a toast and no marker.
		assertEquals(promo.getString(R.string.poi_has_no_gps), ShadowToast.getTextOfLatestToast());
		assertEquals(0, map.getMarkers().size());
		// No setLocation call in this test, so asking for a route reports that there is no current
		// location.
		shadowOf(promo).clickMenuItem(R.id.action_event_route);
		assertEquals(promo.getString(R.string.no_current_location), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sponsoredItemsOpenAsArticles() throws Exception {
		// The flag is set before startApp so the first fetch already carries it; tapping the row
		// then starts ArticleActivityHTS instead of the item's screen.
		article("Racket sale -20%").IsSponsored = true;
		MainActivityHTS main = startApp();
		tap(list(openMenu(main, "Promotions"), R.id.promoListview, 2), "Racket sale -20%");
		nextStarted(ArticleActivityHTS.class);
	}

	@Test
	public void offlineListsAndCalendarSayThereIsNoConnection() throws Exception {
		MainActivityHTS main = startApp();
		// Network info is removed only after startApp, so the app's start is still online.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (String screen : new String[] { "Events", "Promotions", "Calendar" }) {
			// Cleared for each screen so the assertion sees that screen's toast and not one left
			// by the screen before.
			ShadowToast.reset();
			Fragment shown = openMenu(main, screen);
			assertEquals(screen, main.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
			if (screen.equals("Calendar")) {
				assertEquals(View.GONE, shown.getView().findViewById(R.id.calendarProgress).getVisibility());
			} else {
				// a day picked on the empty calendar lists nothing
				main.getActionBar().getTabAt(1).select();
				// The screen name is the assertion message, so a failure shows which screen listed
				// items.
				assertEquals(screen, "[]", pickDay(shown, article("Summer tennis camp").StartTime).toString());
			}
		}
	}

	/** Taps the field and picks the day and then the time of the dialogs it opens. */
	private static void pick(View field, Calendar when) {
		// The date dialog opens first; confirming it brings up the time dialog.
		field.performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets whatever the click posted run, so the time dialog is the
		// latest dialog when it is read.
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The same idling lets the form apply the chosen time before the caller reads or picks
		// again.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Writes the form's title, text, start (in that many days) and end, and goes on to its last page; returns the start. */
	private static String fill(Activity form, String title, int days, int pages) {
		((EditText) form.findViewById(R.id.titleEdit)).setText(title);
		((EditText) form.findViewById(R.id.contentEdit)).setText("Bring friends");
		// Start is now plus that many days at 18 h, keeping the current minutes and seconds.
		Calendar when = Calendar.getInstance();
		when.add(Calendar.DAY_OF_MONTH, days);
		when.set(Calendar.HOUR_OF_DAY, 18);
		pick(form.findViewById(R.id.startDate), when);
		// The start is formatted with its zone offset, in the same field order as the server's
		// article dates, so pickDay can take it.
		String start = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss XXX").format(when.getTime());
		// End is two hours after start, picked the same way.
		when.add(Calendar.HOUR_OF_DAY, 2);
		pick(form.findViewById(R.id.endDate), when);
		// The first page is already shown, so action_next is pressed pages - 1 times: twice for
		// the three-page event form, once for the two-page promotion form.
		for (int i = 1; i < pages; i++) {
			shadowOf(form).clickMenuItem(R.id.action_next);
		}
		return start;
	}

	@Test
	public void adminWritesAnEventThatIsListedOnItsDay() throws Exception {
		MainActivityHTS main = login(startApp(), "admin@example.com", "admin123");
		Fragment events = openMenu(main, "Events");
		ListView list = list(events, R.id.eventsListview, 2);
		assertTrue(shadowOf(main).clickMenuItem(R.id.action_add_event));
		// The request intent is kept so the form's result can be handed back to the main screen
		// under it.
		Intent request = nextStarted(NewEventActivityHTS.class);
		NewEventActivityHTS form = open(NewEventActivityHTS.class, request);
		// The event starts 12 days ahead, within the three months day() can reach.
		String start = fill(form, "Chess night", 12, 3);
		// a day picked again, with its time picker cancelled, leaves the start as it was
		form.findViewById(R.id.startDate).performClick();
		// A date is picked again but its time dialog is cancelled; the final pickDay on the
		// original start shows that the start did not change.
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2031, 0, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().cancel();
		GoogleMap map = ((MapFragment) form.getFragmentManager().findFragmentById(R.id.mapContainer)).getMap();
		// Dragging the marker sets the place, checked below as the stored latitude 40.38.
		map.dragMarker(map.getMarkers().get(0), new LatLng(40.38, 49.85));
		shadowOf(form).clickMenuItem(R.id.action_commit);
		// The commit is done only once the form is finishing.
		waitFor(form::isFinishing);
		// The event form stores ArticleType 6.
		assertEquals(6, article("Chess night").ArticleType);
		assertEquals(40.38, article("Chess night").Latitude, 1e-4);

		// Passing the form's result code to the main screen under the same request makes the list
		// reload to three items.
		shadowOf(main).receiveResult(request, shadowOf(form).getResultCode(), null);
		waitFor(() -> titles(list).size() == 3);
		main.getActionBar().getTabAt(1).select();
		assertEquals("[Chess night]", pickDay(events, start).toString());
	}

	@Test
	public void adminWritesAPromotionWithAValidLinkOnly() throws Exception {
		MainActivityHTS main = login(startApp(), "admin@example.com", "admin123");
		Fragment promo = openMenu(main, "Promotions");
		ListView list = list(promo, R.id.promoListview, 2);
		assertTrue(shadowOf(main).clickMenuItem(R.id.action_add_promo));
		Intent request = nextStarted(NewPromoActivityHTS.class);
		NewPromoActivityHTS form = open(NewPromoActivityHTS.class, request);
		// The promotion starts 20 days ahead and fills a two-page form.
		String start = fill(form, "Ball sale", 20, 2);
		EditText url = (EditText) form.findViewById(R.id.eventURL);
		url.setText("not a link");
		shadowOf(form).clickMenuItem(R.id.action_commit);
		// An invalid link stops the commit with a toast and leaves the form open for another try.
		assertEquals(form.getString(R.string.invalid_url), ShadowToast.getTextOfLatestToast());
		url.setText("http://example.com/balls");
		shadowOf(form).clickMenuItem(R.id.action_commit);
		waitFor(form::isFinishing);
		// The promotion form stores ArticleType 7.
		assertEquals(7, article("Ball sale").ArticleType);

		shadowOf(main).receiveResult(request, shadowOf(form).getResultCode(), null);
		waitFor(() -> titles(list).size() == 3);
		main.getActionBar().getTabAt(1).select();
		assertEquals("[Ball sale]", pickDay(promo, start).toString());
	}

	/** From the item's screen to its edit screen. */
	private EditEventActivityHTS edit() throws Exception {
		// Needs details to be set by details() first.
		assertTrue(shadowOf(details).clickMenuItem(R.id.action_edit_event));
		// Stores the edit screen's intent for confirm().
		return open(EditEventActivityHTS.class, editRequest = nextStarted(EditEventActivityHTS.class));
	}

	/** Answers yes to the action's question and hands the result back through the item's screen to the main screen. */
	private void confirm(MainActivityHTS main, EditEventActivityHTS form, int action) throws Exception {
		// The action opens a question; the positive button starts the update, after which the form
		// finishes.
		shadowOf(form).clickMenuItem(action);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(form::isFinishing);
		// The shown-dialog list is checked after the fact because the progress dialog may already
		// be gone, and its message must be the updating string followed by "...".
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog
			&& (form.getString(R.string.updating) + "...").equals(shadowOf((ProgressDialog) d).getMessage().toString())));
		// The edit result goes back to the item's screen, which must finish itself on receiving
		// it.
		shadowOf(details).receiveResult(editRequest, shadowOf(form).getResultCode(), null);
		assertTrue(details.isFinishing());
		// Then the item screen's result goes to the main screen under the request details()
		// stored.
		shadowOf(main).receiveResult(detailsRequest, shadowOf(details).getResultCode(), null);
	}

	@Test
	public void adminEditsDeletesAndBansItems() throws Exception {
		MainActivityHTS main = login(startApp(), "admin@example.com", "admin123");
		ListView promo = list(openMenu(main, "Promotions"), R.id.promoListview, 2);
		tap(promo, "Racket sale -20%");
		details();
		EditEventActivityHTS form = edit();
		((EditText) form.findViewById(R.id.titleEdit)).setText("Racket sale -30%");
		// Deleting the photo is checked after the update as a null ImageUrl in the store.
		form.findViewById(R.id.deletePhotoButton).performClick();
		confirm(main, form, R.id.action_update);
		// The list is expected to reload with the new title after confirm() hands the result back.
		waitFor(() -> titles(promo).contains("Racket sale -30%"));
		assertNull(article("Racket sale -30%").ImageUrl);

		ListView events = list(openMenu(main, "Events"), R.id.eventsListview, 2);
		tap(events, "Summer tennis camp");
		details();
		// After the delete the main screen starts an item screen by itself, which details() picks
		// up.
		confirm(main, edit(), R.id.action_delete);
		// the one event left opens at once
		assertEquals("Open day at the club", ((TextView) details().findViewById(R.id.eventTitle)).getText().toString());
		confirm(main, edit(), R.id.action_ban);
		// The ban is recorded in the store.
		assertTrue(article("Open day at the club").IsBanned);
		// its admin still sees it
		details();
	}

	@Test
	public void tournamentScreenRotatesTheBannersOfTheCampaignsFetchedAtStart() throws Exception {
		MainActivityHTS main = startApp();
		Fragment calendar = openMenu(main, "Calendar");
		waitFor(() -> calendar.getView().findViewById(R.id.calendarProgress).getVisibility() == View.GONE);
		// The promotion's day also lists the tournament, whose row opens
		// TournamentMainActivityHTS.
		pickDay(calendar, article("Racket sale -20%").StartTime);
		tap((ListView) calendar.getView().findViewById(R.id.calendarListview), "Baku Open");
		TournamentMainActivityHTS tour = open(TournamentMainActivityHTS.class, nextStarted(TournamentMainActivityHTS.class));
		ImageView banner = (ImageView) tour.findViewById(R.id.commercialGalleryTour);
		// Run before the banner is read so that its image is loaded.
		animate();
		assertTrue(banner.getDrawable() != null);
		banner.performClick();
		assertTrue(shadowOf(tour).getNextStartedActivity().getDataString().endsWith("/page/banner-sponsor-1"));
		// Nine seconds of main-looper time moves the banner on, so the second click opens the
		// second campaign's page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		banner.performClick();
		assertTrue(shadowOf(tour).getNextStartedActivity().getDataString().endsWith("/page/banner-sponsor-2"));
	}
}
