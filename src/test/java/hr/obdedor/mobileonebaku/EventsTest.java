package hr.obdedor.mobileonebaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.utils.Utils;
import server.Store;

/**
 * Events, promotions and the calendar: lists, Caldroid month views, the detail screen, writing,
 * editing and the promo banner.
 */
public class EventsTest extends AppTest {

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

	private static void cells(View v, List<TextView> out) {
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				cells(((ViewGroup) v).getChildAt(i), out);
			}
		}
		else if (v instanceof TextView && ((TextView) v).getText().toString().matches("\\d+(\\n.*)?")) {
			out.add((TextView) v);
		}
	}

	/** The calendar's cell of that day: the month is moved with ">" until it shows, then the day is found after the 1st. */
	private static TextView day(View calendar, String articleDate) throws Exception {
		Date date = Utils.convertDateStringToLocalDateTime(articleDate);
		String month = new SimpleDateFormat("MMMM yyyy").format(date);
		for (int i = 0; i < 3 && !hasText(calendar, month); i++) {
			clickText(calendar, ">");
		}
		List<TextView> all = new ArrayList<>();
		cells(calendar, all);
		String dayNumber = new SimpleDateFormat("d").format(date);
		boolean inMonth = false;
		for (TextView cell : all) {
			String n = cell.getText().toString().split("\n")[0];
			inMonth |= n.equals("1");
			if (inMonth && n.equals(dayNumber)) {
				return cell;
			}
		}
		throw new AssertionError("no day " + articleDate);
	}

	private static boolean hasText(View v, String text) {
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return v instanceof TextView && text.equals(((TextView) v).getText().toString());
	}

	private static void clickText(View v, String text) {
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				clickText(((ViewGroup) v).getChildAt(i), text);
			}
		}
		else if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			v.performClick();
		}
	}

	@Test
	public void eventsAreListedAndMarkedOnTheCalendar() throws Exception {
		MainActivityHTS main = startApp();
		Fragment events = openMenu(main, "Events");
		ListView list = (ListView) events.getView().findViewById(R.id.eventsListview);
		waitFor(() -> titles(list).size() == 2);
		assertEquals(2, titles(list).size());

		main.getActionBar().getTabAt(1).select();
		animate();
		String start = server.store.articles.stream().filter(a -> "Summer tennis camp".equals(a.Title)).findFirst().get().StartTime;
		TextView cell = day(events.getView().findViewById(R.id.calendarContainer), start);
		assertTrue(cell.getText().toString(), cell.getBackground() != null);
		cell.performClick();
		ListView dayList = (ListView) events.getView().findViewById(R.id.calendarListview);
		assertEquals("[Summer tennis camp]", titles(dayList).toString());
	}

	private String start(String title) {
		return server.store.articles.stream().filter(a -> title.equals(a.Title)).findFirst().get().StartTime;
	}

	@Test
	public void promotionsAreListedAndMarkedOnTheCalendar() throws Exception {
		MainActivityHTS main = startApp();
		Fragment promo = openMenu(main, "Promotions");
		ListView list = (ListView) promo.getView().findViewById(R.id.promoListview);
		waitFor(() -> titles(list).size() == 2);

		main.getActionBar().getTabAt(1).select();
		TextView cell = day(promo.getView().findViewById(R.id.calendarContainer), start("Free coaching lesson"));
		cell.performClick();
		assertEquals("[Racket sale -20%, Free coaching lesson]", titles((ListView) promo.getView().findViewById(R.id.calendarListview)).toString());
	}

	@Test
	public void calendarShowsEventsPromotionsAndTournamentsOfTheApp() throws Exception {
		MainActivityHTS main = startApp();
		Fragment calendar = openMenu(main, "Calendar");
		View month = calendar.getView().findViewById(R.id.calendarContainer);
		waitFor(() -> calendar.getView().findViewById(R.id.calendarProgress).getVisibility() == View.GONE);
		TextView cell = day(month, start("Summer tennis camp"));
		assertEquals(3, cell.getText().toString().split("\n")[1].length());
		cell.performClick();
		assertEquals("[Summer tennis camp, Racket sale -20%, Tickets -50% for students, Baku Open]", titles((ListView) calendar.getView().findViewById(R.id.calendarListview)).toString());
	}

	/** The row of that title in the list, as a tap on it starts its screen. */
	private static void tap(ListView list, String title) {
		int i = titles(list).indexOf(title);
		list.getAdapter().getView(i, null, list).performClick();
	}

	private static String local(String articleDate) {
		return ZonedDateTime.parse(articleDate, DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss xxx"))
			.withZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss"));
	}

	@Test
	public void eventShowsItsTimeLinkPlaceAndRoute() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(40.37);
		here.setLongitude(49.83);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
			.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		MainActivityHTS main = startApp();
		Fragment events = openMenu(main, "Events");
		ListView list = (ListView) events.getView().findViewById(R.id.eventsListview);
		waitFor(() -> titles(list).size() == 2);
		tap(list, "Open day at the club");
		EventActivityHTS event = open(EventActivityHTS.class, nextStarted(EventActivityHTS.class));
		Store.Article a = server.store.articles.stream().filter(x -> "Open day at the club".equals(x.Title)).findFirst().get();
		assertEquals(local(a.StartTime) + " - " + local(a.EndTime), ((TextView) event.findViewById(R.id.eventDateTime)).getText().toString());
		event.findViewById(R.id.eventWeb).performClick();
		assertEquals(a.URL, shadowOf(event).getNextStartedActivity().getDataString());

		event.getActionBar().getTabAt(1).select();
		GoogleMap map = ((MapFragment) event.getFragmentManager().findFragmentById(R.id.map_fragment_container)).getMap();
		assertEquals(a.Latitude, map.getMarkers().get(0).getPosition().latitude, 1e-4);
		assertTrue(shadowOf(event).clickMenuItem(R.id.action_event_route));
		waitFor(() -> map.getPolylines().size() == 1);
		assertEquals(here.getLatitude(), map.getPolylines().get(0).getPoints().get(0).latitude, 1e-4);
		assertTrue(((TextView) event.findViewById(R.id.routeLength)).getText().length() > 0);
		event.findViewById(R.id.showFullScreenButton).performClick();
		assertTrue(shadowOf(event).getNextStartedActivity().getDataString().contains("40.395"));
	}
}
