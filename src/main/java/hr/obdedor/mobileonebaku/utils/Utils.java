package hr.obdedor.mobileonebaku.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.Base64;
import android.util.Patterns;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import hr.obdedor.mobileonebaku.ArticlePhotoActivityHTS;
import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.MediaItem;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.dto.TournamentForTrackingDTO;
import hr.obdedor.mobileonebaku.dto.UserInfoDTO;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.model.GalleryItem;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

public class Utils {

    /**
     * Date strings of articles: what the app writes (getStringFromDateJoda with "dd/MM/yyyy HH:mm:ss ZZ",
     * e.g. "16/12/2024 14:05:00 +01:00"), the same without zone (local time), and the form
     * TournamentForTrackingDTO makes ("dd.MM.yyyy HH:mm:ss", local time).
     */
    private static final String[] ARTICLE_DATE_PATTERNS = { "dd/MM/yyyy HH:mm:ss ZZ", "dd/MM/yyyy HH:mm:ss", "dd.MM.yyyy HH:mm:ss" };
    /** Promo campaign dates: "yyyy-MM-dd HH:mm:ss" from the server, "2100-2-3" in the local seed. */
    private static final String[] PROMO_DATE_PATTERNS = { "yyyy-M-d HH:mm:ss", "yyyy-M-d" };
    /** .NET JSON date, e.g. "/Date(1718000000000+0200)/". */
    private static final Pattern JSON_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

    public static MyApplication getApplication(Context context) {
        return (MyApplication) context.getApplicationContext();
    }

    // ---------------------------------------------------------------- service base URLs (end with "/")

    public static String getMatchServiceUrl(MyApplication app) {
        return app.getJsonProductionMatchServiceUrl();
    }

    public static String getPromoServiceUrl(MyApplication app) {
        return app.getJsonProductionPromoServiceUrl();
    }

    public static String getTourServiceUrl(MyApplication app) {
        return app.getJsonProductionTourServiceUrl();
    }

    public static String getUserServiceUrl(MyApplication app) {
        return app.getJsonProductionUserServiceUrl();
    }

    public static String getNewsServiceUrl(MyApplication app) {
        return app.getJsonProductionNewsServiceUrl();
    }

    public static String getM1ServiceUrl(MyApplication app) {
        return app.getJsonProductionM1ServiceUrl();
    }

    // ---------------------------------------------------------------- network, device, UI

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the app holds the fine or the coarse location permission. */
    public static boolean hasLocationPermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean IsNetworkAvailable(Context context) {
        return isConnected(context);
    }

