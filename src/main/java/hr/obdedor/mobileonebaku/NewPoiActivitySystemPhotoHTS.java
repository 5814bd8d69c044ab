/*
 * Collects a new point-of-interest article and uploads it: a title, rich-text content, an optional
 * main photo from the camera or gallery, and a location the user picks by dragging a map marker.
 * onCreate reads the intent extras, clears the temporary photo folder, wires the controls, creates
 * the article GUID and loads the map fragment; onMapReady later places the marker through
 * setMapPosition. Photos are written under ArticleImages in the app's external files folder, named
 * after the GUID, and onActivityResult records the saved path in imagePath. Action bar items step
 * a ViewFlipper between pages, and the commit item builds an ArticleDTO in uploadNewPoi and runs
 * UploadArticleTask2.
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
import android.provider.MediaStore;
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
import hr.obdedor.mobileonebaku.interfaces.IImageTypeSelectionListener;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.interfaces.INewArticleListener;
import hr.obdedor.mobileonebaku.interfaces.OnGoogleMapFragmentListener;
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

/**
 * Implements three listener interfaces so the upload task, the image-type chooser and the map
 * fragment can call back into this activity.
 */
public class NewPoiActivitySystemPhotoHTS extends Activity implements INewArticleListener,
		IImageTypeSelectionListener, OnGoogleMapFragmentListener {
	
	private ViewFlipper flipper;
	private EditText titleEditText;
	private RichEditText contentEditText;
	private ImageView mainImageView;
	private CheckBox isPublicCheck;
	private CheckBox isOfficialCheck;
	private CheckBox isHighlightedCheck;
	
	/**
	 * One GUID per activity instance; it is both the article Id and the base of the main photo's
	 * file name, so an ImageUrl of "<guid>.jpg" matches the file saved on disk.
	 */
	private UUID newArticleGuid; 
	private int menuItemId;
	private ProgressDialog progressDialog;
	private ImageLoader imageLoader;
	
	/**
	 * Absolute path of the current main photo, or null when there is none; a null value makes the
	 * uploaded ImageUrl null.
	 */
	private String imagePath;
	
	private String code;
	private String title;
	private String name;
	private int userId;
	private GoogleMapFragment2 mapFragment;
	private GoogleMap map;
	/**
	 * Set only when addMarker succeeds; uploadNewPoi refuses to send while this is null.
	 */
	private Marker locationMarker;
	/**
	 * Becomes true in onMapReady; setMapPosition does nothing until then.
	 */
	private boolean mapSet;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Replaces the uncaught-exception handler for every thread in the process, not just this
		// screen.
		Thread.setDefaultUncaughtExceptionHandler(new MyUnCaughtException(this));		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.new_poi);
		
		imageLoader = Utils.getImageLoader(this);

		title = getIntent().getStringExtra("title");
		this.getActionBar().setTitle(title);
		
		code = getIntent().getStringExtra("code");
		// Both int extras fall back to 0 when the caller did not supply them.
		menuItemId = getIntent().getIntExtra("menuItemId", 0);
		name = getIntent().getStringExtra("name1");
		userId = getIntent().getIntExtra("userId", 0);
		
		// Runs before any photo is saved so a fresh session starts without the previous folder.
		// The folder's files are removed first, then the folder itself.
		deleteTempNewsPhotos();		
		setControls();
		setNewsDescription();
		
		// Assigned in onCreate, so it exists before any photo button click or activity result can
		// read it.
		newArticleGuid = UUID.randomUUID();
		
		// Replaces the intent title set above with the title of flipper page 0.
		updateGuiForCurrentView();
		setActionBar();
		

		loadMapFragment();
	}
	
	private void loadMapFragment() {
		// Starts the camera at a fixed coordinate with zoom 6; rotation and tilt are off, so the
		// map stays flat while the marker is dragged.
		GoogleMapOptions options = new GoogleMapOptions()
		.camera(CameraPosition.fromLatLngZoom(new LatLng(45.1666, 15.5), 6))
        .compassEnabled(false)
        .mapType(GoogleMap.MAP_TYPE_NORMAL)
        .rotateGesturesEnabled(false)
        .scrollGesturesEnabled(true)
        .tiltGesturesEnabled(false)
        .zoomControlsEnabled(true)
        .zoomGesturesEnabled(true);
		
		// Reuses the existing fragment when one is held; this activity is passed along with the
		// options.
		if (mapFragment == null) {
			mapFragment = GoogleMapFragment2.newInstance(options, this);
		}
		
		loadFragment(mapFragment);
	}
	
	/**
	 * Chooses between replace and add by checking the mapFragment field, not newFragment;
	 * loadMapFragment sets that field first, so from there the replace branch always runs.
	 */
	private void loadFragment(IMyFragment newFragment)
    {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        
        if(mapFragment != null) {
        	fragmentTransaction.replace(R.id.mapContainer, newFragment.getFragment());
            // The back-stack entry is never popped by the back key, because onBackPressed finishes
            // the activity directly.
            fragmentTransaction.addToBackStack(null);
        }
        else {
			fragmentTransaction.add(R.id.mapContainer, newFragment.getFragment());
        }
		
		fragmentTransaction.commit();
		
    }

	/**
	 * Runs only once onMapReady has stored a non-null map; it centres on the application's current
	 * location and drops a draggable marker there.
	 */
	private void setMapPosition() {
		if(mapSet && map != null) {
			
			LatLng currentLocation = Utils.getApplication(this).getCurrentLocation();
			
			if(currentLocation == null) {
				// With no known location the marker lands at 0,0 and the user has to drag it into
				// place.
				currentLocation = new LatLng(0,0);
			}
			
			// Moves the camera without a zoom change, so the zoom stays at the starting level of
			// 6.
			map.animateCamera(CameraUpdateFactory.newLatLng(currentLocation));
			MarkerOptions marker = new MarkerOptions(); 
			marker.position(currentLocation);
			String title = getString(R.string.poi);
			marker.title(title); 
			marker.snippet(getString(R.string.location));
			// uploadNewPoi reads the marker object's position when it sends, so dragging changes
			// the uploaded latitude and longitude directly.
			marker.draggable(true);
			
			map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
				
				@Override
				public void onMarkerDragStart(Marker marker) {

				}
				
				@Override
				public void onMarkerDragEnd(Marker m) {
					// Shows the dropped position with longitude first, then latitude.
					Toast.makeText(NewPoiActivitySystemPhotoHTS.this, "location: " + m.getPosition().longitude +" - "+m.getPosition().latitude, Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onMarkerDrag(Marker marker) {

					
				}
			});
		
			// If addMarker throws, the exception is swallowed and locationMarker stays null, which
			// blocks the upload.
			try {
				locationMarker = map.addMarker(marker);
			}
			catch(Exception ex) {}

		}
	}
	
	private void setActionBar() {
		this.getActionBar().setDisplayHomeAsUpEnabled(true);
		this.getActionBar().setHomeButtonEnabled(true);		
	}
	
	private void setNewsDescription() {
		String desc = getString(R.string.poi);

		TextView descriptionTextView = (TextView)findViewById(R.id.poiDescription);
		descriptionTextView.setText(desc);
	}

	/**
	 * Finds the views and sets the checkbox defaults; the highlighted box is never set here and
	 * its container is hidden, so IsFeatured is sent with whatever state the layout gives it.
	 */
	private void setControls() {
		
		flipper = (ViewFlipper)findViewById(R.id.newPoiFlipper);
		// swallow touches so the flipper can't be swiped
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
				// Type 0 opens the camera; passing false names the file after the article GUID.
				selectedImageType(0, false);	
			}
		});
		
		Button selectPhotoButton = (Button) findViewById(R.id.selectPhotoButton);
		selectPhotoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type 1 opens the gallery picker.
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
		isPublicCheck.setChecked(true);
		
		isOfficialCheck = (CheckBox) findViewById(R.id.officialCheck);
		isOfficialCheck.setChecked(true);
		// Official stays checked and cannot be changed, so IsOfficial is sent as true.
		isOfficialCheck.setEnabled(false);
		
		
		isHighlightedCheck = (CheckBox) findViewById(R.id.highlightedCheck);

		
		View promotedControl = findViewById(R.id.promotedContainer);
		promotedControl.setVisibility(View.GONE);

		View officialControl = findViewById(R.id.officialContainer);
		officialControl.setVisibility(View.GONE);
		
		View highlightedControl = findViewById(R.id.highlightedContainer);
		highlightedControl.setVisibility(View.GONE);
		
		// Each step button is hidden when the layout has it, so paging happens only through the
		// action bar items.
		Button nextToContentButton = (Button)findViewById(R.id.nextToContentButton);
		if(nextToContentButton!=null){
			nextToContentButton.setVisibility(View.GONE);
		}		
		Button nextToGalleryButton = (Button)findViewById(R.id.nextToGalleryButton);
		if(nextToGalleryButton!=null){
			nextToGalleryButton.setVisibility(View.GONE);
		}		
		Button backToContentButton = (Button)findViewById(R.id.backToContentButton);
		if(backToContentButton!=null){
			backToContentButton.setVisibility(View.GONE);
		}		
		Button backToTitleButton = (Button)findViewById(R.id.backToTitleButton);
		if(backToTitleButton!=null){
			backToTitleButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Only forgets the photo; the file stays on disk until the temp folder is deleted.
	 */
	private void removeMainPhoto() {
		imagePath = null;
		mainImageView.setImageDrawable(null);
	}
	
	/**
	 * Needs a camera instance from the application; it builds <external
	 * files>/ArticleImages/<name>.jpg and passes that path as a string extra. The result is
	 * handled in onActivityResult under ARTICLE_PHOTO.
	 */
	private void openTakePhotoScreen(String imageName) {

		if (Utils.getApplication(this).getCameraInstance() != null) {
			
			String rootFolder = Utils.getApplication(this)
					.getExternalFilesDir("").getAbsolutePath();

			File pictureFileDir = new File(rootFolder + "/ArticleImages");

			// Creates the folder only when it is missing; if mkdirs fails the user gets a toast
			// and no camera intent is started.
			if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
				Toast.makeText(this, "Can't create directory to save image.",
						Toast.LENGTH_LONG).show();
			} else {
				String photoFile = imageName + ".jpg";

				String fullFilePath = pictureFileDir.getPath()
						+ File.separator + photoFile;
				
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				i.putExtra(MediaStore.EXTRA_OUTPUT, fullFilePath);
				startActivityForResult(i, ActivityIndex.ARTICLE_PHOTO);
			}
			
		} else {
			Toast toast = Toast.makeText(this,
					getString(R.string.no_camera_available), Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		
		 // A camera result counts only with ResultCodes.DONE, and the saved path is read from the
		 // "fileLocation" extra.
		 if (requestCode == ActivityIndex.ARTICLE_PHOTO && resultCode == ResultCodes.DONE) {


			 String filePath = data.getStringExtra("fileLocation");
			 imagePath = filePath;
			 setImageToImageView("file://"  + filePath, mainImageView);
		
			 return;
		 }
		 
		 
		 // For a gallery pick, the content Uri is resolved to a file path, the image is scaled
		 // with bounds of 1280 and 720, and it is written as a quality-80 JPEG to
		 // <folder>/<guid>.jpg.
		 if (requestCode == ActivityIndex.PICK_IMAGE_FROM_GALLERY && resultCode == RESULT_OK && data != null) {
	            	Uri selectedImage = data.getData();
	            	String picturePath = Utils.getPickedImagePath(this, selectedImage);
	            	
	            	boolean fileSelected = false;
	            	
	            	// A null path turns into File(""), which does not exist, so the flow falls
	            	// through to the failure toast.
	            	File originalFile = new File(picturePath == null ? "" : picturePath);
	            	String destinationPath = null;
	            	
		            if(originalFile.exists()){     	
		            	
		            	String rootFolder = Utils.getApplication(this).getExternalFilesDir("").getAbsolutePath();
		            	
		            	File pictureFileDir = new File(rootFolder+"/ArticleImages");
		            	
		            	if(!pictureFileDir.exists()){
		            		if(!pictureFileDir.mkdirs()){
			            		
			            		Toast.makeText(this, "Can't create directory to save image.", Toast.LENGTH_LONG).show();
		            			return;
		            		}
		            	}
		            	
		            	// This is the same name the camera photo uses, so a gallery pick
		            	// overwrites an earlier camera shot on disk.
		            	String photoFile = newArticleGuid + ".jpg";
		            	
		            	destinationPath = pictureFileDir.getPath() + File.separator + photoFile;

		            	try {
			            	Bitmap imageBitmap = Utils.scaleBitmap(picturePath, 1280, 720);
							OutputStream os = new FileOutputStream(destinationPath);
							try {
								imageBitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
								os.flush();
							} finally {
						        os.close();
							}
					        imageBitmap.recycle();

					        fileSelected = true;	            	
		            	} catch (Exception e){
		            		fileSelected = false;
		            	}				        
		            }
		            
		            // imagePath is updated only after a successful write, so a failed pick keeps
		            // the previous photo.
		            if(fileSelected){
		            	setImageToImageView("file://"  + destinationPath, mainImageView);
		            	imagePath = destinationPath;
		            }
		            else {
		            	Toast.makeText(this, getString(R.string.file_selection_failed), Toast.LENGTH_SHORT).show();
		            }
		 }
	 
		 else {
			 super.onActivityResult(requestCode, resultCode, data);
		 }
	 }
	 
	 /**
	  * A null or empty url hides the view instead of loading anything.
	  */
	 private void setImageToImageView(String url, ImageView imageView) {
		 
		 if(url != null && url.length() > 0) {		 
	        	
				ImageLoadingListener imgListener = new ImageLoadingListener() {
					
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
						if(loadedImage != null){
							int width = loadedImage.getWidth();
							int height = loadedImage.getHeight();
							
							int dWidth = ((ImageView)view).getWidth();
							int dHeight = ((ImageView)view).getHeight();

							// tag marks portrait images
							((ImageView)view).setTag(width < height);
						}
						
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				};
			
				// Loads the image asynchronously with the options from Utils and calls the
				// listener above.
				imageLoader.displayImage(url, imageView, Utils.getImageLoaderOptionsNoCache(), imgListener);

		 }
		 else {
			 imageView.setVisibility(View.GONE);
		 }
	 }
	 
	 
	/**
	 * Picks from external image storage; the result is routed by the PICK_IMAGE_FROM_GALLERY
	 * request code.
	 */
	private void openImageGalleryPicker() {
		Intent i = new Intent( Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, ActivityIndex.PICK_IMAGE_FROM_GALLERY);
		
	}
	
	 /**
	  * Called from both onCreate and onDestroy; the folder is removed only if it exists.
	  */
	 private void deleteTempNewsPhotos(){
		 String rootFolder = Utils.getApplication(this).getExternalFilesDir("").getAbsolutePath();
     	 File pictureFileDir = new File(rootFolder+"/ArticleImages");
     	 if(pictureFileDir.exists()){
     		 Utils.deleteFilesIn(pictureFileDir.getPath());
     		 pictureFileDir.delete();
     	 }
	 }
	 public void showArticleProgress() {
			// A new dialog is created on each call, and the field keeps only the latest one, which
			// is the one hideArticleProgress dismisses.
			progressDialog = new ProgressDialog(this);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setMessage("Sending...");
			progressDialog.show();
		}

		public void hideArticleProgress() {
			if (progressDialog != null && progressDialog.isShowing()) {
				// A failed dismiss is logged rather than thrown.
				try {
					progressDialog.dismiss();
				} catch (Exception ex) {
					MyLogger.Log(ex);
				}
			}
		}
		
		/**
		 * Requires text in the title or the content (only both empty is rejected) and a placed
		 * marker, then fills an ArticleDTO and hands it to UploadArticleTask2.
		 */
		private void uploadNewPoi() {
			

			// validate 
			if(titleEditText.getText().toString().length() == 0 && contentEditText.getText().toString().length() == 0){
				Utils.showToast2(getString(R.string.no_news_content), this);
				return;
			}
			
			if(locationMarker == null){
				// While the marker is missing, the user sees the "loading" string and nothing is
				// sent.
				Toast.makeText(this, getString(R.string.loading), Toast.LENGTH_SHORT).show();
				return;
			}
			
			showArticleProgress();

			ArticleDTO article = new ArticleDTO();
			article.Id = newArticleGuid;
			// ImageUrl carries only the file name; the full local path goes to the task
			// separately.
			article.ImageUrl = imagePath == null ? null : newArticleGuid + ".jpg";
			// This value is overwritten later by the highlighted checkbox state.
			article.IsFeatured = false;
			article.MenuItemId = menuItemId;
		
			// Formats the current time with a day-first pattern and a timezone offset.
			article.PublishedDate = Utils.getStringFromDateJoda(new Date(System.currentTimeMillis()),"dd/MM/yyyy HH:mm:ss ZZ");
			article.Title = titleEditText.getText().toString();
			article.Subtitle = "";
			
			article.ArticleType = 11;
			
			// Converts the rich-text spans of the content into an HTML string.
			String htmlString = Html.toHtml(contentEditText.getText());
			
			article.Text = htmlString;
			article.TournamentName = name;
			article.IsFeatured = isHighlightedCheck.isChecked();
			article.IsOfficial = isOfficialCheck.isChecked();
			article.IsPublic = isPublicCheck.isChecked();
			
			// The cast to float keeps roughly seven significant digits of each coordinate.
			article.Latitude = (float) locationMarker.getPosition().latitude;
			article.Longitude = (float) locationMarker.getPosition().longitude;
			article.MediaItems = null;
			article.Code = code;
			article.UserId = userId;
			
			// Author and Username both take the logged-in user's username.
			article.Author = Utils.getApplication(this).getUser_2().getUsername();
			article.Username = Utils.getApplication(this).getUser_2().getUsername();
			
			UploadArticleTask2 task = new UploadArticleTask2(this, article, imagePath, null);
			task.execute();
			
		}
			
		@Override
		public void onBackPressed() {
			finish();
		}
	 
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			if(flipper != null) {
				// The done menu is inflated only on the last flipper page; every other page gets
				// the regular menu.
				if(flipper.getDisplayedChild() == (flipper.getChildCount() - 1)) {
					getMenuInflater().inflate(R.menu.new_article_done, menu);
				}
				else {
					getMenuInflater().inflate(R.menu.new_article, menu);
				}
			}
			return true;
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			boolean handled = true;
			
			switch (item.getItemId()) {
				case android.R.id.home:
					// Home closes the activity on the first page; on any other page it goes back
					// one page.
					if (flipper.getDisplayedChild() == 0) {
						finish();
					} else {
						moveFlipperPrev();
					}
				    break;
	
				case R.id.action_next:
					
					moveFlipperNext();
					
					break;
	
				case R.id.action_commit:
					
					uploadNewPoi();
					
					break;
	
				default:
					handled = super.onOptionsItemSelected(item);
					break;
		
			}
			
			return handled;
		}
		
		private void moveFlipperNext() {
			
			if (flipper.getDisplayedChild() < flipper.getChildCount()) {
				flipper.showNext();
				// invalidateOptionsMenu makes onCreateOptionsMenu run again, so the menu matches
				// the new page.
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
		
		/**
		 * Sets the action bar title from the displayed page (0 title, 1 location, 2 content); any
		 * other page gets an empty title.
		 */
		private void updateGuiForCurrentView() {
			
			String viewTitle = "";
			

			
			if(flipper.getDisplayedChild() == 0){
				viewTitle = getString(R.string.title);
			}
			else if(flipper.getDisplayedChild() == 1){
				viewTitle = getString(R.string.location);
			}
			else if(flipper.getDisplayedChild() == 2){
				viewTitle = getString(R.string.content);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard tied to the content editor when page 2 is shown.
				imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
			}
			
			getActionBar().setTitle(viewTitle);
		}
		@Override
		public boolean onPrepareOptionsMenu(Menu menu) {
			
			return super.onPrepareOptionsMenu(menu);
		}

		/**
		 * Gives the callback interfaces a Context, which is this activity.
		 */
		@Override
		public Context getContext() {
			return this;
		}
		
		@Override
		public void uploadDone() {
			// Returns UPDATE_REQUIRED to the calling activity before closing.
			setResult(ResultCodes.UPDATE_REQUIRED);
			finish();

		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Removes the temp folder and its photos again.
			deleteTempNewsPhotos();
		}

		@Override
		public void selectedImageType(int type, boolean isAdditional) {
				if(type == 0){
					openTakePhotoScreen(isAdditional ? UUID.randomUUID().toString() : newArticleGuid.toString());
				}
				else if(type == 1){
					openImageGalleryPicker();
				}		
		}

		@Override
		public void onMapReady(GoogleMap mapIn) {
			map = mapIn;
			mapSet = true;
			if(map != null){
				setMapPosition();
			}
		}
	
	}
