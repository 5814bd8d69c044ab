/*
 * Lets the user walk one menu tree level by level and view that menu's points of interest on a
 * clustered map, on two pages of a view flipper. Activity action 20 flips to the map page and 21
 * flips back; action 5 leaves the map first and otherwise climbs to the selected item's parent,
 * found by ParentId. Opening the map adds a GoogleMapFragment2 that is given this fragment and
 * reports the map through onMapReady. POIs are fetched by SubMenuPoisFetchingTask while pois is
 * null, received in setItems, clustered and framed by the camera. Every pause removes the map
 * fragment, and a resume on the map page builds it again.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;

import hr.obdedor.mobileonebaku.MainActivityHTS;
import hr.obdedor.mobileonebaku.PoiActivityHTS;
import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.MenuItemsAdapter;
import hr.obdedor.mobileonebaku.custom.CustomLoadingDialog;
import hr.obdedor.mobileonebaku.custom.MyInfoWindowAdapter;
import hr.obdedor.mobileonebaku.custom.MyViewFlipper;
import hr.obdedor.mobileonebaku.custom.PoiRenderer;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IMenuItemSelectionListener;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.interfaces.INewsFragmentListener;
import hr.obdedor.mobileonebaku.interfaces.OnGoogleMapFragmentListener;
import hr.obdedor.mobileonebaku.services.NewsService;
import hr.obdedor.mobileonebaku.tasks.SubMenuPoisFetchingTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

public class SubmenuItemsWithMapFragment extends Fragment implements IMyFragment, IMenuItemSelectionListener,
		INewsFragmentListener, OnGoogleMapFragmentListener, ClusterManager.OnClusterClickListener<ArticleDTO>,
		ClusterManager.OnClusterItemClickListener<ArticleDTO> {
	protected String subscriptionName;
	private MenuItemsAdapter adapter;
	private ListView subitemsListview;
	private ProgressBar progress;
	private CustomLoadingDialog loadingDialog;
	private ViewGroup rootView;
	private MenuItemDTO selectedMenuItem;
	private Button doneButton;
	private Button backButton;
	private TextView headerTextView;
	private MenuItemDTO menu;
	/**
	 * Null means no fetch result yet; setItems turns a null result into an empty list, so an empty
	 * answer is not fetched again.
	 */
	private List<ArticleDTO> pois;
	private GoogleMap map;
	private GoogleMapFragment2 mapFragment;
	/**
	 * Set once onMapReady has stored a map; setMapPosition does nothing before that.
	 */
	private boolean mapSet;
	private Object syncObjectTour = new Object();
	private ClusterManager<ArticleDTO> mClusterManager;
	private MyViewFlipper submenuViewFlipper;
	/**
	 * True while the map page is meant to be shown; POIs are drawn and the camera is moved only
	 * while it is set.
	 */
	private boolean isMapViewActive;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.sub_items_with_map, container, false);
		setControls();
		fillMenuItemsAdapter();
		showSelectedItemLevelList();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MyLogger.Log("Matches on resume called");
		// Child 1 is the map page; onPause removed the map fragment, so it is built again here.
		if (submenuViewFlipper.getDisplayedChild() == 1) {
			showMapAndPois();
		}
	}

	private void showMapAndPois() {
		isMapViewActive = true;
		// Without a map fragment, the work goes on in onMapReady. With one, a ready map with
		// non-empty POIs is redrawn, a null list is fetched, and an empty list is left as is.
		if (mapFragment == null) {
			loadMapFragment();
		} else {
			if (map != null && pois != null && pois.size() > 0) {
				setPoisToMap();
			} else if (pois == null) {
				fetchPois();
			}
		}
		// Returns at once until a map has been delivered.
		setMapPosition();
	}

	private void loadMapFragment() {
		// Fixed starting camera at zoom 6 with no tilt or bearing; rotation and tilt gestures are
		// off, so the view stays north-up and flat.
		GoogleMapOptions mapOptions = new GoogleMapOptions().camera(new CameraPosition(new LatLng(45.1666, 15.5), 6, 0,
				0)).compassEnabled(false).mapType(GoogleMap.MAP_TYPE_NORMAL).rotateGesturesEnabled(false)
				.scrollGesturesEnabled(true).tiltGesturesEnabled(false).zoomControlsEnabled(true)
				.zoomGesturesEnabled(true);
		if (mapFragment == null) {
			mapFragment = GoogleMapFragment2.newInstance(mapOptions, this);
		}
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// The map goes on no back stack, as removeMapFragment drops it at each pause without one.
		if (mapFragment != null) {
			ft.replace(R.id.map_fragment_container, mapFragment.getFragment());
		} else {
			ft.add(R.id.map_fragment_container, mapFragment.getFragment());
		}
		ft.commit();
	}

	private void fetchPois() {
		synchronized (syncObjectTour) {
			// getActivity() is null once the fragment is detached, and the fetch is then skipped.
			if (getActivity() != null) {
				if (Utils.isConnected(getActivity())) {
					// The task gets the root menu id (0 when no root was set) and the user's KID
					// from the application object.
					int kid = Utils.getApplication(getActivity()).getUser_2().getUserInfoDto().KID;
					SubMenuPoisFetchingTask subMenuTask = new SubMenuPoisFetchingTask(new NewsService(), this,
							this.menu != null ? this.menu.Id : 0, kid);
					subMenuTask.execute();
				} else {
					// Offline, pois stays null, so the next time the map page opens, onMapReady
					// tries the fetch again.
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_connection),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The dialog is closed and the map fragment dropped on every pause; onResume rebuilds the
		// map only if child 1 is still shown.
		hideProgressBar();
		removeMapFragment();
	}

	/**
	 * Returns true when a map fragment was removed; clearing the field makes showMapAndPois load a
	 * new one.
	 */
	public boolean removeMapFragment() {
		if (mapFragment != null) {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.remove(mapFragment).commit();
			mapFragment = null;
			return true;
		}
		return false;
	}

	private void setControls() {
		// Child 1 is treated as the map page throughout: action 20 shows it and calls
		// showMapAndPois, while actions 5 and 21 leave it.
		submenuViewFlipper = (MyViewFlipper) rootView.findViewById(R.id.poisViewFlipper);
		subitemsListview = (ListView) rootView.findViewById(R.id.subItemsList);
		progress = (ProgressBar) rootView.findViewById(R.id.progressSubItems);
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
		headerTextView = (TextView) rootView.findViewById(R.id.subItemsHeaderText);
		headerTextView.setVisibility(View.GONE);
		backButton = (Button) rootView.findViewById(R.id.subItemsBackButton);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectedItemLevelList();
			}
		});
		doneButton = (Button) rootView.findViewById(R.id.subItemsDoneButton);
		doneButton.setVisibility(View.GONE);
		setHeaderText();
	}

	private void setBackButtonVisibility() {
		// if this menu item has no parent or is not present in current menu
		// tree, hide back button
		boolean hideBackButton = false;
		if (selectedMenuItem == null || Utils.getMenuItemById(selectedMenuItem.ParentId, menu) == null) {
			hideBackButton = true;
		}
		backButton.setVisibility(hideBackButton ? View.INVISIBLE : View.VISIBLE);
	}

	private boolean showSelectedItemLevelList() {
		// return if back button was handled or not
		if (selectedMenuItem != null) {
			MenuItemDTO parentMenuItem = Utils.getMenuItemById(selectedMenuItem.ParentId, menu);
			if (parentMenuItem != null) {
				menuItemSelected(parentMenuItem);
				return true;
			}
		}
		setBackButtonVisibility();
		return false;
	}

	private void setHeaderText() {
	}

	@Override
	public boolean actionFromMainActivity(int actionId) {
		// true tells the activity the action was used. Action 5 on the map page returns to the
		// list and counts as used; on the list it counts only if a parent level was shown. Actions
		// 20 and 21 count as used even when the page already matches, and any other id is not
		// used.
		boolean fromActivity = true;
		switch (actionId) {
		case 5:
			if (submenuViewFlipper != null && submenuViewFlipper.getDisplayedChild() == 1) {
				submenuViewFlipper.showPrevious();
				isMapViewActive = false;
			} else {
				fromActivity = showSelectedItemLevelList();

			}
			break;
		case 20:
			if (submenuViewFlipper != null && submenuViewFlipper.getDisplayedChild() == 0) {
				// The flip comes first; showMapAndPois then sets isMapViewActive so the POIs can
				// be drawn.
				submenuViewFlipper.showNext();
				showMapAndPois();
			}
			break;
		case 21:
			if (submenuViewFlipper != null && submenuViewFlipper.getDisplayedChild() == 1) {
				submenuViewFlipper.showPrevious();
				isMapViewActive = false;
			}
			break;
		default:
			fromActivity = false;
		}
		return fromActivity;
	}

	@Override
	public Fragment getFragment() {
		return this;
	}

	private void showSubItems() {
		if (subitemsListview != null && adapter != null) {
			subitemsListview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		setHeaderText();
	}

	@Override
	public void menuItemSelected(MenuItemDTO selectedItem) {
		selectedMenuItem = selectedItem;
		// Picking an item with a submenu lists its children on the list page. Any other item, null
		// included, goes to MainActivityHTS with the root id or -1.
		if (selectedItem != null && selectedItem.hasSubmenu()) {
			setHeaderText();
			adapter = new MenuItemsAdapter(this, selectedItem);
			showSubItems();
		} else {
			((MainActivityHTS) getActivity()).menuSubItemSelection(this.menu != null ? this.menu.Id : -1,
					selectedItem);
		}
		setBackButtonVisibility();
	}

	public void setSelectedItem(MenuItemDTO selectedItemIn) {
		this.selectedMenuItem = selectedItemIn;
	}

	private void fillMenuItemsAdapter() {
		// A root without children gets an empty list before the adapter is built from it.
		if (this.menu != null && this.menu.Children == null) {
			this.menu.Children = new ArrayList<>();
		}
		adapter = new MenuItemsAdapter(this, this.menu);
		showSubItems();
	}

	@Override
	public void setMenuItem(MenuItemDTO menuItem) {
		this.menu = menuItem;
	}

	@Override
	public void refreshDataSet() {

	}

	@Override
	public void showProgressBar() {
		// A new non-cancelable dialog is made on each call; hideProgressBar only dismisses the
		// latest one.
		loadingDialog = new CustomLoadingDialog(getActivity(), true);
		loadingDialog.show();
		loadingDialog.setCancelable(false);
	}

	@Override
	public void hideProgressBar() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			try {
				loadingDialog.dismiss();
			} catch (Exception ex) {
				MyLogger.Log(ex);
			}
		}
	}

	@Override
	public void setFavValue(int appId, boolean markAsFavorite) {

	}

	@Override
	public void onMapReady(GoogleMap mapIn) {
		map = mapIn;
		// The Maps API throws SecurityException if the my-location layer is turned on without a
		// location permission, so it is turned on only when one is granted.
		if (Utils.hasLocationPermission(getActivity())) {
			map.setMyLocationEnabled(true);
		}
		// From here on, setMapPosition may move the camera.
		mapSet = true;

		// While pois is still null, a delivered map triggers the fetch; otherwise it draws the
		// POIs already held.
		if (pois == null) {
			fetchPois();
		} else {
			setPoisToMap();
			if (map != null) {
				setMapPosition();
			}
		}
	}

	private void setPoisToMap() {
		if (map == null || !isMapViewActive) {
			return;
		}
		// Clearing first removes the markers of an earlier draw, since a new ClusterManager is
		// made on every call.
		map.clear();
		mClusterManager = new ClusterManager<ArticleDTO>(getActivity(), map);
		mClusterManager.getClusterMarkerCollection().setOnInfoWindowAdapter(new MyInfoWindowAdapter(getActivity()));
		mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MyInfoWindowAdapter(getActivity()));
		mClusterManager.setRenderer(new PoiRenderer(getActivity(), map, mClusterManager));
		// A tap on a cluster shows its summary toast. The item click listener stays unset: its
		// onClusterItemClick consumes the tap, so the marker's info window, the way to the POI's
		// details, would never open.
		mClusterManager.setOnClusterClickListener(this);
		// The map's marker-click, info-window, camera and info-window-click events are routed to
		// the cluster manager, which reclusters on camera changes and passes clicks on to the
		// listeners set here.
		map.setOnMarkerClickListener(mClusterManager);
		map.setInfoWindowAdapter(mClusterManager.getMarkerManager());
		map.setOnCameraChangeListener(mClusterManager);

		map.setOnInfoWindowClickListener(mClusterManager);
		mClusterManager.setOnClusterItemInfoWindowClickListener(new ClusterManager.OnClusterItemInfoWindowClickListener<ArticleDTO>() {

			@Override
			public void onClusterItemInfoWindowClick(ArticleDTO item) {
				Intent intent = new Intent(getActivity(), PoiActivityHTS.class);
				// The POI travels in the intent under the key articleObject, which needs
				// ArticleDTO to be Serializable or Parcelable.
				intent.putExtra("articleObject", item);
				// Started from the activity, so the activity's onActivityResult receives the
				// POI_DETAILS result, not this fragment.
				getActivity().startActivityForResult(intent, ActivityIndex.POI_DETAILS);
			}
		});
		if (pois != null) {

			List<ArticleDTO> poisWithLocation = new ArrayList<ArticleDTO>();
			for (int i = 0; i < pois.size(); i++) {
				ArticleDTO poi = pois.get(i);
				// A POI counts as located unless both coordinates are 0. For example (0, 0) stays
				// off the map, while (-33.9, -70.6) is put on it.
				if (poi.Latitude != 0 || poi.Longitude != 0) {
					poisWithLocation.add(poi);
				}
			}

			// An exception from addItems is dropped; the camera is still moved.
			try {
				mClusterManager.addItems(poisWithLocation);
			} catch (Exception ex) {

			}
			setMapPosition();
		}
	}

	private void setMapPosition() {
		if (!mapSet || !isMapViewActive) {
			return;
		}
		// Bounds come from the whole pois list, not only the located POIs; when getBounds2 gives
		// null, the camera stays put.
		LatLngBounds bounds = Utils.getBounds2(pois);
		if (bounds != null && map != null) {
			// 50 is the padding in pixels around the bounds.
			map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
		}
	}

	@Override
	public void setItems(List<ArticleDTO> poisIn) {
		// Called with the fetch result; the POIs are drawn at once only if the map page is active
		// and a map is ready.
		pois = poisIn;

		if (pois == null) {
			pois = new ArrayList<ArticleDTO>();
		}
		setPoisToMap();
	}

	@Override
	public void showItem(ArticleDTO item, boolean showMap) {

	}

	@Override
	public void showItems() {

	}

	@Override
	public boolean onClusterClick(Cluster<ArticleDTO> cluster) {
		// Show a toast with some info when the cluster is clicked.
		Iterator<ArticleDTO> iterator = cluster.getItems().iterator();
		// Lists up to four titles: the first and at most three more, then "..." if any remain. For
		// six items A to F, the toast reads "Items in cluster: A, B, C, D..."; for four items A to
		// D, it ends at D with no dots.
		String firstName = iterator.next().Title;
		String toastDescription = "Items in cluster: " + firstName;

		int count = 3;

		while (iterator.hasNext() && count > 0) {
			firstName = iterator.next().Title;
			toastDescription += ", " + firstName;
			count--;
		}
		if (iterator.hasNext()) {
			toastDescription += "...";
		}
		Toast.makeText(getActivity(), toastDescription, Toast.LENGTH_SHORT).show();
		// Returning true marks the click handled, so the map skips its default marker behaviour.
		return true;
	}

	@Override
	public boolean onClusterItemClick(ArticleDTO item) {
		return true;
	}
}
