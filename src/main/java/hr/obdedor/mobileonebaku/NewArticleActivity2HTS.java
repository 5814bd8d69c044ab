/*
 * Runs a three-panel wizard for composing and posting an article: title with visibility flags, a
 * rich-text body, then a captioned gallery of extra photos. A ViewFlipper holds the panels and
 * moves only through the next/back buttons and action bar items; each move rebuilds the options
 * menu and the action bar title. Main and extra photos come from camera or system picker results
 * in onActivityResult and are written into an ArticleImages folder under the app's external files
 * dir. The commit action builds an ArticleDTO and passes it, with those paths, to
 * UploadArticleTask2, whose uploadDone callback closes the screen. The temp folder is emptied both
 * when the activity is created and when it is destroyed.
 */
package hr.obdedor.mobileonebaku;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.commonsware.cwac.richedit.RichEditText;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hr.obdedor.mobileonebaku.adapters.GalleryAdapter;
import hr.obdedor.mobileonebaku.custom.CustomImageSelectionDialog;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.MediaItem;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IImageTypeSelectionListener;
import hr.obdedor.mobileonebaku.interfaces.INewArticleListener;
import hr.obdedor.mobileonebaku.model.GalleryItem;
import hr.obdedor.mobileonebaku.tasks.UploadArticleTask2;
import hr.obdedor.mobileonebaku.utils.MyUnCaughtException;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import hr.obdedor.mobileonebaku.constants.ResultCodes;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

/**
 * Acts as the INewArticleListener handed to UploadArticleTask2 and receives picture source choices
 * through selectedImageType from IImageTypeSelectionListener.
 */
public class NewArticleActivity2HTS extends Activity implements INewArticleListener, IImageTypeSelectionListener {

