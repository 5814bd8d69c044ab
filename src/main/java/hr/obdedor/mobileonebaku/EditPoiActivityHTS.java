/*
 * Lets a user edit an existing point-of-interest article on three flipper pages (title and image,
 * location map, content), then save, delete or ban it with background tasks. onCreate reads the
 * article and user id from the intent, empties the local ArticleImages folder and wires the views.
 * It then starts FetchImagesTask to download and show the current main image, and attaches a map
 * fragment whose onMapReady callback places a draggable marker. Image picks, marker drags and
 * location lookups set change flags that saveArticle reads when it builds the update. changeDone,
 * the IEditDataListener callback, closes the screen with UPDATE_REQUIRED only on success.
 */
package hr.obdedor.mobileonebaku;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import hr.obdedor.mobileonebaku.custom.CustomLoadingDialog;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.fragments.GoogleMapFragment2;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IEditDataListener;
import hr.obdedor.mobileonebaku.interfaces.IGmapLocationListener;
import hr.obdedor.mobileonebaku.interfaces.IImageTypeSelectionListener;
import hr.obdedor.mobileonebaku.interfaces.OnGoogleMapFragmentListener;
import hr.obdedor.mobileonebaku.tasks.BanArticleTask2;
import hr.obdedor.mobileonebaku.tasks.DeleteArticleTask2;
import hr.obdedor.mobileonebaku.tasks.GetLocationNameTask;
import hr.obdedor.mobileonebaku.tasks.GetLocationPositionTask;
import hr.obdedor.mobileonebaku.tasks.UpdateArticleTask2;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.UUID;
import hr.obdedor.mobileonebaku.constants.ResultCodes;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

public class EditPoiActivityHTS extends Activity implements IImageTypeSelectionListener, IEditDataListener, OnGoogleMapFragmentListener, IGmapLocationListener {

	/**
	 * Pages are indexed 0 title, 1 location, 2 content (see setTitleForCurrentChild); Up
	 * navigation and the Next menu item both depend on the displayed index.
	 */
	private ViewFlipper flipper;
	/**
	 * Never null after onCreate, because a missing extra is replaced by an empty ArticleDTO;
	 * saveArticle overwrites its fields in place before sending it.
	 */
	private ArticleDTO editedArticle;
	private int userId;
	private ProgressDialog mUpdateSpinner;
	/**
	 * True from the end of onCreate until onDestroy; showArticleProgress checks it so no dialog is
	 * opened for a destroyed window.
	 */
	private boolean activityActive;
	private CustomLoadingDialog loadingDialog;
	/**
	 * Local file handed to UpdateArticleTask2 as the main image; set by FetchImagesTask and
	 * onActivityResult, and cleared by removeMainImage.
	 */
	private String imageLocalPath;
	
	/**
	 * Set by a marker drag, or by a looked-up position once a marker exists; only then does
	 * saveArticle copy the marker coordinates and location text into the article.
	 */
	protected boolean markerPositionChanged;
	
	/**
	 * Passed to the update task, and decides whether changeDone clears the ImageLoader caches.
	 */
	private boolean imagesChanged;
	
	private ImageView mainImage;
	private EditText poiLocationEditText;
	private Button poiLocationSearchButton;

	private EditText titleEditText;
	private RichEditText textEditText;
	private GoogleMap map;
	private Marker locationMarker;
	/**
	 * True once onMapReady has run; setMapPosition does nothing before that, and the search button
	 * warns with a loading toast.
	 */
	private boolean mapSet;
	private GoogleMapFragment2 mapFragment;
	
	/**
	 * Picks the ImageUrl that saveArticle sends: untouched images send "-".
	 */
	private boolean mainImageChanged;
	private boolean isAdmin;
	/**
	 * Gates the title and content editors; stays false when the intent carried no article.
	 */
	private boolean isEditable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Applies the application's stored configuration before setContentView, so the inflated
		// layout and strings use it.
		getResources().updateConfiguration(Utils.getApplication(this).getConfig(), getResources().getDisplayMetrics());
		setContentView(R.layout.new_poi);
		editedArticle = (ArticleDTO) getIntent().getSerializableExtra("articleObject");

