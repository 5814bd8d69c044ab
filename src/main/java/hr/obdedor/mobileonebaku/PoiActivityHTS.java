/*
 * Shows one point of interest passed in the launching intent: its title, location, web link, HTML
 * body in a WebView, an image pager and a map with an optional driving route. Three action bar
 * tabs move a view flipper between details (child 0), gallery (1) and map (2), and the map
 * fragment is created on the first visit to the map tab. The marker and route are drawn once the
 * GoogleMap arrives through onMapReady, and the route also needs routeFetched, so these two
 * callbacks may arrive in either order. A loading dialog covers the WebView until page script
 * calls contentLoaded, and cancelling that dialog finishes the activity.
 */
package hr.obdedor.mobileonebaku;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hr.obdedor.mobileonebaku.adapters.MyPagerAdapter;
import hr.obdedor.mobileonebaku.adapters.PoiStepAdapter;
import hr.obdedor.mobileonebaku.constants.IntentKeys;
import hr.obdedor.mobileonebaku.custom.CustomLoadingDialog;
import hr.obdedor.mobileonebaku.custom.CustomPagerContainer;
import hr.obdedor.mobileonebaku.custom.MyViewFlipper;
import hr.obdedor.mobileonebaku.dto.AppLinkDTO;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.M1AppDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.dto.RouteDTO;
import hr.obdedor.mobileonebaku.fragments.GoogleMapFragment2;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IGmapRouteListener;
import hr.obdedor.mobileonebaku.interfaces.IJsCallActivity;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.interfaces.ISubscriptionFetchingListener;
import hr.obdedor.mobileonebaku.interfaces.MyJavaScriptInterface2;
import hr.obdedor.mobileonebaku.interfaces.MyWebChromeClient;
import hr.obdedor.mobileonebaku.interfaces.OnGoogleMapFragmentListener;
import hr.obdedor.mobileonebaku.tasks.ApplicationDetailsFetchingTask;
import hr.obdedor.mobileonebaku.tasks.GetRouteAsyncTask;
import hr.obdedor.mobileonebaku.utils.MyUnCaughtException;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import hr.obdedor.mobileonebaku.constants.ResultCodes;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

