package hr.obdedor.mobileonebaku.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.model.GalleryItem;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity act;

    /**
     * Live list shared with callers through getItems and setItems; edits from the dialogs change
     * it directly.
     */
    private List<GalleryItem> galleryItems;

    private ImageLoader imageLoader;

    private LruCache<String, Bitmap> mMemoryCache;

    /**
     * Position awaiting delete confirmation; it is written on a delete tap and read when Yes is
     * pressed.
     */
    private int selectedGalleryItemPosition;


    public GalleryAdapter(Activity actIn, List<GalleryItem> galleryItemsIn) {
        galleryItems = galleryItemsIn;
        act = actIn;

        imageLoader = Utils.getImageLoader(actIn);

        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 4;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @SuppressLint("NewApi")
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {


                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ? bitmap.getByteCount()
                        : bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }


    /**
     * An empty or null list still reports one row so the placeholder shows.
     */
    @Override
    public int getCount() {
        return (galleryItems != null && galleryItems.size() > 0) ? galleryItems.size() : 1;
    }


    @Override
    public Object getItem(int position) {
        return galleryItems != null ? galleryItems.get(position) : null;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        View viewToHandle = null;

        if (galleryItems != null && galleryItems.size() > 0) {

            GalleryItem entry = galleryItems.get(position);

            // Position -1 belongs to empty item with text there are no items, it shouldn't be reused.
            if (convertView == null || (convertView != null && convertView.getTag() != null && Integer.parseInt(convertView.getTag().toString()) == -1)) {

                // A fresh row is needed when there is nothing to recycle or the recycled view is
                // the placeholder; any other recycled view carries a row position and is refilled
                // below.
                LayoutInflater inflater = (LayoutInflater) act.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                viewToHandle = inflater.inflate(R.layout.gallery_item, null);
            } else {
                viewToHandle = convertView;
            }

            TextView description = (TextView) viewToHandle.findViewById(R.id.imageDescriptionTextView);
            description.setText(entry.getDescription());

            final ImageView itemImage = (ImageView) viewToHandle.findViewById(R.id.galleryImage);

            setImageToImageView("file://" + entry.getPath(), itemImage);

            Button imageDeleteButton = (Button) viewToHandle.findViewById(R.id.galleryImageDeleteButton);
            imageDeleteButton.setOnClickListener(this);
            // The delete button shares the row's position tag, and onClick uses its Button type to
            // choose the delete path.
            imageDeleteButton.setTag(position);

            viewToHandle.setTag(position);
            viewToHandle.setOnClickListener(this);

        } else {
            //there are no items so display empty item with text no items
            LayoutInflater inflater = (LayoutInflater) act.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            viewToHandle = inflater.inflate(R.layout.empty_item, null);
            final TextView emptyTextView = (TextView) viewToHandle.findViewById(R.id.emptyText);
            emptyTextView.setText(act.getString(R.string.no_items));
            // The -1 tag is how getView and onClick recognise the placeholder.
            viewToHandle.setTag(-1);
        }

        return viewToHandle;
    }


    private void setImageToImageView(String url, ImageView imageView) {


        if (url != null && url.length() > 0) {

            // When the load completes, the ImageView's own tag records as a Boolean whether the
            // bitmap is taller than it is wide, leaving the row's position tag unchanged.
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

                        int bitmapWidth = loadedImage.getWidth();
                        int bitmapHeight = loadedImage.getHeight();

                        int imageViewWidth = ((ImageView) view).getWidth();
                        int imageViewHeight = ((ImageView) view).getHeight();

                        view.setTag(bitmapWidth < bitmapHeight);
                    }
                }


                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            };


            // Loaded with the no-cache options from Utils rather than the default ones.
            imageLoader.displayImage(url, imageView, Utils.getImageLoaderOptionsNoCache(), listener);

        } else {
            imageView.setVisibility(View.GONE);
        }


    }


    /**
     * Meant to follow addItem, so the last position is the newest item: after adding a fourth item
     * it is 3. No view is passed, so confirming the caption refreshes the whole list.
     */
    public void showNewImageCaption() {
        int lastPosition = getCount() - 1;
        showImageInputDialog(null, lastPosition);
    }


    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            final View selectedItemView = v;

            int position = Integer.parseInt(v.getTag().toString());

            // If position is -1 it means that it is instance of empty item with text there are no items
            if(position == -1)
                return;

            if (v instanceof Button) {

                // The dialog cannot be dismissed by the back key or outside taps, so it closes
                // only through Yes or No.
                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(act);
                deleteDialog.setTitle(act.getString(R.string.delete));
                deleteDialog.setMessage(act.getString(R.string.delete) + "?");
                deleteDialog.setIcon(android.R.drawable.ic_dialog_alert);
                deleteDialog.setCancelable(false);

                // Stored in a field so the Yes callback can read it after this method returns.
                selectedGalleryItemPosition = position;

                deleteDialog.setPositiveButton(act.getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                deleteImage(selectedGalleryItemPosition);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(act.getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = deleteDialog.create();
                alert.show();


            } else {

                // Passing the tapped row lets the caption update its text view directly.
                showImageInputDialog(selectedItemView, position);

            }

        }
    }


    private void showImageInputDialog(final View selectedItemView, final int position) {


        final EditText input = new EditText(act);

        new AlertDialog.Builder(act).setTitle(act.getString(R.string.image_caption)).setView(input)
                .setPositiveButton(act.getString(R.string.ok), new DialogInterface.OnClickListener() {


                    public void onClick(DialogInterface dialog, int whichButton) {
                        String imageCaption = input.getText().toString();

                        // The caption goes into the item first, so it is kept when the row is
                        // later redrawn.
                        galleryItems.get(position).setDescription(imageCaption);

                        // With a row view its caption is updated in place; with none,
                        // notifyDataSetChanged rebuilds the rows.
                        if (selectedItemView != null) {
                            final TextView description = (TextView) selectedItemView.findViewById(R.id.imageDescriptionTextView);
                            description.setText(imageCaption);
                        } else {
                            notifyDataSetChanged();
                        }


                    }
                }).setNegativeButton(act.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
                dialog.dismiss();
            }
        }).show();

    }


    private void deleteImage(int position) {


        // A position past the end is ignored, but the list is redrawn either way.
        if (galleryItems != null && galleryItems.size() > position) {
            galleryItems.remove(position);
        }

        notifyDataSetChanged();
    }


    /**
     * Does not notify the list; the new row shows after the next notifyDataSetChanged, for
     * instance when the caption from showNewImageCaption is confirmed.
     */
    public void addItem(GalleryItem item) {
        galleryItems.add(item);
    }


    public List<GalleryItem> getItems() {
        return galleryItems;
    }


    /**
     * Replaces the list without notifying the adapter.
     */
    public void setItems(ArrayList<GalleryItem> galleryItemsIn) {
        galleryItems = galleryItemsIn;
    }


}