    /** The Android id of the device, or null when there is none. */
    public static String getSystemDeviceID(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            MyLogger.Log(e);
            return null;
        }
    }

    public static void showToast2(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void openUrl(String url, Context context) {
        if (url == null || url.length() == 0) {
            return;
        }
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        startView(Uri.parse(url), context);
    }

    /** Directions from one point to another in the device's maps app. */
    public static void showRouteInMapApp(double fromLat, double fromLng, double toLat, double toLng, Context context) {
        startView(Uri.parse("http://maps.google.com/maps?saddr=" + fromLat + "," + fromLng + "&daddr=" + toLat + "," + toLng), context);
    }

    public static void showPlaceInMapApp(float lat, float lng, Context context) {
        startView(Uri.parse("http://maps.google.com/maps?q=" + lat + "," + lng), context);
    }

    private static void startView(Uri uri, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean checkURL(String url) {
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }

    /** True when the text takes more than maxLines lines at that width in the view's font. */
    public static boolean isMarqueed(String text, int width, int maxLines, TextView textView) {
        if (text == null || width <= 0) {
            return false;
        }
        StaticLayout layout = new StaticLayout(text, textView.getPaint(), width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        return layout.getLineCount() > maxLines;
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Statistic cell: "value/total (percent%)", or just the value when the percent is unknown (-1). */
    public static String getValueString(int value, int total, int percent) {
        return percent < 0 ? String.valueOf(value) : value + "/" + total + " (" + percent + "%)";
    }

    /** MD5 digest as 32 lower-case hex digits. */
    public static String getMD5Hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            MyLogger.Log(e);
            return null;
        }
    }

    /**
     * The form in which a password is kept on the device: a random salt and the password's
     * PBKDF2 hash with it, both in Base64, joined by ":".
     */
    public static String hashPassword(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(pbkdf2(password, salt), Base64.NO_WRAP);
    }

    /**
     * True when the password is the one kept by hashPassword in that form. A plain password that
     * an earlier version stored matches nothing, as does any other text that isn't that form.
     */
    public static boolean passwordMatches(String password, String hashed) {
        int colon = hashed == null ? -1 : hashed.indexOf(':');
        if (colon < 0) {
            return false;
        }
        try {
            byte[] salt = Base64.decode(hashed.substring(0, colon), Base64.NO_WRAP);
            return MessageDigest.isEqual(pbkdf2(password, salt), Base64.decode(hashed.substring(colon + 1), Base64.NO_WRAP));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static byte[] pbkdf2(String password, byte[] salt) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            return factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Placeholder user data; the guest's id. */
    public static UserInfoDTO getDefaultUser() {
        UserInfoDTO user = new UserInfoDTO();
        user.KID = 181;
        return user;
    }

    /** Depth-first search of root and its children for the menu item with that id; null if absent. */
    public static MenuItemDTO getMenuItemById(int id, MenuItemDTO root) {
        if (root == null) {
            return null;
        }
        if (root.Id == id) {
            return root;
        }
        if (root.Children != null) {
            for (MenuItemDTO child : root.Children) {
                MenuItemDTO found = getMenuItemById(id, child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Page shown in the article's web view: title, date, image, a link to the gallery (JSInterface.showGallery)
     * when there are media items, and the text. The flag (false at the one caller) has no given meaning.
     */
    public static String getArticleHMTL(ArticleDTO article, boolean unused) {
        StringBuilder html = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\"/></head><body>");
        if (article.Title != null) {
            html.append("<h3>").append(article.Title).append("</h3>");
        }
        html.append("<p><small>").append(convertDateStringToLocalTimeString(article.PublishedDate)).append("</small></p>");
        if (article.ImageUrl != null && article.ImageUrl.length() > 0) {
            html.append("<img src=\"").append(article.ImageUrl).append("\" style=\"max-width:100%\"/>");
        }
        if (article.MediaItems != null && article.MediaItems.size() > 0) {
            html.append("<p><a href=\"#\" onclick=\"JSInterface.showGallery(); return false;\">Gallery (")
                    .append(article.MediaItems.size()).append(")</a></p>");
        }
        if (article.Text != null) {
            html.append("<div>").append(article.Text.replace("\\\n", "<br/>").replace("\n", "<br/>")).append("</div>");
        }
        return html.append("</body></html>").toString();
    }

    // ---------------------------------------------------------------- images

    public static synchronized ImageLoader getImageLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }

    /** Cached display options. No caller tells what the flag changes, so it changes nothing. */
    public static DisplayImageOptions getImageLoaderOptions(boolean unused) {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    /** Cached display options showing that drawable while loading, for no URL and on failure. */
    public static DisplayImageOptions getImageLoaderOptions(int defaultResId) {
        return new DisplayImageOptions.Builder().showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId).cacheInMemory(true).cacheOnDisk(true).build();
    }

    /** For files rewritten under the same name: no memory or disk cache. */
    public static DisplayImageOptions getImageLoaderOptionsNoCache() {
        return new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).build();
    }

    public static DisplayImageOptions getImageLoaderOptionsSplash() {
        return getImageLoaderOptions(false);
    }

    public static void setImageToImageView(String url, ImageView imageView, ImageLoader imageLoader, int defaultResId) {
        imageLoader.displayImage(url, imageView, getImageLoaderOptions(defaultResId));
    }

    /**
     * The file path of a picked image, read from the MediaStore DATA column, or null when the
     * picker gives no row or no path.
     */
    public static String getPickedImagePath(Context context, Uri uri) {
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
        String picturePath = null;
        if (cursor != null) {
            int columnIndex = cursor.moveToFirst() ? cursor.getColumnIndex(filePathColumn[0]) : -1;
            if (columnIndex >= 0) {
                picturePath = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return picturePath;
    }

    /**
     * Copies the picked image into folder as fileName, scaled with the bounds 1280 and 720 and saved
     * as JPEG at quality 80. Returns the new path, or null after a toast.
     */
    public static String copyPickedImage(Activity activity, Intent data, String folder, String fileName) {
        String picturePath = getPickedImagePath(activity, data.getData());
        if (picturePath == null) {
            Toast.makeText(activity, activity.getString(R.string.file_selection_failed), Toast.LENGTH_SHORT).show();
            return null;
        }
        File pictureFileDir = new File(folder);
        if (!pictureFileDir.exists() && !pictureFileDir.mkdirs()) {
            Toast.makeText(activity, "Can't create directory to save image.", Toast.LENGTH_LONG).show();
            return null;
        }
        String destinationPath = pictureFileDir.getPath() + File.separator + fileName;
        try {
            Bitmap imageBitmap = scaleBitmap(picturePath, 1280, 720);
            OutputStream os = new FileOutputStream(destinationPath);
            try {
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            } finally {
                os.close();
            }
            return destinationPath;
        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.file_selection_failed), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Type 0 opens the camera screen, type 1 the picker, for the main image (requests 121 and 120,
     * the camera saving it as mainImageName) or an additional one (123 and 124, a random name).
     */
    public static void selectImage(Activity activity, int type, boolean isAdditional, UUID mainImageName) {
        if (type == 0) {
            if (getApplication(activity).getCameraInstance() != null) {
                Intent i = new Intent(activity, ArticlePhotoActivityHTS.class);
                i.putExtra("imageName", (isAdditional ? UUID.randomUUID() : mainImageName).toString());
                activity.startActivityForResult(i, isAdditional ? ActivityIndex.ARTICLE_PHOTO_ADDITIONAL : ActivityIndex.ARTICLE_PHOTO);
            } else {
                Toast.makeText(activity, activity.getString(R.string.no_camera_available), Toast.LENGTH_SHORT).show();
            }
        } else if (type == 1) {
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(i, isAdditional ? ActivityIndex.PICK_ADDITIONAL_IMAGE_FROM_GALLERY : ActivityIndex.PICK_IMAGE_FROM_GALLERY);
        }
    }

    /**
     * A photo MediaItem for each gallery file that exists, in gallery order, named by its file;
     * the paths of those files are added to takenPaths in the same order.
     */
    public static ArrayList<MediaItem> toMediaItems(List<GalleryItem> gallery, List<String> takenPaths) {
        ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>();
        for (GalleryItem galleryItem : gallery) {
            File f = new File(galleryItem.getPath());
            if (f.exists()) {
                MediaItem mi = new MediaItem();
                mi.Type = MediaItem.PHOTO;
                mi.Url = f.getName();
                try {
                    // "<uuid>.jpg" gives <uuid>; another name leaves ItemId unset.
                    mi.ItemId = UUID.fromString(f.getName().split("\\.")[0]);
                } catch (Exception e) {
                }
                mi.Caption = galleryItem.getDescription();
                mediaItems.add(mi);
                takenPaths.add(galleryItem.getPath());
            }
        }
        return mediaItems;
    }

    /** Deletes every file directly in the folder. */
    public static void deleteFilesIn(String folder) {
        File[] files = new File(folder).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** Decodes the image file scaled down (aspect kept) to fit maxWidth x maxHeight. */
    public static Bitmap scaleBitmap(String filePath, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= maxWidth && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * Downloads url into dirPath + the URL's last path segment (dirPath is created if missing).
     * Returns false on any failure.
     */
    public static boolean fetchItemFromUrl(String url, String dirPath) {
        File file = null;
        try {
            new File(dirPath).mkdirs();
            file = new File(dirPath + url.substring(url.lastIndexOf("/")));
            InputStream in = new URL(url).openStream();
            try {
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return true;
        } catch (Exception e) {
            MyLogger.Log(e);
            if (file != null && file.isFile()) {
                file.delete();
            }
            return false;
        }
    }

    // ---------------------------------------------------------------- maps

    /** Distance in metres; note the longitude comes first. */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        float[] result = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, result);
        return result[0];
    }

    /** Bounds of the articles that have a position (latitude or longitude other than 0); null when none has. */
    public static LatLngBounds getBounds2(List<ArticleDTO> articles) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean any = false;
        if (articles != null) {
            for (ArticleDTO article : articles) {
                if (article.Latitude != 0 || article.Longitude != 0) {
                    builder.include(new LatLng(article.Latitude, article.Longitude));
                    any = true;
                }
            }
        }
        return any ? builder.build() : null;
    }

    /** Decodes an encoded polyline (as in route overview_polyline.points). */
    public static ArrayList<LatLng> decodePoly(String encoded) {
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int[] deltas = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0, result = 0, b;
                do {
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                deltas[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += deltas[0];
            lng += deltas[1];
            points.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return points;
    }

    // ---------------------------------------------------------------- dates

    public static String getStringFromDate(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Formats with a joda-time pattern ("ZZ" gives "+01:00") in the device's time zone. */
    public static String getStringFromDateJoda(Date date, String pattern) {
        return date == null ? null : DateTimeFormat.forPattern(pattern).print(new DateTime(date));
    }

    /** An article date string (see ARTICLE_DATE_PATTERNS) as a Date; null for null or unparsable. */
    public static Date convertDateStringToLocalDateTime(String date) {
        if (date == null) {
            return null;
        }
        for (String pattern : ARTICLE_DATE_PATTERNS) {
            try {
                return DateTimeFormat.forPattern(pattern).parseDateTime(date.trim()).toDate();
            } catch (IllegalArgumentException e) {
                // try the next form
            }
        }
        return null;
    }

    /** An article date string as local "dd.MM.yyyy HH:mm:ss"; "" for null or unparsable. */
    public static String convertDateStringToLocalTimeString(String date) {
        return formatLocal(date, "dd.MM.yyyy HH:mm:ss");
    }

    /** An article date string as local "dd.MM.yyyy HH:mm"; "" for null or unparsable. */
    public static String convertDateStringToLocalTimeStringNoSecs(String date) {
        return formatLocal(date, "dd.MM.yyyy HH:mm");
    }

    private static String formatLocal(String date, String pattern) {
        Date parsed = convertDateStringToLocalDateTime(date);
        return parsed == null ? "" : getStringFromDate(parsed, pattern);
    }

    /** The local midnight of the day of an article date string; null for null or unparsable. */
    public static Date getDateWithoutTimeFromString(String date) {
        Date parsed = convertDateStringToLocalDateTime(date);
        return parsed == null ? null : new DateTime(parsed).withTimeAtStartOfDay().toDate();
    }

    /** The articles whose StartTime..EndTime days include the given day (EndTime missing: that day only). */
    public static ArrayList<ArticleDTO> getArticleItemsForDate(Date date, List<ArticleDTO> articles) {
        ArrayList<ArticleDTO> result = new ArrayList<ArticleDTO>();
        if (articles == null || date == null) {
            return result;
        }
        long day = new DateTime(date).withTimeAtStartOfDay().getMillis();
        for (ArticleDTO article : articles) {
            Date start = getDateWithoutTimeFromString(article.StartTime);
            if (start == null) {
                continue;
            }
            Date end = getDateWithoutTimeFromString(article.EndTime);
            if (start.getTime() <= day && day <= (end == null ? start : end).getTime()) {
                result.add(article);
            }
        }
        return result;
    }

    /** Promo campaign dates ("2100-2-3", "2025-01-01 10:00:00"); null for null or unparsable. */
    public static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        for (String pattern : PROMO_DATE_PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(date);
            } catch (Exception e) {
                // try the next form
            }
        }
        return null;
    }

    /** Parses a .NET JSON date "/Date(ms[+hhmm])/". Throws on anything else. */
    public static DateTime convertJsonDateTimeToDate(String jsonDate) {
        Matcher matcher = JSON_DATE.matcher(jsonDate);
        if (!matcher.find()) {
            throw new IllegalArgumentException("Not a JSON date: " + jsonDate);
        }
        return new DateTime(Long.parseLong(matcher.group(1)));
    }

    /**
     * Fills the tournament's start and end date from TournamentDuration "dd.MM.yyyy - dd.MM.yyyy"
     * (or a single "dd.MM.yyyy"), as JSON dates; left unset when it does not parse.
     */
    public static void parseTournamentPeriod(TournamentForTrackingDTO tournament) {
        try {
            String[] days = tournament.TournamentDuration.split("-");
            Date start = new SimpleDateFormat("dd.MM.yyyy", Locale.US).parse(days[0].trim());
            Date end = new SimpleDateFormat("dd.MM.yyyy", Locale.US).parse(days[days.length - 1].trim());
            tournament.MainTournamentStartDate = "/Date(" + start.getTime() + ")/";
            tournament.MainTournamentEndDate = "/Date(" + end.getTime() + ")/";
        } catch (Exception e) {
            MyLogger.Log(e);
        }
    }
}