	private ViewFlipper flipper;
	private String title;
	private EditText titleEditText;
	private RichEditText contentEditText;
	private EditText contentEditTextOld;
	private Button nextToContentButton;
	private Button nextToGalleryButton;
	private Button backToTitleButton;
	private Button backToContentButton;
	private ListView galleryListView;
	private GalleryAdapter galleryAdapter;
	private Button selectAdditionalPhotoButton;
	private Button selectPhotoButton;
	private int menuItemId;
	private String code;
	private ImageView mainImageView;
	private ImageLoader imageLoader;
	/**
	 * Absolute path of the main photo file, or null when none is set; uploadNewArticle uses it to
	 * decide whether ImageUrl is filled and passes it to the task.
	 */
	private String imagePath;
	/**
	 * Most recently added gallery item; it is replaced on every successful extra photo.
	 */
	private GalleryItem editedItem;
	private int userId;
	private String name;
	/**
	 * Selects the description text in setNewsDescription, locks the Official box for type 2, and
	 * is sent as ArticleType.
	 */
	private int articleTypeId;
	private CheckBox isPublicCheck;
	private CheckBox isOfficialCheck;
	private CheckBox isHighlightedCheck;
	/**
	 * Serves as the article Id and as the base name of the main photo file, so ImageUrl can be
	 * rebuilt as this value plus ".jpg".
	 */
	private UUID newArticleGuid;
	private boolean postsEnabled;
	private ProgressDialog progressDialog;
	private boolean isAdmin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Installed first so that crashes during the rest of setup also reach the custom handler.
		Thread.setDefaultUncaughtExceptionHandler(new MyUnCaughtException(this));
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.new_article2);

		this.imageLoader = Utils.getImageLoader(this);

		this.flipper = (ViewFlipper) this.findViewById(R.id.newArticleFlipper);

		// swallow touches so the flipper can't be swiped
		this.flipper.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// The intent title is shown only briefly, because updateGuiForCurrentView below overwrites
		// the action bar title with the panel name.
		this.title = this.getIntent().getStringExtra("title");
		getActionBar().setTitle(title);
		
		postsEnabled = Utils.getApplication(this).isPostsEnabled();
		this.code = this.getIntent().getStringExtra("code");
		menuItemId = this.getIntent().getIntExtra("menuItemId", 0);
		// Name of the target entity, used both in the description line and as TournamentName in
		// the upload.
		this.name = this.getIntent().getStringExtra("name1");
		this.userId = this.getIntent().getIntExtra("userId", 0);
		// defaults to the data owner article type
		this.articleTypeId = this.getIntent().getIntExtra("articleTypeId", 2);

		isAdmin = getIntent().getBooleanExtra("isUserAdmin", false);

		// clean up existing temp photos
		deleteTempNewsPhotos();

		// Must run after the extras are read, because it checks articleTypeId, postsEnabled and
		// isAdmin to lock the Official box and hide the admin-only rows.
		setControls();

		setGalleryListView();

		setNewsDescription();

		// generate a main guid for starting
		newArticleGuid = UUID.randomUUID();

		// view just the first panel
		updateGuiForCurrentView();

		setActionBar();
	}

	private void setActionBar() {

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
	}

	/**
	 * Builds the caption from articleTypeId and name; for example, type 3 with name "Cup" shows
	 * "Article for Match: Cup", and any type outside 1, 2, 3 and 9 leaves the caption empty.
	 */
	private void setNewsDescription() {

		// 1 = tournament, 2 = data owner, 3 = match, 9 = data owner blog
		String desc = "";
		if (articleTypeId == 1) {
			desc = "Article for Tournament: " + name;
		} else if (articleTypeId == 2) {
			desc = "Article for Data Owner: " + name;
		} else if (articleTypeId == 3) {
			desc = "Article for Match: " + name;
		}
		else if (articleTypeId == 9)
		{
			desc = "Blog for Data Owner: " + name;
		}

		TextView descriptionTextView = (TextView) this.findViewById(R.id.newsDescription);
		descriptionTextView.setText(desc);
	}

	private void setGalleryListView() {
		// The adapter starts empty and is filled only from onActivityResult; uploadNewArticle
		// later reads its items back.
		this.galleryAdapter = new GalleryAdapter(this, new ArrayList<GalleryItem>());
		this.galleryListView = (ListView) this.findViewById(R.id.galleryListview);
		this.galleryListView.setAdapter(galleryAdapter);

	}

	private void setControls() {
		Button takeAPhotoButton = (Button) this.findViewById(R.id.takePhotoButton);

		takeAPhotoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fixed photo buttons target the main image (isAdditional false); only the
				// additional button goes through the selection dialog.
				selectedImageType(0, false);
			}
		});

		Button selectPhotoButton = (Button) this.findViewById(R.id.selectPhotoButton);
		selectPhotoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedImageType(1, false);
			}
		});

		Button deletePhotoButton = (Button) this.findViewById(R.id.deletePhotoButton);
		deletePhotoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				removeMainPhoto();
			}
		});

		this.selectAdditionalPhotoButton = (Button) this.findViewById(R.id.selectAdditionalPhotoButton);
		this.selectAdditionalPhotoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openImageSelectionDialog(true);
			}
		});

		this.mainImageView = (ImageView) this.findViewById(R.id.articleImage);

		this.titleEditText = (EditText) this.findViewById(R.id.titleEdit);

		this.contentEditText = (RichEditText) findViewById(R.id.contentEdit);
		this.contentEditText.enableActionModes(true);

		this.isPublicCheck = (CheckBox) this.findViewById(R.id.publicCheck);
		// Public is pre-checked, so an article is public unless the user clears the box.
		this.isPublicCheck.setChecked(true);

		this.isOfficialCheck = (CheckBox) this.findViewById(R.id.officialCheck);
		
		// Checking the box and then disabling it forces IsOfficial true in the upload, even when
		// the row is hidden for non-admins.
		if (this.articleTypeId == 2 || !this.postsEnabled) {
			// data owner posts are always official
			// if posts are not enabled all articles are automatically
			// official
			this.isOfficialCheck.setChecked(true);
			this.isOfficialCheck.setEnabled(false);
		}

		this.isHighlightedCheck = (CheckBox) this.findViewById(R.id.highlightedCheck);
		
		//hide promoted control
		View promotedControl  = findViewById(R.id.promotedContainer);
		promotedControl.setVisibility(View.GONE);
		//if user is not admin, hide certain controls (Official, Highlighted)
		if (!isAdmin) {
			View officialControl  = findViewById(R.id.officialContainer);
			officialControl.setVisibility(View.GONE);
			View highlightedControl  = findViewById(R.id.highlightedContainer);
			highlightedControl.setVisibility(View.GONE);
		}

		this.nextToContentButton = (Button) this.findViewById(R.id.nextToContentButton);

		// The two next buttons and the two back buttons share moveFlipperNext and moveFlipperPrev,
		// so the panel order is defined only by the flipper's children.
		this.nextToContentButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				moveFlipperNext();
			}
		});

		this.nextToGalleryButton = (Button) this.findViewById(R.id.nextToGalleryButton);

		this.nextToGalleryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				moveFlipperNext();
			}
		});

		this.backToContentButton = (Button) this.findViewById(R.id.backToContentButton);

		this.backToContentButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				moveFlipperPrev();

			}
		});

		this.backToTitleButton = (Button) this.findViewById(R.id.backToTitleButton);

		this.backToTitleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				moveFlipperPrev();
			}
		});
	}

	/**
	 * Clearing imagePath makes the upload send a null ImageUrl and no main image path; the file
	 * already on disk is left until the temp cleanup.
	 */
	private void removeMainPhoto() {
		imagePath = null;
		mainImageView.setImageDrawable(null);
	}

	private void openImageSelectionDialog(boolean isAdditional) {
		CustomImageSelectionDialog dialog = new CustomImageSelectionDialog(this, isAdditional);
		dialog.show();

	}

	/**
	 * Opens the photo screen only when the application reports a camera instance; otherwise it
	 * shows a toast and no result will arrive.
	 */
	private void openTakePhotoScreen(String imageName, boolean isAdditionalImage) {

		// check if there is a camera available
		if (Utils.getApplication(this).getCameraInstance() != null) {
			Intent i = new Intent(this, ArticlePhotoActivityHTS.class);
			// The given name is the article guid for the main photo and a random UUID for extras
			// (see selectedImageType).
			i.putExtra("imageName", imageName);
			// 123 = additional image, 121 = main image
			startActivityForResult(i, isAdditionalImage ? ActivityIndex.ARTICLE_PHOTO_ADDITIONAL : ActivityIndex.ARTICLE_PHOTO);
		} else {
			// no camera available
			Toast.makeText(this, getString(R.string.no_camera_available), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Dispatches on the request code set when the camera or picker was started; the camera result
	 * supplies the saved file path in the "fileLocation" extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// taking a photo (327 = capture succeeded)
		if (requestCode == ActivityIndex.ARTICLE_PHOTO && resultCode == ResultCodes.DONE) {
			// A new main photo replaces the previous path; no gallery item is created for it.
			imagePath = data.getStringExtra("fileLocation");
			setImageToImageView("file://" + imagePath, mainImageView);
		} else if (requestCode == ActivityIndex.ARTICLE_PHOTO_ADDITIONAL
				&& resultCode == ResultCodes.DONE) {
			editedItem = new GalleryItem();
			editedItem.setPath(data.getStringExtra("fileLocation"));
			galleryAdapter.addItem(editedItem);
			galleryAdapter.showNewImageCaption();
			galleryAdapter.notifyDataSetChanged();
		} else if (requestCode == ActivityIndex.PICK_IMAGE_FROM_GALLERY && resultCode == RESULT_OK && data != null) {

			// The picked content URI is resolved to a file path; a null path becomes "" so that
			// exists() fails and the failure toast is shown.
			Uri selectedImage = data.getData();
			String picturePath = Utils.getPickedImagePath(this, selectedImage);

			File file = new File(picturePath == null ? "" : picturePath);
			boolean fileSelected = false;
			String destinationPath = null;

			if (file.exists()) {

				String rootFolder = Utils.getApplication(this).getExternalFilesDir("").getAbsolutePath();

				File pictureFileDir = new File(rootFolder + "/ArticleImages");

				// If the folder is missing and cannot be created, the method returns after its own
				// toast, skipping the selection-failed toast.
				if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
					Toast.makeText(this, "Can't create directory to save image.", Toast.LENGTH_LONG).show();
					return;
				}

				// always 1 photo - use the same name for selecting more photos
				String photoFile = newArticleGuid + ".jpg";
				destinationPath = pictureFileDir.getPath() + File.separator + photoFile;

				try {
					// The source image is scaled by Utils.scaleBitmap with 1280 and 720, then
					// re-encoded as JPEG at quality 80, so the uploaded file is never the
					// original.
					Bitmap imageBitmap = Utils.scaleBitmap(picturePath, 1280, 720);

					OutputStream os = new FileOutputStream(destinationPath);

					try {
						imageBitmap.compress(CompressFormat.JPEG, 80, os);
						os.flush();
					} finally {
						os.close();
					}
					imageBitmap.recycle();
					// Set only after the write and recycle finish; any exception in scaling or
					// writing leaves it false, which produces the failure toast.
					fileSelected = true;
				} catch (Exception ex) {

				}

			}

			if (fileSelected) {
				// if the main image was selected
				setImageToImageView("file://" + destinationPath, this.mainImageView);
				// Because every pick writes the same guid-named file, picking again overwrites the
				// previous main photo on disk.
				imagePath = destinationPath;

			} else {
				Toast.makeText(this, getString(R.string.file_selection_failed), Toast.LENGTH_SHORT).show();
			}

		} else if (requestCode == ActivityIndex.PICK_ADDITIONAL_IMAGE_FROM_GALLERY && resultCode == RESULT_OK && data != null) {
			Uri selectedImage = data.getData();
			String picturePath = Utils.getPickedImagePath(this, selectedImage);

			File file = new File(picturePath == null ? "" : picturePath);
			boolean fileSelected = false;
			String destinationPath = null;

			if (file.exists()) {

				String rootFolder = Utils.getApplication(this).getExternalFilesDir("").getAbsolutePath();

				File pictureFileDir = new File(rootFolder + "/ArticleImages");

				if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
					Toast.makeText(this, "Can't create directory to save image.", Toast.LENGTH_LONG).show();
					return;
				}

				// each additional photo gets its own name
				String photoFile = UUID.randomUUID().toString() + ".jpg";
				destinationPath = pictureFileDir.getPath() + File.separator + photoFile;

				try {
					Bitmap imageBitmap = Utils.scaleBitmap(picturePath, 1280, 720);

					OutputStream os = new FileOutputStream(destinationPath);

					try {
						imageBitmap.compress(CompressFormat.JPEG, 80, os);
						os.flush();
					} finally {
						os.close();
					}
					imageBitmap.recycle();
					fileSelected = true;
				} catch (Exception ex) {

				}

			}

			if (fileSelected) {
				// if an additional photo was selected
				editedItem = new GalleryItem();
				editedItem.setPath(destinationPath);
				galleryAdapter.addItem(editedItem);
				// Asks the adapter to show caption entry for the new image; the caption is later
				// read as the item description.
				galleryAdapter.showNewImageCaption();
				galleryAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, getString(R.string.file_selection_failed), Toast.LENGTH_SHORT).show();
			}
		} else {

			// Covers cancelled picks, picks with null data and any other request code.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * An empty or null URL hides the view instead of loading anything.
	 */
	private void setImageToImageView(String imageUrl, ImageView imageView) {
		if (imageUrl != null && imageUrl.length() > 0) {

			// The listener is triggered for single ImageView
			ImageLoadingListener listener = new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

					// Only a successfully loaded bitmap sets the tag; for example, 720 wide by
					// 1280 high stores Boolean true, while a square image stores false because its
					// width is not less than its height.
					if (loadedImage != null) {
						int imgWidth = loadedImage.getWidth();
						int imgHeight = loadedImage.getHeight();

						int viewWidth = ((ImageView) view).getWidth();
						int viewHeight = ((ImageView) view).getHeight();
						// tag marks a portrait image
						view.setTag(imgWidth < imgHeight);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			};
			imageLoader.displayImage(imageUrl, imageView, Utils.getImageLoaderOptionsNoCache(), listener);
		}

		else {
			imageView.setVisibility(View.GONE);
		}
	}

	private void openImageGalleryPicker(boolean isAdditionalImage) {
		// Uses the MediaStore external images URI so the picker returns a content URI, which
		// onActivityResult resolves to a file path.
		Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// 124 = additional image, 120 = main image
		startActivityForResult(i,
				isAdditionalImage ? ActivityIndex.PICK_ADDITIONAL_IMAGE_FROM_GALLERY : ActivityIndex.PICK_IMAGE_FROM_GALLERY);
	}

	/**
	 * Removes the files in ArticleImages and then the folder itself, so photos from an earlier
	 * session never enter a new article; the folder is created again on the next pick.
	 */
	private void deleteTempNewsPhotos() {

		String rootFolder = Utils.getApplication(this).getExternalFilesDir("").getAbsolutePath();

		File pictureFileDir = new File(rootFolder + "/ArticleImages");

		if (pictureFileDir.exists()) {
			Utils.deleteFilesIn(pictureFileDir.getPath());
			pictureFileDir.delete();
		}
	}

	public void showArticleProgress() {
		// A new dialog is created on each call, and the field keeps the latest one for
		// hideArticleProgress.
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.progressDialog.setMessage("Sending...");
		this.progressDialog.show();

	}

	public void hideArticleProgress() {
		// Dismisses only a dialog that exists and is showing; any exception from dismiss is logged
		// rather than rethrown.
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			try {
				this.progressDialog.dismiss();
			} catch (Exception ex) {
				MyLogger.Log(ex);
			}
		}
	}

	private void uploadNewArticle() {
		// An article needs a title or a body; if both are empty, nothing is uploaded and a toast
		// is shown.
		if (this.titleEditText.getText().toString().length() != 0 || this.contentEditText.getText().toString().length() != 0) {
			showArticleProgress();

			ArticleDTO article = new ArticleDTO();

			article.Id = newArticleGuid;
			// The server-side name follows the guid naming used for main photos in both the picker
			// branch and the camera request, rather than the local file name.
			article.ImageUrl = imagePath == null ? null : newArticleGuid + ".jpg";
			article.IsFeatured = false;
			article.MenuItemId = menuItemId;
			// Publication time is the current moment, formatted with the pattern and a zone
			// offset.
			article.PublishedDate = Utils.getStringFromDateJoda(new Date(System.currentTimeMillis()), "dd/MM/yyyy HH:mm:ss ZZ");
			article.Title = this.titleEditText.getText().toString();
			article.Subtitle = "";
			article.ArticleType = this.articleTypeId;
			
			// Converts the styled Spanned to HTML so the formatting from the rich editor is sent
			// as markup.
			String htmlString = Html.toHtml(this.contentEditText.getText());
			article.Text = htmlString;
			
			article.TournamentName = this.name;
			article.IsFeatured = this.isHighlightedCheck.isChecked();
			article.IsOfficial = this.isOfficialCheck.isChecked();
			article.IsPublic = this.isPublicCheck.isChecked();
			
			

			ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>();

			List<GalleryItem> items = galleryAdapter.getItems();

			// Gallery items whose file no longer exists are skipped; the rest become photo
			// MediaItems named by file name.
			for (int i = 0; i < items.size(); i++) {
				File file = new File(items.get(i).getPath());
				if (file.exists()) {
					MediaItem mi = new MediaItem();
					mi.Type = MediaItem.PHOTO;
					mi.Url = file.getName();
					if (null != file.getName()) {
						try {
							// Takes the part before the first dot, so a file named <uuid>.jpg
							// yields that UUID; a name that does not parse is ignored and ItemId
							// stays unset.
							mi.ItemId = UUID.fromString(file.getName().split("\\.")[0]);
						} catch (Exception e) {

						}
					}
					mi.Caption = items.get(i).getDescription();
					mediaItems.add(mi);
				}
			}

			article.MediaItems = mediaItems;

			article.Code = this.code;
			article.UserId = this.userId;
			// Author and Username both take the current user's username from the application.
			article.Author = Utils.getApplication(this).getUser_2().getUsername();
			article.Username = Utils.getApplication(this).getUser_2().getUsername();

			// The task receives all adapter items, including any skipped above, together with the
			// main photo path, which may be null.
			UploadArticleTask2 task = new UploadArticleTask2(this, article, imagePath, items);
			task.execute();
		} else {
			Utils.showToast2(getString(R.string.no_news_content), this);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The last panel gets the done menu and the earlier panels get the regular menu;
		// invalidateOptionsMenu in the flipper moves rebuilds this choice.
		if (flipper != null) {
			if (flipper.getDisplayedChild() == flipper.getChildCount() - 1) {
				getMenuInflater().inflate(R.menu.new_article_done, menu);
			} else {
				getMenuInflater().inflate(R.menu.new_article, menu);
			}
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean processed = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			// On the first panel home closes the screen; on later panels it steps back one panel.
			if (flipper.getDisplayedChild() == 0) {
				this.finish();
			} else {
				moveFlipperPrev();
			}
			break;

		case R.id.action_next:

			moveFlipperNext();

			break;
		case R.id.action_commit:
			// Commit starts the upload; the screen closes only when uploadDone is called.
			uploadNewArticle();
			break;
		default:
			processed = super.onOptionsItemSelected(item);
		}

		return processed;
	}

	private void moveFlipperNext() {

		if (flipper.getDisplayedChild() < flipper.getChildCount()) {
			flipper.showNext();
			// The menu is rebuilt after each move so the next or done items follow the current
			// panel, and the title is refreshed.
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

	private void updateGuiForCurrentView() {

		String title = "";

		// Maps panel index to title: 0 title, 1 content, 2 gallery.
		if (this.flipper.getDisplayedChild() == 0) {
			title = getString(R.string.title);
		} else if (this.flipper.getDisplayedChild() == 1) {
			title = getString(R.string.content);
		} else if (this.flipper.getDisplayedChild() == 2) {
			title = getString(R.string.gallery);
			// On the gallery panel the keyboard left open from typing the body is hidden, using
			// the content editor's window token.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.contentEditText.getWindowToken(), 0);
		}

		getActionBar().setTitle(title);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public Context getContext() {
		// Supplies this activity as the Context required by the listener interface.
		return this;
	}

	@Override
	public void uploadDone() {
		// Closes the progress dialog, returns ResultCodes.UPDATE_REQUIRED to the caller, and
		// finishes, which runs the temp photo cleanup in onDestroy.
		hideArticleProgress();
		this.setResult(ResultCodes.UPDATE_REQUIRED);
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Deletes the ArticleImages folder after the activity is torn down, so temp photos do not
		// outlive the screen.
		deleteTempNewsPhotos();
	}

	@Override
	public void selectedImageType(int imgType, boolean isAdditionalImage) {

		// 0 = take a photo, 1 = pick from gallery
		if (imgType == 0) {
			// Extra photos get a fresh random name; the main photo uses the article guid so it
			// matches the ImageUrl built at upload. Any imgType other than 0 or 1 does nothing.
			openTakePhotoScreen(isAdditionalImage ? UUID.randomUUID().toString() : newArticleGuid.toString(),
					isAdditionalImage);
		} else if (imgType == 1) {
			openImageGalleryPicker(isAdditionalImage);
		}
	}
}
