/*
 * Lets a user edit an event article on paged screens, then save, delete or ban it through
 * background tasks. onCreate reads the article and user id from the Intent and clears the local
 * ArticleImages folder. It then wires the views, starts FetchImagesTask to download the main and
 * gallery images into that folder, and adds a map fragment whose onMapReady places a draggable
 * marker. Camera and gallery results arrive in onActivityResult, which copies or records files in
 * that same folder and raises imagesChanged and mainImageChanged. Date and time dialogs chain
 * through onDateSet and onTimeSet into startDate and endDate, and saveArticle folds all of this
 * into the ArticleDTO before handing it to UpdateArticleTask2.
 */
package hr.obdedor.mobileonebaku;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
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

import hr.obdedor.mobileonebaku.adapters.GalleryAdapter;
import hr.obdedor.mobileonebaku.custom.CustomImageSelectionDialog;
import hr.obdedor.mobileonebaku.custom.CustomLoadingDialog;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.MediaItem;
import hr.obdedor.mobileonebaku.fragments.GoogleMapFragment2;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IEditDataListener;
import hr.obdedor.mobileonebaku.interfaces.IGmapLocationListener;
import hr.obdedor.mobileonebaku.interfaces.IImageTypeSelectionListener;
import hr.obdedor.mobileonebaku.interfaces.OnGoogleMapFragmentListener;
import hr.obdedor.mobileonebaku.model.GalleryItem;
import hr.obdedor.mobileonebaku.tasks.BanArticleTask2;
import hr.obdedor.mobileonebaku.tasks.DeleteArticleTask2;
import hr.obdedor.mobileonebaku.tasks.GetLocationNameTask;
import hr.obdedor.mobileonebaku.tasks.GetLocationPositionTask;
import hr.obdedor.mobileonebaku.tasks.UpdateArticleTask2;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import hr.obdedor.mobileonebaku.constants.ResultCodes;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

/**
 * Edits an event article across flipper pages (title, content and, unless promo, gallery), with a
 * map marker for its location. Saving goes through UpdateArticleTask2, and every completed change
 * ends in changeDone, with result code 332 when it succeeded.
 */
public class EditEventActivityHTS extends Activity implements IImageTypeSelectionListener, IEditDataListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, OnGoogleMapFragmentListener, IGmapLocationListener{

	private ArticleDTO editedArticle;
	private GalleryAdapter galleryAdapter;
	private ViewFlipper flipper;
	private ListView galleryListView;
	private EditText titleEditText; 
	private RichEditText textEditText;
	private EditText locationEditText;
	private EditText urlEditText;
	private ProgressDialog mUpdateSpinner;
	
	/**
	 * Set by any main or gallery image change; saveArticle rebuilds MediaItems only when it is
	 * true, and clearOldImagesFromCache empties the image caches only when it is true.
	 */
	private boolean imagesChanged;
	private boolean isAdmin;
	/**
	 * Comes only from the passed article; a freshly created ArticleDTO leaves it false, so the
	 * title and content fields start disabled.
	 */
	private boolean isEditable;
	/**
	 * Promo articles have no gallery page; the flipper's third child is removed and the gallery
	 * adapter is never created, so gallery code paths check this flag first.
	 */
	private boolean isPromo;
	/**
	 * True from the end of onCreate until onDestroy; showArticleProgress does nothing while it is
	 * false, so no dialog is shown on a destroyed window.
	 */
	private boolean activityActive;
	private int userId;
	
	private ImageView mainImage;
	private TextView startEditText;
	private TextView endEditText;
	
	/**
	 * Tells onTimeSet which field the picked date and time go to; the start and end click handlers
	 * set it before opening the date picker.
	 */
	private boolean setStartDate;
	/**
	 * Midnight of the day chosen in onDateSet; onTimeSet adds hours and minutes to it.
	 */
	private Date pickedDay;
	/**
	 * Stay null until the user completes a date and time pick; while null, saveArticle leaves the
	 * article's existing StartTime or EndTime as it is.
	 */
	private Date startDate;
	private Date endDate;
	
	/**
	 * Local file of the main image passed to UpdateArticleTask2. It is set by FetchImagesTask and
	 * by photo results, and cleared by removeMainImage.
	 */
	private String imageLocalPath;
	private GalleryItem editedItem;
	
	private Button selectAdditionalPhotoButton;
	
	/**
	 * Decides in saveArticle whether ImageUrl is sent as a file name, as null (image removed), or
	 * as "-".
	 */
	private boolean mainImageChanged;
	
	private CustomLoadingDialog loadingDialog;
	private GoogleMap map;
	private GoogleMapFragment2 mapFragment;
	
	/**
	 * Becomes true in onMapReady; setMapPosition does nothing before then, so a search result that
	 * arrives earlier places no marker.
	 */
	private boolean mapSet;
	
