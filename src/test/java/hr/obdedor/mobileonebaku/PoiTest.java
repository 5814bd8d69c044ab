/*
 * Robolectric tests drive the app's point-of-interest screens against a test server whose store a
 * test may edit, under the store's lock, before the screen that fetches the data opens. They check
 * the list and map tabs, info windows, clustering, details tabs, routes, app links, and the admin
 * forms that add, edit, delete and ban POIs. The helpers wait for the list adapter to reach an
 * exact count, open details by tapping adapter-built rows, find markers by title prefix and feed
 * GPS fixes to the shadow location manager. Results are handed back to callers by hand, because
 * nothing else delivers them. One test replaces the platform geocoder with a shadow.
 */
package hr.obdedor.mobileonebaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import hr.obdedor.mobileonebaku.custom.CustomPagerContainer;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.MediaItem;
import hr.obdedor.mobileonebaku.utils.Utils;
import server.Store;

/**
 * Points of interest: lists and maps of them, their details, routes to them, their app links,
 * and writing them.
 */
public class PoiTest extends AppTest {
	/**
	 * Ids of seeded store articles: COURTS, CENTER and SEASIDE are the ones the tests check as
	 * Tennis Club courts, Heydar Aliyev Center and Seaside Boulevard; CARPETS and LITERATURE are
	 * moved next to other Explore POIs in the cluster test.
	 */
	private static final UUID COURTS = UUID.fromString("a1000000-0000-4000-8000-000000000012");
	private static final UUID CENTER = UUID.fromString("a1000000-0000-4000-8000-000000000013");
	private static final UUID SEASIDE = UUID.fromString("a1000000-0000-4000-8000-000000000014");
	private static final UUID CARPETS = UUID.fromString("a1000000-0000-4000-8000-000000000015");
	private static final UUID LITERATURE = UUID.fromString("a1000000-0000-4000-8000-000000000016");

