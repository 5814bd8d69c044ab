/*
 * Shows a menu item's points of interest either as a list or on a Google map, switched by a view
 * flipper whose child 0 is the list and child 1 the map. fetchPois starts an ArticlesFetchingTask
 * with this fragment as listener. setItems stores the POIs, builds the list adapter and draws
 * markers, and showItems attaches the adapter or opens the only POI directly. The map fragment is
 * added when the map page is shown and removed at each pause; onMapReady then stores the map,
 * draws markers and fits the camera to them. Marker drawing and camera moves need both a ready map
 * and the map page active.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import hr.obdedor.mobileonebaku.PoiActivityHTS;
import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.EventsAdapter;
import hr.obdedor.mobileonebaku.custom.MyViewFlipper;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.interfaces.INewsFragmentListener;
import hr.obdedor.mobileonebaku.interfaces.OnGoogleMapFragmentListener;
import hr.obdedor.mobileonebaku.services.NewsService;
import hr.obdedor.mobileonebaku.tasks.ArticlesFetchingTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

public class MapItemsFragment extends Fragment implements IMyFragment,
        INewsFragmentListener, OnGoogleMapFragmentListener {

    private ViewGroup rootView;
    
    private ListView poisListView;
    private ImageLoader imageLoader;
    private ProgressBar progress;


    private NewsService newsService;
    /**
     * True while the flipper shows the map page; setPoisToMap and setMapPosition do nothing while
     * it is false.
     */
    private boolean isMapViewActive;
    /**
     * Never null after onCreateView, since setItems replaces a null list with an empty one.
     */
    private List<ArticleDTO> pois;

    private boolean fetchingPois;
    private boolean poisActivityActive;
    private EventsAdapter poisAdapter;
    private int kid;
    /**
     * Lock held by fetchPois while it checks the connection and starts the task.
     */
    private Object syncObjectTour=new Object();

    private MenuItemDTO menu;
    
    //view flipper sections
    private MyViewFlipper poisViewFlipper;
    
  //map variables
    private GoogleMapFragment2 mapFragment;
	private GoogleMap map;
	/**
	 * Set once onMapReady has run; setMapPosition does nothing before that.
	 */
	private boolean mapSet;
	/**
	 * Markers of the last draw, keyed by POI Id; getBounds fits the camera to these, not to the
	 * POI list.
	 */
	private Hashtable<UUID, Marker> poiMarkers;

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater
                .inflate(R.layout.pois, container, false);
        newsService = new NewsService();
        pois = new ArrayList<ArticleDTO>();
        progress=(ProgressBar)rootView.findViewById(R.id.poisProgress);
        hideProgressBar();
        
        imageLoader = Utils.getImageLoader(getActivity()
                .getApplicationContext());
        
        setControls();
        
        // 0 when the application has no second user, otherwise that user's KID.
        kid=Utils.getApplication(getActivity()).getUser_2()==null?0:Utils.getApplication(getActivity()).getUser_2().getUserInfoDto().KID;
       
        

        return rootView;

    }

    private void fetchPois() {

       
      synchronized (syncObjectTour) {
        if (getActivity() != null) {
            if (Utils.isConnected(getActivity())) {
               
                int userKid=Utils.getApplication(getActivity()).getUser_2()==null?0:Utils.getApplication(getActivity()).getUser_2().getUserInfoDto().KID;
                // The task gets this fragment as its listener, the menu Id (0 without a menu
                // item), the user KID (0 without a user) and a final 0.
                ArticlesFetchingTask task = new ArticlesFetchingTask(
                        newsService, MapItemsFragment.this,
                        menu == null ? 0 : menu.Id,userKid,0);
                task.execute();

            } else {

                // Offline, only a toast is shown and the POI list stays as it is, so the next
                // onResume tries again if it is still empty.
                Toast.makeText(getActivity().getApplicationContext(),
                        getString(R.string.no_connection), Toast.LENGTH_SHORT)
                        .show();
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
            if(!poisActivityActive)
              poisActivityActive=true;
            
            // onPause removed the map fragment, so coming back on the map page loads the map again
            // and redraws the markers.
            if(poisViewFlipper.getDisplayedChild()==1)
            {
            	showMapAndPois();
            }
            // A fetch runs on every resume while no POIs are held, including after a fetch that
            // returned an empty list.
            if(pois==null||pois.size()==0)
            	fetchPois();

    }
    @Override
    public void onPause() {
       
        poisActivityActive = false;
        super.onPause();
        hideProgressBar();
        // Removing the map here means each resume onto the map page builds a new map fragment.
        removeMapFragment();
    }
    
    private void setControls()
    {
    	
    	poisViewFlipper=(MyViewFlipper)rootView.findViewById(R.id.poisViewFlipper);
    	poisListView=(ListView)rootView.findViewById(R.id.poisListview);
    	

    }
    
    @Override
    public void showItems()
    {
    	 // Only here does the adapter built in setItems reach the list, so setItems must run
    	 // before showItems.
    	 if (poisListView != null && poisAdapter!=null) {
             poisListView.setAdapter(poisAdapter);
             poisAdapter.notifyDataSetChanged();
    	 }
    	 
         // With exactly one POI its details open at once, on top of the list.
         if(pois!=null&&pois.size()==1)
         {
        	 showItem(pois.get(0),false);
         }
         

    }
    
  
    @Override
    public void setItems(List<ArticleDTO> poisIn)
    {

        pois = poisIn;
      
        if (pois == null) {
            pois = new ArrayList<ArticleDTO>();
        }

        

        // A new adapter is built on each call but stays unattached until showItems runs.
        poisAdapter = new EventsAdapter(this, pois,
                imageLoader,false,true,menu);
        
        // Draws markers now only if the map is ready and shown; otherwise showMapAndPois or
        // onMapReady draws them later.
        setPoisToMap();
    
    }

    @Override
    public void showItem(ArticleDTO article, boolean isPortrait) {

        // isPortrait is not used. The activity, not this fragment, starts the details screen, so
        // the result for request code POI_DETAILS goes to the activity.
        Intent intent = new Intent(getActivity(), PoiActivityHTS.class);
        intent.putExtra("articleObject", article);
        getActivity().startActivityForResult(intent, ActivityIndex.POI_DETAILS);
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
            progress
                    .setVisibility(View.VISIBLE);
        }

    }
    
    
    private void loadMapFragment()
	{
		// The initial camera uses fixed coordinates at zoom 6 until setMapPosition fits it to the
		// markers; rotation and tilt are off, zoom controls on.
		GoogleMapOptions options = new GoogleMapOptions().camera(
				CameraPosition.fromLatLngZoom(new LatLng(45.1666, 15.5), 6))
				.compassEnabled(false).mapType(GoogleMap.MAP_TYPE_NORMAL)
				.rotateGesturesEnabled(false).scrollGesturesEnabled(true)
				.tiltGesturesEnabled(false).zoomControlsEnabled(true)
				.zoomGesturesEnabled(true);
		
		// An existing map fragment is reused; this fragment is handed over as the listener that
		// implements onMapReady.
		if(mapFragment==null)
			mapFragment=GoogleMapFragment2.newInstance(options, this);
		
		
		
		loadFragment(mapFragment);
	}
	
	private void loadFragment(IMyFragment newFragment)
	{
		FragmentManager fm = getFragmentManager();
	    FragmentTransaction fragmentTransaction = fm.beginTransaction();
	    // loadMapFragment assigns mapFragment before calling this, so from there the replace
	    // branch is the one taken. The map goes on no back stack, as removeMapFragment drops it
	    // at each pause without one.
	    if(mapFragment!=null)
	    {
	    	fragmentTransaction.replace(R.id.map_fragment_container, newFragment.getFragment());
	    }
	    else
	    	fragmentTransaction.add(R.id.map_fragment_container, newFragment.getFragment());
	    fragmentTransaction.commit();
	}
	
	@Override
	public void onDestroy()
	{
		removeMapFragment();
		super.onDestroy();
	}
	public boolean removeMapFragment()
	{
		// Returns true only if a map fragment was attached and has now been removed.
		boolean removed=false;
		 if(mapFragment!=null)
		 {
			 FragmentManager fm = getFragmentManager();
			    FragmentTransaction fragmentTransaction = fm.beginTransaction();
			    fragmentTransaction.remove(mapFragment).commit();
			    mapFragment=null;
			    removed=true;
		 }
		return removed;
	}
	
	@Override
	public boolean actionFromMainActivity(int code) {
		boolean res = false;
		// Codes other than 20 and 21 return false; both of those return true even when the flipper
		// was already on the requested page.
		switch (code) {
		// back from the map to the list
		case 21:
			if(poisViewFlipper!=null&&poisViewFlipper.getDisplayedChild()==1)
			{
				poisViewFlipper.showPrevious();
			    isMapViewActive=false;
			    
			}
			res = true;
			break;
		// from the list to the map
		case 20:
			if(poisViewFlipper!=null&&poisViewFlipper.getDisplayedChild()==0)
			{
				poisViewFlipper.showNext();
				showMapAndPois();
			}
			res = true;
			break;

		default:
			break;
		}
		return res;
	}
	
	
	private void showMapAndPois()
	{
		// Set first because setPoisToMap and setMapPosition return early while it is false.
		isMapViewActive=true;
        if(mapFragment==null)
        	loadMapFragment();
        // Markers are redrawn when none exist or there are fewer than POIs. POIs at (0, 0) never
        // get a marker, so with 4 POIs of which one sits at (0, 0), the 3 markers are redrawn on
        // each call.
        if(poiMarkers==null||poiMarkers.size()<pois.size())
        	setPoisToMap();
        setMapPosition();
        
	}
	
	
	private void setPoisToMap()
	{
		if(map==null||!isMapViewActive)
			return;
		// Clearing removes every earlier marker, so the table is rebuilt from scratch to match
		// what is on the map.
		map.clear();
		if(pois!=null)
		{
			poiMarkers=new Hashtable<UUID, Marker>();
			for(int i=0;i<pois.size();i++)
			{
				ArticleDTO poi=pois.get(i);
				// A POI gets a marker unless both coordinates are 0. For example (0, 0) gets none,
				// while (-33, -70) and (-33, 151) get one.
				if(poi.Latitude!=0||poi.Longitude!=0)
				{
		
				     MarkerOptions marker=new MarkerOptions();
				     marker.position(new LatLng(poi.Latitude, poi.Longitude));
				    
				     
				     String title=poi.Title;
				  
		                String snippet=poi.Location;
		               
		             
		                marker.title(title);
		                marker.snippet(snippet);
		               
		                
		                marker.draggable(false);
		               
		                
		                // Any exception from adding or storing a marker, such as Hashtable
		                // rejecting a null Id, is swallowed and the loop goes on with the next
		                // POI; a duplicate Id replaces the earlier table entry while both markers
		                // stay on the map.
		                try
		                {
		                
		                Marker locationMarker=map.addMarker(marker);
		                poiMarkers.put(poi.Id, locationMarker);
		                }
		                catch(Exception e){}
					
				}
			}
		}
	}
	
	
	
    private void setMapPosition()
    {
    	if(!mapSet||!isMapViewActive)
    		return;
    	// No markers gives null bounds and leaves the camera where it is; the 50 is padding in
    	// pixels around the box.
    	LatLngBounds bounds=getBounds();
    	if(bounds!=null&&map!=null)
    	map.animateCamera(CameraUpdateFactory
				.newLatLngBounds(bounds, 50));

    }
    
    /**
     * Builds the smallest latitude/longitude box holding every stored marker, seeded from the
     * first one. For markers at (45.8, 15.9) and (43.5, 16.4) the corners are (43.5, 15.9) and
     * (45.8, 16.4); a single marker gives a box with both corners on it. Returns null when no
     * marker exists.
     */
    private LatLngBounds getBounds()
	{
		if(poiMarkers==null)
			return null;
		LatLngBounds bounds=null;
		
		Collection<Marker> setMarkers=poiMarkers.values();
		
		if(setMarkers.size()>0)
		{
		
			Marker initMarker=setMarkers.iterator().next();
			
		
		 double minLon=(double)initMarker.getPosition().longitude;
		 double minLat=(double)initMarker.getPosition().latitude;
		 double maxLon=(double)initMarker.getPosition().longitude;
		 double maxLat=(double)initMarker.getPosition().latitude;
		 
		
		
		
		for(Marker m:setMarkers)
		{
				if((double)m.getPosition().latitude<minLat)
				{
					minLat=(double)m.getPosition().latitude;

				}
				if((double)m.getPosition().latitude>maxLat)
				{
				
					maxLat=(double)m.getPosition().latitude;
				}
				
				if((double)m.getPosition().longitude<minLon)
				{
					minLon=(double)m.getPosition().longitude;

				}
				if((double)m.getPosition().longitude>maxLon)
				{
					maxLon=(double)m.getPosition().longitude;
				}
				
		}
		
		
		  
				bounds = new LatLngBounds(new LatLng(minLat, minLon),
						new LatLng(maxLat, maxLon));
		
		
		
		}
		return bounds;
		
		
		
	}
	@Override
	public Fragment getFragment() {
		return this;
	}

	@Override
	public void onMapReady(GoogleMap mapIn) {
		map=mapIn;
		// The Maps API throws SecurityException if the my-location layer is turned on without a
		// location permission, so it is turned on only when one is granted.
		if(Utils.hasLocationPermission(getActivity()))
			map.setMyLocationEnabled(true);
		// Tapping a marker asks whether to navigate there; the dialog cannot be dismissed by back
		// or by touching outside it.
		map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {
				
				final Marker selectedMarker=marker;
				
				
				
				AlertDialog.Builder exitDialog = new AlertDialog.Builder(
		                getActivity());
		
				exitDialog.setTitle(getString(R.string.poi));
				exitDialog.setMessage(getString(R.string.navigate_to_poi));
				exitDialog.setIcon(android.R.drawable.ic_dialog_info);
		
				exitDialog.setCancelable(false);
		
				exitDialog.setPositiveButton(getString(R.string.yes),
		                new DialogInterface.OnClickListener() {
		
		                    public void onClick(DialogInterface dialog, int id) {
		                    	
		                        //Navigate to Poi
		                    	LatLng from=	Utils.getApplication(getActivity()).getCurrentLocation();
		                    	// The start point is the application's stored current location,
		                    	// else the map's own my-location fix; if neither exists a toast is
		                    	// shown and no route is opened.
		                    	LatLng to=selectedMarker.getPosition();
		                    	if(from==null)
		                    	{
		                    		if(map.getMyLocation()!=null)
		                    		{
		                    			from=new LatLng(map.getMyLocation().getLatitude(),map.getMyLocation().getLongitude());
		                    		}
		                    		else
		                    			Utils.showToast2(getActivity().getString(R.string.no_current_location), getActivity());
		                    	}
		                    	
		                    	if(from!=null)
		                    	{
		                    	if(to==null)
		                    	{
		                    		Utils.showToast2("No poi location found", getActivity());
		                    	}
		                    	else if(getActivity()!=null)
		                    		
		                    		Utils.showRouteInMapApp(from.latitude, from.longitude, to.latitude, to.longitude, getActivity());
		                    	}
		                    
		                    }
		                }).setNegativeButton(getString(R.string.no),
		                new DialogInterface.OnClickListener() {
		
		                    public void onClick(DialogInterface dialog, int id) {
		                        dialog.cancel();
		                    }
		                });
		
				AlertDialog alert = exitDialog.create();
				alert.show();
				// Returning false keeps the map's default marker handling, which centers the
				// camera on the marker and opens its info window.
				return false;
			}
		});  
		
		
		
		
		// mapSet must be true and markers drawn before setMapPosition, since it fits the camera to
		// the stored markers.
		mapSet=true;
		setPoisToMap();
	
		if(map!=null)
			setMapPosition();
	}

	@Override
	public void setMenuItem(MenuItemDTO menu) {
		// fetchPois reads the menu Id and each new adapter gets the menu, so it should be set
		// before the first fetch.
		this.menu=menu;
		
	}
	@Override
	public void refreshDataSet() {
		fetchPois();
		
	}
	

    
    
}