	private Marker locationMarker;
	
	/**
	 * Only when true does saveArticle copy the marker coordinates and location text into the
	 * article. It is set by a marker drag or by a search result that lands after the marker
	 * exists.
	 */
	protected boolean markerPositionChanged;
	
	private EditText poiLocationEditText;
	private Button poiLocationSearchButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Fragments are not restored; the map fragment is added anew.
		super.onCreate(null);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Applies the application's stored configuration to this activity's resources before the
		// layout is inflated, so strings resolve to that configuration.
		getResources().updateConfiguration(Utils.getApplication(this).getConfig(), getResources().getDisplayMetrics());
	    setContentView(R.layout.new_event);
	   
	    editedArticle = (ArticleDTO) getIntent().getSerializableExtra("articleObject");
	    if(editedArticle != null){
	    	// Admin rights come either from the article itself or from the application's check for
	    	// the current data owner.
	    	isAdmin = editedArticle.IsAdmin || (Utils.getApplication(this)).isUserAdminForCurrentDataOwner();
	    	isEditable = editedArticle.IsEditable;
	    }
	    
	    if(editedArticle == null){
	    	editedArticle = new ArticleDTO();
	    }
	   
	    // isPromo must be known before setControls, which removes the gallery page, and before the
	    // choice to build the gallery list.
	    isPromo = editedArticle.ArticleType == 7 || editedArticle.ArticleType == 5;
	    
	    // Defaults to 0 when the extra is missing; saveArticle uses it only for articles that have
	    // no UserId yet.
	    userId = getIntent().getIntExtra("userId", 0);
	    
	    // Clearing the folder before FetchImagesTask fills it keeps files from an earlier edit out
	    // of the main image and gallery.
	    deleteTempNewsPhotos();
	    getActionBar().setTitle(editedArticle.Title);
	    deleteTempNewsPhotos();
	    
	    // setControls must run first because it assigns flipper, which setTitleForCurrentChild and
	    // the menu code read.
	    setControls();
	    if(!isPromo){
	    	setGalleryListView();
	    }
	    setNewsDescription();
		setTitleForCurrentChild();
		setActionBar();
		// Its constructor shows the loading spinner immediately on the UI thread; the downloads
		// then run in the background.
		FetchImagesTask task = new FetchImagesTask();
		task.execute();
		
