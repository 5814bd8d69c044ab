/*
 * Feeds a list of promotional events: getView builds each row once and caches it by position in
 * allViews, and a click hands the event to the fragment listener. Sponsored events get a
 * highlighted background and show the author in place of the period and location. The optional
 * menu decides whether date ranges appear. setTourNews replaces the list and empties the cache so
 * rows are rebuilt.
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
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.interfaces.INewsFragmentListener;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

public class PromoAdapter extends BaseAdapter implements View.OnClickListener{
	private List<ArticleDTO> events;
	private Object syncObject  = new Object();
	private INewsFragmentListener fragment;
	/**
	 * Built rows keyed by position; cached rows are returned as they are, so convertView is never
	 * reused.
	 */
	private Hashtable<Integer, View> allViews;
	private ImageLoader imageLoader;
	/**
	 * May be null, in which case dates are shown.
	 */
	private MenuItemDTO menu;

	public PromoAdapter(INewsFragmentListener frag, List<ArticleDTO> events, ImageLoader imageLoaderIn, MenuItemDTO menuIn){
		this.menu = menuIn;
		this.events = events;
		fragment = frag;
		imageLoader = imageLoaderIn;
		allViews = new Hashtable<Integer, View>();
	}

	public int getCount() {
		// An empty or null list still reports one row, so the placeholder appears.
		return ( (events != null && events.size()>0) ? events.size() : 1 );
	}

	public Object getItem(int position) {
		return events != null ?events.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int viewPosition, View convertView, ViewGroup parent) {
		View rowView = null;
		if (events != null && events.size()>0) {
			ArticleDTO article = events.get(viewPosition);

			rowView = allViews.get(viewPosition);
			// A row is built only when the cache has no entry; a cached row is returned without
			// being bound again.
			if(rowView == null){
				LayoutInflater inflater =(LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.event_item, null);
				MyItemTag tag = new MyItemTag();
				tag.setItemId(article.Id);
				tag.setFirstItem(false);
				tag.setViewPosition(viewPosition);
				rowView.setTag(tag);
				// edit image
				ImageView editImage = (ImageView) rowView.findViewById(R.id.editImageView);
				if ( article.IsEditable)
					editImage.setImageResource(R.drawable.ic_action_edit_light);
				else
					editImage.setImageDrawable(null);

				//color
				View colorLayout = rowView.findViewById(R.id.newsColor);
				if (article.DataOwner != null && article.DataOwner.Color != null) {
					colorLayout.setBackgroundColor(Color.parseColor(article.DataOwner.Color));
				}
				else if (article.ArticleType == 3) colorLayout.setBackgroundColor(Color.WHITE);
				// title
				TextView title = (TextView) rowView.findViewById(R.id.titleTextView);
				title.setText(article.Title);

				TextView period = (TextView) rowView.findViewById(R.id.periodTextView);
				TextView location = (TextView) rowView.findViewById(R.id.locationTextView);
				if (article.IsSponsored) {
					View ll = rowView.findViewById(R.id.background);
					// Reads the color resource in its string form and parses it into a color int.
					ll.setBackgroundColor(Color.parseColor(fragment.getActivity().getString(R.color.yellow_light))); 

					period.setText("");
					location.setText(article.Author);
				}else {
					// A menu whose DisplayDate is false blanks the period; a null menu counts as
					// showing dates.
					if (menu != null && ! menu.DisplayDate) {
						period.setText("");
					}
					else {
						// Removes a midnight time part, so all-day values show only the date.
						String startDate = Utils.convertDateStringToLocalTimeString(article.StartTime).replace("00:00:00", "");
						String endDate = Utils.convertDateStringToLocalTimeString(article.EndTime).replace("00:00:00", "");
						// The end is appended after " - " only when it is non-empty and differs
						// from the start, so equal start and end show just the start.
						String periodText = startDate + (endDate.equals("") || endDate.equals(startDate) ? "" : " - " + endDate);
						// time
						period.setText(periodText);
					}
					// location
					location.setText(article.Location);
				}	
				// image
				ImageView image = (ImageView) rowView.findViewById(R.id.eventImage);
				if (article.ThumbnailUrl != null && article.ThumbnailUrl.length()>0){
					setImageToImageView(article.ThumbnailUrl, image);
				}
				else{
					image.setVisibility(View.GONE);
				}
				//click listener
				rowView.setOnClickListener(this);
				// Replaces the MyItemTag with the plain position, which onClick parses with
				// Integer.parseInt.
				rowView.setTag(viewPosition);
				allViews.put(viewPosition, rowView);
			}
		}
		else {
			LayoutInflater inflater =(LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.empty_item, null);
			TextView text = (TextView) rowView.findViewById(R.id.emptyText);
			text.setText(fragment.getActivity().getString(R.string.no_items));
		}
		return rowView;
	}

	public void onClick(View v) {
		if (v.getTag()!= null) {
			int position = Integer.parseInt(v.getTag().toString());
			// Always passes true as the second argument; the portrait flag stored on the image
			// view is not read here.
			fragment.showItem(events.get(position), true);
		}
	}

	/**
	 * Starts an asynchronous load and, on success, tags the view with whether the bitmap is taller
	 * than it is wide; for example, 600×800 gives true. An empty or null link hides the view.
	 */
	private void setImageToImageView(String link, ImageView imageView) {

		if (link != null && link.length()>0) {
			ImageLoadingListener al = new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@SuppressWarnings("deprecation")
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					//set image aspect ratio
					if (loadedImage != null) {
						int w = loadedImage.getWidth();
						int h = loadedImage.getHeight();
						int ivWidth = ((ImageView) view).getWidth();
						int ivHeight = ((ImageView) view).getHeight();
						view.setTag(Boolean.valueOf(w<h));
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			};

			imageLoader.displayImage(link, imageView,Utils.getImageLoaderOptions(false), al);
		}
		else {
			imageView.setVisibility(View.GONE);

		}
	}

	/**
	 * Swaps the list and clears allViews, so rows are built again from the new list.
	 */
	public void setTourNews(List<ArticleDTO> tourNews) {
		this.events = tourNews;
		allViews.clear();
	}
	//tag class
	private class MyItemTag{
		private UUID itemId;
		private boolean isFirstItem;
		private int viewPosition;
		public int getViewPosition() {
			return viewPosition;
		}
		public void setViewPosition(int viewPosition) {
			this.viewPosition = viewPosition;
		}
		public boolean isFirstItem() {
			return isFirstItem;
		}
		public void setFirstItem(boolean isFirstItem) {
			this.isFirstItem = isFirstItem;
		}
		public UUID getItemId() {
			return itemId;
		}
		public void setItemId(UUID itemId) {
			this.itemId = itemId;
		}
	}
}
