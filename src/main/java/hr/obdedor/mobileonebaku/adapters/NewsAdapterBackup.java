/*
 * Feeds a news list: the constructor drops articles whose title contains a marker string and can
 * sort the rest. getView builds each row once and caches it by position in allViews, and a click
 * on a row hands that article to the fragment listener. Row 0 can use a larger lead layout. Images
 * load asynchronously through the image loader, whose listener stores a portrait flag in the image
 * view's tag for onClick to read. setTourNews replaces the list and empties the cache so rows are
 * rebuilt.
 */
package hr.obdedor.mobileonebaku.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.interfaces.INewsFragmentListener;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

public class NewsAdapterBackup extends BaseAdapter implements View.OnClickListener{
	/**
	 * Articles in display order; after construction this is never null, but it may be empty.
	 */
	private List<ArticleDTO> tourNews;
	private Object syncObject  = new Object();
	private INewsFragmentListener fragment;
	/**
	 * Built rows keyed by list position; getView returns these instead of recycling convertView,
	 * so each position is inflated and bound once until setTourNews clears the map.
	 */
	private Hashtable<Integer, View> allViews;
	/**
	 * When true, position 0 uses the larger lead layout instead of a normal row.
	 */
	private boolean firstItemBig;
	private ImageLoader imageLoader;
	private Animation animation;
	/**
	 * Position of the last animated row; it starts at 0 and picks the slide direction for the next
	 * row.
	 */
	private int lastPosition;


	public NewsAdapterBackup(INewsFragmentListener frag, List<ArticleDTO> articles, ImageLoader imageLoaderIn, boolean leadingArticleExists, boolean checkMessages){
		// A null input gives an empty list, which getCount turns into a single placeholder row.
		List<ArticleDTO> articlesNoMessages = new ArrayList<ArticleDTO>();
		if (articles != null) {
			for (int i=0; i<articles.size(); i++) {
				ArticleDTO article = articles.get(i);
				if (!article.Title.contains("test123456")) articlesNoMessages.add(article);
			}
			if (checkMessages) {
				// Sorts by ArticleDTO's natural ordering, so ArticleDTO must implement Comparable.
				Collections.sort(articlesNoMessages);
			}
		}
		this.tourNews = articlesNoMessages;
		firstItemBig = leadingArticleExists;
		fragment = frag;
		imageLoader = imageLoaderIn;
		allViews = new Hashtable<Integer, View>();
	}

	public int getCount() {
		// An empty or null list still reports one row, so getView can show the no-items
		// placeholder.
		return ( (tourNews != null && tourNews.size()>0) ? tourNews.size() : 1 );
	}

