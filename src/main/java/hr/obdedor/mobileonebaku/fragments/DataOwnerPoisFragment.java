/*
 * Shows the points of interest of one menu item either as a list or as a clustered Google map, on
 * the two pages of a view flipper. onResume fetches through an ArticlesFetchingTask when nothing
 * is loaded, and setItems builds the list adapter and pushes the POIs to the map. The map lives in
 * a child fragment that is added when the map page is shown and removed at every pause and on
 * destroy. onMapReady stores the map, then setPoisToMap and setMapPosition draw markers and fit
 * the camera. Both act only once the map is ready and the map view is active.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import hr.obdedor.mobileonebaku.PoiActivityHTS;
import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.EventsAdapter;
import hr.obdedor.mobileonebaku.custom.MyInfoWindowAdapter;
import hr.obdedor.mobileonebaku.custom.MyViewFlipper;
import hr.obdedor.mobileonebaku.custom.PoiRenderer;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.interfaces.INewsFragmentListener;
import hr.obdedor.mobileonebaku.interfaces.OnGoogleMapFragmentListener;
import hr.obdedor.mobileonebaku.services.NewsService;
import hr.obdedor.mobileonebaku.tasks.ArticlesFetchingTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

public class DataOwnerPoisFragment extends Fragment implements IMyFragment, INewsFragmentListener, OnGoogleMapFragmentListener {

    private ViewGroup rootView;
    private NewsService newsService;

    private EventsAdapter poisAdapter;
    private ImageLoader imageLoader;

    /**
     * Null while no map is attached; loadMapFragment creates it and removeMapFragment clears it
     * again.
     */
    private GoogleMapFragment2 mapFragment;
    /**
     * The one loaded list used by the adapter, the cluster markers and getBounds.
     */
    private List<ArticleDTO> pois;

    // news
    private MyViewFlipper poisViewFlipper;
    private ListView poisListView;
    private ProgressBar progress;
    private MenuItemDTO menu;
    private boolean poisActivityActive;
    private boolean fetchingPois;
    /**
     * Set by showMapAndPois and cleared by action 21; it gates setPoisToMap and setMapPosition,
     * and onPause leaves it unchanged.
     */
    private boolean isMapViewActive;
    private int newsFilterMode;
    private Object syncObjectTour = new Object();

    private ClusterManager<ArticleDTO> mClusterManager;
    /**
     * Set in onMapReady and not reset when the map fragment is removed, so setMapPosition then
     * depends on map being non-null.
     */
    private boolean mapSet;
    private GoogleMap map;

    private ArrayList<Marker> poiMarkers;

    private int kid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.pois, container, false);
        newsService = new NewsService();
        pois = new ArrayList<>();
        progress = (ProgressBar) rootView.findViewById(R.id.poisProgress);
        hideProgressBar();
        imageLoader = Utils.getImageLoader(getActivity().getApplicationContext());
        setControls();
        kid = Utils.getApplication(getActivity()).getUser_2() != null ? Utils.getApplication(getActivity()).getUser_2().getUserInfoDto().KID : 0;
        return rootView;
    }

    private void fetchPois() {
        synchronized (syncObjectTour) {

            ArticlesFetchingTask task;
            if (getActivity() != null) {
                if (Utils.isConnected(getActivity())) {
                    // The user's KID is looked up again on each fetch, so the user logged in at
                    // that moment is used.
                    int kid = Utils.getApplication(getActivity()).getUser_2() != null ? Utils.getApplication(getActivity()).getUser_2().getUserInfoDto().KID : 0;
                    // The menu id falls back to 0 when no menu item has been set.
                    task = new ArticlesFetchingTask(newsService, this, menu != null ? menu.Id : 0, kid, 0);
                    task.execute();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                    fetchingPois = false;
                }
            } else {
                fetchingPois = false;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (poisAdapter != null) {
            poisAdapter.notifyDataSetChanged();
        }
        if (!poisActivityActive) {
            poisActivityActive = true;
        }
        // Child 1 is the map page; onPause removed the map fragment, so resuming on that page must
        // load it again.
        if (poisViewFlipper.getDisplayedChild() == 1) {
            showMapAndPois();
        }
        // Fetches only while the list is empty, so a resume keeps POIs that are already loaded.
        if(pois == null || pois.size() == 0){
            fetchPois();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        poisActivityActive = false;

        hideProgressBar();
        removeMapFragment();
    }

    private void setControls() {
        poisViewFlipper = (MyViewFlipper)rootView.findViewById(R.id.poisViewFlipper);
        poisListView = (ListView)rootView.findViewById(R.id.poisListview);
    }

    @Override
    public void showItems() {
        if (poisListView != null && poisAdapter != null) {
            poisListView.setAdapter(poisAdapter);
            poisAdapter.notifyDataSetChanged();
        }
        if (pois != null && pois.size() == 1 && getActivity() != null) {
            showItem(pois.get(0), false);
        }
    }

    @Override
    public void setItems(List<ArticleDTO> poisIn) {
        pois = poisIn;
        // A null result becomes an empty list so the adapter, the map and getBounds can iterate
        // it.
        if (pois == null) {
            pois = new ArrayList<>();
        }

        poisAdapter = new EventsAdapter(this, pois, imageLoader, true, true, menu);

        // Does nothing until the map is ready and the map page is active; otherwise showMapAndPois
        // or onMapReady adds the markers later.
        setPoisToMap();
    }

    @Override
    public void showItem(final ArticleDTO poi, boolean isPortrait) {
        Intent myIntent = new Intent(getActivity(), PoiActivityHTS.class);
        myIntent.putExtra("articleObject", poi);
        getActivity().startActivityForResult(myIntent, ActivityIndex.POI_DETAILS);
    }

    public void fireNextUpdate() {
        fetchingPois = false;

    }

    @Override
    public void hideProgressBar() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProgressBar() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    private void loadMapFragment() {
        // The camera starts at fixed coordinates at zoom 6 until setMapPosition fits it to the
        // POIs.
        GoogleMapOptions options = new GoogleMapOptions()
                .camera(CameraPosition.fromLatLngZoom(new LatLng(45.1666, 15.5), 6))
                .compassEnabled(false)
                .mapType(1)
                .rotateGesturesEnabled(false)
                .scrollGesturesEnabled(true)
                .tiltGesturesEnabled(false)
                .zoomControlsEnabled(true)
                .zoomGesturesEnabled(true);
        // Reuses a map fragment that is still held instead of building a new one.
        if(mapFragment == null){
            mapFragment = GoogleMapFragment2.newInstance(options, this);
        }

        loadFragment(mapFragment);
    }

    private void loadFragment(IMyFragment newFragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // loadMapFragment sets mapFragment before calling this, so that path always takes the
        // replace branch. The map goes on no back stack, as removeMapFragment drops it at each
        // pause without one.
        if(mapFragment != null){
            fragmentTransaction.replace(R.id.map_fragment_container, newFragment.getFragment());
        }else{
            fragmentTransaction.add(R.id.map_fragment_container, newFragment.getFragment());
        }

        fragmentTransaction.commit();

    }

    @Override
    public void onDestroy() {
        removeMapFragment();
        super.onDestroy();
    }

    public boolean removeMapFragment(){
        // Returns whether a fragment was removed; clearing the field makes the next showMapAndPois
        // create a fresh map.
        if(mapFragment != null){
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(mapFragment).commit();
            mapFragment = null;
            return true;
        }else{
             return false;
        }
    }

    @Override
    public boolean actionFromMainActivity(int action) {
        // Action 5 is ignored; 20 and 21 return true even when that page is already showing, and
        // any other action returns false.
        switch (action) {
            case 5:
                return false;
            case 20:
                // switch to the map view
                if(poisViewFlipper != null && poisViewFlipper.getDisplayedChild() == 0) {
                    poisViewFlipper.showNext();
                    showMapAndPois();
                }
                return true;
            case 21:
                // switch to the list view
                if(poisViewFlipper != null && poisViewFlipper.getDisplayedChild() == 1){
                    poisViewFlipper.showPrevious();
                    // With the flag cleared, later setItems calls stop redrawing markers while the
                    // map is hidden.
                    isMapViewActive = false;
                }
                return true;
            default:
                return false;
        }
    }

    private void showMapAndPois(){
        isMapViewActive = true;
        if( mapFragment == null) {
            loadMapFragment();
        }
        // POIs at latitude and longitude 0 are never added, so with such POIs loaded the marker
        // count can stay below pois.size() and every visit redraws the markers.
        if(mClusterManager != null && mClusterManager.getMarkerCollection().getMarkers().size() < pois.size()){
            // reload all markers - pois were not loaded yet in map
            setPoisToMap();
        }
        // Zoom to fit all locations
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setMapPosition();
            }
        }, 500L);
    }

    private void setPoisToMap() {
        if (map != null && isMapViewActive) {
            // Each call starts from an empty map and a new ClusterManager, so earlier markers and
            // clusters are discarded.
            map.clear();
            // Initialize the manager with the context and the map.
            mClusterManager = new ClusterManager<>(getActivity(), map);
            mClusterManager.setRenderer(new PoiRenderer(getActivity(), map, mClusterManager));
            mClusterManager.getClusterMarkerCollection().setOnInfoWindowAdapter(new MyInfoWindowAdapter(getActivity()));
            mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new MyInfoWindowAdapter(getActivity()));

            // Point the map's listeners at the listeners implemented by the cluster
            // manager.
            map.setOnMarkerClickListener(mClusterManager);
            map.setInfoWindowAdapter(mClusterManager.getMarkerManager());

            map.setOnCameraChangeListener(mClusterManager);

            map.setOnInfoWindowClickListener(mClusterManager);
            // Opens the detail screen with startActivity, so unlike showItem no result is
            // returned.
            mClusterManager.setOnClusterItemInfoWindowClickListener(new ClusterManager.OnClusterItemInfoWindowClickListener<ArticleDTO>() {
                @Override
                public void onClusterItemInfoWindowClick(ArticleDTO poi) {
                    Intent myIntent = new Intent(getActivity(), PoiActivityHTS.class);
                    myIntent.putExtra("articleObject", poi);
                    getActivity().startActivity(myIntent);
                }
            });

            // Add cluster items (markers) to the cluster manager.
            if (pois != null) {
                List<ArticleDTO> items = new ArrayList<>();
                poiMarkers = new ArrayList<>();
                for (int i = 0; i < pois.size(); i++) {
                    ArticleDTO poi = pois.get(i);
                    // Only POIs with a latitude or longitude other than 0 are put on the map.
                    if(poi.Latitude != 0 || poi.Longitude != 0) {
                        items.add(poi);
                    }
                }
                // If addItems throws, the exception is discarded and setMapPosition still runs.
                try {
                    mClusterManager.addItems(items);
                } catch (Exception e) {
                }
                setMapPosition();
            }
        }
    }

    /**
     * Moves the camera to the POI bounds with 50 pixels of padding, and any exception from
     * animateCamera is discarded.
     */
    private void setMapPosition() {
        if(mapSet && isMapViewActive) {
            LatLngBounds bounds = getBounds();
            if (bounds != null && map != null) {
                try {
                    map.animateCamera(CameraUpdateFactory
                            .newLatLngBounds(bounds, 50));
                }catch (Exception e){}
            }
        }
    }

    /**
     * Seeds min and max from the first POI's fields and then widens them with each POI's
     * getPosition(). For example, POIs at (45.8, 16.0) and (43.5, 15.9) give a south-west corner
     * of (43.5, 15.9) and a north-east corner of (45.8, 16.0).
     */
    private LatLngBounds getBounds() {
        if (pois == null || pois.size() <= 0)
            return null;
        double minLon, maxLon, minLat, maxLat;
        minLon = maxLon = pois.get(0).Longitude;
        minLat = maxLat = pois.get(0).Latitude;
        for (ArticleDTO m : pois) {
            if (m.getPosition().latitude < minLat)
                minLat = m.getPosition().latitude;
            if (m.getPosition().latitude > maxLat)
                maxLat = m.getPosition().latitude;
            if (m.getPosition().longitude < minLon)
                minLon = m.getPosition().longitude;
            if (m.getPosition().longitude > maxLon)
                maxLon = m.getPosition().longitude;
        }
        return new LatLngBounds(new LatLng(minLat, minLon), new LatLng(maxLat, maxLon));
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void onMapReady(GoogleMap mapIn) {
        // Marks the map as ready, then draws and positions it; both steps take effect only while
        // the map page is active.
        map = mapIn;
        // The Maps API throws SecurityException if the my-location layer is turned on without a
        // location permission, so it is turned on only when one is granted.
        if (Utils.hasLocationPermission(getActivity())) {
            map.setMyLocationEnabled(true);
        }

        mapSet = true;
        setPoisToMap();
        if(map != null) {
            setMapPosition();
        }
    }

    @Override
    public void setMenuItem(MenuItemDTO menu) {
        this.menu = menu;
    }

    @Override
    public void refreshDataSet() {
        // poisAdapter may still be null, e.g. after an orientation change
        if (poisAdapter != null) {
            poisAdapter.setTourNews(new ArrayList<ArticleDTO>());
            poisAdapter.notifyDataSetChanged();
        }
        fetchPois();
    }
}
