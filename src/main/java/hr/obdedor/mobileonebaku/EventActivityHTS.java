/*
 * Shows one article received through the launching intent as a details page, an image gallery and
 * a map, switched by action-bar tabs that move a view flipper between its children. onCreate reads
 * the article, fills the views, builds the image pager and loads the article text as HTML into a
 * WebView whose page script can call back contentLoaded to dismiss the loading dialog and
 * showGallery to flip forward. The map fragment is added when the map tab is first reached, and
 * onMapReady and routeFetched may arrive in either order, so each applies whatever the shared map
 * and route fields allow. Back, home and edit results turn updateRequired into the result code
 * handed to the caller.
 */
package hr.obdedor.mobileonebaku;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hr.obdedor.mobileonebaku.adapters.MyPagerAdapter;
import hr.obdedor.mobileonebaku.adapters.PoiStepAdapter;
import hr.obdedor.mobileonebaku.constants.ArticleTypes;
import hr.obdedor.mobileonebaku.custom.CustomLoadingDialog;
import hr.obdedor.mobileonebaku.custom.CustomPagerContainer;
import hr.obdedor.mobileonebaku.custom.MyViewFlipper;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.RouteDTO;
import hr.obdedor.mobileonebaku.fragments.GoogleMapFragment2;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IGmapRouteListener;
import hr.obdedor.mobileonebaku.interfaces.IJsCallActivity;
import hr.obdedor.mobileonebaku.interfaces.MyJavaScriptInterface2;
import hr.obdedor.mobileonebaku.interfaces.MyWebChromeClient;
import hr.obdedor.mobileonebaku.interfaces.OnGoogleMapFragmentListener;
import hr.obdedor.mobileonebaku.tasks.GetRouteAsyncTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import hr.obdedor.mobileonebaku.constants.ResultCodes;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

/**
 * Acts as its own map-fragment, route, JavaScript and tab listener, so the callbacks below all
 * work on the fields declared here.
 */
public class EventActivityHTS extends FragmentActivity implements OnGoogleMapFragmentListener,IGmapRouteListener,IJsCallActivity,ActionBar.TabListener  {
	
	private MyViewFlipper viewFlipper;
	private Button editButton;
	/**
	 * Set true in onMapReady; routeFetched draws only when it is set, so a route that arrives
	 * earlier waits for onMapReady to draw it.
	 */
	private boolean mapSet;

	private ArticleDTO event;
	private GoogleMapFragment2 mapFragment;
	private ImageLoader imageLoader;
	RelativeLayout container;
	private LinearLayout mapContainer;
	private RelativeLayout poiStepsContainer;
	/**
	 * Height of the map container when the route is first drawn, later split one third to the map
	 * and the rest to the step list.
	 */
	private int initialMapHeight;
	private RouteDTO route;
	/**
	 * Keeps the event marker from being added twice, since setPoiToMap runs from both
	 * moveFlipperToMap and onMapReady.
	 */
	private boolean poiSetToMap;
	
	private ImageView eventImage;
	private TextView eventText;
	private WebView eventTextWebView;
	private TextView title;
	private TextView webText;
	private TextView timeText;
	private TextView locationText;
	private CustomLoadingDialog loadingDialog;
	private CustomPagerContainer imageContainer;
	private String eventTitle;
	