		// Admin if the article says so or the current user administers the current data owner;
		// both flags stay false without an article extra.
		if(editedArticle != null) {
			isAdmin = editedArticle.IsAdmin || Utils.getApplication(this).isUserAdminForCurrentDataOwner();
			isEditable = editedArticle.IsEditable;
		}
		if (editedArticle == null) {
			editedArticle = new ArticleDTO();
		}
		userId = getIntent().getIntExtra("userId", 0);

		// Local images are named after the article Id, so a leftover file from an earlier session
		// could otherwise be shown as this article's image.
		deleteTempNewsPhotos();

		getActionBar().setTitle(editedArticle.Title);

		deleteTempNewsPhotos();
		// setControls must run first: the title and description helpers read views it looks up,
		// and FetchImagesTask's onPostExecute writes into mainImage.
		setControls();
		setNewsDescription();
		setTitleForCurrentChild();
		setActionBar();
		FetchImagesTask task = new FetchImagesTask();
		task.execute();
		// Paired with unregisterFromKillListener in onDestroy.
		Utils.getApplication(this).registerToKillListener(this);
		activityActive = true;
		loadMapFragment();
	}
	
	/**
	 * The camera starts at 45.1666, 15.5 zoom 6 only until onMapReady animates it to the article's
	 * position.
	 */
	private void loadMapFragment() {
		// Create instance of GoogleMapOptions...
		GoogleMapOptions options = new GoogleMapOptions()
		.camera(CameraPosition.fromLatLngZoom(new LatLng(45.1666, 15.5), 6))
		.compassEnabled(false).mapType(GoogleMap.MAP_TYPE_NORMAL)
		.rotateGesturesEnabled(false).scrollGesturesEnabled(true)
		.tiltGesturesEnabled(false).zoomControlsEnabled(true)
		.zoomGesturesEnabled(true);

		if (mapFragment == null) {
			// The fragment gets this activity as its OnGoogleMapFragmentListener, which is how
			// onMapReady reaches this class.
			mapFragment = GoogleMapFragment2.newInstance(options, this);
		}
		FragmentManager manager = getFragmentManager();
		FragmentTransaction fr = manager.beginTransaction();
		if (mapFragment != null) {
			fr.replace(R.id.mapContainer, mapFragment);
			fr.addToBackStack(null);
		} else {
			fr.add(R.id.mapContainer, mapFragment);
		}
		fr.commit();

	}
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Hides Next on the last page; moveFlipperNext and moveFlipperPrev call
		// invalidateOptionsMenu so this re-runs. With three pages, child 2 hides it.
		if (flipper != null) {
			getMenuInflater().inflate(R.menu.edit_article, menu);

			if (flipper.getDisplayedChild() == (flipper.getChildCount() - 1)) {
				menu.findItem(R.id.action_next).setVisible(false);
			}
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up steps back one page and closes the screen only from the first page, unlike the
			// Back key.
			if (flipper.getDisplayedChild() == 0) {
				finish();
			} else {
				moveFlipperPrev();
			}
			return true;

		case R.id.action_next:
			moveFlipperNext();
			return true;

		// Delete, ban and save each ask first in a non-cancelable dialog, so only Yes or No closes
		// it and only Yes starts the task.
		case R.id.action_delete:
			AlertDialog.Builder deleteDialog = new AlertDialog.Builder(EditPoiActivityHTS.this);
			deleteDialog.setTitle(getString(R.string.delete));
			deleteDialog.setMessage(getString(R.string.delete_article_question));
			deleteDialog.setIcon(android.R.drawable.ic_dialog_alert);
			deleteDialog.setCancelable(false);
			deleteDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					deleteArticle();
					dialog.dismiss();
				}
			}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			AlertDialog deleteAlert = deleteDialog.create();
			deleteAlert.show();
			return true;
			
		case R.id.action_ban:
			AlertDialog.Builder banDialog = new AlertDialog.Builder(EditPoiActivityHTS.this);
			banDialog.setTitle(getString(R.string.ban));
			banDialog.setMessage(getString(R.string.ban_article_question));
			banDialog.setIcon(android.R.drawable.ic_dialog_alert);
			banDialog.setCancelable(false);
			banDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					banArticle();
					dialog.dismiss();
				}
			}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			AlertDialog banAlert = banDialog.create();
			banAlert.show();
			return true;

		case R.id.action_update:
			AlertDialog.Builder saveDialog = new AlertDialog.Builder(EditPoiActivityHTS.this);
			saveDialog.setTitle(getString(R.string.save));
			saveDialog.setMessage(getString(R.string.save_article_question));
			saveDialog.setIcon(android.R.drawable.ic_dialog_alert);
			saveDialog.setCancelable(false);
			saveDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					saveArticle();
					dialog.dismiss();
				}
			}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			AlertDialog saveAlert = saveDialog.create();
			saveAlert.show();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void moveFlipperNext() {
		// Next is hidden on the last page, so from the menu this runs only on earlier pages.
		if (flipper.getDisplayedChild() < flipper.getChildCount()) {
			flipper.showNext();
			// Rebuilds the menu so Next visibility matches the new page.
			invalidateOptionsMenu();
			setTitleForCurrentChild();
		}
	}

	private void moveFlipperPrev() {
		if (flipper.getDisplayedChild() > 0) {
			flipper.showPrevious();
			invalidateOptionsMenu();
			setTitleForCurrentChild();
		}
	}

	private void setActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
	}

	private void setTitleForCurrentChild() {

		// Pages past index 2 leave the action bar title empty.
		String viewTitle = "";
		if (flipper.getDisplayedChild() == 0) {
			viewTitle = getString(R.string.title);
		} else if (flipper.getDisplayedChild() == 1) {
			viewTitle = getString(R.string.location);
		} else if (flipper.getDisplayedChild() == 2) {
			viewTitle = getString(R.string.content);
		}
		getActionBar().setTitle(viewTitle);
	}

	@SuppressWarnings("deprecation")
	private void setNewsDescription() {
		String desc = getString(R.string.poi);

		TextView descriptionTextView = (TextView) findViewById(R.id.poiDescription);
		descriptionTextView.setText(desc);
	}

	private void setControls() {
		flipper = (ViewFlipper) findViewById(R.id.newPoiFlipper);

		// Consumes touch events that reach the flipper itself rather than its children.
		flipper.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		Button takeAPhotoButton = (Button) findViewById(R.id.takePhotoButton);
		takeAPhotoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both photo buttons pass isAdditional false, so they replace the main image,
				// which is named after the article Id.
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
		mainImage = (ImageView) findViewById(R.id.articleImage);
		
		titleEditText = (EditText) findViewById(R.id.titleEdit);
		titleEditText.setText(editedArticle.Title);
        titleEditText.setEnabled(isEditable);
		
		textEditText = (RichEditText) findViewById(R.id.contentEdit);
		textEditText.setText(Html.fromHtml(editedArticle.Text));
		textEditText.setEnabled(isEditable);
		textEditText.enableActionModes(isEditable);
		
		// The layout's own navigation buttons are hidden; pages change only through the action
		// bar.
		Button nextToContentButton = (Button) findViewById(R.id.nextToContentButton);
		if (nextToContentButton != null) {
			nextToContentButton.setVisibility(View.GONE);
		}
		
		Button nextToGalleryButton = (Button) findViewById(R.id.nextToGalleryButton);
		if (nextToGalleryButton != null) {
			nextToGalleryButton.setVisibility(View.GONE);
		}
		
		Button backToContentButton = (Button) findViewById(R.id.backToContentButton);
		if (backToContentButton != null) {
			backToContentButton.setVisibility(View.GONE);
		}
		
		Button backToTitleButton = (Button) findViewById(R.id.backToTitleButton);
		if (backToTitleButton != null) {
			backToTitleButton.setVisibility(View.GONE);
		}
		
		// Public and official are forced checked and disabled; saveArticle does not read either
		// box.
		CheckBox isPublicCheck = (CheckBox) findViewById(R.id.publicCheck);
		isPublicCheck.setChecked(true);
		isPublicCheck.setEnabled(false);

		CheckBox isOfficialCheck = (CheckBox) findViewById(R.id.officialCheck);
		isOfficialCheck.setChecked(true);
		isOfficialCheck.setEnabled(false);
		
		findViewById(R.id.promotedContainer).setVisibility(View.GONE);
		findViewById(R.id.officialContainer).setVisibility(View.GONE);
		findViewById(R.id.highlightedContainer).setVisibility(View.GONE);
		
		// The location text is prefilled from the article but written back only when
		// markerPositionChanged is set.
		poiLocationEditText = (EditText) findViewById(R.id.mapLocationEditText);
		poiLocationEditText.setText(editedArticle.Location);
		
		poiLocationSearchButton = (Button) findViewById(R.id.mapLocationSearchButton);

		poiLocationSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String locationName = poiLocationEditText.getText().toString();
				// Before the map is ready the lookup still starts, but setMapPosition ignores its
				// result until mapSet is true, so the marker does not move.
				if (!mapSet) {
					Utils.showToast2(getString(R.string.loading), EditPoiActivityHTS.this);
				}
				if (locationName != null && locationName.length() > 0) {
					GetLocationPositionTask task = new GetLocationPositionTask(EditPoiActivityHTS.this, locationName);
					task.execute();
				}
			}
		});
	}
	

	/**
	 * Clears the main image, so the next save sends a null ImageUrl.
	 */
	private void removeMainImage() {
		imageLocalPath = null;
		mainImage.setImageDrawable(null);
		editedArticle.ImageUrl = null;
		mainImageChanged = true;
		imagesChanged = true;
	}
	
	private void deleteArticle() {
		// The spinner stays up until hideArticleProgress, which changeDone calls on success.
		showArticleProgress();
		if (Utils.getApplication(this).isNewApiActive()) {
			DeleteArticleTask2 task = new DeleteArticleTask2(this, editedArticle.Id);
			task.execute();
		}
	}
	
	private void banArticle() {
		showArticleProgress();
		if (Utils.getApplication(this).isNewApiActive()) {
			BanArticleTask2 task = new BanArticleTask2(this, editedArticle.Id);
			task.execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera result: the photo screen returns its file in the "fileLocation" extra, and the
		// image is recorded as "<Id>.jpg".
		if (requestCode == ActivityIndex.ARTICLE_PHOTO && resultCode == ResultCodes.DONE) {
			imageLocalPath = data.getStringExtra("fileLocation");
			Drawable articleMainImage = Drawable.createFromPath(imageLocalPath);
			mainImage.setImageDrawable(articleMainImage);
			editedArticle.ImageUrl = editedArticle.Id.toString() + ".jpg";
			imagesChanged = true;
			mainImageChanged = true;

		} else if (requestCode == ActivityIndex.PICK_IMAGE_FROM_GALLERY && resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String picturePath = Utils.getPickedImagePath(this, selectedImage);

			boolean fileSelected = false;
			// A null path becomes File(""), which does not exist, so the code falls through to the
			// failure toast.
			File originalFile = new File(picturePath == null ? "" : picturePath);
			String destinationPath = null;
			if (originalFile.exists()) {
				String rootFolder = Utils.getApplication(this).getExternalFilesDir("").getAbsolutePath();
				
				File pictureFileDir = new File(rootFolder + "/ArticleImages");

				// Returns early with a toast if the folder cannot be created, leaving every flag
				// unchanged.
				if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
					Toast.makeText(this, "Can't create directory to save image.", Toast.LENGTH_LONG).show();
					return;
				}

				// The copy is named "<Id>.jpg", so it overwrites the downloaded main image in the
				// same folder.
				String photoFile = editedArticle.Id + ".jpg";

				destinationPath = pictureFileDir.getPath() + File.separator + photoFile;

				OutputStream os = null;
				try {
					// Scaled with Utils.scaleBitmap using 1280 and 720, then re-encoded as JPEG at
					// quality 80.
					Bitmap imageBitmap = Utils.scaleBitmap(picturePath, 1280, 720);
					os = new FileOutputStream(destinationPath);
					imageBitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
					os.close();
					fileSelected = true;
				} catch (Exception e) {
					MyLogger.Log(e);
					if (os != null) {
						try {
							os.close();
						} catch (Exception closeException) {
							MyLogger.Log(closeException);
						}
					}
				}

			}
			if (fileSelected) {
				Drawable articleMainImage = Drawable.createFromPath(destinationPath);
				mainImage.setImageDrawable(articleMainImage);
				imageLocalPath = destinationPath;
				editedArticle.ImageUrl = editedArticle.Id.toString() + ".jpg";
				mainImageChanged = true;
			} else {
				Toast.makeText(this, getString(R.string.file_selection_failed), Toast.LENGTH_SHORT).show();
			}
			imagesChanged = true;
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void showArticleProgress() {
		// Opens a new spinner only while the activity is active and no spinner is already showing.
		if (activityActive)
			if (mUpdateSpinner == null || !mUpdateSpinner.isShowing()) {
				mUpdateSpinner = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
				mUpdateSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mUpdateSpinner.setMessage(getString(R.string.updating) + "...");
				mUpdateSpinner.show();
			}
	}

	public void hideArticleProgress() {
		if (mUpdateSpinner != null && mUpdateSpinner.isShowing())
			try {
				mUpdateSpinner.dismiss();
			} catch (Exception e) {
				MyLogger.Log(e);
			}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void saveArticle() {
		showArticleProgress();
		// untouched image sends "-"; replaced image sends "<Id>.jpg"; removed image stays null
		// because removeMainImage nulled ImageUrl and set mainImageChanged.
		editedArticle.ImageUrl = (mainImageChanged ? (editedArticle.ImageUrl == null ? null : editedArticle.Id.toString() + ".jpg") : "-");
		// Fields this screen does not edit are reset on every save: not featured, no start or end
		// time, empty subtitle and null MediaItems.
		editedArticle.IsFeatured = false;
		editedArticle.StartTime = null;
		editedArticle.EndTime = null;
		// The publish time is set to now, formatted with the pattern given.
		editedArticle.PublishedDate = Utils.getStringFromDateJoda(new Date(System.currentTimeMillis()), "dd/MM/yyyy HH:mm:ss ZZ");
		if (markerPositionChanged) {
			// locationMarker is non-null here, because the flag is set only by a drag of the
			// marker or by setLocationLatLng after a marker was placed.
			editedArticle.Longitude = (float) locationMarker.getPosition().longitude;
			editedArticle.Latitude = (float) locationMarker.getPosition().latitude;
			editedArticle.Location = poiLocationEditText.getText().toString();
		}
		editedArticle.Title = titleEditText.getText().toString();

		editedArticle.Subtitle = "";
		// Converts the content spans back to HTML, the reverse of Html.fromHtml in setControls.
		String htmlString = Html.toHtml(textEditText.getText());
		editedArticle.Text = htmlString;
		editedArticle.MediaItems = null;
		// A UserId of 0 marks an article without an owner, so the current user becomes owner and
		// author; Username is always the current editor.
		if (editedArticle.UserId == 0) {
			editedArticle.UserId = userId;
			editedArticle.Author = Utils.getApplication(this).getUser_2().getUsername();
		}
		editedArticle.Username = Utils.getApplication(this).getUser_2().getUsername();

		// Cancelling this dialog finishes the screen; the update task has already been started by
		// then.
		showLoadingDialog();
		// Sends the article with the local image path and imagesChanged; the fourth argument is
		// null.
		UpdateArticleTask2 task = new UpdateArticleTask2(this, editedArticle, imageLocalPath, null, imagesChanged);
		task.execute();
	}

	private void showLoadingDialog() {
		loadingDialog = new CustomLoadingDialog(this, true);
		loadingDialog.show();
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
	}

	private void hideLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {
				MyLogger.Log(e);
			}
		}
	}

	@Override
	protected void onDestroy() {
		Utils.getApplication(this).unregisterFromKillListener(this);
		// Cleared so that late task callbacks do not open a progress dialog on this destroyed
		// activity.
		activityActive = false;
		super.onDestroy();
	}

	/**
	 * Back closes the screen directly, unlike Up, and discards the temp images. Other keys get the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// handle click on back button
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			deleteTempNewsPhotos();
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void changeDone(boolean result) {
		hideLoadingDialog();
		// A failed change keeps the screen open with its edits.
		if (!result) {
			return;
		}
		// On success the order is: remove temp files, drop cached images, close the spinner, then
		// return UPDATE_REQUIRED to the starting activity.
		deleteTempNewsPhotos();
		clearOldImagesFromCache();
		hideArticleProgress();
		setResult(ResultCodes.UPDATE_REQUIRED);
		finish();
	}

	private void clearOldImagesFromCache() {
		// The image names reuse the article Id, so both the memory and disc caches are cleared, so
		// the old picture is not shown again.
		if (imagesChanged) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiscCache();
		}
	}

	/**
	 * Deletes every plain entry in ArticleImages and ignores each delete result; listFiles
	 * returning null is skipped.
	 */
	private void deleteTempNewsPhotos() {
		String rootFolder = Utils.getApplication(this).getExternalFilesDir("").getAbsolutePath();

		File pictureFileDir = new File(rootFolder + "/ArticleImages");

		if (pictureFileDir.exists()) {
			File[] files = pictureFileDir.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			}
		}
	}

	private void openTakePhotoScreen(String imageName, boolean isAdditionalImage) {
		// Without a camera instance from the application only a toast is shown; the request code
		// tells main and additional photos apart.
		if (Utils.getApplication(this).getCameraInstance() != null) {
			Intent intent = new Intent(this, ArticlePhotoActivityHTS.class);
			intent.putExtra("imageName", imageName);
			startActivityForResult(intent, isAdditionalImage ? ActivityIndex.ARTICLE_PHOTO_ADDITIONAL : ActivityIndex.ARTICLE_PHOTO);
		} else {
			Toast.makeText(this, getString(R.string.no_camera_available), Toast.LENGTH_SHORT).show();
		}
	}

	private void openImageGalleryPicker(boolean isAdditionalImage) {
		Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, isAdditionalImage ? ActivityIndex.PICK_ADDITIONAL_IMAGE_FROM_GALLERY : ActivityIndex.PICK_IMAGE_FROM_GALLERY);
	}

	@Override
	public void selectedImageType(int type, boolean isAdditional) {
		// 0 = take a photo, 1 = pick from gallery
		if (type == 0) {
			// A main image is named after the article Id, while an additional one gets a random
			// UUID name.
			openTakePhotoScreen(isAdditional ? UUID.randomUUID().toString() : editedArticle.Id.toString(), isAdditional);
		} else if (type == 1) {
			openImageGalleryPicker(isAdditional);
		}
	}

	/**
	 * Downloads the current main image into ArticleImages in the background, then shows it from
	 * disk; the spinner is created in the constructor, which runs on the UI thread from onCreate.
	 */
	private class FetchImagesTask extends AsyncTask<Context, Integer, Boolean> {

		private ProgressDialog mSpinner;

		public FetchImagesTask() {
			if (mSpinner == null || !mSpinner.isShowing()) {
				mSpinner = new ProgressDialog(EditPoiActivityHTS.this, ProgressDialog.THEME_HOLO_LIGHT);
				mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mSpinner.setMessage(getString(R.string.loading));
				mSpinner.show();
			}
		}

		@Override
		protected Boolean doInBackground(Context... params) {
			boolean result = false;
			// Offline, nothing is downloaded and the result is false; onPostExecute still tries
			// the local file, and Drawable.createFromPath returns null for a missing file, which
			// leaves the image empty.
			if (Utils.isConnected(EditPoiActivityHTS.this)) {
				String rootFolder = Utils.getApplication(EditPoiActivityHTS.this).getExternalFilesDir("").getAbsolutePath();

				Utils.fetchItemFromUrl(editedArticle.ImageUrl, rootFolder + "/ArticleImages");
				result = true;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean done) {
			if (mSpinner != null || mSpinner.isShowing()) {
				try {
					mSpinner.dismiss();
				} catch (Exception e) {
					MyLogger.Log(e);
				}
			}
			String rootFolder = Utils.getApplication(EditPoiActivityHTS.this).getExternalFilesDir("").getAbsolutePath();
			File pictureFileDir = new File(rootFolder + "/ArticleImages");

			String mainPhotoFileName;

			if (editedArticle != null && editedArticle.ImageUrl != null) {
				// The file name is the last URL segment, for example "a/b/photo.jpg" gives
				// "photo.jpg".
				String[] fileNameArray = editedArticle.ImageUrl.split("/");
				mainPhotoFileName = fileNameArray[fileNameArray.length - 1];

			} else {
				// Without an ImageUrl the name falls back to "<Id>.jpg".
				mainPhotoFileName = editedArticle.Id + ".jpg";
			}
			String mainPhotoPath = pictureFileDir.getPath() + File.separator + mainPhotoFileName;
			Drawable articleMainImage = Drawable.createFromPath(mainPhotoPath);
			mainImage.setImageDrawable(articleMainImage);
			// Recorded even if the file is missing, so a later save sends this path unless a new
			// image replaces it.
			imageLocalPath = mainPhotoPath;
		}
	}

	public Context getContext() {
		return this;
	}

	/**
	 * Uses the application's current location, or 0,0 when none is known.
	 */
	private void setMapPosition() {
		LatLng position = Utils.getApplication(this).getCurrentLocation();
		if (position == null) {
			position = new LatLng(0, 0);
		}
		setMapPosition(position);
	}

	private void setMapPosition(LatLng position) {
		// Does nothing until onMapReady has stored the map and set mapSet.
		if (mapSet && map != null) {
			// The old marker is removed and the map cleared, so at most one marker exists.
			if (locationMarker != null) {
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
			// A drag end marks the position as changed and starts GetLocationNameTask; its result
			// can fill the location text through setLocationName.
			map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

				@Override
				public void onMarkerDragStart(Marker draggedMarker) {
				}

				@Override
				public void onMarkerDragEnd(Marker draggedMarker) {
					markerPositionChanged = true;
					getLocationName(draggedMarker.getPosition());
					Toast.makeText(EditPoiActivityHTS.this, "location: " + draggedMarker.getPosition().longitude + " - " + draggedMarker.getPosition().latitude, Toast.LENGTH_LONG).show();
				}

				@Override
				public void onMarkerDrag(Marker draggedMarker) {
				}
			});
			// If addMarker throws, locationMarker stays null, so setLocationLatLng will not mark
			// the position as changed.
			try {
				locationMarker = map.addMarker(marker);
			} catch (Exception e) {
			}
		}
	}
	
	protected void getLocationName(LatLng latLng) {
		GetLocationNameTask task = new GetLocationNameTask(this, latLng);
		task.execute();
	}

	@Override
	public void onMapReady(GoogleMap map) {
		this.map = map;
		// mapSet must be true before setMapPosition runs, or the first marker would never be
		// placed.
		mapSet = true;
		if (map != null) {
			if (editedArticle != null) {
				setMapPosition((editedArticle.getPosition()));
			} else {
				setMapPosition();
			}
		}
	}

	@Override
	public void setLocationLatLng(LatLng latLng) {
		setMapPosition(latLng);
		// The change is counted only when a marker was actually placed, since saveArticle reads
		// the marker's position.
		if (locationMarker != null) {
			markerPositionChanged = true;
		}
	}

	@Override
	public void setLocationName(String locationName) {
		poiLocationEditText.setText(locationName);
	}
}
