/*
 * Binds a list of DataOwnerDTO subscriptions to list rows and passes a tapped row's subscription
 * back to the ISubscriptionsFragmentListener through showSubscription. getView inflates a
 * subscription_item row and styles it by whether the user is subscribed. It then fills in the
 * colour, name and owner, and starts an asynchronous image load through the shared ImageLoader.
 * The row's position is stored as its tag, and onClick reads it back to look up the entry, so the
 * subscriptions list must not change between binding and tapping. A null or empty list yields a
 * single "no items" row instead.
 */
package hr.obdedor.mobileonebaku.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.DataOwnerDTO;
import hr.obdedor.mobileonebaku.interfaces.ISubscriptionsFragmentListener;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubscriptionsAdapter extends BaseAdapter implements View.OnClickListener {

	private List<DataOwnerDTO> subscriptions;
    private ISubscriptionsFragmentListener fragment;

	private ImageLoader imageLoader;

    /**
     * getView calls fragment.getActivity() for the inflater and strings on every call, so the
     * listener must be able to return an Activity whenever rows are bound.
     */
    public SubscriptionsAdapter(ISubscriptionsFragmentListener frag, List<DataOwnerDTO> subs, ImageLoader imageLoaderIn) {
		List<ArticleDTO> filteredNews = new  ArrayList<ArticleDTO>();
		
		this.imageLoader = imageLoaderIn;
				
		Collections.sort(filteredNews);

		this.subscriptions = subs;
        this.fragment  = frag;
	}
	
	@Override
	public int getCount() {
		// A null or empty list is reported as one row so the "no items" placeholder built in
		// getView has a slot; 0 subscriptions gives 1, and 3 give 3.
		return subscriptions != null && subscriptions.size()>0 ? subscriptions.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		return subscriptions != null ? subscriptions.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		DataOwnerDTO entry = null;

		if (subscriptions != null && subscriptions.size() > 0) {
			entry = subscriptions.get(position);
		} else
		{
			// The placeholder row gets no tag and no click listener, so tapping it does nothing.
			view = ((LayoutInflater) fragment.getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.empty_item, null);

			TextView emptyTextView = (TextView) view
					.findViewById(R.id.emptyText);
			emptyTextView.setText(fragment.getActivity().getString(
					R.string.no_items));
			return view;
		}

		LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and convertView is not reused, so nothing left
		// over from an earlier row needs resetting.
		view = inflater.inflate(R.layout.subscription_item, null);

        // onClick parses this position tag back into an index into subscriptions.
        view.setTag(position);

        View ll = view.findViewById(R.id.background);

        ImageView subscriptionConfirmImage = (ImageView) view.findViewById(R.id.subscribedImage);
        // Subscribed entries get the plain background with no lock icon; all others get the
        // alternate background and the lock.
        if (entry.IsUserSubscribed){
            ll.setBackgroundResource(R.drawable.item_background);
            subscriptionConfirmImage.setImageDrawable(null);
        } else {
            ll.setBackgroundResource(R.drawable.item_background_2);
            subscriptionConfirmImage.setImageResource(R.drawable.ic_lock_light);
        }

        ImageView selectedImage = (ImageView) view.findViewById(R.id.selectedImage);
        DataOwnerDTO selectedDataOwner = null;

        if (selectedDataOwner == null || entry.Id != selectedDataOwner.Id)
            selectedImage.setVisibility(View.GONE);

        View colorLayout = view.findViewById(R.id.subscriptionColor);
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, so
        // entry.Color must be in a form such as #RRGGBB.
        colorLayout.setBackgroundColor(Color.parseColor(entry.Color));

        TextView subscriptionName = (TextView) view.findViewById(R.id.subscriptionNameTextView);
        subscriptionName.setText(entry.Name);

        TextView subscriptionOwnerName = (TextView) view.findViewById(R.id.subscriptionOwnerNameTextView);
        subscriptionOwnerName.setText(entry.OwnerName);

        ImageView subscriptionImage = (ImageView) view.findViewById(R.id.subscriptionImage);
        // Rows without an image URL leave subscriptionImage showing whatever the layout defines.
        if (entry.ImageUrl != null && entry.ImageUrl.length() > 0) {
            setImageToImageView(entry.ImageUrl, subscriptionImage);
        }

    view.setOnClickListener(this);

        return view;
	}

	/**
	 * Starts an asynchronous load of imageUrl into imageView; a null or empty URL hides the view
	 * instead.
	 */
	private void setImageToImageView(String imageUrl, ImageView imageView) {

		if (imageUrl != null && imageUrl.length() > 0) {
			ImageLoadingListener listener = new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {}

						@Override
						public void onLoadingFailed(String imageUri, View view,FailReason failReason) {}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// This runs only when a bitmap arrived. The view here is the ImageView
							// passed to displayImage, so its Boolean tag does not disturb the
							// row's position tag that onClick reads.
							if (loadedImage != null) {
								int bw = loadedImage.getWidth();
								int bh = loadedImage.getHeight();
								int mw = ((ImageView) view).getWidth();
								int mh = ((ImageView) view).getHeight();

								// tag marks portrait images
								view.setTag((bw < bh));
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {}
			};

			imageLoader.displayImage(imageUrl, imageView,Utils.getImageLoaderOptions(true), listener);
		} else
		{
			imageView.setVisibility(View.GONE);
		}
	}

    @Override
    public void onClick(View view) {
        if (view.getTag()!= null){
            // The tag was set from an int position, so its string form parses back to the same
            // index; tag 2 becomes "2" and then subscriptions.get(2).
            int position = Integer.parseInt(view.getTag().toString());
            fragment.showSubscription(subscriptions.get(position));
        }
    }
}