		(Utils.getApplication(this)).registerToKillListener(this);
		activityActive = true;
		// The map is added last; its onMapReady callback needs the activity fields that have
		// already been set.
		loadMapFragment();
	}
	
	private void loadMapFragment() {
		// Starting camera of the map before any marker is placed; setMapPosition later animates to
		// the article's position.
		GoogleMapOptions options = new GoogleMapOptions()
				.camera(CameraPosition.fromLatLngZoom(new LatLng(45.1666d, 15.5d), 6))
				.compassEnabled(false)
				.mapType(GoogleMap.MAP_TYPE_NORMAL)
				.rotateGesturesEnabled(false)
				.scrollGesturesEnabled(true)
				.tiltGesturesEnabled(false)
				.zoomControlsEnabled(true)
				.zoomGesturesEnabled(true);
		// The fragment is created once with this activity as its OnGoogleMapFragmentListener,
		// which receives onMapReady.
		if(mapFragment == null){
			mapFragment = GoogleMapFragment2.newInstance(options, this);
		}
	
		FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.mapContainer, mapFragment);
        fragmentTransaction.commit();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Before setControls runs, flipper is null and no items are added. On the last page, Next
		// is hidden; invalidateOptionsMenu in the move methods makes this run again after each
		// page change.
		if(flipper != null){
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.edit_article, menu);
			if(flipper.getDisplayedChild() == flipper.getChildCount() - 1){
				menu.findItem(R.id.action_next).setVisible(false);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();

		switch (id) {
		case android.R.id.home:
			// On the first page, Up closes the screen; on any later page it goes back one page.
			if (flipper.getDisplayedChild() == 0) {
				finish();
			} else {
				moveFlipperPrev();
			}
			break;
		case R.id.action_next:
			moveFlipperNext();
			break;
		// Delete, ban and save each ask first in a dialog that cannot be cancelled, so only Yes or
		// No closes it, and only Yes starts the action.
		case R.id.action_delete: {
			AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);
			deleteDialog.setTitle(getString(R.string.delete));
			deleteDialog.setMessage(getString(R.string.delete_article_question));
			deleteDialog.setIcon(android.R.drawable.ic_dialog_alert);
			deleteDialog.setCancelable(false);
			deleteDialog
					.setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									deleteArticle();
									dialog.dismiss();
								}
							})
					.setNegativeButton(getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
			AlertDialog alertDialog = deleteDialog.create();
			alertDialog.show();
			break;
		}
		case R.id.action_ban: {
			AlertDialog.Builder banDialog = new AlertDialog.Builder(this);
			banDialog.setTitle(getString(R.string.ban));
			banDialog.setMessage(getString(R.string.ban_article_question));
			banDialog.setIcon(android.R.drawable.ic_dialog_alert);
			banDialog.setCancelable(false);
			banDialog
					.setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									banArticle();
									dialog.dismiss();
								}
							})
					.setNegativeButton(getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
			AlertDialog alertDialog = banDialog.create();
			alertDialog.show();
			break;
		}
		case R.id.action_update: {
			AlertDialog.Builder saveDialog = new AlertDialog.Builder(this);
			saveDialog.setTitle(getString(R.string.save));
			saveDialog.setMessage(getString(R.string.save_article_question));
			saveDialog.setIcon(android.R.drawable.ic_dialog_alert);
			saveDialog.setCancelable(false);
			saveDialog
					.setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									saveArticle();
									dialog.dismiss();
								}
							})
					.setNegativeButton(getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							});
			AlertDialog alertDialog = saveDialog.create();
			alertDialog.show();
			break;
		}
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	    
	}

	private void moveFlipperNext() {
		// Page changes also refresh the menu, so Next hides on the last page, and refresh the
		// action bar title.
		if(flipper.getDisplayedChild() < flipper.getChildCount()){
			flipper.showNext();
			invalidateOptionsMenu();
			setTitleForCurrentChild();
		}
	}
	
	private void moveFlipperPrev(){
		if(flipper.getDisplayedChild() > 0){
			flipper.showPrevious();
			invalidateOptionsMenu();
			setTitleForCurrentChild();
		}
	}

	private void setActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
    	getActionBar().setHomeButtonEnabled(true);
	}
	
	/**
	 * The title follows the page index: 0 is title, 1 is content, 2 is gallery. With the gallery
	 * removed for promos, index 2 never occurs.
	 */
	private void setTitleForCurrentChild() {
		String viewTitle = "";
		if (flipper.getDisplayedChild() == 0) {
			viewTitle = getString(R.string.title);
		} else if (flipper.getDisplayedChild() == 1) {
			viewTitle = getString(R.string.content);
		} else if (flipper.getDisplayedChild() == 2) {
			viewTitle = getString(R.string.gallery);
		}
		getActionBar().setTitle(viewTitle);
	}

	private void setNewsDescription() {
		String articleOwnerName;
		// The data owner's name is used only for article type 2; otherwise the description is
		// used, and "-" when both are missing.
		if(editedArticle.DataOwner != null && editedArticle.ArticleType == 2){
			articleOwnerName = editedArticle.DataOwner.Name;
		} else if(editedArticle.Description != null){
			articleOwnerName = editedArticle.Description;
		} else {
			articleOwnerName = "-";
		}
		String desc = getString(R.string.article_for) + ": " + articleOwnerName;
		TextView descriptionTextView = (TextView) findViewById(R.id.newsDescription);
		descriptionTextView.setText(desc);
	}

	private void setGalleryListView() {
		
		// The adapter starts empty; FetchImagesTask and onActivityResult fill it later.
		galleryAdapter = new GalleryAdapter(this, new ArrayList<GalleryItem>());
		galleryListView = (ListView) findViewById(R.id.galleryListview);
		
		galleryListView.setAdapter(galleryAdapter);
	}

	private void setControls() {
		flipper = (ViewFlipper) findViewById(R.id.newEventFlipper);
		// Consume all touches so pages change only through the menu
		flipper.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		if(isPromo){
			// Index 2 is the gallery page in the layout; after removal the flipper has two
			// children, so Next hides on the content page.
			flipper.removeViewAt(2);
		}
		
		Button takeAPhotoButton = (Button) findViewById(R.id.takePhotoButton);
		takeAPhotoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Main-image buttons pass type 0 (camera) or 1 (gallery) with isAdditional false,
				// the same path the selection dialog uses for gallery images.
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
				removeMainImage();
			}
		});
		
		if (!isPromo) {
			selectAdditionalPhotoButton = (Button) findViewById(R.id.selectAdditionalPhotoButton);
			selectAdditionalPhotoButton
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Gallery images go through CustomImageSelectionDialog, which reports
							// the user's choice back through selectedImageType.
							openImageSelectionDialog(true);
						}
					});
		}
		
	    mainImage = (ImageView) findViewById(R.id.articleImage);
	    
	    titleEditText = (EditText) findViewById(R.id.titleEdit);
	    titleEditText.setText(editedArticle.Title);
	    titleEditText.setEnabled(isEditable);
	    
	    textEditText = (RichEditText) findViewById(R.id.contentEdit);
	    textEditText.setText(Html.fromHtml(editedArticle.Text));
	    textEditText.setEnabled(isEditable);
	    textEditText.enableActionModes(isEditable);

	    startEditText = (TextView) findViewById(R.id.startDate);
	    startEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setStartDate = true;
				openDatePicker();
			}
		});
	    
	    // These locals shadow the startDate and endDate fields, so the fields stay null and only
	    // the label shows the stored time until the user picks a new one.
	    Date startDate = Utils.convertDateStringToLocalDateTime(editedArticle.StartTime);
	    setDateText(startEditText, startDate);
	    
	    endEditText = (TextView) findViewById(R.id.endDate);
	    endEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setStartDate = false;
				openDatePicker();
			}
		});
	    
	    Date endDate = Utils.convertDateStringToLocalDateTime(editedArticle.EndTime);
	    setDateText(endEditText, endDate);
	    
	    locationEditText = (EditText) findViewById(R.id.eventLocation);
	    locationEditText.setText(editedArticle.Location);
	    
	    urlEditText = (EditText) findViewById(R.id.eventURL);
	    urlEditText.setText(editedArticle.URL);
	    
	    // The layout's step-by-step buttons are hidden when present, since paging here happens
	    // only through the action bar.
	    Button nextToContentButton = (Button) findViewById(R.id.nextToContentButton);
	    if(nextToContentButton != null){
	    	nextToContentButton.setVisibility(View.GONE);
	    }
	    
	    Button nextToGalleryButton = (Button) findViewById(R.id.nextToGalleryButton);
	    if(nextToGalleryButton != null){
	    	nextToGalleryButton.setVisibility(View.GONE);
	    }
	    
	    Button backToContentButton = (Button) findViewById(R.id.backToContentButton);
	    if(backToContentButton != null){
	    	backToContentButton.setVisibility(View.GONE);
	    }
	    
	    Button backToTitleButton = (Button) findViewById(R.id.backToTitleButton);
	    if(backToTitleButton != null){
	    	backToTitleButton.setVisibility(View.GONE);
	    }
	    
	    poiLocationEditText = (EditText) findViewById(R.id.mapLocationEditText);
	    poiLocationEditText.setText(editedArticle.Location);
	    
	    poiLocationSearchButton = (Button) findViewById(R.id.mapLocationSearchButton );
	    poiLocationSearchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a ready map, a loading toast is shown but the search still runs; empty
				// text starts no search.
				String locationName = poiLocationEditText.getText().toString();
				if(!mapSet){
					Utils.showToast2(getString(R.string.loading), EditEventActivityHTS.this);
				}
				if(locationName != null && locationName.length() > 0){
					GetLocationPositionTask task = new GetLocationPositionTask(EditEventActivityHTS.this, locationName);
					task.execute();
				}
			}
		});
	}
	
	private void removeMainImage() {
		// ImageUrl becomes null and mainImageChanged true, so saveArticle sends null and the
		// server side is told the image was removed.
		imageLocalPath = null;
		mainImage.setImageDrawable(null);
		editedArticle.ImageUrl = null;
		mainImageChanged = true;
		imagesChanged = true;
	}

	private void openDatePicker(){
		// The date picker always starts at today, not at the field's current value.
		Calendar c = Calendar.getInstance();
		
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		
		DatePickerDialog dialog = new DatePickerDialog(this, this, mYear, mMonth, mDay);
		dialog.show();
	}
	
	private void openTimePicker(){
		// The time picker starts at 00:00 in 24-hour mode.
		TimePickerDialog dialog = new TimePickerDialog(this, this,  0,  0,  true);
		dialog.show();
	}
	
	private void setDateText(TextView textView, Date date){
		textView.setText(Utils.getStringFromDate(date, "HH:mm  dd.MM.yyyy"));
	}
	
	
	private void openImageSelectionDialog(boolean isAdditional) {	
		CustomImageSelectionDialog dialog = new CustomImageSelectionDialog(this, isAdditional);
		dialog.show();
	}
	
	private void deleteArticle(){
		// The progress dialog is shown before the API check, and the task ends through changeDone.
		showArticleProgress();
		if((Utils.getApplication(this)).isNewApiActive()){
			DeleteArticleTask2 task = new DeleteArticleTask2(this, editedArticle.Id);
			task.execute();
		}
	}
	
	private void banArticle(){
		showArticleProgress();
		if((Utils.getApplication(this)).isNewApiActive()){
			BanArticleTask2 task = new BanArticleTask2(this, editedArticle.Id);
			task.execute();
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == ActivityIndex.ARTICLE_PHOTO && resultCode == ResultCodes.DONE){
			// The camera screen returns the saved file's path in "fileLocation"; the main image is
			// then named after the article Id.
			imageLocalPath = data.getStringExtra("fileLocation");
			Drawable d = Drawable.createFromPath(imageLocalPath);
			mainImage.setImageDrawable(d);
			editedArticle.ImageUrl =editedArticle.Id.toString()+".jpg";
			imagesChanged = true;
			mainImageChanged = true;
		} else if(requestCode == ActivityIndex.ARTICLE_PHOTO_ADDITIONAL && resultCode == ResultCodes.DONE){
			editedItem = new GalleryItem();
			editedItem.setPath(data.getStringExtra("fileLocation"));
			galleryAdapter.addItem(editedItem);
			galleryAdapter.notifyDataSetChanged();
			imagesChanged = true;
		} else if(requestCode == ActivityIndex.PICK_IMAGE_FROM_GALLERY && resultCode == RESULT_OK && data != null){
			Uri selectedImage = data.getData();
	        String picturePath = Utils.getPickedImagePath(this, selectedImage);
	        // A null path becomes an empty file name, which does not exist, so the code falls
	        // through to the failure toast.
	        File originalFile = new File(picturePath == null ? "" : picturePath);
	        boolean fileSelected = false;
	        String destinationPath = null;
	        if (originalFile.exists()) {
	        	String rootFolder = Utils.getApplication(this).getExternalFilesDir("").getAbsolutePath();
				File pictureFileDir = new File(rootFolder + "/ArticleImages");
				if(!pictureFileDir.exists()){
					// If the folder cannot be created, the method returns early and neither change
					// flag is set.
					if(!pictureFileDir.mkdirs()){
						Toast.makeText(this, "Can't create directory to save image.", Toast.LENGTH_LONG).show();
						return;
					}
				}
				// The main image is always stored as <Id>.jpg, the same name saveArticle sends as
				// ImageUrl.
				String photoFile = editedArticle.Id + ".jpg";
				destinationPath = pictureFileDir.getPath() + File.separator + photoFile;  
				OutputStream os = null;
				try {
					// The picked image is scaled with limits 1280 and 720 and re-encoded as JPEG
					// at quality 80. Any exception leaves fileSelected false and closes the stream
					// if it was opened.
					Bitmap imageBitmap = Utils.scaleBitmap(picturePath, 1280, 720); 	
					os = new FileOutputStream(destinationPath);
					imageBitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
					os.close();
					fileSelected = true;
				} catch (Exception e) {
					if (os != null) {
						try { os.close(); } catch (Exception closeException) {}
					}
				}
	        }
	        if (!fileSelected) {
				Toast.makeText(this,	getString(R.string.file_selection_failed), Toast.LENGTH_SHORT).show();
			} else{
				Drawable d = Drawable.createFromPath(destinationPath);
				mainImage.setImageDrawable(d);
				imageLocalPath = destinationPath;
				editedArticle.ImageUrl = editedArticle.Id.toString()+".jpg";
				mainImageChanged = true;
			}
	        // Set on both success and failure, so saveArticle always rebuilds MediaItems after a
	        // pick.
	        imagesChanged = true;
		} else if(requestCode == ActivityIndex.PICK_ADDITIONAL_IMAGE_FROM_GALLERY && resultCode == RESULT_OK && data != null){
			Uri selectedImage = data.getData();
	        String picturePath = Utils.getPickedImagePath(this, selectedImage);
	        File originalFile = new File(picturePath == null ? "" : picturePath);
	        boolean fileSelected = false;
	        String destinationPath = null;
	        if (originalFile.exists()) {
	        	String rootFolder = Utils.getApplication(this).getExternalFilesDir("").getAbsolutePath();
				File pictureFileDir = new File(rootFolder + "/ArticleImages");
				if(!pictureFileDir.exists()){
					if(!pictureFileDir.mkdirs()){
						Toast.makeText(this, "Can't create directory to save image.", Toast.LENGTH_LONG).show();
						return;
					}
				}
				// Gallery copies get a random UUID file name; saveArticle parses that name back
				// into MediaItem.ItemId.
				String photoFile = UUID.randomUUID().toString() + ".jpg";
				destinationPath = pictureFileDir.getPath() + File.separator + photoFile;  
				OutputStream os = null;
				try {		
					Bitmap imageBitmap = Utils.scaleBitmap(picturePath, 1280, 720); 	
					os = new FileOutputStream(destinationPath);
					imageBitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
					os.close();
					fileSelected = true;
				} catch (Exception e) {
					if (os != null) {
						try { os.close(); } catch (Exception closeException) {}
					}
				}
	        }
	        if (!fileSelected) {
				Toast.makeText(this,	getString(R.string.file_selection_failed), Toast.LENGTH_SHORT).show();
			} else {
				editedItem = new GalleryItem();
				editedItem.setPath(destinationPath);
				galleryAdapter.addItem(editedItem);
				galleryAdapter.notifyDataSetChanged();
			}
	        imagesChanged = true;
		}
		
		else {
			super.onActivityResult(requestCode, resultCode, data);
		}
		
	}
	
	public void showArticleProgress(){
		// Only one spinner is kept at a time: a new one is created only if none is showing.
		if(activityActive){
			if (mUpdateSpinner == null || !mUpdateSpinner.isShowing()) {
				mUpdateSpinner = new ProgressDialog(this,
						ProgressDialog.THEME_HOLO_LIGHT);
				mUpdateSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mUpdateSpinner
						.setMessage(getString(R.string.updating) + "...");
				mUpdateSpinner.show();
			}
		}
	}
	
	public void hideArticleProgress() {
		// Dismiss errors are logged rather than thrown, so callers can call this at any time.
		if (mUpdateSpinner != null && mUpdateSpinner.isShowing()) {
			try {
				mUpdateSpinner.dismiss();
			} catch (Exception e) {
				MyLogger.Log(e);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void saveArticle(){
		showArticleProgress();
		
		// Example: with an unchanged main image, ImageUrl becomes "-"; after removeMainImage it
		// stays null; after a new photo it becomes "<Id>.jpg".
		editedArticle.ImageUrl = mainImageChanged ? (editedArticle.ImageUrl == null ? null : editedArticle.Id.toString()+".jpg") : "-";
		editedArticle.IsFeatured = false;
		// PublishedDate is reset to now on every save, in the same pattern as the start and end
		// times.
		editedArticle.PublishedDate = Utils.getStringFromDateJoda(new Date(System.currentTimeMillis()), "dd/MM/yyyy HH:mm:ss ZZ");
		
		if(startDate != null){
			editedArticle.StartTime = Utils.getStringFromDateJoda(startDate, "dd/MM/yyyy HH:mm:ss ZZ");		
		}
		if(endDate != null){
			editedArticle.EndTime = Utils.getStringFromDateJoda(endDate, "dd/MM/yyyy HH:mm:ss ZZ");
		}
		
		editedArticle.Title = titleEditText.getText().toString();
        editedArticle.Subtitle = "";
        String htmlString = Html.toHtml(textEditText.getText());
		editedArticle.Text = htmlString;

		// Coordinates are taken from the marker, and Location from locationEditText rather than
		// the map search field.
		if(markerPositionChanged){
			editedArticle.Longitude = (float)locationMarker.getPosition().longitude;
			editedArticle.Latitude = (float)locationMarker.getPosition().latitude;
			editedArticle.Location = locationEditText.getText().toString();
		}
		
		editedArticle.URL = urlEditText.getText().toString();
		
		ArrayList<String> additionalImageLocalPaths = new ArrayList<String>();
		// Without image changes, MediaItems is left as fetched and the list of local paths is sent
		// empty.
		if (imagesChanged) {
			ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>();
			if (!isPromo) {

				List<GalleryItem> galleryItems = galleryAdapter.getItems();
				for (int i = 0; i < galleryItems.size(); i++) {
					// Only adapter items whose file exists on disk are sent; missing files are
					// dropped from both MediaItems and the upload paths.
					File f = new File(galleryItems.get(i).getPath());
					if (f.exists()) {
						MediaItem mi = new MediaItem();
						mi.Type = MediaItem.PHOTO;
						mi.Url = f.getName();
						if (f.getName() != null) {
							try {
								// Example: "3f1c...e9.jpg" splits at the first dot into
								// "3f1c...e9", which is parsed as the UUID; a name that is not a
								// UUID leaves ItemId unset.
								mi.ItemId = UUID.fromString(f.getName().split("\\.")[0]);
							} catch (Exception ex) {
							}
						}
						mi.Caption = galleryItems.get(i).getDescription();
						mediaItems.add(mi);
						additionalImageLocalPaths.add(galleryItems.get(i)
								.getPath());
					}
				}
			}
			editedArticle.MediaItems = mediaItems;
		}
		
		// A new article takes its owner from the Intent's userId and the logged-in user's name;
		// the Username is refreshed on every save.
		if (editedArticle.UserId == 0) {
			editedArticle.UserId = userId;
			editedArticle.Author = Utils.getApplication(this).getUser_2().getUsername();
		}
		editedArticle.Username = Utils.getApplication(this).getUser_2().getUsername();
		
		
		// The loading dialog is cancellable, and cancelling it closes the screen while the update
		// task keeps running.
		showLoadingDialog();
		// The task receives the article, the main image path, the gallery paths and imagesChanged,
		// and reports through changeDone.
		UpdateArticleTask2 task = new UpdateArticleTask2(this, editedArticle, imageLocalPath, additionalImageLocalPaths, imagesChanged);
		task.execute();
	}
	
	private void showLoadingDialog(){
		loadingDialog = new CustomLoadingDialog(this, true);
		loadingDialog.show();
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
	}
	
	private void hideLoadingDialog(){
		// Dismiss failures are logged so that changeDone can always continue.
		if(loadingDialog != null && loadingDialog.isShowing()){
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {
				MyLogger.Log(e);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		(Utils.getApplication(this)).unregisterFromKillListener(this);
		// Cleared before super.onDestroy so later task callbacks skip showArticleProgress.
		activityActive = false;
		super.onDestroy();
	}
	
	private class FetchImagesTask extends AsyncTask<Context, Integer, Boolean> {
		private ProgressDialog mSpinner;

		@SuppressWarnings("deprecation")
		public FetchImagesTask() {
			// A new task has no spinner yet, so this always creates and shows one.
			if (mSpinner == null || !mSpinner.isShowing()) {
				mSpinner = new ProgressDialog(EditEventActivityHTS.this, ProgressDialog.THEME_HOLO_LIGHT);
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mSpinner.setMessage(getString(R.string.loading));
				mSpinner.show();
			}
		}
		
		@SuppressWarnings("deprecation")
		@Override
		protected Boolean doInBackground(Context... con) {
			boolean result = false;
			// Offline, nothing is downloaded and false is returned. onPostExecute ignores this
			// flag and loads whatever files are already in the folder.
			if (Utils.isConnected(EditEventActivityHTS.this)) {
				String rootFolder = Utils.getApplication(EditEventActivityHTS.this).getExternalFilesDir("").getAbsolutePath();
				// The main image and every media item are downloaded into ArticleImages, the
				// folder that onPostExecute reads.
				Utils.fetchItemFromUrl(editedArticle.ImageUrl, rootFolder + "/ArticleImages");
				if (editedArticle.MediaItems != null) {
					for (int i = 0; i < editedArticle.MediaItems.size(); i++) {
						Utils.fetchItemFromUrl(editedArticle.MediaItems.get(i).Url, rootFolder + "/ArticleImages");
					}
				}
				result = true;
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(Boolean done) {
				if (mSpinner != null || mSpinner.isShowing()) {
					try{
						mSpinner.dismiss();
					} catch(Exception e){
						MyLogger.Log(e);
					}
				}
				
				String rootFolder = Utils.getApplication(EditEventActivityHTS.this).getExternalFilesDir("").getAbsolutePath();
				File pictureFileDir = new File(rootFolder + "/ArticleImages");
				
				String mainPhotoFileName;
				if(editedArticle != null && editedArticle.ImageUrl != null){
					// The last segment of the URL is the local file name, for example
					// "x/y/abc.jpg" gives "abc.jpg". Without a URL, <Id>.jpg is used.
					String[] fileNameArray = editedArticle.ImageUrl.split("/");
					mainPhotoFileName = fileNameArray[fileNameArray.length - 1];
				} else{
					mainPhotoFileName = editedArticle.Id + ".jpg";
				}
				String mainPhotoPath = pictureFileDir.getPath() + File.separator + mainPhotoFileName;  
				// Drawable.createFromPath returns null for a missing or unreadable file, which
				// leaves the image view empty.
				Drawable d = Drawable.createFromPath(mainPhotoPath);
				mainImage.setImageDrawable(d);
				imageLocalPath = mainPhotoPath;
			
				if (editedArticle.MediaItems != null && !isPromo) {
					ArrayList<GalleryItem> galleryItems = new ArrayList<GalleryItem>();
					for (MediaItem mediaItem : editedArticle.MediaItems) {
						GalleryItem item = new GalleryItem();
						item.setDescription("");
						// Gallery paths are built from each item's ItemId plus ".jpg", with empty
						// captions.
						item.setPath(pictureFileDir.getPath() + File.separator + mediaItem.ItemId + ".jpg");
						galleryItems.add(item);
					}
					// Replaces the adapter's items, so images added before this completes are
					// overwritten.
					galleryAdapter.setItems(galleryItems);
					galleryAdapter.notifyDataSetChanged();
				}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always leaves the screen, skipping page-by-page navigation, and deletes the
		// temporary photos. Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			deleteTempNewsPhotos();
			finish();
		} else{
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void changeDone(boolean result) {
		// Shared completion path for the update, delete and ban tasks. A failed change keeps the
		// screen open with its edits; a done one sets result 332.
		hideLoadingDialog();
		if (!result) {
			return;
		}
    	deleteTempNewsPhotos();
    	clearOldImagesFromCache();
    	hideArticleProgress();
    	setResult(ResultCodes.UPDATE_REQUIRED);
    	finish();
	}
	
	private void clearOldImagesFromCache() {
		if(imagesChanged){
			// Both the memory and the disc caches of the shared ImageLoader are emptied, for every
			// image, not only this article's.
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiscCache();
		}
	}
	
	private void deleteTempNewsPhotos(){
		// Deletes every file directly inside ArticleImages, including downloaded and picked
		// images; subfolders and the folder itself remain.
		String rootFolder = Utils.getApplication(this).getExternalFilesDir("").getAbsolutePath();
		File pictureFileDir = new File(rootFolder + "/ArticleImages");
		if(pictureFileDir.exists()){
			File[] files = pictureFileDir.listFiles();
			if(files != null){
				for(int i=0; i<files.length; i++){
					files[i].delete();
				}
			}
		} 
	}
	
	private void openTakePhotoScreen(String imageName, boolean isAdditionalImage) {
		// The camera screen opens only if the application can obtain a camera; otherwise a toast
		// is shown.
		if(Utils.getApplication(this).getCameraInstance() != null){
			Intent i = new Intent(this, ArticlePhotoActivityHTS.class);
			i.putExtra("imageName", imageName);
			// The request code tells onActivityResult whether the photo is the main image or a
			// gallery image.
			startActivityForResult(i, (isAdditionalImage ? ActivityIndex.ARTICLE_PHOTO_ADDITIONAL : ActivityIndex.ARTICLE_PHOTO));
		} else{
			Toast.makeText(this, getString(R.string.no_camera_available), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void openImageGalleryPicker(boolean isAdditionalImage) {
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, (isAdditionalImage ? ActivityIndex.PICK_ADDITIONAL_IMAGE_FROM_GALLERY : ActivityIndex.PICK_IMAGE_FROM_GALLERY));
	}

	@Override
	public void selectedImageType(int type, boolean isAdditional) {
		// Type 0 opens the camera and 1 the gallery picker; any other value is ignored. Main
		// images are named after the article Id, gallery images after a new UUID.
		if (type == 0) {
			openTakePhotoScreen(isAdditional ? UUID.randomUUID().toString()
					: editedArticle.Id.toString(), isAdditional);
		} else if (type == 1) {
			openImageGalleryPicker(isAdditional);
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		Calendar cal = Calendar.getInstance(); 
		// Time of day is set to midnight here; onTimeSet adds the chosen hours and minutes and only
		// then stores the date, so a cancelled time pick changes nothing.
		cal.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
		pickedDay = cal.getTime();
		openTimePicker();
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Needs pickedDay from onDateSet. Example: 14:30 adds 30*60000 + 14*3600000 = 52200000 ms
		// to midnight. At most 23:59 gives 86340000, which fits in int.
		Date temp = pickedDay;
		long eventTimeLong = temp.getTime() + (minute * 60 * 1000) + (hourOfDay * 60 * 60 * 1000);
		if(setStartDate){
			startDate = new Date(eventTimeLong);
			setDateText(startEditText, startDate);
			// After a start pick the flag is reset, so a later pick goes to the end date unless
			// the start label is tapped again.
			setStartDate = false;
		} else{
			endDate = new Date(eventTimeLong);
			setDateText(endEditText, endDate);
		}
	}
	
	@Override
	public void onMapReady(GoogleMap mapIn) {
		map = mapIn;
		mapSet = true;
		// The marker goes to the article's stored position; the fallback uses the device's current
		// location, or 0,0 when none is known.
		if(map != null){
			if(editedArticle != null){
				setMapPosition(editedArticle.getPosition());
			} else{
				setMapPosition();
			}
		}
	}
	
	@Override
	public void setLocationLatLng(LatLng location) {
		// Called with a location found by position search. The flag is set only if a marker now
		// exists, which requires the map to be ready.
		setMapPosition(location);
		if(locationMarker != null){
			markerPositionChanged = true;
		}
	}
	
	private void setMapPosition(){
		// Falls back to 0,0 when the application has no current location.
		LatLng currentLocation = (Utils.getApplication(this)).getCurrentLocation();
		if(currentLocation == null){
			currentLocation = new LatLng(0, 0);
		}
		setMapPosition(currentLocation);
	}
	
	private void setMapPosition(LatLng position) {
		if(mapSet && map != null){
			// The old marker is removed and the map cleared, so at most one marker exists.
			if(locationMarker != null){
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
				public void onMarkerDragStart(Marker arg0) {}
				
				@Override
				public void onMarkerDragEnd(Marker m) {
					markerPositionChanged = true;
					getLocationName(m.getPosition());
					Toast.makeText(EditEventActivityHTS.this, "location: " + m.getPosition().longitude + " - " + m.getPosition().latitude, Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onMarkerDrag(Marker arg0) {}
			});
			try{
				// If adding the marker throws, locationMarker stays null, and a later
				// setLocationLatLng does not mark the position as changed.
				locationMarker = map.addMarker(marker);
			} catch(Exception e){
	
			}
		}
	}
	
	private void getLocationName(LatLng position) {
		GetLocationNameTask task = new GetLocationNameTask(EditEventActivityHTS.this, position);
		task.execute();
	}
	
	@Override
	public void setLocationName(String locationName) {
		// Only the map search field is updated; saveArticle reads locationEditText, so this name
		// is not saved by itself.
		poiLocationEditText.setText(locationName);
	}
}
