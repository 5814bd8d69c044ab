/*
 * Supplies promo rows to a list view. Position 0 uses the promo_first_item layout and every other
 * position uses promo_item, each filled with thumbnail, title and price and tagged with the promo
 * URL. A null or empty list yields a single "no items" row instead. Rows are built once per
 * position and kept in allViews, and getView hands back the cached row rather than the recycled
 * convertView. Tapping a row reads its tag as a URL and sends an ACTION_VIEW intent to a fixed
 * Chrome component, logging any failure to start it.
 */
package hr.obdedor.mobileonebaku.adapters;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.PromoWindowItemDTO;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.Hashtable;
import java.util.List;

@SuppressWarnings("deprecation")
public class PromoItemAdapter_deprecated extends BaseAdapter implements View.OnClickListener {

    private Activity context;
    private List<PromoWindowItemDTO> items;
    private ImageLoader imageLoader;
    /**
     * Rows built so far, keyed by list position. Entries are only ever added, so once a position
     * has a row, every later getView for it returns that same view with the content it was first
     * given.
     */
    private Hashtable<Integer, View> allViews;

    public PromoItemAdapter_deprecated(Activity context, List<PromoWindowItemDTO> items, ImageLoader imageLoader) {
        this.context = context;
        this.items = items;
        this.imageLoader = imageLoader;
        this.allViews = new Hashtable<Integer, View>();
    }

    public int getCount() {
        // Reports one row for a null or empty list so getView can show the "no items" placeholder,
        // for example 0 items gives 1 and 3 items gives 3.
        return items != null && items.size() > 0 ? items.size() : 1;
    }

    public Object getItem(int position) {
        // Expects position to exist in items; the placeholder row counted by getCount for an empty
        // or null list has no item behind it.
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // Both list branches overwrite this with the cached or newly built row and the empty
        // branch inflates a fresh one, so a recycled convertView is never the returned view.
        View viewToHandle = convertView;

        if (items != null && items.size() > 0) {
            PromoWindowItemDTO entry = items.get(position);

            // The first promo gets its own layout; all later positions share promo_item.
            if (position == 0) {
                viewToHandle = allViews.get(0);

                if (viewToHandle == null) {
                    LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater.inflate(R.layout.promo_first_item, null);

                    ImageView itemImage = (ImageView) convertView.findViewById(R.id.itemImage);
                    TextView itemName = (TextView) convertView.findViewById(R.id.itemName);
                    TextView itemPrice = (TextView) convertView.findViewById(R.id.itemPrice);

                    // The thumbnail arrives asynchronously, after this row has already been
                    // returned to the list.
                    setImageToImageView(entry.ThumbnailUrl, itemImage);
                    itemName.setText(entry.Title);
                    itemPrice.setText(entry.Price);
                    convertView.setOnClickListener(this);
                    // The tag holds the promo URL that onClick opens. A null PromoUrl leaves no
                    // tag, so taps on that row do nothing.
                    convertView.setTag(entry.PromoUrl);

                    viewToHandle = convertView;
                    // Cached so later calls for position 0 return this row without inflating or
                    // rebinding it.
                    allViews.put(0, viewToHandle);
                }
            } else {
                viewToHandle = allViews.get(position);

                if (viewToHandle == null) {
                    LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = mInflater.inflate(R.layout.promo_item, null);
                    convertView.setTag(entry.PromoUrl);

                    ImageView itemImage = (ImageView) convertView.findViewById(R.id.itemImage);
                    TextView itemName = (TextView) convertView.findViewById(R.id.itemName);
                    TextView itemPrice = (TextView) convertView.findViewById(R.id.itemPrice);

                    setImageToImageView(entry.ThumbnailUrl, itemImage);
                    itemName.setText(entry.Title);
                    itemPrice.setText(entry.Price);
                    convertView.setOnClickListener(this);
                    viewToHandle = convertView;

                    allViews.put(position, viewToHandle);
                }
            }
        } else {
            // The placeholder is inflated on every call and never cached.
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.empty_item, null);

            TextView emptyTextView = (TextView) convertView.findViewById(R.id.emptyText);
            emptyTextView.setText(context.getString(R.string.no_items));
            viewToHandle = convertView;
        }

        return viewToHandle;
    }

    /**
     * Starts an asynchronous load of url into imageView through the shared ImageLoader, using the
     * options from Utils.getImageLoaderOptions(false). Only the completion callback does any work.
     */
    private void setImageToImageView(final String url, final ImageView imageView) {

        ImageLoadingListener listener = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    int bw = loadedImage.getWidth();
                    int bh = loadedImage.getHeight();

                    int w = ((ImageView) view).getWidth();
                    int h = ((ImageView) view).getHeight();

                    // Tags the ImageView true for a portrait bitmap and false otherwise, for
                    // example width 300 by height 400 gives true and 400 by 400 gives false. If
                    // the load fails, the view's tag is left as it was.
                    if (bh > bw) {
                        view.setTag(true);
                    } else {
                        view.setTag(false);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };
        imageLoader.displayImage(url, imageView, Utils.getImageLoaderOptions(false), listener);
    }

    @Override
    public void onClick(View v) {
        // Rows without a URL tag are ignored.
        if (v.getTag() != null) {
            String promoUrl = v.getTag().toString();

            Intent sendIntent = new Intent();
            // Naming a fixed component makes the intent explicit. If that activity cannot be
            // started, startActivity throws and the catch below logs it instead of letting it
            // propagate.
            sendIntent.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
            sendIntent.setAction(Intent.ACTION_VIEW);
            sendIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri uri = Uri.parse(promoUrl);
            sendIntent.setData(uri);

            // Any exception from launching is passed to MyLogger and also printed.
            try {
                context.startActivity(sendIntent);
            } catch (Exception e) {
                MyLogger.Log(e);
                e.printStackTrace();
            }
        }
    }
}
