/*
 * Lets the user create a point-of-interest article on a ViewFlipper whose pages 0, 1 and 2 are
 * titled title, location and content, moved through with action bar items only. A map fragment
 * carries one draggable marker; a location search moves it, and dragging it looks up a place name
 * for the location field. A photo comes from a camera activity or from the gallery, where it is
 * scaled and copied into a temporary ArticleImages folder. newArticleGuid is shared state: it is
 * the article Id, the camera image name and the copied file name. Upload needs a marker plus a
 * title or content, and the temporary folder is cleared both on creation and on destroy.
 */
package hr.obdedor.mobileonebaku;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.commonsware.cwac.richedit.RichEditText;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.fragments.GoogleMapFragment2;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IGmapLocationListener;
import hr.obdedor.mobileonebaku.interfaces.IImageTypeSelectionListener;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.interfaces.INewArticleListener;
import hr.obdedor.mobileonebaku.interfaces.OnGoogleMapFragmentListener;
import hr.obdedor.mobileonebaku.tasks.GetLocationNameTask;
import hr.obdedor.mobileonebaku.tasks.GetLocationPositionTask;
import hr.obdedor.mobileonebaku.tasks.UploadArticleTask2;
import hr.obdedor.mobileonebaku.utils.MyUnCaughtException;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.util.UUID;
import hr.obdedor.mobileonebaku.constants.ResultCodes;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

