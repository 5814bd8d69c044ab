/*
 * Collects a new promo article from the user and sends it to the server. Intent extras supply the
 * title, code, menu item, name, user and article type, and a ViewFlipper steps through input pages
 * whose index sets the action bar title and whether the menu offers Next or Done. The one main
 * image comes from the camera screen or the gallery and ends as a file path in imagePath; gallery
 * picks are scaled and rewritten under ArticleImages, named after the article's random UUID. Start
 * and end times are picked as a date and then a time, linked by setStartDate and pickedDay. Done
 * builds an ArticleDTO for UploadArticleTask2, and the uploadDone callback closes the activity.
 */
package hr.obdedor.mobileonebaku;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.commonsware.cwac.richedit.RichEditText;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hr.obdedor.mobileonebaku.custom.CustomImageSelectionDialog;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.MediaItem;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IImageTypeSelectionListener;
import hr.obdedor.mobileonebaku.interfaces.INewArticleListener;
import hr.obdedor.mobileonebaku.tasks.UploadArticleTask2;
import hr.obdedor.mobileonebaku.utils.MyUnCaughtException;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import hr.obdedor.mobileonebaku.constants.ResultCodes;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

public class NewPromoActivityHTS extends Activity implements INewArticleListener, IImageTypeSelectionListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Local file of the main image, or null when none is chosen; null makes the upload carry no
     * ImageUrl and no image path.
     */
    private String imagePath;
    private EditText titleEditText;
    private RichEditText textEditText;
    /**
     * Created once per onCreate; used as the article Id, as the gallery image's file name and as
     * the imageName given to the camera screen.
     */
    private UUID newArticleGuid;
    private ProgressDialog progressDialog;
    private ViewFlipper flipper;
    private Button selectPhotoButton;
    private ImageView mainImage;
    private String title;
    private TextView startEditText;
    private TextView endEditText;
    private Date startDate;
    private Date endDate;
    private EditText locationEditText;
    private EditText urlEditText;
    private String name;
    private int articleTypeId;
    private int menuItemId;
    private String code;
    private int userId;
    private ImageLoader imageLoader;
    /**
     * Tells onTimeSet which field the pending pick replaces: true for start, false for end. Each
     * date field's click handler sets it before opening the picker.
     */
    private boolean setStartDate;
    /**
     * Midnight of the day chosen in onDateSet, held until the time picker returns.
     */
    private Date pickedDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the process-wide default handler for uncaught exceptions on every thread, each
        // time this activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new MyUnCaughtException(this));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.new_promo);

        imageLoader = Utils.getImageLoader(this);

        flipper = (ViewFlipper)findViewById(R.id.newPromoFlipper);
        // Consuming every touch on the flipper keeps its pages from reacting to raw touches; pages
        // change only through the buttons and menu items.
        flipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        title = getIntent().getStringExtra("title");
        // Shown only briefly, since setTitleForCurrentChild later in onCreate replaces it with the
        // current page's title.
        getActionBar().setTitle(title);
        code = getIntent().getStringExtra("code");
        menuItemId = getIntent().getIntExtra("menuItemId", 0);
        name = getIntent().getStringExtra("name1");
        userId = getIntent().getIntExtra("userId", 0);

        // Falls back to 5 when the caller passes no article type.
        articleTypeId = getIntent().getIntExtra("articleTypeId", 5);

        // Clears files left in ArticleImages before this article writes its own image there.
        deleteTempNewsPhotos();
        setControls();
        setNewsDescription();

        newArticleGuid = UUID.randomUUID();

        // Needs the flipper found in setControls, so it must follow that call.
        setTitleForCurrentChild();
        setActionBar();

    }

    //set up back button and app icon in action bar to work as back button
    //(simulate back button functionality when they are clicked)
    private void setActionBar(){
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
    }

    private void setNewsDescription(){
        String desc = getString(R.string.promo) + ": " + name;
        TextView descriptionTextView = (TextView) findViewById(R.id.newsDescription);
        descriptionTextView.setText(desc);
    }

    private void setControls(){

        Button takeAPhotoButton = (Button)findViewById(R.id.takePhotoButton);
        takeAPhotoButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 0 is the camera and 1 the gallery, as selectedImageType reads them; false
                // marks the main image, not an additional one.
                selectedImageType(0, false);
            }
        });

        Button selectPhotoButton = (Button)findViewById(R.id.selectPhotoButton);
        selectPhotoButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedImageType(1, false);
            }
        });

        Button deletePhotoButton = (Button)findViewById(R.id.deletePhotoButton);
        deletePhotoButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeMainImage();
            }
        });

        mainImage = (ImageView)findViewById(R.id.articleImage);
        mainImage.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the image goes straight to the camera screen, with no gallery choice.
                openTakePhotoScreen(newArticleGuid.toString(), false);
            }
        });

        titleEditText = (EditText) findViewById(R.id.titleEdit);
        textEditText = (RichEditText)findViewById(R.id.contentEdit);
        textEditText.enableActionModes(true);

        startEditText = (TextView)findViewById(R.id.startDate);
        startEditText.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                setStartDate = true;
                openDatePicker();
            }
        });

        // Start and end both begin at the current time until the user picks new ones.
        startDate = new Date(System.currentTimeMillis());
        setDateText(startEditText, startDate);

        endEditText = (TextView)findViewById(R.id.endDate);
        endEditText.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                setStartDate = false;
                openDatePicker();
            }
        });

        endDate = new Date(System.currentTimeMillis());
        setDateText(endEditText, endDate);

        locationEditText = (EditText)findViewById(R.id.eventLocation);
        urlEditText = (EditText)findViewById(R.id.eventURL);

        Button nextToContentButton = (Button)findViewById(R.id.nextToContentButton);
        nextToContentButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveFlipperNext();
            }
        });

        Button nextToGalleryButton = (Button)findViewById(R.id.nextToGalleryButton);
        // With this button hidden, the form offers no button to reach a gallery page.
        nextToGalleryButton.setVisibility(View.GONE);

        Button backToTitleButton = (Button)findViewById(R.id.backToTitleButton);
        backToTitleButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                moveFlipperPrev();
            }
        });

    }

    private void removeMainImage(){
        imagePath = null;
        mainImage.setImageDrawable(null);
    }

    private void setDateText(TextView textView, Date date){
        // Hour and minute come first, then day, month and four-digit year, with two spaces between
        // time and date.
        textView.setText(Utils.getStringFromDate(date, "HH:mm  dd.MM.yyyy"));
    }

    private void openDatePicker(){
        // The picker always opens on today's date, not on the date the field already shows.
        final Calendar c = Calendar.getInstance();
        final int mYear = c.get(Calendar.YEAR);
        final int mMonth = c.get(Calendar.MONTH);
        final int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(this, this, mYear, mMonth, mDay);
        dialog.show();
    }

    private void openTimePicker(){
        // The time picker opens at 00:00 in 24-hour mode.
        TimePickerDialog dialog = new TimePickerDialog(this, this, 0, 0, true);
        dialog.show();
    }

    private void openImageSelectionDialog(boolean isAdditionalImage){
        CustomImageSelectionDialog dialog = new CustomImageSelectionDialog(this, isAdditionalImage);
        dialog.show();
    }

    private void openTakePhotoScreen(String imageName, boolean isAdditionalImage){
        // Without a camera instance from the application object, only a toast is shown and no
        // screen opens.
        if(Utils.getApplication(this).getCameraInstance() != null){
            Intent intent = new Intent(this, ArticlePhotoActivityHTS.class);
            intent.putExtra("imageName", imageName);
            // The request code tells a main photo from an additional one; onActivityResult handles
            // only ARTICLE_PHOTO among the camera codes, and other codes reach super.
            startActivityForResult(intent, isAdditionalImage ? ActivityIndex.ARTICLE_PHOTO_ADDITIONAL : ActivityIndex.ARTICLE_PHOTO);
        }
        else{
            Toast.makeText(this, getString(R.string.no_camera_available), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera screen signals success with ResultCodes.DONE rather than RESULT_OK, and
        // returns the saved file's path in the fileLocation extra.
        if (requestCode == ActivityIndex.ARTICLE_PHOTO && resultCode == ResultCodes.DONE) {//image saved
            imagePath = data.getStringExtra("fileLocation");
            setImageToImageView("file://" + imagePath, mainImage);
        }
        else if (requestCode == ActivityIndex.PICK_IMAGE_FROM_GALLERY && resultCode == RESULT_OK && data != null) {//image selected
            // Let's read picked image data - its URI
            Uri selectedImage = data.getData();

            // Let's read picked image path using content resolver
            // The MediaStore DATA column gives a file path for the picked URI. Only the first row
            // is read.
            String picturePath = Utils.getPickedImagePath(this, selectedImage);

            //read selected photo and resize and save it to new location
            File f = picturePath == null ? null : new File(picturePath);
            // Stays false unless the scaled copy is fully written, so any earlier failure leads to
            // the failure toast below.
            boolean scaled = false;
            String destinationPath = null;

            if(f != null && f.exists()){

                String rootFolder = Utils.getApplication(this).getExternalFilesDir("").getAbsolutePath();
                File pictureFileDir = new File(rootFolder + "/ArticleImages");

                // If the folder can't be made, the method returns with imagePath and the shown
                // image unchanged.
                if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
                    Toast.makeText(this, "Can't create directory to save image.", Toast.LENGTH_LONG).show();
                    return;
                }
                // The name depends only on the article UUID, so a second gallery pick overwrites
                // the first copy.
                String photoFile = newArticleGuid + ".jpg";
                destinationPath = pictureFileDir.getPath() + File.separator + photoFile;

                Bitmap bmp = null;
                try {
                    // The picked file is scaled with 1280 and 720 as limits, then written as JPEG
                    // at quality 80; any exception here is swallowed and leaves scaled false.
                    bmp = Utils.scaleBitmap(picturePath, 1280, 720);
                    OutputStream fout = new FileOutputStream(destinationPath);
                    try {
                        bmp.compress(Bitmap.CompressFormat.JPEG, 80, fout);
                        fout.flush();
                    } finally {
                        fout.close();
                    }
                    bmp.recycle();
                    scaled = true;
                } catch (Exception e) {
                }
            }

            // Also reached when the picked path is null or the file doesn't exist.
            if(!scaled){
                Toast.makeText(this, getString(R.string.file_selection_failed), Toast.LENGTH_SHORT).show();
            }
            else{
                setImageToImageView("file://" + destinationPath, mainImage);
                // imagePath changes only after a successful write, so a failed pick keeps the
                // previous image.
                imagePath = destinationPath;
            }

        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setImageToImageView(String url, ImageView imageView){
        if(url != null && url.length() > 0){
            ImageLoadingListener listener = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if(bitmap != null){
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();

                        int viewWidth = ((ImageView)view).getWidth();
                        int viewHeight = ((ImageView)view).getHeight();

                        // Tags the view with Boolean true for a portrait bitmap (width less than
                        // height); a square or landscape one gets false.
                        view.setTag(width < height);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            };
            imageLoader.displayImage(url, imageView, Utils.getImageLoaderOptionsNoCache(), listener);
        }
        else{
            imageView.setVisibility(View.GONE);
        }
    }

    private void openImageGalleryPicker(boolean isAdditionalImage){
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, isAdditionalImage ? ActivityIndex.PICK_ADDITIONAL_IMAGE_FROM_GALLERY : ActivityIndex.PICK_IMAGE_FROM_GALLERY);
    }

    private void deleteTempNewsPhotos(){

        // The same folder the gallery branch of onActivityResult writes scaled images into.
        String rootFolder = Utils.getApplication(this).getExternalFilesDir("").getAbsolutePath();
        File pictureFileDir = new File(rootFolder + "/ArticleImages");

        if (pictureFileDir.exists()) {
            // Files go first because File.delete removes only an empty directory.
            Utils.deleteFilesIn(pictureFileDir.getPath());
            pictureFileDir.delete();
        }
    }

    //show progress to user while uploading article images and data to server
    public void showArticleProgress(){
        // A new dialog is made on each call; hideArticleProgress dismisses only the latest one.
        progressDialog = new ProgressDialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("Sending...");
        progressDialog.show();
    }

    public void hideArticleProgress(){
        if(progressDialog != null && progressDialog.isShowing()){
            // Any exception from dismiss is logged rather than thrown, so uploadDone can still set
            // the result and finish.
            try{
                progressDialog.dismiss();
            }
            catch (Exception e){
                MyLogger.Log(e);
            }
        }
    }

    private void uploadNewPromoArticle(){
        // The URL is optional: an empty field passes, and a filled one must pass Utils.checkURL,
        // or a toast is shown and nothing is sent.
        if(urlEditText.getText().toString().length() != 0 &&  !Utils.checkURL(urlEditText.getText().toString())){
            Utils.showToast2(getString(R.string.invalid_url), this);
        }
        else{

            showArticleProgress();

            ArticleDTO article = new ArticleDTO();
            article.Id = newArticleGuid;
            // The server gets only the file name, UUID plus .jpg, while the local path goes to the
            // task separately.
            article.ImageUrl = imagePath == null ? null : newArticleGuid + ".jpg";
            // Published, start and end times share one pattern, day first, with the zone offset at
            // the end.
            article.PublishedDate = Utils.getStringFromDateJoda(new Date(System.currentTimeMillis()), "dd/MM/yyyy HH:mm:ss ZZ");
            article.StartTime = Utils.getStringFromDateJoda(startDate, "dd/MM/yyyy HH:mm:ss ZZ");
            article.EndTime = Utils.getStringFromDateJoda(endDate, "dd/MM/yyyy HH:mm:ss ZZ");
            article.Title = titleEditText.getText().toString();
            article.Subtitle = "";
            article.MenuItemId = menuItemId;
            article.ArticleType = articleTypeId;

            // Html.toHtml turns the rich text's styling spans into HTML markup, so formatting is
            // kept in the article text.
            String htmlString = Html.toHtml(textEditText.getText());
            article.Text = htmlString;

            article.TournamentName = name;
            article.IsFeatured = false;
            article.IsOfficial = true;
            article.IsPublic = true;
            article.Location = locationEditText.getText().toString();
            article.URL = urlEditText.getText().toString();
            // Promo articles carry an empty media list; the task also gets an empty list of
            // additional images.
            ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>();

            article.MediaItems = mediaItems;

            article.Code = code;
            article.UserId = userId;
            // Author and Username are both the logged-in user's username from the application
            // object.
            article.Author = Utils.getApplication(this).getUser_2().getUsername();
            article.Username = Utils.getApplication(this).getUser_2().getUsername();

            UploadArticleTask2 task = new UploadArticleTask2(this, article, imagePath, new ArrayList<>());
            task.execute();
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes from any page, unlike the home button, which steps back one page first.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // On the last page the menu offers Done, which uploads; on any other page it offers Next.
        if(flipper != null){
            if(flipper.getDisplayedChild() == flipper.getChildCount() - 1){
                //This is last child so display Done option in action bar
                getMenuInflater().inflate(R.menu.new_article_done, menu);
            }
            else{
                //This is not the last child so display Next option in action bar
                getMenuInflater().inflate(R.menu.new_article, menu);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Home on the first page leaves the activity; on a later page it returns one page.
                if (flipper.getDisplayedChild() == 0) {
                    finish();
                } else {
                    moveFlipperPrev();
                }
                break;
            }
            case R.id.action_next: {
                moveFlipperNext();
                break;
            }
            case R.id.action_commit: {
                uploadNewPromoArticle();
                break;
            }
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void moveFlipperNext(){
        if(flipper.getDisplayedChild() < flipper.getChildCount()){
            flipper.showNext();
            // invalidateOptionsMenu makes onCreateOptionsMenu run again, swapping Next and Done
            // for the new page.
            invalidateOptionsMenu();
            setTitleForCurrentChild();
        }
    }

    private void moveFlipperPrev(){
        if(flipper.getDisplayedChild() > 0) {
            flipper.showPrevious();
            invalidateOptionsMenu();
            setTitleForCurrentChild();
        }
    }

    private void setTitleForCurrentChild(){
        // Pages with index above 2 get an empty title.
        String viewTitle = "";
        if(flipper.getDisplayedChild() == 0){
            viewTitle = getString(R.string.title);
        }
        else if(flipper.getDisplayedChild() == 1){
            viewTitle = getString(R.string.content);
        }
        else if(flipper.getDisplayedChild() == 2){
            viewTitle = getString(R.string.gallery);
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
        hideArticleProgress();
        // UPDATE_REQUIRED tells the caller a new article was stored.
        setResult(ResultCodes.UPDATE_REQUIRED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the scaled copies once the activity ends, whether or not the article was sent.
        deleteTempNewsPhotos();
    }

    @Override
    public void selectedImageType(int type, boolean isAdditional) {
        // Types other than 0 and 1 are ignored.
        if(type == 0){//take photo
            openTakePhotoScreen(newArticleGuid.toString(), isAdditional);
        }
        else if(type == 1){//select photo from gallery
            openImageGalleryPicker(isAdditional);
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        //default time
        Calendar cal = Calendar.getInstance();
        // Hour, minute and second are zeroed, so the picked day starts at midnight; milliseconds
        // keep the current value from Calendar.getInstance.
        cal.set(year, month, day, 0, 0, 0);

        // The picked day is kept apart until onTimeSet, where setStartDate, set by the field the
        // user clicked, decides which date it replaces. A cancelled time pick changes nothing.
        pickedDay = cal.getTime();
        openTimePicker();
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minutes) {
        long eventTime;
        Date temp = pickedDay;
        // onDateSet has kept the chosen day at midnight, so the picked time is added as
        // an offset in milliseconds. For 14:30 that is 30 * 60000 + 14 * 3600000 = 52,200,000 ms.
        // The largest value, for 23:59, is 86,340,000, which still fits in an int.
        eventTime = temp.getTime() + minutes * 60 * 1000 + hour * 60 * 60 * 1000;

        // The flag is reset after a start pick, so a later pick counts as an end date unless the
        // start field is clicked again.
        if(setStartDate){
            startDate = new Date(eventTime);
            setDateText(startEditText, startDate);
            setStartDate = false;
        }
        else{
            endDate = new Date(eventTime);
            setDateText(endEditText, endDate);
        }
    }
}