	/**
	 * Non-null once a route line is on the map; drawRouteOnMap then returns at once, so the line
	 * and the layout split happen at most once.
	 */
	private Polyline newPolyline;
	private ListView poiStepsListView;
	private GoogleMap map;
	/**
	 * Set when the edit screen reports UPDATE_REQUIRED; turned into the result code on back or
	 * home.
	 */
	private boolean updateRequired;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		// Fragments are not restored; the map fragment is added anew.
		super.onCreate(null);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.event_details);
		// Precondition: the caller passes the article under "articleObject"; everything below
		// reads fields from it.
		event = (ArticleDTO)getIntent().getSerializableExtra("articleObject");			
		eventTitle = getIntent().getStringExtra("articleTitle");
		// A missing or empty title extra falls back to a name derived from the article type.
		if(eventTitle == null || eventTitle.length() ==0)
			eventTitle = ArticleTypes.getArticleNameByType(event.ArticleType, this);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
		
		// setControls runs first because it assigns the image loader, pager container, WebView and
		// flipper that the following calls use.
		setControls();
		setActionBar();
		loadImageGallery(event);
		showEvent();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Flipper child index 2 gets the menu with the route action, any other child the plain
		// event menu; onTabSelected calls invalidateOptionsMenu so this reruns after each flip.
		int menuLayout = viewFlipper.getDisplayedChild() != 2  ? R.menu.event : R.menu.event_map;
		getMenuInflater().inflate(menuLayout, menu);
		// The edit item is kept only when the article is marked as admin or editable.
		if(!event.IsAdmin && !event.IsEditable)
			menu.removeItem(R.id.action_edit_event);

		return true;
	}
	
	
	
    private void setControls(){
    	imageLoader = Utils.getImageLoader( getApplicationContext());
    	
    	eventImage = (ImageView)findViewById(R.id.eventImage);
    	setImageToImageView(event.ImageUrl, eventImage);
    	
    	poiStepsContainer= (RelativeLayout) findViewById(R.id.mapRouteListContainer);
    	poiStepsListView = (ListView) findViewById(R.id.mapRouteList);
    	// The route step list stays hidden until drawRouteOnMap has a route to show.
    	poiStepsContainer.setVisibility(View.GONE);
    	Button showMapFullScreen = (Button)findViewById(R.id.showFullScreenButton);
    	showMapFullScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routing is handed to an external map app from the device's current location to
				// the event; with no known location only a toast is shown.
				LatLng startLocation = Utils.getApplication(EventActivityHTS.this).getCurrentLocation();    			
				if(startLocation == null){
					Utils.showToast2(getString(R.string.no_current_location),EventActivityHTS.this);
					return;
				}
	    		Utils.showRouteInMapApp(startLocation.latitude, startLocation.longitude,event.Latitude,event.Longitude,EventActivityHTS.this);
			}
		});
    	
    	mapContainer = (LinearLayout)findViewById(R.id.map_fragment_container);
    	title= (TextView)findViewById(R.id.eventTitle);
    	title.setText(event.Title);
    	eventTextWebView = (WebView)findViewById(R.id.eventTextWebView);
    	
    	timeText = (TextView)findViewById(R.id.eventDateTime);
		String startTime = Utils.convertDateStringToLocalTimeString(event.StartTime);
		// Removes a "00:00:00" time part so values at midnight show without a time.
		startTime = startTime.replace("00:00:00", "");
		String endTime = Utils.convertDateStringToLocalTimeString(event.EndTime);
		endTime = endTime.replace("00:00:00", "");
    	
		// The end is appended as " - end" only when it is non-empty and differs from the start, so
		// equal start and end show a single value.
		String totalTime = startTime + ((endTime.equals("") || endTime.equals(startTime)) ? "" : " - " +endTime);
		timeText.setText(totalTime);
		
    	locationText = (TextView)findViewById(R.id.eventLocation);
    	locationText.setText(event.Location);
    	webText = (TextView)findViewById(R.id.eventWeb);
    	// With no URL the web line is hidden rather than shown blank and clickable.
    	if(event.URL != null && event.URL.length() >0){
    		webText.setText(event.URL);
    		webText.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				Utils.openUrl(event.URL, EventActivityHTS.this);
    			}
    		});
    	}
    	else{
    		webText.setVisibility(View.GONE);
    	}
    	
    	editButton = (Button)findViewById(R.id.editEventButton);
    	// Both buttons are looked up and hidden only when the layout has them; editing is reached
    	// through the menu item instead.
    	if(editButton != null)
    		editButton.setVisibility(View.GONE);
    	
    	//setup our image pager container
    	imageContainer = (CustomPagerContainer) findViewById(R.id.pager_container);
		
    	viewFlipper = (MyViewFlipper)findViewById(R.id.eventsViewFlipper);
    	
        Button galleryButton = (Button)findViewById(R.id.buyButton);
        if(galleryButton != null)
        	galleryButton.setVisibility(View.GONE);
    }
    
    
    private void loadMapFragment(){
		// This starting camera is replaced once onMapReady delivers the map and setMapPosition
		// moves to the event or route.
		GoogleMapOptions options = new GoogleMapOptions()
    		.camera(CameraPosition.fromLatLngZoom(new LatLng(45.1666, 15.5),6.0F)).compassEnabled(false).mapType(GoogleMap.MAP_TYPE_NORMAL).rotateGesturesEnabled(false).scrollGesturesEnabled(true).tiltGesturesEnabled(false).zoomControlsEnabled(true).zoomGesturesEnabled(true);
    	// An existing fragment is reused, but it is added to the container on every call;
    	// moveFlipperToMap calls this only while mapFragment is null.
    	if(mapFragment == null)
    		mapFragment = GoogleMapFragment2.newInstance(options,this);
    	FragmentManager fragmentManager = getFragmentManager();
    	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    	fragmentTransaction.add(R.id.map_fragment_container, mapFragment.getFragment());
    	fragmentTransaction.commit();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data){	
    	// Only UPDATE_REQUIRED from the edit screen is handled: the screen then closes at once,
    	// passing the flag back through onBackPressed.
    	if(resultCode == ResultCodes.UPDATE_REQUIRED){
    		updateRequired = true;
    		onBackPressed();
    	}
    }
    
    private void loadImageGallery(ArticleDTO article){
    	// The pager gets one page per media item; when there are none, setActionBar adds no
    	// gallery tab.
    	ViewPager pager = imageContainer.getViewPager(); 
    	MyPagerAdapter adapter = new MyPagerAdapter(EventActivityHTS.this, article.MediaItems, imageLoader);
		pager.setAdapter(adapter);
        
    	//Necessary or the pager will only have one extra page to show
        // make this at least however many pages you can see
		pager.setOffscreenPageLimit(adapter.getCount());
    	//A little space between pages
        pager.setPageMargin(5);
        //If hardware acceleration is enabled, you should also remove
        // clipping on the pager for its children.
        pager.setClipChildren(false);
    }
    
	private void showEvent(){		
		setJsInterface();
		// Escaped and plain newlines both become <br/>; the backslash-newline pair is replaced
		// first so its backslash goes too, e.g. "a\" + newline + "b" becomes "a<br/>b".
		String html = event.Text.replace("\\\n", "<br/>");
		html = html.replace("\n", "<br/>");
		
		eventTextWebView.clearView();
		eventTextWebView.loadDataWithBaseURL(null, html,"text/html", "UTF-8",null); 
	          // The dialog stays until page script calls contentLoaded; cancelling it closes the
	          // whole activity.
	          showArticleProgress();
	}
	
	private void showArticleProgress(){
		loadingDialog = new CustomLoadingDialog(this,true);
		loadingDialog.show();
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				EventActivityHTS.this.finish();
			}
		});
	}
	
	private void hideArticleProgress(){
		// The dialog may already be gone when contentLoaded arrives, so it is dismissed only while
		// showing and any dismiss error is logged rather than thrown.
		if(loadingDialog != null && loadingDialog.isShowing()){
    		try{
    			loadingDialog.dismiss();
    		}
    		catch(Exception e){
    			MyLogger.Log(e);
    		}
    	}
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	private void setJsInterface()
	{
		eventTextWebView.getSettings().setJavaScriptEnabled(true);
		eventTextWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		eventTextWebView.getSettings().setDomStorageEnabled(true);

		eventTextWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// Registers a bridge object built with this activity under the name JSInterface, so the
		// page's script can call into Java.
		eventTextWebView.addJavascriptInterface(new MyJavaScriptInterface2(this), "JSInterface");
		eventTextWebView.setWebChromeClient(new MyWebChromeClient(this));
	}
	
    @SuppressWarnings("deprecation")
	private void setImageToImageView(String imageUrl,ImageView imageView){
    	// Without a URL a bundled drawable is shown and the image loader is not used.
    	if(imageUrl != null && imageUrl.length() > 0){
    		ImageLoadingListener listener = new ImageLoadingListener(){

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// The tag becomes Boolean true when the bitmap is taller than wide, e.g.
					// 600x800 gives true and 800x600 false.
					if(loadedImage != null ){
						int height = loadedImage.getHeight();
						int width = loadedImage.getWidth();
						int viewHeight = ((ImageView)view).getHeight();
						int viewWidth = ((ImageView)view).getWidth();
						// tag marks portrait images
						view.setTag(width < height);
					}
					
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			};
    		imageLoader.displayImage(imageUrl, imageView, Utils.getImageLoaderOptions(false),listener);
    	}
    	else
    		imageView.setImageResource(R.drawable.tennis_demo_image2);
    }
    
    private void setActionBar(){
    	getActionBar().setDisplayHomeAsUpEnabled(true);
    	getActionBar().setHomeButtonEnabled(true);
    	ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        /** Removing previously added tabs if any */
        actionBar.removeAllTabs();
        ActionBar.Tab tab;

        /** Creating first tab **/
        tab = actionBar.newTab();
        tab.setText(getString(R.string.details));
        tab.setTabListener(this);
        // Tags 26, 27 and 28 are what onTabSelected parses to choose the details, gallery or map
        // move.
        tab.setTag(26);
        actionBar.addTab(tab);
        // The gallery tab is added only when the article has media items, so there are two or
        // three tabs.
        if(event.MediaItems != null && event.MediaItems.size() > 0){
	        /** Creating second tab **/
	        tab = actionBar.newTab();
	        tab.setText(getString(R.string.gallery));
	        tab.setTabListener(this);
	        tab.setTag(27);
	        actionBar.addTab(tab);
        }
        tab = actionBar.newTab();
        tab.setText(getString(R.string.map));
        tab.setTabListener(this);
        tab.setTag(28);
        actionBar.addTab(tab);
        
        setTitleByArticleType();
    }
    
    private void setTitleByArticleType(){
        String articleName = eventTitle; 
        getActionBar().setTitle(articleName);
         
    }
 
    @Override  
	public boolean onOptionsItemSelected(MenuItem item){
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:	
			// Up navigation returns the same result as the back key.
			setResult(updateRequired ? ResultCodes.UPDATE_REQUIRED : ResultCodes.DONE);
			finish();
			result = true;
			break;
		case R.id.action_edit_event:
			Intent intent = new Intent(this, EditEventActivityHTS.class);
			intent.putExtra("articleObject", event);
			if(this!=null && Utils.getApplication(this).getUser_2().getUserInfoDto() != null)
				intent.putExtra("userId", Utils.getApplication(this).getUser_2().getUserInfoDto().KID);
			// The result arrives in onActivityResult, which closes this screen when an update is
			// required.
			startActivityForResult(intent,ActivityIndex.ARTICLE_EDIT);
			result = true;
			break;
		case R.id.action_event_route:
			// Route fetching starts only from the map menu; the route comes back through
			// routeFetched.
			fetchRoute();
			result = true;
			break;
			
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
    
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	-if we are on details: show the next child
	-if we are on the last child: show the previous one
	then set the action bar title.
	*/
	private void moveFlipperToGallery(){
		// With three children both branches end on child 1; a middle child stays where it is, and
		// a single child never moves.
		if(viewFlipper.getDisplayedChild() == 0 && viewFlipper.getDisplayedChild() < viewFlipper.getChildCount() - 1 ){
			viewFlipper.showNext();
		}
		else if(viewFlipper.getDisplayedChild() == viewFlipper.getChildCount() - 1){
			if(viewFlipper.getDisplayedChild() > 0)
				viewFlipper.showPrevious();
		}
		
		setTitleByArticleType();
	}
	
		
	@Override
	public void onBackPressed() {
		// The result code tells the caller whether the edit screen asked for an update.
		setResult(updateRequired ? ResultCodes.UPDATE_REQUIRED : ResultCodes.DONE);
		finish();
	}


	@Override
	public Context getContext() {
		return this;
	}


	@JavascriptInterface
	@Override
	public void contentLoaded() {
		// Page script calls this once the content has loaded; it only hides the loading dialog.
		hideArticleProgress(); 
	}


	@JavascriptInterface
	@Override
	public void showGallery() { 
		// Moves forward only from child 0, so repeated calls never step past the next child.
		if(viewFlipper.getDisplayedChild() == 0)
			viewFlipper.showNext();
	}
	
	@Override
	public void routeFetched(RouteDTO routeIn) {
		// The route is kept even when the map is not ready, so onMapReady can draw it later.
		this.route = routeIn;
		if(mapSet){
			setMapPosition();
			drawRouteOnMap();
		}
	}


	@Override
	public void onMapReady(GoogleMap mapIn) {
		this.map = mapIn; 
		// Marker, camera and route are applied in that order; with no route yet the camera centres
		// on the event and drawRouteOnMap does nothing.
		this.mapSet = true;
		if(this.map != null ){
			setPoiToMap();
			setMapPosition();	
			drawRouteOnMap();
		}
	}
	
	 private void fetchRoute(){
			// Once a route is stored, later menu taps fetch nothing.
			if(this.route == null){
				LatLng startLocation = Utils.getApplication(this).getCurrentLocation();
				LatLng endLocation = new LatLng(event.Latitude, event.Longitude);
				if(startLocation == null){
					Utils.showToast2(getString(R.string.no_current_location),this);
				}
				else{
					// Requests a driving route from the current location to the event, passing
					// this activity as the task's listener.
					GetRouteAsyncTask routeTask = new GetRouteAsyncTask(this,startLocation,endLocation,"driving");//driving,walking
					routeTask.execute(new Context[0]);	
				}	
			}
	 }
	
	private void setMapPosition(){
		if(mapSet && map != null){
			// Without route bounds the camera pans to the event at the current zoom; with bounds
			// it fits the whole route, padded by a tenth of the screen width, e.g. 108 px on a
			// 1080 px wide screen.
			if(this.route == null || this.route.bounds == null){
				LatLng latLng = new LatLng(event.Latitude, event.Longitude);
				map.animateCamera(CameraUpdateFactory.newLatLng( latLng));
			}
			else {
				map.animateCamera(CameraUpdateFactory.newLatLngBounds(this.route.bounds.getLatLngBounds(),Utils.getScreenWidth(this)/10));

			}
		}
	}
		 
	public boolean removeMapFragment(){
		// Returns true when a fragment was removed and mapFragment cleared, so the next map tab
		// adds a new one; false when there was nothing to remove.
		boolean result = false;
		if(mapFragment != null){

			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.remove(mapFragment).commit();
			mapFragment = null;
		
			result = true;
		}
		return result;
	}
	
	 private void drawRouteOnMap(){
		 // Runs at most once: after newPolyline is set, later calls from routeFetched or
		 // onMapReady return at once.
		 if(newPolyline == null && route != null){
			if(route.overview_polyline != null && route.overview_polyline.points != null){
				
				String encodedPath = route.overview_polyline.points;
				ArrayList<LatLng> points = Utils.decodePoly(encodedPath); 
			    PolylineOptions rectLine = new PolylineOptions().width(10).color(Color.BLUE);
			    // The line runs from the first leg's start through the decoded overview points to
			    // its end; only leg 0 supplies endpoints, steps, distance and duration.
			    rectLine.add(route.legs.get(0).start_location.getLatLng());
			    for (int i = 0; i < points.size(); i++) {
			          rectLine.add(points.get(i));
			      }
			      rectLine.add(route.legs.get(0).end_location.getLatLng());
			      
			      newPolyline = map.addPolyline(rectLine);
					      // The split uses the container height measured now, with integer
					      // division, e.g. 900 px gives the map 300 px and the step list 600 px.
					      this.initialMapHeight = mapContainer.getHeight(); 
			      // map takes a third of the height, the route steps the rest
			      mapContainer.getLayoutParams().height = initialMapHeight /3;
			         poiStepsContainer.getLayoutParams().height = initialMapHeight - (initialMapHeight /3);
			    
			    poiStepsContainer.setVisibility(View.VISIBLE);
		        PoiStepAdapter adapter = new PoiStepAdapter( route.legs.get(0).steps, this);
		        poiStepsListView.setAdapter(adapter); 
		        
		        TextView routeLength = (TextView)findViewById(R.id.routeLength);
		        routeLength.setText(getString(R.string.route_lenght) + ": " + route.legs.get(0).distance.text);
		        TextView routeTravelTime = (TextView)findViewById(R.id.routeTravelTime);
		        routeTravelTime.setText(getString(R.string.route_travel_time) + ": " + route.legs.get(0).duration.text);
			}	
		}
	 }
	 
	  
	
	
	
	private void setPoiToMap(){
		// poiSetToMap is set only after addMarker succeeds, so a failed add is tried again on the
		// next call.
		if (map != null && !this.poiSetToMap) {
			// A position of exactly 0,0 counts as no coordinates: the user gets a toast and no
			// marker.
			if (event.Latitude == 0 && event.Longitude == 0) {
				Utils.showToast2(getString(R.string.poi_has_no_gps),
						this);
			} else {
				MarkerOptions marker = new MarkerOptions();
				LatLng pos  = new LatLng(event.Latitude,
						event.Longitude);
				marker.position(pos);
				
				String title = event.Title;
				String address = event.Location;
				marker.title(title);
				marker.snippet(address);
				marker.draggable(false);
				try{
					map.addMarker(marker);
					poiSetToMap = true;
				}
				catch(Exception e){
					
				}
			}
		}
	}
	@Override
	public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
		if(tab.getTag() != null){
			// The tags were set as Integers in setActionBar; parsing their text gives the same
			// number back.
			int action = Integer.parseInt(tab.getTag().toString());
			if(action == 26)
				moveFlipperToDetails();
			else if(action == 27)
				moveFlipperToGallery();
			else if(action == 28)
				moveFlipperToMap();
			// Rebuilds the menu so onCreateOptionsMenu picks the map or event menu for the new
			// child.
			invalidateOptionsMenu();
		}
	}
	
	private void moveFlipperToDetails(){
		while(viewFlipper.getDisplayedChild() > 0){
			viewFlipper.showPrevious();
		}
		setTitleByArticleType();
	}
	
	private void moveFlipperToMap(){
		// The map fragment is loaded on the first forward step taken while none exists;
		// setPoiToMap and setMapPosition act only once a map has been supplied, and otherwise
		// onMapReady repeats them.
		while(viewFlipper.getDisplayedChild() < viewFlipper.getChildCount() -1){
			viewFlipper.showNext();
			if(this.mapFragment == null){
				loadMapFragment();
				setPoiToMap();
				setMapPosition();
			}
		}
		setTitleByArticleType();
	}

	/**
	 * Only selection moves the flipper; unselecting and reselecting a tab need no work.
	 */
	@Override
	public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
		
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
		
	}
	
	@JavascriptInterface
	@Override
	public void setButtonVisibility() {
	}
			
}
