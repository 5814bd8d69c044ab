package hr.obdedor.mobileonebaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.MediaItem;
import server.Store;

/**
 * Points of interest: lists and maps of them, their details, routes to them, their app links,
 * and writing them.
 */
public class PoiTest extends AppTest {
	private static final UUID COURTS = UUID.fromString("a1000000-0000-4000-8000-000000000012");

	/** The list rows' titles, after the menu's POIs have come. */
	private static ListView poiList(Fragment screen, int count) throws Exception {
		ListView list = (ListView) screen.getView().findViewById(R.id.poisListview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/** Taps the list row of the POI with that title and opens the details screen it starts. */
	private static PoiActivityHTS openPoi(ListView list, String title) throws Exception {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(((ArticleDTO) list.getAdapter().getItem(i)).Title)) {
				list.getAdapter().getView(i, null, list).performClick();
				return open(PoiActivityHTS.class, nextStarted(PoiActivityHTS.class));
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static GoogleMap map(Activity activity, int container) {
		return ((MapFragment) activity.getFragmentManager().findFragmentById(container)).getMap();
	}

	private static Marker marker(GoogleMap map, String title) {
		for (Marker m : map.getMarkers()) {
			if (m.getTitle().startsWith(title)) {
				return m;
			}
		}
		throw new AssertionError("no marker " + title);
	}

	/** Taps the marker and then its info window, the last view the map shows. */
	private static void openInfoWindow(Activity activity, int container, String title) {
		MapFragment fragment = (MapFragment) activity.getFragmentManager().findFragmentById(container);
		fragment.getMap().clickMarker(marker(fragment.getMap(), title));
		ViewGroup mapView = (ViewGroup) fragment.getView();
		View window = mapView.getChildAt(mapView.getChildCount() - 1);
		assertEquals(title, ((TextView) window.findViewById(R.id.poiTitle)).getText().toString());
		window.performClick();
	}

	private static void setLocation(double lat, double lng) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		here.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	private static void answerYes() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static Address address(String line, double lat, double lng) {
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
		animate();
		assertEquals(3, map(main, R.id.map_fragment_container).getMarkers().size());
		openInfoWindow(main, R.id.map_fragment_container, "Heydar Aliyev Center");
		Intent details = nextStarted(PoiActivityHTS.class);
		assertEquals("Heydar Aliyev Center", ((ArticleDTO) details.getSerializableExtra("articleObject")).Title);
		main.getActionBar().getTabAt(0).select();
		assertEquals(0, ((android.widget.ViewFlipper) places.getView().findViewById(R.id.poisViewFlipper)).getDisplayedChild());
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
		assertEquals(1, ((hr.obdedor.mobileonebaku.custom.CustomPagerContainer) poi.findViewById(R.id.pager_container))
			.getViewPager().getAdapter().getCount());
		poi.getActionBar().getTabAt(2).select();
		animate();
		GoogleMap map = map(poi, R.id.map_fragment_container);
		assertEquals(1, map.getMarkers().size());
		assertEquals(40.395, map.getCameraPosition().target.latitude, 1e-4);
		assertEquals(49.852, map.getCameraPosition().target.longitude, 1e-4);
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
		java.util.List<LatLng> line = map.getPolylines().get(0).getPoints();
		assertEquals(6, line.size());
		assertEquals(40.40, line.get(0).latitude, 1e-4);
		assertEquals(40.3687, line.get(5).latitude, 1e-4);
		assertEquals(49.8451, line.get(4).longitude, 1e-4);
		assertEquals(3, ((ListView) poi.findViewById(R.id.mapRouteList)).getAdapter().getCount());
		assertEquals(View.VISIBLE, poi.findViewById(R.id.mapRouteListContainer).getVisibility());
		assertTrue(((TextView) poi.findViewById(R.id.routeLength)).getText().toString().contains("km"));
		assertTrue(((TextView) poi.findViewById(R.id.routeTravelTime)).getText().toString().contains("min"));
		poi.findViewById(R.id.showFullScreenButton).performClick();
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
		animate();
		shadowOf(poi).clickMenuItem(R.id.action_poi_route);
		waitFor(() -> "No route found".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(map(poi, R.id.map_fragment_container).getPolylines().isEmpty());
	}
}