public class PoiActivityHTS extends FragmentActivity implements
		IJsCallActivity, ActionBar.TabListener, OnGoogleMapFragmentListener,
		IGmapRouteListener, ISubscriptionFetchingListener {

	private WebView poiTextWebView;
	private ArticleDTO poi;
	private static final int POI_DETAILS_INDEX = 0;
	private static final int POI_MAP = 2;
	private CustomLoadingDialog loadingDialog;
	private GoogleMapFragment2 mapFragment;
	private GoogleMap map;
	/**
	 * Non-null once a route has been drawn; drawRouteOnMap checks it so the polyline and step list
	 * are built at most once.
	 */
	private Polyline newPolyline;
	private ListView poiStepsListView;
	private RelativeLayout poiStepsContainer;
	/**
	 * Stays null until routeFetched stores the result; fetchRoute does nothing once it is set.
	 */
	private RouteDTO route;
	private Marker locationMarker;
	private ImageLoader imageLoader;
	private CustomPagerContainer imageContainer;
	RelativeLayout container;
	private MyViewFlipper viewFlipper;
	private ImageView poiImage;
	private Button editButton;
	private TextView title;
	private TextView timeText;
	private TextView locationText;
	private TextView webText;
	/**
	 * Set in onMapReady; setMapPosition and routeFetched move the camera or draw only after this
	 * is true.
	 */
	private boolean mapSet;
	/**
	 * Height of the map container measured when the route is drawn; it is split one third for the
	 * map and the rest for the step list.
	 */
	private int initialMapHeight;
	private LinearLayout mapContainer;
	private LinearLayout appLinkButton;
	/**
	 * Guards against a second marker, since setPoiToMap is called from both moveFlipperToMap and
	 * onMapReady.
	 */
	private boolean poiSetToMap;
	/**
	 * Set when an app link is created from this screen; back and home then return UPDATE_REQUIRED
	 * instead of DONE.
	 */
	private boolean updateRequired;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fragments are not restored; the map fragment is added anew.
		super.onCreate(null);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.poi_details);

		// Replaces the process-wide default handler for uncaught exceptions with one built on this
		// activity.
		Thread.setDefaultUncaughtExceptionHandler(new MyUnCaughtException(this));
		// Every later step reads poi without a null check, so the intent must carry the article
		// under this key; the edit screen is launched with the same key.
		poi = (ArticleDTO) getIntent().getSerializableExtra("articleObject");
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		// Order matters: setControls binds the views and the image loader that setActionBar,
		// loadImageGallery and showPoi use. Adding the first tab selects it and fires
		// onTabSelected, which reads viewFlipper.
		setControls();
		setActionBar();
		loadImageGallery(poi);
		showPoi();

	}

	/**
	 * The tags 26, 27 and 28 are read back in onTabSelected to pick flipper child 0, 1 or 2.
	 * Removing all tabs first keeps a repeated call from adding duplicates.
	 */
	private void setActionbarTab() {
		ActionBar bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		bar.removeAllTabs();
		ActionBar.Tab tab = bar.newTab();
		tab.setText(getString(R.string.details));
		tab.setTabListener(this);
		tab.setTag(26);
		bar.addTab(tab);

		tab = bar.newTab();
		tab.setText(getString(R.string.gallery));
		tab.setTabListener(this);
		tab.setTag(27);
		bar.addTab(tab);

		tab = bar.newTab();
		tab.setText(getString(R.string.map));
		tab.setTabListener(this);
		tab.setTag(28);
		bar.addTab(tab);

	}

	/**
	 * Binds each view from the fields of poi; the route steps panel stays hidden until
	 * drawRouteOnMap shows it.
	 */
	private void setControls() {
		imageLoader = Utils.getImageLoader(getApplicationContext());

		poiImage = (ImageView) findViewById(R.id.poiImage);

		poiStepsContainer = (RelativeLayout) findViewById(R.id.mapRouteListContainer);
		poiStepsListView = (ListView) findViewById(R.id.mapRouteList);

		poiStepsContainer.setVisibility(View.GONE);
		Button showMapFullScreen = (Button) findViewById(R.id.showFullScreenButton);

		showMapFullScreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands navigation to an external map app from the device's last known location;
				// with no location a toast is shown and nothing is started.
				LatLng startLocation = Utils.getApplication(PoiActivityHTS.this).getCurrentLocation();
				if (startLocation == null) {
					Utils.showToast2(getString(R.string.no_current_location), PoiActivityHTS.this);
					return;
				}

				Utils.showRouteInMapApp(startLocation.latitude, startLocation.longitude,
						poi.Latitude, poi.Longitude, PoiActivityHTS.this);

			}
		});
		mapContainer = (LinearLayout) findViewById(R.id.map_fragment_container);
		// Needs imageLoader, which is assigned at the top of this method.
		setImageToImageView(poi.ImageUrl, poiImage);

		title = (TextView) findViewById(R.id.poiTitle);
		title.setText(poi.Title);

		poiTextWebView = (WebView) findViewById(R.id.poiTextWebView);

		timeText = (TextView) findViewById(R.id.poiDateTime);
		// The date row and the edit button may be absent from the layout, hence the null checks;
		// both are hidden for a point of interest.
		if (timeText != null)
			timeText.setVisibility(View.GONE);

		locationText = (TextView) findViewById(R.id.poiLocation);
		locationText.setText(poi.Location);

		webText = (TextView) findViewById(R.id.poiWeb);
		// The link row is shown only for a non-empty URL.
		if (poi.URL != null && poi.URL.length() > 0) {
			webText.setText(poi.URL);
			webText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();

					// With an explicit component no chooser or other browser is offered; a failure
					// to start the activity is logged, not thrown.
					intent.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					Uri uri = Uri.parse(poi.URL);
					intent.setData(uri);
					try {
						startActivity(intent);
					} catch (Exception e) {
						// Chrome is not installed
						MyLogger.Log(e);
						e.printStackTrace();
					}
				}
			});
		} else {
			webText.setVisibility(View.GONE);
		}

		editButton = (Button) findViewById(R.id.editpoiButton);
		if (editButton != null)
			editButton.setVisibility(View.GONE);

		setAppLinkButton();

		imageContainer = (CustomPagerContainer) findViewById(R.id.pager_container);

		viewFlipper = (MyViewFlipper) findViewById(R.id.poisViewFlipper);

	}

	/**
	 * The button's tag records its mode for the click listener: 1 opens the linked app (AppLink
	 * with positive AppId), 0 offers app creation to an admin of the current data owner, -1 means
	 * hidden. onActivityResult calls this again after a link is created, so each branch resets
	 * visibility, colour and text scale.
	 */
	private void setAppLinkButton() {
		appLinkButton = (LinearLayout) findViewById(R.id.poiAppLink);

		ImageView poiAppLinkLogoImage = (ImageView) findViewById(R.id.poiAppLinkLogo);
		TextView poiAppLinkNameText = (TextView) findViewById(R.id.poiAppLinkName);
		if (poi.AppLink != null && poi.AppLink.AppId > 0) {
			appLinkButton.setVisibility(View.VISIBLE);
			appLinkButton.setBackgroundColor(Color.TRANSPARENT);
			if (poi.AppLink.Logo != null) {
				Utils.setImageToImageView(poi.AppLink.Logo, poiAppLinkLogoImage,
						imageLoader, R.drawable.no_image);
			} else {
				poiAppLinkLogoImage.setVisibility(View.GONE);
			}
			if (poi.AppLink.Name != null) {
				poiAppLinkNameText.setText(poi.AppLink.Name);
				poiAppLinkNameText.setTextColor(Color.parseColor(getString(R.color.gray)));
				poiAppLinkNameText.setScaleX(1f);
				poiAppLinkNameText.setScaleY(1f);
			} else {
				poiAppLinkNameText.setVisibility(View.GONE);
			}

			appLinkButton.setTag(1);

		} else {
			if (Utils.getApplication(getContext()).isUserAdminForCurrentDataOwner()) {
				appLinkButton.setVisibility(View.VISIBLE);
				appLinkButton.setBackgroundColor(Color.parseColor(getString(R.color.blue_button)));
				poiAppLinkLogoImage.setImageDrawable(null);
				poiAppLinkNameText.setText(getString(R.string.create_new_app));
				poiAppLinkNameText.setTextColor(Color.WHITE);
				poiAppLinkNameText.setScaleX(1.2f);
				poiAppLinkNameText.setScaleY(1.2f);
				appLinkButton.setTag(0);

			} else {
				appLinkButton.setTag(-1);
				appLinkButton.setVisibility(View.GONE);
			}
		}
		// Each call sets a new listener, replacing the one from an earlier call.
		appLinkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getTag() != null) {
					int type = Integer.parseInt(v.getTag().toString());
					if (type == 1) {
						// This activity is passed to the task; showProgressBar, hideProgressBar
						// and setApplication implement ISubscriptionFetchingListener.
						ApplicationDetailsFetchingTask task = new ApplicationDetailsFetchingTask(PoiActivityHTS.this,
								Utils.getApplication(PoiActivityHTS.this).getUser_2().getUserInfoDto().KID, poi.AppLink.AppId);
						task.execute();
					} else if (type == 0) {
						// The new-app screen gets the POI id and title; its result is handled in
						// onActivityResult under NEW_APP.
						Intent intent = new Intent(PoiActivityHTS.this, NewApplicationActivity.class);
						intent.putExtra("articleGuid", poi.Id.toString());
						intent.putExtra("name1", poi.Title);

						startActivityForResult(intent, ActivityIndex.NEW_APP);
					}
				}

			}
		});

	}

	/**
	 * The camera starts at the fixed position and zoom 6 given here; setMapPosition moves it to
	 * the POI or route once the map is ready. An existing fragment is reused.
	 */
	private void loadMapFragment() {
		GoogleMapOptions options = new GoogleMapOptions()
				.camera(
						CameraPosition
								.fromLatLngZoom(new LatLng(45.1666, 15.5), 6))
				.compassEnabled(false).mapType(GoogleMap.MAP_TYPE_NORMAL)
				.rotateGesturesEnabled(false).scrollGesturesEnabled(true)
				.tiltGesturesEnabled(false).zoomControlsEnabled(true)
				.zoomGesturesEnabled(true);
		if (mapFragment == null) {
			mapFragment = GoogleMapFragment2.newInstance(options, this);
		}
		loadFragment(mapFragment);
	}

	/**
	 * A created app is stored only when poi has no link yet; the returned MenuItemDTO under
	 * "someData" supplies AppId, Icon and Text. UPDATE_REQUIRED from the new-app or edit screen is
	 * passed on to the caller and closes this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == ActivityIndex.NEW_APP && resultCode == ResultCodes.DONE && poi.AppLink == null) {
			MenuItemDTO item = (MenuItemDTO) data.getSerializableExtra("someData");

			AppLinkDTO appLink = new AppLinkDTO();
			appLink.AppId = item.AppId;
			appLink.Logo = item.Icon;
			appLink.Name = item.Text;
			poi.AppLink = appLink;
			updateRequired = true;

			setAppLinkButton();

		} else if ((requestCode == ActivityIndex.NEW_APP || requestCode == ActivityIndex.ARTICLE_EDIT)
				&& resultCode == ResultCodes.UPDATE_REQUIRED) {
			setResult(ResultCodes.UPDATE_REQUIRED);
			finish();

		}
	}

	/**
	 * Requests a driving route from the current location to the POI; the result comes back through
	 * routeFetched. Once a route is stored this does nothing.
	 */
	private void fetchRoute() {
		if (route == null) {

			LatLng startLocation = Utils.getApplication(this).getCurrentLocation();

			LatLng endLocation = new LatLng(poi.Latitude, poi.Longitude);
			if (startLocation == null) {
				Utils.showToast2(getString(R.string.no_current_location), this);
			} else {

				GetRouteAsyncTask routeTask = new GetRouteAsyncTask(this,
						startLocation, endLocation, "driving");
				routeTask.execute();
			}

		}
	}

	/**
	 * Uses replace with a back stack entry when mapFragment is set, otherwise a plain add.
	 * loadMapFragment assigns mapFragment before calling this, so from there the replace branch
	 * runs.
	 */
	private void loadFragment(IMyFragment newFragment) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		if (mapFragment != null) {
			fragmentTransaction.replace(R.id.map_fragment_container,
					newFragment.getFragment());
			fragmentTransaction.addToBackStack(null);
		} else {
			fragmentTransaction.add(R.id.map_fragment_container,
					newFragment.getFragment());
		}
		fragmentTransaction.commit();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Returns true only when a fragment was removed. Clearing mapFragment makes the next visit to
	 * the map tab create a new one.
	 */
	public boolean removeMapFragment() {
		boolean result = false;
		if (mapFragment != null) {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.remove(mapFragment).commit();
			mapFragment = null;
			result = true;
		}
		return result;
	}

	/**
	 * One page per media item. An offscreen limit equal to the item count keeps every page alive,
	 * so 4 items give a limit of 4 and no image is reloaded while paging. The 5 px margin with
	 * unclipped children lets neighbouring pages show beside the current one.
	 */
	private void loadImageGallery(ArticleDTO article) {

		ViewPager pager = imageContainer.getViewPager();

		MyPagerAdapter adapter = new MyPagerAdapter(this, article.MediaItems,
				imageLoader);
		pager.setAdapter(adapter);
		pager.setOffscreenPageLimit(adapter.getCount());

		pager.setPageMargin(5);
		pager.setClipChildren(false);
	}

	/**
	 * The first replace turns a backslash followed by a newline into a break, so "a\\\nb" becomes
	 * "a<br/>b" rather than "a\<br/>b"; then bare newlines become breaks. The bridge is installed
	 * before loading so page script can reach it, and the dialog stays up until contentLoaded.
	 */
	private void showPoi() {

		setJsInterface();

		String html = poi.Text.replace("\\\n", "<br/>").replace("\n", "<br/>");

		poiTextWebView.clearView();

		poiTextWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8",
				null);
		showArticleProgress();
	}

	/**
	 * Each call creates a new dialog and overwrites loadingDialog, so hideArticleProgress
	 * dismisses only the latest one. Cancelling it ends the whole activity, not just the wait.
	 */
	private void showArticleProgress() {

		loadingDialog = new CustomLoadingDialog(this, true);

		loadingDialog.show();

		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

	}

	/**
	 * Does nothing when no dialog exists or it is already closed; an exception from dismiss is
	 * logged, not thrown.
	 */
	private void hideArticleProgress() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			try {
				loadingDialog.dismiss();

			} catch (Exception e) {
				MyLogger.Log(e);
			}
		}
	}

	/**
	 * Script reaches this activity as window.JSInterface; contentLoaded is the call that closes
	 * the loading dialog.
	 */
	private void setJsInterface() {
		poiTextWebView.getSettings().setJavaScriptEnabled(true);
		poiTextWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		poiTextWebView.getSettings().setDomStorageEnabled(true);
		poiTextWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		poiTextWebView.addJavascriptInterface(new MyJavaScriptInterface2(this), "JSInterface");
		poiTextWebView.setWebChromeClient(new MyWebChromeClient(this));
	}

	/**
	 * A null or empty URL shows the default drawable. After a load the view's tag becomes Boolean
	 * true for a portrait image: 600x800 gives true, 800x600 and square images give false.
	 */
	private void setImageToImageView(String url, ImageView imageView) {
		if (url != null && url.length() > 0) {
			ImageLoadingListener listener = new ImageLoadingListener() {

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

					if (loadedImage != null) {
						int width = loadedImage.getWidth();
						int height = loadedImage.getHeight();
						((ImageView) view).getWidth();
						((ImageView) view).getHeight();
						view.setTag(width < height ? true : false); // vertical image
					}

				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			};
			imageLoader.displayImage(url, imageView,
					Utils.getImageLoaderOptions(false), listener);

		} else {
			imageView.setImageResource(R.drawable.poi_default_image2);
		}

	}

	private void setActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		setActionbarTab();
		setTitleByArticleType();
	}

	/**
	 * Child 1 gives the gallery title, child 2 the map title, and any other child the POI title.
	 */
	private void setTitleByArticleType() {

		String title = getString(R.string.poi);

		if (viewFlipper.getDisplayedChild() == 1)
			title = getString(R.string.gallery);
		else if (viewFlipper.getDisplayedChild() == 2)
			title = getString(R.string.map);

		getActionBar().setTitle(title);

	}

	/**
	 * The map child gets the poi_map menu, the others the poi menu. The edit item is removed
	 * unless the POI is admin or editable. onTabSelected invalidates the menu, so this runs again
	 * after each tab change.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(viewFlipper.getDisplayedChild() != 2 ? R.menu.poi : R.menu.poi_map, menu);
		if (!poi.IsAdmin && !poi.IsEditable) {
			menu.removeItem(R.id.action_edit_poi);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;

		switch (item.getItemId()) {

		case android.R.id.home:
			// Home returns the same result as back.
			setResult(updateRequired ? ResultCodes.UPDATE_REQUIRED : ResultCodes.DONE);
			finish();
			result = true;
			break;

		case R.id.action_edit_poi:
			// Passes the whole POI, plus the user's KID when user info exists; the result comes
			// back under ARTICLE_EDIT, where only UPDATE_REQUIRED is acted on.
			Intent intent = new Intent(this, EditPoiActivityHTS.class);
			intent.putExtra("articleObject", poi);
			if (this != null && Utils.getApplication(this).getUser_2().getUserInfoDto() != null) {
				intent.putExtra("userId", Utils.getApplication(this)
						.getUser_2().getUserInfoDto().KID);
			}
			startActivityForResult(intent, ActivityIndex.ARTICLE_EDIT);
			result = true;
			break;

		case R.id.action_poi_route:

			fetchRoute();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);

		}

		return result;

	}

	/**
	 * From details (0) steps forward one, from map (2) steps back one, and on the gallery (1)
	 * leaves the flipper as it is. The second test in each branch holds whenever the flipper has
	 * at least two children.
	 */
	private void moveFlipperToGallery() {
		if (viewFlipper.getDisplayedChild() == 0
				&& viewFlipper.getDisplayedChild() < viewFlipper
						.getChildCount() - 1)
			viewFlipper.showNext();
		else if (viewFlipper.getDisplayedChild() == 2
				&& viewFlipper.getDisplayedChild() > 0) {
			viewFlipper.showPrevious(); // from map to gallery

		}
		setTitleByArticleType();
	}

	/**
	 * Steps back until child 0 is shown, whatever the start.
	 */
	private void moveFlipperToDetails() {

		while (viewFlipper.getDisplayedChild() > 0) {
			viewFlipper.showPrevious();
		}
		setTitleByArticleType();

	}

	/**
	 * Steps forward until child 2 and creates the map fragment if none exists. On a first visit
	 * map is still null, so setPoiToMap and setMapPosition have no effect yet; onMapReady repeats
	 * them.
	 */
	private void moveFlipperToMap() {

		while (viewFlipper.getDisplayedChild() < 2) {
			viewFlipper.showNext();
			if (mapFragment == null) {
				loadMapFragment();
				setPoiToMap();
				setMapPosition();

			}

		}
		setTitleByArticleType();
	}

	/**
	 * With a route that has bounds, the camera fits those bounds with padding of a tenth of the
	 * screen width (1080 px gives 108 px); otherwise it centres on the POI and keeps the zoom.
	 */
	private void setMapPosition() {
		if (mapSet) {
			if (map != null) {
				if (route != null && route.bounds != null)
					// center camera on rectangle bounds of route
					map.animateCamera(CameraUpdateFactory.newLatLngBounds(
							route.bounds.getLatLngBounds(),
							Utils.getScreenWidth(PoiActivityHTS.this) / 10));

				else {
					map.animateCamera(CameraUpdateFactory
							.newLatLng(new LatLng(poi.Latitude, poi.Longitude)));
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		// Does not call super; it sets the result that tells the caller whether to refresh, then
		// finishes.
		setResult(updateRequired ? ResultCodes.UPDATE_REQUIRED : ResultCodes.DONE);
		finish();
	}

	@Override
	@JavascriptInterface
	public void showGallery() {
	}

	@Override
	@JavascriptInterface
	public void contentLoaded() {

		hideArticleProgress();
	}

	@Override
	@JavascriptInterface
	public void setButtonVisibility() {
	}

	/**
	 * The tags come from setActionbarTab; tags without a match change nothing but the menu.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if (tab.getTag() != null) {
			int action = Integer.parseInt(tab.getTag().toString());
			if (action == 26)
				moveFlipperToDetails();
			else if (action == 27)
				moveFlipperToGallery();
			else if (action == 28)
				moveFlipperToMap();

			invalidateOptionsMenu();
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * mapSet becomes true even for a null map; setPoiToMap and the checks here skip drawing in
	 * that case. A route that arrived earlier is drawn now.
	 */
	@Override
	public void onMapReady(GoogleMap mapIn) {
		this.map = mapIn;
		mapSet = true;
		setPoiToMap();
		if (map != null) {
			setMapPosition();
			drawRouteOnMap();
		}
	}

	/**
	 * Coordinates of exactly (0, 0) mean the POI has no position, and a toast says so. An
	 * exception from addMarker leaves poiSetToMap false, so a later call tries again.
	 */
	private void setPoiToMap() {

		if (map != null && !poiSetToMap) { // check if POI object has GPS
											// coordinate
			if (poi.Latitude != 0 || poi.Longitude != 0) {

				MarkerOptions marker = new MarkerOptions();

				marker.position(new LatLng(poi.Latitude, poi.Longitude));

				String title = poi.Title;
				String snippet = poi.Location;
				marker.title(title);
				marker.snippet(snippet);
				marker.draggable(false);

				try {
					locationMarker = map.addMarker(marker);
					poiSetToMap = true;
				} catch (Exception e) {
				}
			} else {

				Utils.showToast2(getString(R.string.poi_has_no_gps), this);
			}
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	/**
	 * If the map is not ready yet the route is only stored; onMapReady draws it later.
	 */
	@Override
	public void routeFetched(RouteDTO routeIn) {
		route = routeIn;
		if (mapSet) {
			setMapPosition();
			drawRouteOnMap();
		}

	}

	/**
	 * The line runs from the first leg's start through the decoded overview points to that leg's
	 * end. The container is then split with integer division: a height of 1000 gives the map 333
	 * and the steps 667. Steps, distance and duration come from the first leg only.
	 */
	private void drawRouteOnMap() {
		if (newPolyline == null && route != null
				&& route.overview_polyline != null) {

			String encodedPoints = route.overview_polyline.points;

			if (encodedPoints != null) {
				ArrayList<LatLng> points = Utils.decodePoly(encodedPoints);

				PolylineOptions rectLine = new PolylineOptions().width(10)
						.color(Color.BLUE);
				rectLine.add(route.legs.get(0).start_location.getLatLng());
				for (int i = 0; i < points.size(); i++) {
					rectLine.add(points.get(i));
				}

				rectLine.add(route.legs.get(0).end_location.getLatLng());

				newPolyline = map.addPolyline(rectLine);// add route to map
				initialMapHeight = mapContainer.getHeight();
				mapContainer.getLayoutParams().height = initialMapHeight / 3;
				poiStepsContainer.getLayoutParams().height = initialMapHeight
						- initialMapHeight / 3;
				poiStepsContainer.setVisibility(View.VISIBLE);

				PoiStepAdapter adapter = new PoiStepAdapter(
						route.legs.get(0).steps, this);
				poiStepsListView.setAdapter(adapter);

				TextView routeLength = (TextView) findViewById(R.id.routeLength);
				routeLength.setText(getString(R.string.route_lenght) + ": "
						+ route.legs.get(0).distance.text);

				TextView routeTravelTime = (TextView) findViewById(R.id.routeTravelTime);
				routeTravelTime.setText(getString(R.string.route_travel_time)
						+ ": " + route.legs.get(0).duration.text);
			}

		}
	}

	@Override
	public Context getActivity() {
		return this;
	}

	/**
	 * The listener interfaces reuse the article loading dialog, so cancelling it while a task runs
	 * also finishes the activity.
	 */
	@Override
	public void showProgressBar() {
		showArticleProgress();

	}

	@Override
	public void hideProgressBar() {
		hideArticleProgress();

	}

	/**
	 * Stores the chosen sub-application on the application object, broadcasts SELECTED_APP_CHANGED
	 * and closes this screen. setAction replaces the action passed to the constructor, so
	 * receivers see only the BROADCAST_INTENT action.
	 */
	@Override
	public void setApplication(M1AppDTO applicationIn) {
		Utils.getApplication(this).setSelectedSubApplication(applicationIn);
		Intent intent = new Intent("MyCustomIntent");
		intent.putExtra("message", IntentKeys.SELECTED_APP_CHANGED);
		intent.setAction("hr.obdedor.mobileonebaku.BROADCAST_INTENT");
		sendBroadcast(intent);
		finish();
	}

}