public class NewPoiActivityHTS extends Activity implements INewArticleListener,
	IImageTypeSelectionListener, OnGoogleMapFragmentListener, IGmapLocationListener {

	private GoogleMapFragment2 mapFragment;
	private GoogleMap map;
	private boolean mapSet;
	private Marker locationMarker;
	private EditText poiLocationEditText;
	private Button poiLocationSearchButton;
	
	private ViewFlipper flipper;
	private UUID newArticleGuid;
	private ImageView mainImageView;
	private ImageLoader imageLoader;
	private String imagePath;
	private RichEditText contentEditText;
	private ProgressDialog progressDialog;
	private EditText titleEditText;
	private CheckBox isPublicCheck;
	private CheckBox isOfficialCheck;
	private CheckBox isHighlightedCheck;
	private String title;
	private String code;
	private int menuItemId;
	private String name;
	private int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new MyUnCaughtException(this));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.new_poi);

		// The loader is kept in a field for later use by setImageToImageView.
		imageLoader = Utils.getImageLoader(this);

		// get intent params
		title = getIntent().getStringExtra("title");
		// This title is only shown until updateGuiForCurrentView below replaces it with the title
		// of the current page.
		getActionBar().setTitle(title);
		code = getIntent().getStringExtra("code");
		// Missing int extras default to 0.
		menuItemId = getIntent().getIntExtra("menuItemId", 0);
		name = getIntent().getStringExtra("name1");
		userId = getIntent().getIntExtra("userId", 0);

		// The folder's files are removed first, then the folder itself.
		deleteTempNewsPhotos();
		setControls();
		setNewsDescription();
		// Generated once per activity instance, so a photo retaken or picked again reuses the same
		// name and overwrites the earlier file.
		newArticleGuid = UUID.randomUUID();
		// This has to run after setControls, because it reads the flipper that setControls looks
		// up.
		updateGuiForCurrentView();

		setActionBar();

		//init google map fragment
		loadMapFragment();
	}

	private void loadMapFragment()
	{
		// The map opens at a fixed position with zoom 6; rotation and tilt are off, while
		// scrolling, zoom gestures and zoom controls stay on.
		GoogleMapOptions options = new GoogleMapOptions().
				camera(CameraPosition.fromLatLngZoom(new LatLng(45.1666, 15.5), 6)).
				compassEnabled(false).
				mapType(GoogleMap.MAP_TYPE_NORMAL).
				rotateGesturesEnabled(false).
				scrollGesturesEnabled(true).
				tiltGesturesEnabled(false).
				zoomControlsEnabled(true).
				zoomGesturesEnabled(true);

		if (mapFragment == null)
		{
			// The activity is passed to the fragment, which reaches onMapReady through
			// OnGoogleMapFragmentListener.
			mapFragment = GoogleMapFragment2.newInstance(options, this);
		}

		loadFragment(mapFragment);
	}

	private void loadFragment(IMyFragment newFragment)
	{
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		// When called from loadMapFragment the field is already set, so the replace branch runs
		// and adds a back-stack entry. onBackPressed finishes the activity directly, so that entry
		// is never popped by the back key.
		if (mapFragment != null)
		{
			fragmentTransaction.replace(R.id.mapContainer, newFragment.getFragment());
			fragmentTransaction.addToBackStack(null);
		}
		else
		{
			fragmentTransaction.add(R.id.mapContainer, newFragment.getFragment());
		}

		fragmentTransaction.commit();
	}

	private void setMapPosition()
	{
		LatLng position = Utils.getApplication(this).getCurrentLocation();

		if (position == null)
		{
			// Without a known current location the marker is placed at latitude 0, longitude 0.
			position = new LatLng(0, 0);
		}

		setMapPosition(position);
	}

	private void setMapPosition(LatLng position)
	{
		// Nothing happens until onMapReady has stored the map, so a search result that arrives
		// earlier is dropped.
		if (mapSet && map != null)
		{
			if (locationMarker != null)
			{
				// Clearing the old marker and the map keeps at most one marker, which is the one
				// uploadNewPoi reads its coordinates from.
				locationMarker.remove();
				map.clear();
				locationMarker = null;
			}

			map.animateCamera(CameraUpdateFactory.newLatLng(position));

			MarkerOptions marker = new MarkerOptions();
			marker.position(position);
			String title = getString(R.string.poi);
			marker.title(title);
			marker.snippet(getString(R.string.location));
			marker.draggable(true);

			map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

				@Override
				public void onMarkerDragStart(Marker draggedMarker) {
				}

				@Override
				public void onMarkerDragEnd(Marker draggedMarker) {

					// Dropping the marker starts a reverse lookup, and its result is written into
					// the location field through setLocationName. The toast shows longitude first,
					// then latitude.
					getLocationName(draggedMarker.getPosition());
					Toast.makeText(NewPoiActivityHTS.this,	"location: " + draggedMarker.getPosition().longitude + " - " + draggedMarker.getPosition().latitude, Toast.LENGTH_LONG).show();
				}

				@Override
				public void onMarkerDrag(Marker draggedMarker) {
				}
			});

			try
			{
				// If adding the marker throws, locationMarker stays null and uploadNewPoi refuses
				// to upload.
				locationMarker = map.addMarker(marker);
			}
			catch (Exception e)
			{
				//error trying to add marker
			}
		}
	}
	
	protected void getLocationName(LatLng position) {
		GetLocationNameTask task = new GetLocationNameTask(this, position);
		task.execute();
		
	}

	private void setActionBar()
	{
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

	}

	private void setNewsDescription()
	{
		String desc = getString(R.string.poi);
		TextView descriptionTextView = (TextView) findViewById(R.id.poiDescription);
		descriptionTextView.setText(desc);
	}
	
	private void setControls()
	{
		flipper = (ViewFlipper) findViewById(R.id.newPoiFlipper);
		// swallow touches so the flipper cannot be swiped
		flipper.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		Button takeAPhotoButton = (Button) findViewById(R.id.takePhotoButton);
		takeAPhotoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedImageType(0, false);
			}
		});

		Button selectPhotoButton = (Button) findViewById(R.id.selectPhotoButton);
		selectPhotoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedImageType(1, false);
			}
		});

		Button deletePhotoButton = (Button) findViewById(R.id.deletePhotoButton);
		deletePhotoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeMainPhoto();
			}
		});

		mainImageView = (ImageView) findViewById(R.id.articleImage);
		
		titleEditText = (EditText) findViewById(R.id.titleEdit);

		contentEditText = (RichEditText) findViewById(R.id.contentEdit);
		contentEditText.enableActionModes(true);
		
		isPublicCheck = (CheckBox) findViewById(R.id.publicCheck);
		// Public and official start checked and official cannot be changed. Their containers are
		// hidden below, yet their states are still copied into the DTO on upload; the highlighted
		// box keeps whatever state the layout gives it.
		isPublicCheck.setChecked(true);
		isOfficialCheck = (CheckBox) findViewById(R.id.officialCheck);
		isOfficialCheck.setChecked(true);
		isOfficialCheck.setEnabled(false);
		isHighlightedCheck = (CheckBox) findViewById(R.id.highlightedCheck);

			// With the container and step buttons hidden, the pages can only be changed through
			// the action bar items handled in onOptionsItemSelected.
			View promotedControl = findViewById(R.id.promotedContainer);
			promotedControl.setVisibility(View.GONE);
			View officialControl = findViewById(R.id.officialContainer);
			officialControl.setVisibility(View.GONE);
			View highlightedControl = findViewById(R.id.highlightedContainer);
			highlightedControl.setVisibility(View.GONE);
			
			Button nextToContentButton = (Button) findViewById(R.id.nextToContentButton);
			if (nextToContentButton != null) {
				nextToContentButton.setVisibility(View.GONE);
			}
			
			Button nextToGalleryButton = (Button) findViewById(R.id.nextToGalleryButton);
			if (nextToGalleryButton != null){
				nextToGalleryButton.setVisibility(View.GONE);
			}
			
			Button backToContentButton = (Button) findViewById(R.id.backToContentButton);
			if (backToContentButton != null) {
				backToContentButton.setVisibility(View.GONE);
			}
			
			Button backToTitleButton = (Button) findViewById(R.id.backToTitleButton);
			if (backToTitleButton != null){
				backToTitleButton.setVisibility(View.GONE);
			}

		poiLocationEditText = (EditText) findViewById(R.id.mapLocationEditText);
		poiLocationSearchButton = (Button) findViewById(R.id.mapLocationSearchButton);
		poiLocationSearchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String locationName = poiLocationEditText.getText().toString();
				
				// The toast is shown but the search still runs. Its result reaches setMapPosition,
				// which ignores it while the map is not set.
				if (!mapSet)
				{
					Utils.showToast2(getString(R.string.loading), NewPoiActivityHTS.this);
				}
				
				// An empty search field starts no lookup.
				if ((locationName != null) && (locationName.length() > 0) )
				{
					GetLocationPositionTask task = new GetLocationPositionTask(NewPoiActivityHTS.this, locationName);
					task.execute();
				}
			}
		});
	}

	private void removeMainPhoto()
	{
		// With no path, the upload sends no image and ImageUrl stays null. The file already
		// written to the temporary folder stays there until deleteTempNewsPhotos runs.
		imagePath = null;
		mainImageView.setImageDrawable(null);
	}

	private void openTakePhotoScreen(String imageName)
	{
		// The camera check goes through the application object. The photo activity's answer comes
		// back in onActivityResult under ARTICLE_PHOTO.
		if (Utils.getApplication(this).getCameraInstance() != null)
		{
			Intent intent = new Intent(this, ArticlePhotoActivityHTS.class);
			intent.putExtra("imageName", imageName);
			startActivityForResult(intent, ActivityIndex.ARTICLE_PHOTO);
		}
		else
		{
			//toast -> no camera
			Toast.makeText(this, getString(R.string.no_camera_available), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == ActivityIndex.ARTICLE_PHOTO && resultCode == ResultCodes.DONE)
		{
			//handle the result of intent
			imagePath = data.getStringExtra("fileLocation");
			setImageToImageView("file://" + imagePath, mainImageView);
		}
		else if (requestCode == ActivityIndex.PICK_IMAGE_FROM_GALLERY && resultCode == RESULT_OK && data != null)
		{
			//set image to activity
			Uri selectedImage = data.getData();
			// The gallery branch resolves the picked URI to a file path; if that fails or the file
			// does not exist, the failure toast below is shown.
			String picturePath = Utils.getPickedImagePath(this, selectedImage);

			File originalFile = picturePath == null ? null : new File(picturePath);

			boolean fileSelected = false;
			String destinationPath = null;

			if (originalFile != null && originalFile.exists()) {
				// save image to proper folder
				String rootFolder = Utils.getApplication(this)
						.getExternalFilesDir("").getAbsolutePath();

				// check folder
				File pictureFileDir = new File(rootFolder
						+ "/ArticleImages");

				// If the folder cannot be created the method returns early, so imagePath keeps its
				// previous value.
				if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
					Toast.makeText(this,
							"Can't create directory to save image.",
							Toast.LENGTH_LONG).show();
					return;
				}

				// save with jpeg
				String photoFile = newArticleGuid + ".jpg";

				// With GUID g, the copy is written to <external files dir>/ArticleImages/g.jpg.
				destinationPath = pictureFileDir.getPath() + File.separator
						+ photoFile;

				try {
					// The picked file is passed through Utils.scaleBitmap with 1280 and 720, then
					// written as a JPEG at quality 80.
					Bitmap imageBitmap = Utils.scaleBitmap(picturePath,
							1280,
							720);
					OutputStream os = new FileOutputStream(destinationPath);
					try {
						imageBitmap.compress(
								(android.graphics.Bitmap.CompressFormat.JPEG), 80,
								os);
						os.flush();
					} finally {
						// The stream is closed even if compress or flush throws.
						os.close();
					}
					imageBitmap.recycle();
					
					// This is reached only after the file is fully written. Any exception above
					// leaves it false and shows the failure toast.
					fileSelected = true;
				} catch (Exception e) {
				}
			}

			if (fileSelected) {
				setImageToImageView("file://" + destinationPath,
						mainImageView);

				imagePath = destinationPath;
			} else {
				Toast.makeText(this, getString(R.string.file_selection_failed),
						Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void setImageToImageView(String url, ImageView imageView)
	{
		// A null or empty URL hides the view instead of loading anything.
		if (url != null && url.length() > 0)
		{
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
						int imageWidth = loadedImage.getWidth();
						int imageHeight = loadedImage.getHeight();

						// check if loaded bitmap is vertical or horizontal

						int viewWidth = ((ImageView) view).getWidth();
						int viewHeight = ((ImageView) view).getHeight();

						// The view is tagged Boolean true for a portrait bitmap (width smaller
						// than height) and false otherwise.
						view.setTag(imageWidth < imageHeight ? true : false);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			};

			imageLoader.displayImage(url, imageView,
					Utils.getImageLoaderOptionsNoCache(), listener);
		}
		else
		{
			imageView.setVisibility(View.GONE);
		}
	}

	private void openImageGalleryPicker()
	{
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, ActivityIndex.PICK_IMAGE_FROM_GALLERY);
	}

	private void deleteTempNewsPhotos()
	{
		// This is the same ArticleImages folder that the gallery copy writes into.
		String rootFolder = Utils.getApplication(this).getExternalFilesDir("").getAbsolutePath();
		File pictureFileDir = new File(rootFolder + "/ArticleImages");
		
		if (pictureFileDir.exists())
		{
			Utils.deleteFilesIn(pictureFileDir.getPath());
			pictureFileDir.delete();
		}
	}

	public void showArticleProgress()
	{
		progressDialog = new ProgressDialog(this);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Sending...");
		progressDialog.show();
	}

	public void hideArticleProgress()
	{
		if ( (progressDialog != null) && progressDialog.isShowing() )
		{
			try
			{
				progressDialog.dismiss();
			}
			catch (Exception e)
			{
				MyLogger.Log(e);
			}
		}
	}

	private void uploadNewPoi()
	{
		// Upload is refused when both title and content are empty, or when there is no marker;
		// either title or content alone is enough.
		if ( (titleEditText.getText().toString().length() == 0) && (contentEditText.getText().toString().length() == 0) )
		{
			//not posible to upload
			Utils.showToast2(getString(R.string.no_news_content), this);
		}
		else if (locationMarker == null)
		{
			Utils.showToast2(getString(R.string.loading), this);
		}
		else
		{
			showArticleProgress();

			ArticleDTO article = new ArticleDTO();
			article.Id = newArticleGuid;

			// The image name sent is always "<newArticleGuid>.jpg", for example "abc.jpg" when the
			// GUID is abc, while the local file itself is passed to the task as imagePath.
			article.ImageUrl = imagePath == null? null :  newArticleGuid + ".jpg";
			article.IsFeatured = false;
			article.MenuItemId = menuItemId;
			// Because java.sql.Date is imported here, this builds a java.sql.Date, which is a
			// subclass of java.util.Date.
			article.PublishedDate = Utils.getStringFromDateJoda(new Date(System.currentTimeMillis()), "dd/MM/yyyy HH:mm:ss ZZ");
			article.Title = titleEditText.getText().toString();
			article.Subtitle = "";
			article.ArticleType = 11;
			article.Location = poiLocationEditText.getText().toString();

			// Html.toHtml keeps the rich-text formatting from the content editor.
			String htmlString = Html.toHtml(contentEditText.getText());

			article.Text = htmlString;
				
			article.TournamentName = name;
			
			article.IsFeatured = isHighlightedCheck.isChecked();
			article.IsOfficial = isOfficialCheck.isChecked();
			article.IsPublic = isPublicCheck.isChecked();
			// The marker's double coordinates are narrowed to float.
			article.Latitude = (float) locationMarker.getPosition().latitude;
			article.Longitude = (float) locationMarker.getPosition().longitude;
			article.MediaItems = null;
			
			article.Code = code;
			article.UserId = userId;
			// Author and Username are both set to the current user's username.
			article.Author = Utils.getApplication(this).getUser_2().getUsername();
			article.Username = Utils.getApplication(this).getUser_2().getUsername();

			UploadArticleTask2 task = new UploadArticleTask2(this, article, imagePath, null);
			task.execute();
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		if (flipper != null) {
			// The last page inflates the new_article_done menu and every other page inflates
			// new_article. invalidateOptionsMenu in the flipper moves rebuilds the menu so it
			// matches the new page.
			if (flipper.getDisplayedChild() == flipper.getChildCount() - 1) {
				// last element
				this.getMenuInflater().inflate(R.menu.new_article_done, menu);
			} else {
				this.getMenuInflater().inflate(R.menu.new_article, menu);
			}
		}
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// On the first page Up closes the screen; on any other page it goes back one page.
			if (flipper.getDisplayedChild() == 0)
			{
				finish();
			}
			else
			{
				moveFlipperPrev();
			}
			return true;
		case R.id.action_next:
			moveFlipperNext();
			return true;
		case R.id.action_commit:
			uploadNewPoi();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void moveFlipperNext() {
		if (flipper.getDisplayedChild() < flipper.getChildCount()) {
			flipper.showNext();
			invalidateOptionsMenu();
			updateGuiForCurrentView();
		}
	}
	
	private void moveFlipperPrev() {
		if (flipper.getDisplayedChild() > 0) {
			flipper.showPrevious();
			invalidateOptionsMenu();
			updateGuiForCurrentView();
		}
	}
	
	private void updateGuiForCurrentView()
	{
		String viewTitle = "";
		
		// Only pages 0 to 2 have titles; any other index leaves the action bar title empty.
		if (flipper.getDisplayedChild() == 0)
		{
			viewTitle = getString(R.string.title);
		}
		else if (flipper.getDisplayedChild() == 1)
		{
			viewTitle = getString(R.string.location);
		}
		else if (flipper.getDisplayedChild() == 2)
		{
			viewTitle = getString(R.string.content);
			
			//hide screen keyboard
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		    // Entering the content page hides the soft keyboard.
		    imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0); 
		}
		
		getActionBar().setTitle(viewTitle);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void uploadDone() {
		// UPDATE_REQUIRED tells the caller that the upload finished.
		setResult(ResultCodes.UPDATE_REQUIRED);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Deleting the folder on destroy removes the copied gallery image once the screen is gone.
		deleteTempNewsPhotos();
	}

	@Override
	public void selectedImageType(int imageType, boolean isAdditionalImage)
	{
		// 0 = take a photo, 1 = pick from gallery
		if (imageType == 0)
		{
			// Only additional images get a fresh random name; the main photo always uses
			// newArticleGuid.
			String imageName = isAdditionalImage ? UUID.randomUUID().toString() : newArticleGuid.toString();
			openTakePhotoScreen(imageName); // imageName is a GUID
		}
		else if (imageType == 1)
		{
			openImageGalleryPicker();
		}
	}

	@Override
	public void onMapReady(GoogleMap mapIn) {
		map = mapIn;
		// mapSet becomes true even when the map passed in is null, but the null check below then
		// skips positioning.
		mapSet = true;
		
		if (map != null)
		{
			setMapPosition();
		}
	}

	@Override
	public void setLocationLatLng(LatLng location) {
		// The marker moves to a searched position only once the map is ready; see setMapPosition.
		setMapPosition(location);
	}

	@Override
	public void setLocationName(String locationName) {
		// The name replaces whatever the user has typed in the location field, and that field's
		// text is later sent as the article's Location.
		poiLocationEditText.setText(locationName);
	}
}