	public Object getItem(int position) {
		return (tourNews != null ? tourNews.get(position) : null);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the cached row when one exists for the position, so later calls skip binding. Only
	 * non-lead rows animate, and they do so on every call, including for cached rows.
	 */
	public View getView(int viewPosition, View convertView, ViewGroup parent) {
		View rowView = null;
		if (tourNews != null && tourNews.size()>0) {
			ArticleDTO article = tourNews.get(viewPosition);

			// first item
			if (viewPosition == 0 && firstItemBig) {

				rowView = allViews.get(0);
				if (rowView == null) {
					LayoutInflater inflater =(LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					rowView = inflater.inflate(R.layout.tournament_news_first_item, null);
					// onClick parses this Integer tag back into the list position.
					rowView.setTag(viewPosition);
					// tournament name
					TextView tournName = (TextView) rowView.findViewById(R.id.newsTourNameTextView);
					// Shows the owner's name when an owner is set, otherwise the tournament name.
					tournName.setText(article.DataOwner != null? article.DataOwner.Name : article.TournamentName);

					// edit image
					ImageView editImage = (ImageView) rowView.findViewById(R.id.editImageView);
					if ( article.IsEditable || article.IsAdmin)
						editImage.setVisibility(View.VISIBLE);
					else
						editImage.setVisibility(View.GONE);

					TextView time = (TextView) rowView.findViewById(R.id.newsDateTextView);
					String timeString = Utils.convertDateStringToLocalTimeString(article.PublishedDate);
					time.setText(timeString);
					// title
					TextView title = (TextView) rowView.findViewById(R.id.newsTitleTextView);
					title.setText(article.Title);
					// image
					ImageView image = (ImageView) rowView.findViewById(R.id.newsImage);

					setImageToImageView(article.ImageUrl, image);

					//click listener
					rowView.setOnClickListener(this);
					allViews.put(0, rowView);
				}

			}
			else {

				rowView = allViews.get(viewPosition);
				if(rowView == null){
					LayoutInflater inflater =(LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					rowView = inflater.inflate(R.layout.news_item, null);
					MyItemTag tag = new MyItemTag();
					tag.setItemId(article.Id);
					tag.setFirstItem(false);
					tag.setViewPosition(viewPosition);
					// This tag is replaced by the plain position before the row is cached.
					rowView.setTag(tag);
					// highlighted
					ImageView highLightImage = (ImageView) rowView.findViewById(R.id.highLightImageView);
					// Featured takes precedence over promoted, and promoted over banned; a row
					// with none of these flags loses the indicator entirely.
					if (article.IsFeatured) {
						View ll = rowView.findViewById(R.id.background);
						ll.setBackgroundResource(R.drawable.list_item_highlighted_background);

						highLightImage.setImageResource(R.drawable.ic_action_important_light);
					}

					else if (article.IsPromoted) highLightImage.setImageResource(R.drawable.ic_action_person_light);
					else if (article.IsBanned) highLightImage.setImageResource(R.drawable.ic_lock_light);
					else {
						highLightImage.setVisibility(View.GONE);
					}
					// edit image
					ImageView editImage = (ImageView) rowView.findViewById(R.id.editImageView);
					if ( article.IsEditable || article.IsAdmin)
						editImage.setImageResource(R.drawable.ic_action_edit_light);
					else
						editImage.setImageDrawable(null);

					//color
					View colorLayout = rowView.findViewById(R.id.newsColor);
					if (article.DataOwner != null && article.DataOwner.Color != null) {
						// If parsing throws, -1 remains, which as an ARGB int is opaque white.
						int color = -1;
						try {
							color = Color.parseColor(article.DataOwner.Color);
						}catch(Exception e){}
						colorLayout.setBackgroundColor(color);
					}
					else if (article.ArticleType == 3) colorLayout.setBackgroundColor(Color.WHITE);
					// category
					TextView category = (TextView) rowView.findViewById(R.id.categoryTextView);
					category.setText("");
					// Type 1 shows the tournament and type 3 the description or the localized
					// match label. Type 2 and any other type leave the text empty, and the view is
					// then hidden.
					if (article.ArticleType == 1) {
						category.setText(article.TournamentName);
					}
					else if (article.ArticleType == 2) {
						category.setText("");
					}
					else if (article.ArticleType == 3) {
						category.setText(article.Description != null ? article.Description : fragment.getActivity().getString(R.string.match));
					}

					if (category.getText().toString() == null || category.getText().toString().length() == 0) category.setVisibility(View.GONE);
					// author
					TextView author = (TextView) rowView.findViewById(R.id.authorTextView);
					author.setText(article.Author);
					// title
					TextView title = (TextView) rowView.findViewById(R.id.titleTextView);
					title.setText(article.Title);
					// time
					TextView time = (TextView) rowView.findViewById(R.id.dateTextView);
					String timeString = Utils.convertDateStringToLocalTimeString(article.PublishedDate);
					time.setText(timeString);
					// image
					ImageView image = (ImageView) rowView.findViewById(R.id.newsImage);
					if (article.ThumbnailUrl != null && article.ThumbnailUrl.length()>0){
						setImageToImageView(article.ThumbnailUrl, image);
					}
					else{
						image.setVisibility(View.GONE);
						RelativeLayout imageContainer = (RelativeLayout) rowView.findViewById(R.id.newsImageContainer);
						if (article.IsFeatured) {
							// Without a thumbnail, a featured row keeps its image container only
							// as wide as the highlight icon, so the icon stays visible; other rows
							// drop the container.
							int indicatorWidth = (int) highLightImage.getLayoutParams().width;
							ViewGroup.LayoutParams lp = imageContainer.getLayoutParams();
							lp.width = indicatorWidth;
							imageContainer.setLayoutParams(lp);
						}
						else {
							imageContainer.setVisibility(View.GONE);
						}
					}
					//click listener
					rowView.setOnClickListener(this);
					// Overwrites the MyItemTag set earlier, because onClick calls Integer.parseInt
					// on the tag's string and needs the plain position.
					rowView.setTag(viewPosition);
					allViews.put(viewPosition, rowView);
				}
				// Moving to a higher position than the previous one slides in from the right,
				// otherwise from the left; for example, after row 4, row 5 uses slide_right and
				// row 3 uses slide_left.
				Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), (viewPosition > lastPosition) ? R.anim.slide_right : R.anim.slide_left);
				rowView.startAnimation(animation);
				lastPosition = viewPosition;
			}
		}
		else {
			// The placeholder row is inflated fresh each time and is not cached.
			LayoutInflater inflater =(LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.empty_item, null);
			TextView text = (TextView) rowView.findViewById(R.id.emptyText);
			text.setText(fragment.getActivity().getString(R.string.no_items));
		}
		return rowView;
	}

	public void onClick(View v) {
		if (v.getTag()!= null) {
			// Every row tag is an Integer position, so its string parses back to the index.
			int position = Integer.parseInt(v.getTag().toString());
			ImageView iv = (ImageView) v.findViewById(R.id.newsImage);
			boolean isPortraitImage = false;
			// The tag holds the portrait flag only after the image has finished loading. Before
			// that it is null, unboxing throws and the flag stays false; the same happens when the
			// row has no image view.
			try {
				isPortraitImage = (Boolean) iv.getTag();
			} catch (Exception e) {
			}
			fragment.showItem(tourNews.get(position), isPortraitImage);
		}
	}

	/**
	 * Starts an asynchronous load into the view and, on success, tags the view with whether the
	 * bitmap is taller than it is wide. An empty or null link hides the view.
	 */
	private void setImageToImageView(String link, ImageView imageView) {

		if (link != null && link.length()>0) {
			ImageLoadingListener al = new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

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
						// For example, a 600×800 bitmap stores true (portrait) and an 800×600 one
						// stores false.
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
	 * Swaps the list only. It skips the title filter and sorting and clears allViews, so rows are
	 * built again from the new list.
	 */
	public void setTourNews(ArrayList<ArticleDTO> tourNews) {
		this.tourNews = tourNews;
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