	/** The list, once the menu's POIs have come. */
	private static ListView poiList(Fragment screen, int count) throws Exception {
		// The view is looked up once; the same ListView gets a new adapter when the list is
		// fetched again.
		ListView list = (ListView) screen.getView().findViewById(R.id.poisListview);
		// Waiting for an exact count rather than just an adapter lets callers wait out a refetch,
		// for example 3 rows before an admin adds a POI and 4 after.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		// Items are read from the adapter, not from visible rows, so off-screen POIs count too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((ArticleDTO) list.getAdapter().getItem(i)).Title);
		}
		// Sorting makes comparisons and failure messages independent of the order the server
		// returns POIs.
		Collections.sort(titles);
		return titles;
	}

	/** Taps the list row of the POI with that title and opens the details screen it starts. */
	private static PoiActivityHTS openPoi(ListView list, String title) throws Exception {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(((ArticleDTO) list.getAdapter().getItem(i)).Title)) {
				// The row is built fresh with no convertView, so the click only works because the
				// adapter wires its listener inside getView.
				list.getAdapter().getView(i, null, list).performClick();
				// nextStarted takes the intent the click started, and open builds the details
				// activity from it.
				return open(PoiActivityHTS.class, nextStarted(PoiActivityHTS.class));
			}
		}
		throw new AssertionError("no row " + title + " in " + titles(list));
	}

	private static GoogleMap map(Activity activity, int container) {
		// Several tests call this inside waitFor and check for null, since the map may not be
		// ready right after a tab switch.
		return ((MapFragment) activity.getFragmentManager().findFragmentById(container)).getMap();
	}

	private static Marker marker(GoogleMap map, String title) {
		for (Marker m : map.getMarkers()) {
			// Prefix match, so a marker whose title carries more than the name still matches; the
			// first match in getMarkers order wins.
			if (m.getTitle().startsWith(title)) {
				return m;
			}
		}
		throw new AssertionError("no marker " + title);
	}

	/** Taps the marker and then its info window, the last view the map shows. */
	private static void openInfoWindow(Activity activity, int container, String title) {
		MapFragment fragment = (MapFragment) activity.getFragmentManager().findFragmentById(container);
		// Clicking the marker makes the map add its info window as the newest child of the
		// fragment's view, which the next line reads.
		fragment.getMap().clickMarker(marker(fragment.getMap(), title));
		ViewGroup mapView = (ViewGroup) fragment.getView();
		View window = mapView.getChildAt(mapView.getChildCount() - 1);
		// Checking the title first ensures the window clicked belongs to this marker and not to an
		// earlier one.
		assertEquals(title, ((TextView) window.findViewById(R.id.poiTitle)).getText().toString());
		window.performClick();
	}

	private static void setLocation(double lat, double lng) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		// The fix gets a real timestamp; without one its time is zero.
		here.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The shadow manager keeps this as the last known location and reports it to listeners, so
		// screens opened later or already listening both see it.
		shadowOf(manager).simulateLocation(here);
	}

	/** Hands the finished screen's result to the screen that started it. */
	private static void returnResult(Activity caller, Intent started, Activity finished) {
		// Results are only passed once the screen has really finished, so a screen still open
		// makes the test fail here instead of later.
		assertTrue(finished.isFinishing());
		// Robolectric doesn't route results between activities, so this calls the caller's result
		// handling with the finished screen's code and data.
		shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/**
	 * Confirms the most recent dialog, which is how the edit screen's update, delete and ban
	 * actions are confirmed.
	 */
	private static void answerYes() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static Address address(String line, double lat, double lng) {
		// A one-line address at the given point, for the shadow geocoder's answers.
		Address address = new Address(Locale.getDefault());
		address.setAddressLine(0, line);
		address.setLatitude(lat);
		address.setLongitude(lng);
		return address;
	}

	@Test
	public void placesShowAsListAndAsMarkersThatOpenThePoi() throws Exception {
		MainActivityHTS main = startApp();
		Fragment places = openMenu(main, "Places");
		poiList(places, 3);
		main.getActionBar().getTabAt(1).select();
		// animate runs pending UI work so the map fragment is attached before its markers are
		// read.
		animate();
		assertEquals(3, map(main, R.id.map_fragment_container).getMarkers().size());
		openInfoWindow(main, R.id.map_fragment_container, "Heydar Aliyev Center");
		Intent details = nextStarted(PoiActivityHTS.class);
		assertEquals("Heydar Aliyev Center", ((ArticleDTO) details.getSerializableExtra("articleObject")).Title);
		main.getActionBar().getTabAt(0).select();
		assertEquals(0, ((ViewFlipper) places.getView().findViewById(R.id.poisViewFlipper)).getDisplayedChild());
	}

	@Test
	public void submenuMapShowsThePoisOfItsChildMenus() throws Exception {
		MainActivityHTS main = startApp();
		openMenu(main, "Explore");
		main.getActionBar().getTabAt(1).select();
		GoogleMap[] map = new GoogleMap[1];
		waitFor(() -> (map[0] = map(main, R.id.map_fragment_container)) != null && map[0].getMarkers().size() == 3);
		marker(map[0], "Carpet Museum");
		marker(map[0], "Central Park");
		openInfoWindow(main, R.id.map_fragment_container, "Central Park");
		assertEquals("Central Park", ((ArticleDTO) nextStarted(PoiActivityHTS.class).getSerializableExtra("articleObject")).Title);
	}

	@Test
	public void mapPagesOpenWithoutLocationPermissionAndShowTheOwnPlaceOnlyWithIt() throws Exception {
		setLocation(40.40, 49.80);
		MainActivityHTS main = startApp();
		poiList(openMenu(main, "Places"), 3);
		main.getActionBar().getTabAt(1).select();
		animate();
		GoogleMap places = map(main, R.id.map_fragment_container);
		assertEquals(3, places.getMarkers().size());
		assertNull(places.getMyLocation());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		openMenu(main, "Explore");
		main.getActionBar().getTabAt(1).select();
		GoogleMap[] explore = new GoogleMap[1];
		waitFor(() -> (explore[0] = map(main, R.id.map_fragment_container)) != null && explore[0].getMarkers().size() == 3);
		assertEquals(40.40, explore[0].getMyLocation().getLatitude(), 1e-6);
	}

	@Test
	public void tapOnAClusterOfCloseSubmenuPoisNamesThem() throws Exception {
		synchronized (server.store) {
			// With Central Park (40.392, 49.848), four POIs of the Explore menus a few metres apart.
			server.store.article(COURTS).MenuItemId = 109;
			UUID[] moved = { COURTS, CARPETS, LITERATURE };
			for (int i = 0; i < moved.length; i++) {
				// Latitudes 40.3921, 40.3922 and 40.3923 at longitude 49.8481: steps of 0.0001
				// degrees, about 11 m, close enough to Central Park to share one cluster.
				server.store.article(moved[i]).Latitude = 40.3921f + i * 0.0001f;
				server.store.article(moved[i]).Longitude = 49.8481f;
			}
		}
		MainActivityHTS main = startApp();
		openMenu(main, "Explore");
		main.getActionBar().getTabAt(1).select();
		GoogleMap[] map = new GoogleMap[1];
		// One marker instead of separate ones shows that the four POIs were merged.
		waitFor(() -> (map[0] = map(main, R.id.map_fragment_container)) != null && map[0].getMarkers().size() == 1);
		map[0].clickMarker(map[0].getMarkers().get(0));
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast != null && toast.startsWith("Items in cluster: "));
		for (String title : new String[] { "Central Park", "Tennis Club courts", "Carpet Museum", "Museum of Literature" }) {
			assertTrue(toast, toast.contains(title));
		}
	}

	@Test
	public void placesMapShownAgainAfterAPauseLeavesNothingForBackToPop() throws Exception {
		ActivityController<MainActivityHTS> controller =
			Robolectric.buildActivity(MainActivityHTS.class, startApp().getIntent()).setup();
		MainActivityHTS main = controller.get();
		poiList(openMenu(main, "Places"), 3);
		main.getActionBar().getTabAt(1).select();
		animate();
		controller.pause().resume();
		animate();
		assertEquals(3, map(main, R.id.map_fragment_container).getMarkers().size());
		assertEquals(0, main.getFragmentManager().getBackStackEntryCount());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void poiDetailsGalleryMapAndWebLink() throws Exception {
		MainActivityHTS main = startApp();
		MediaItem photo = new MediaItem();
		photo.Type = MediaItem.PHOTO;
		photo.Url = server.baseUrl() + "img/court.png";
		synchronized (server.store) {
			server.store.article(COURTS).MediaItems.add(photo);
		}
		PoiActivityHTS poi = openPoi(poiList(openMenu(main, "Places"), 3), "Tennis Club courts");
		assertEquals("Tennis Club courts", ((TextView) poi.findViewById(R.id.poiTitle)).getText().toString());
		assertEquals("Tennis Club", ((TextView) poi.findViewById(R.id.poiLocation)).getText().toString());
		poi.findViewById(R.id.poiWeb).performClick();
		Intent web = shadowOf(poi).getNextStartedActivity();
		assertEquals(server.baseUrl() + "page/tennis-club", web.getDataString());
		poi.getActionBar().getTabAt(1).select();
		assertEquals(1, ((CustomPagerContainer) poi.findViewById(R.id.pager_container))
			.getViewPager().getAdapter().getCount());
		poi.getActionBar().getTabAt(2).select();
		animate();
		GoogleMap map = map(poi, R.id.map_fragment_container);
		assertEquals(1, map.getMarkers().size());
		assertEquals(40.395, map.getCameraPosition().target.latitude, 1e-4);
		assertEquals(49.852, map.getCameraPosition().target.longitude, 1e-4);
	}

	@Test
	public void poiWithNegativeCoordinatesIsOnBothMaps() throws Exception {
		synchronized (server.store) {
			Store.Article seaside = server.store.article(SEASIDE);
			seaside.Latitude = -34.60f;
			seaside.Longitude = -58.38f;
		}
		MainActivityHTS main = startApp();
		ListView list = poiList(openMenu(main, "Places"), 3);
		main.getActionBar().getTabAt(1).select();
		animate();
		assertEquals(3, map(main, R.id.map_fragment_container).getMarkers().size());
		main.getActionBar().getTabAt(0).select();
		PoiActivityHTS poi = openPoi(list, "Seaside Boulevard");
		poi.getActionBar().getTabAt(2).select();
		animate();
		// The tolerance absorbs float widening: -34.60f read as a double is about -34.5999985.
		assertEquals(-34.60, map(poi, R.id.map_fragment_container).getMarkers().get(0).getPosition().latitude, 1e-4);
	}

	@Test
	public void poiWithoutPositionWebOrAppLink() throws Exception {
		synchronized (server.store) {
			Store.Article seaside = server.store.article(SEASIDE);
			seaside.Latitude = 0;
			seaside.Longitude = 0;
			seaside.URL = null;
		}
		MainActivityHTS main = startApp();
		ListView list = poiList(openMenu(main, "Places"), 3);
		main.getActionBar().getTabAt(1).select();
		animate();
		assertEquals(2, map(main, R.id.map_fragment_container).getMarkers().size());
		main.getActionBar().getTabAt(0).select();
		PoiActivityHTS poi = openPoi(list, "Seaside Boulevard");
		assertEquals(View.GONE, poi.findViewById(R.id.poiWeb).getVisibility());
		// A guest has no app to open here and may not create one.
		assertEquals(View.GONE, poi.findViewById(R.id.poiAppLink).getVisibility());
		poi.getActionBar().getTabAt(2).select();
		animate();
		assertEquals(poi.getString(R.string.poi_has_no_gps), ShadowToast.getTextOfLatestToast());
		assertTrue(map(poi, R.id.map_fragment_container).getMarkers().isEmpty());
	}

	@Test
	public void routeFromTheCurrentLocationToThePoi() throws Exception {
		setLocation(40.40, 49.80);
		MainActivityHTS main = startApp();
		PoiActivityHTS poi = openPoi(poiList(openMenu(main, "Places"), 3), "Seaside Boulevard");
		poi.getActionBar().getTabAt(2).select();
		animate();
		shadowOf(poi).clickMenuItem(R.id.action_poi_route);
		GoogleMap map = map(poi, R.id.map_fragment_container);
		waitFor(() -> map.getPolylines().size() == 1);
		// The leg's start, the four points of the three straight steps, the leg's end.
		List<LatLng> line = map.getPolylines().get(0).getPoints();
		assertEquals(6, line.size());
		assertEquals(40.40, line.get(0).latitude, 1e-4);
		assertEquals(40.3687, line.get(5).latitude, 1e-4);
		assertEquals(49.8451, line.get(4).longitude, 1e-4);
		assertEquals(3, ((ListView) poi.findViewById(R.id.mapRouteList)).getAdapter().getCount());
		assertEquals(View.VISIBLE, poi.findViewById(R.id.mapRouteListContainer).getVisibility());
		assertTrue(((TextView) poi.findViewById(R.id.routeLength)).getText().toString().contains("km"));
		assertTrue(((TextView) poi.findViewById(R.id.routeTravelTime)).getText().toString().contains("min"));
		poi.findViewById(R.id.showFullScreenButton).performClick();
		// The expected destination widens the POI's float coordinates to double, so the URL holds
		// their full double text rather than 40.3687.
		assertEquals("http://maps.google.com/maps?saddr=40.4,49.8&daddr=" + (double) 40.3687f + "," + (double) 49.8451f,
			shadowOf(poi).getNextStartedActivity().getDataString());
	}

	@Test
	public void noLocationOrNoRoadGivesNoRoute() throws Exception {
		MainActivityHTS main = startApp();
		ListView list = poiList(openMenu(main, "Places"), 3);
		PoiActivityHTS poi = openPoi(list, "Seaside Boulevard");
		poi.getActionBar().getTabAt(2).select();
		animate();
		shadowOf(poi).clickMenuItem(R.id.action_poi_route);
		assertEquals(poi.getString(R.string.no_current_location), ShadowToast.getTextOfLatestToast());
		poi.findViewById(R.id.showFullScreenButton).performClick();
		assertNull(shadowOf(poi).getNextStartedActivity());
		// More than 1,000 km away: the directions service finds no road.
		setLocation(45.81, 15.98);
		// Lets the simulated fix reach the details screen before the route is asked for again.
		animate();
		shadowOf(poi).clickMenuItem(R.id.action_poi_route);
		waitFor(() -> "No route found".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(map(poi, R.id.map_fragment_container).getPolylines().isEmpty());
	}

	@Test
	public void poiAppLinkOpensTheLinkedApp() throws Exception {
		MainActivityHTS main = startApp();
		PoiActivityHTS poi = openPoi(poiList(openMenu(main, "Places"), 3), "Tennis Club courts");
		TextView link = (TextView) poi.findViewById(R.id.poiAppLinkName);
		assertEquals("Tennis Club", link.getText().toString());
		poi.findViewById(R.id.poiAppLink).performClick();
		// The main screen hears of the change and shows the linked app's default menu.
		waitFor(() -> "Club news".equals(main.getActionBar().getTitle()));
		assertTrue(poi.isFinishing());
		assertEquals(2, Utils.getApplication(main).getSelectedSubApplication().Id);
	}

	@Test
	public void adminCreatesAnAppForThePoi() throws Exception {
		MainActivityHTS main = login(startApp(), "admin@example.com", "admin123");
		ListView list = poiList(openMenu(main, "Places"), 3);
		PoiActivityHTS poi = openPoi(list, "Heydar Aliyev Center");
		assertEquals(poi.getString(R.string.create_new_app), ((TextView) poi.findViewById(R.id.poiAppLinkName)).getText().toString());
		poi.findViewById(R.id.poiAppLink).performClick();
		Intent started = nextStarted(NewApplicationActivity.class);
		NewApplicationActivity create = open(NewApplicationActivity.class, started);
		EditText name = (EditText) create.findViewById(R.id.appNameEdit);
		EditText email = (EditText) create.findViewById(R.id.emailEdit);
		assertEquals("Heydar Aliyev Center", name.getText().toString());
		name.setText("");
		create.findViewById(R.id.createAppButton).performClick();
		assertEquals(create.getString(R.string.app_name_required), ShadowToast.getTextOfLatestToast());
		name.setText("Aliyev Center");
		email.setText("");
		create.findViewById(R.id.createAppButton).performClick();
		assertEquals(create.getString(R.string.admin_email_required), ShadowToast.getTextOfLatestToast());
		email.setText("center@example.com");
		create.findViewById(R.id.createAppButton).performClick();
		waitFor(() -> create.isFinishing());
		returnResult(poi, started, create);
		// After receiving the form's result, the details screen's own result code is 332.
		assertEquals(332, shadowOf(poi).getResultCode());
		synchronized (server.store) {
			assertEquals("Aliyev Center", server.store.article(CENTER).AppLink.Name);
		}
	}

	/** The device's geocoder: it knows one square by name, and names any point after its latitude. */
	@Implements(Geocoder.class)
	public static class SquareGeocoder {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			// Only the exact name Fountain Square is found, at 40.3707, 49.8369; any other name
			// gives an empty list.
			return "Fountain Square".equals(name) ? Collections.singletonList(address(name, 40.3707, 49.8369))
				: Collections.<Address> emptyList();
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			// Reverse lookup names the point after its latitude's double text, so a drag to 40.38
			// yields Street at 40.38.
			return Collections.singletonList(address("Street at " + lat, lat, lng));
		}
	}

	@Test
	@Config(shadows = SquareGeocoder.class)
	public void adminCreatesAPoiWithPlaceAndPhoto() throws Exception {
		setLocation(40.40, 49.80);
		MainActivityHTS main = login(startApp(), "admin@example.com", "admin123");
		Fragment places = openMenu(main, "Places");
		poiList(places, 3);
		assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.action_add_poi).isVisible());
		shadowOf(main).clickMenuItem(R.id.action_add_poi);
		Intent started = nextStarted(NewPoiActivityHTS.class);
		NewPoiActivityHTS write = open(NewPoiActivityHTS.class, started);
		write.findViewById(R.id.takePhotoButton).performClick();
		Intent camera = nextStarted(ArticlePhotoActivityHTS.class);
		// The camera screen saves the photo under the name it was given.
		File photo = new File(write.getCacheDir(), camera.getStringExtra("imageName") + ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		// The camera screen's reply is faked with code 327 and the photo's path, as that screen
		// would send it.
		shadowOf(write).receiveResult(camera, 327, new Intent().putExtra("fileLocation", photo.getPath()));
		shadowOf(write).clickMenuItem(R.id.action_next);
		GoogleMap map = map(write, R.id.mapContainer);
		// The place page starts with the marker on the simulated fix.
		assertEquals(40.40, map.getMarkers().get(0).getPosition().latitude, 1e-6);
		// A dragged marker is named by the geocoder; a searched name moves the marker.
		map.dragMarker(map.getMarkers().get(0), new LatLng(40.38, 49.83));
		EditText place = (EditText) write.findViewById(R.id.mapLocationEditText);
		waitFor(() -> "Street at 40.38".equals(place.getText().toString()));
		place.setText("Fountain Square");
		write.findViewById(R.id.mapLocationSearchButton).performClick();
		waitFor(() -> map.getMarkers().size() == 1 && map.getMarkers().get(0).getPosition().latitude == 40.3707);
		shadowOf(write).clickMenuItem(R.id.action_next);
		// Neither title nor content: nothing to send.
		shadowOf(write).clickMenuItem(R.id.action_commit);
		assertEquals(write.getString(R.string.no_news_content), ShadowToast.getTextOfLatestToast());
		assertFalse(write.isFinishing());
		((EditText) write.findViewById(R.id.titleEdit)).setText("Fountain Square");
		((TextView) write.findViewById(R.id.contentEdit)).setText("Fountains and cafes.");
		shadowOf(write).clickMenuItem(R.id.action_commit);
		waitFor(() -> write.isFinishing());
		returnResult(main, started, write);
		assertTrue(titles(poiList(places, 4)).contains("Fountain Square"));
		synchronized (server.store) {
			// The new POI is the store's last article.
			Store.Article added = server.store.articles.get(server.store.articles.size() - 1);
			assertEquals("Fountain Square", added.Title);
			assertEquals(11, added.ArticleType);
			assertEquals(106, added.MenuItemId);
			assertEquals("Fountain Square", added.Location);
			assertEquals(49.8369, added.Longitude, 1e-4);
			assertTrue(added.Text.contains("Fountains and cafes."));
			assertTrue(server.store.uploads.containsKey(added.Id + ".jpg"));
			assertEquals(server.baseUrl() + "uploads/" + added.Id + ".jpg", added.ImageUrl);
		}
	}

	@Test
	public void adminEditsDeletesAndBansPois() throws Exception {
		MainActivityHTS main = login(startApp(), "admin@example.com", "admin123");
		Fragment places = openMenu(main, "Places");
		int[] actions = { R.id.action_update, R.id.action_delete, R.id.action_ban };
		String[] titles = { "Seaside Boulevard", "Heydar Aliyev Center", "Tennis Club courts" };
		// Row counts expected after each round, in the same order as actions and titles.
		int[] listed = { 3, 2, 2 };
		ListView list = poiList(places, 3);
		for (int i = 0; i < 3; i++) {
			PoiActivityHTS poi = openPoi(list, titles[i]);
			shadowOf(poi).clickMenuItem(R.id.action_edit_poi);
			Intent started = nextStarted(EditPoiActivityHTS.class);
			EditPoiActivityHTS edit = open(EditPoiActivityHTS.class, started);
			((EditText) edit.findViewById(R.id.titleEdit)).setText("Seaside walk");
			shadowOf(edit).clickMenuItem(actions[i]);
			answerYes();
			waitFor(() -> edit.isFinishing());
			// The details screen closes with the change, and the list is fetched again.
			returnResult(poi, started, edit);
			// The details screen passes the change on to the main screen, which fetches the list
			// again.
			returnResult(main, poi.getIntent(), poi);
			// The list is fetched again, so the helper waits for the new row count.
			list = poiList(places, listed[i]);
		}
		assertEquals(Arrays.asList("Seaside walk", "Tennis Club courts"), titles(list));
		synchronized (server.store) {
			assertNull(server.store.article(CENTER));
			// The marker was not moved, so the place stays.
			assertEquals(40.3687, server.store.article(SEASIDE).Latitude, 1e-4);
			// Banning keeps the old title, so the typed Seaside walk was not saved with the ban.
			assertTrue(server.store.article(COURTS).IsBanned);
			assertEquals("Tennis Club courts", server.store.article(COURTS).Title);
		}
	}
}
