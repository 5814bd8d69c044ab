/*
 * Supplies pages for a ViewPager, one per MediaItem, each built from the image_item layout with a
 * caption, an image and an optional play button. instantiateItem inflates the page, adds it to the
 * container and returns the page itself as the key object. That is why isViewFromObject can
 * compare by identity and destroyItem can remove the key directly. Photo items load their image
 * through the shared ImageLoader, which also tags the ImageView with whether the loaded picture is
 * portrait. Items with a video URL launch VideoPlaybackHTS when the play button is pressed.
 */
package hr.obdedor.mobileonebaku.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.VideoPlaybackHTS;
import hr.obdedor.mobileonebaku.dto.MediaItem;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class MyPagerAdapter extends PagerAdapter {

	/**
	 * Backing list; getCount treats null or empty as zero pages.
	 */
	private List<MediaItem> items;
	private Context context;
	private ImageLoader imageLoader;
	
	public MyPagerAdapter(Context con, List<MediaItem> mediaItems, ImageLoader loader) {
		context = con;
		items = mediaItems;
		imageLoader = loader;
	}
	
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
    	
    	final MediaItem item = items.get(position);
    
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	RelativeLayout parentView = (RelativeLayout) inflater.inflate(R.layout.image_item, null);

    	TextView description = (TextView) parentView.findViewById(R.id.imageDescription);
    	if (description != null)
    		description.setText(item.Caption);
    	
        ImageView view = (ImageView) parentView.findViewById(R.id.imageView);
        Button playButton = (Button) parentView.findViewById(R.id.imageViewPlaybackButton);
        // A non-empty VideoUrl wires up the play button; otherwise the whole button container is
        // removed from the page, so no button shows.
        if (item.VideoUrl != null && !item.VideoUrl.equals("")) {
        	// The URL rides on the button tag and is read back in the click handler, which passes
        	// it to the player under the "videoUrl" extra.
        	playButton.setTag(item.VideoUrl);
        	playButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String videoUrl = v.getTag().toString();
					Intent intent = new Intent(context, VideoPlaybackHTS.class);
					intent.putExtra("videoUrl", videoUrl);
					context.startActivity(intent);
				}
			});
        } else {
        	LinearLayout imageContainer = (LinearLayout) parentView.findViewById(R.id.imageButtonContainer);
        	parentView.removeView(imageContainer);
        }
        
        if (items != null && items.size() > position) {
	        // Only PHOTO items get an image loaded here; other types keep whatever the layout
	        // shows.
	        if (items.get(position).Type == MediaItem.PHOTO)  {
	        	
				String url = items.get(position).Url;
				if (url != null && url.length() > 0)
		        	setImageToImageView(url, view);
		        else {
		        	view.setImageResource(R.drawable.no_image2); 
		        }
			}
        }
        else if (items == null || items.size() == 0) {
        	view.setImageResource(R.drawable.no_image2);
        }
                 
                
        (container).addView(parentView);
                        
        return parentView;

    }

    /**
	 * Helper function to get image from URL
	 * @param imageUrl
	 * @param imageView
	 */
	private void setImageToImageView(String imageUrl, final ImageView imageView) {
	
		if (imageUrl != null && imageUrl.length() > 0) {
		
	        ImageLoadingListener listener = new ImageLoadingListener() {
	            @Override
	            public void onLoadingStarted(String imageUri, View view) {
	            }

	            @Override
	            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	            }

	            @Override
	            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	                // With a loaded bitmap, the tag becomes true when it is taller than wide, e.g.
	                // 600x800 gives true and 800x600 gives false.
	                if (loadedImage != null) {
	                    int loadedImageWidth = loadedImage.getWidth();
	                    int loadedImageHeight = loadedImage.getHeight();
	                    int imageViewWidth = ((ImageView) view).getWidth();
	                    int imageViewHeight = ((ImageView) view).getHeight();
	                    
	                    // tag marks portrait images
	                    view.setTag(loadedImageWidth < loadedImageHeight);
	                }
	            }

	            @Override
	            public void onLoadingCancelled(String imageUri, View view) {
	            }
	        };
	        	
			// The listener above runs when loading completes and sets the portrait tag on the
			// view.
			imageLoader.displayImage(imageUrl, imageView, Utils.getImageLoaderOptions(false),listener);
		
		}
		else {
			imageView.setVisibility(LinearLayout.GONE);
		}
		
	}


    /**
     * Removes the same view that instantiateItem added and returned as the key.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        (container).removeView((View) object);
    }

    @Override
    public int getCount() {
    	
    	if (items != null && items.size() > 0)
    		return items.size();
    	
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
