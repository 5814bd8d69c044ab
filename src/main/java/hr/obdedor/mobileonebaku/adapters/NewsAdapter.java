/*
 * Shows a list of news articles, dropping any whose title contains a marker string, and opens an
 * article through the INewsFragmentListener when its row is tapped. Rows are built once per
 * position and kept in allViews, so convertView is not reused and a later call for the same
 * position returns the cached view. Row 0 can use a larger featured layout. Other rows carry
 * highlight icons, owner colour, category, author, date and a thumbnail, and animate in with a
 * slide chosen by scroll direction. Image loading tags each thumbnail with whether it is portrait,
 * and onClick forwards that flag.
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
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.interfaces.INewsFragmentListener;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class NewsAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Position of the last normal row shown, starting at 0; it picks the slide direction.
	 */
	private int lastPosition;
	private List<ArticleDTO> tourNews;
	private INewsFragmentListener fragment;
	private ImageLoader imageLoader;
	/**
	 * Row views by position; each view is inflated and filled only the first time its position is
	 * requested.
	 */
	private Hashtable<Integer, View> allViews;
	private boolean firstItemBig;
	private MenuItemDTO menu;
	
	public NewsAdapter (INewsFragmentListener fragIn, List<ArticleDTO> news, ImageLoader imageLoader, boolean firstItemBigIn, MenuItemDTO menuIn) {
		
		menu = menuIn;
		
		//we don't show articles with test123456 
		ArrayList<ArticleDTO> filteredNews = new ArrayList<ArticleDTO>();
		if (news != null) {
			for (int i=0; i<news.size(); i++) {
				ArticleDTO article = news.get(i);
				// Title must be non-null here, since contains is called on it.
				if (!article.Title.contains("test123456"))
					filteredNews.add(article);
			}
		}
		
		tourNews = filteredNews;		
		
		firstItemBig = firstItemBigIn;
		fragment = fragIn;
		this.imageLoader = imageLoader;	
		this.allViews = new Hashtable<Integer, View>();
		
	}
	
	@Override
	public int getCount() {
			if (tourNews != null && tourNews.size() > 0)
				return tourNews.size();
		
		// One row is still reported when the list is empty, so getView can show the no_items
		// placeholder.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return tourNews != null ? tourNews.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
				
		View vi;
		
		if (tourNews != null && tourNews.size() > 0) {
					
			ArticleDTO entry = tourNews.get(position);
			
			// The big layout needs all three conditions: row 0, the constructor flag, and a
			// featured or promoted entry. Otherwise row 0 falls through to the normal layout.
			if (position == 0 && firstItemBig && (entry.IsFeatured || entry.IsPromoted)) {
			
				// Cached under key 0, the same key the normal path uses for row 0.
				vi = allViews.get(0);
				
				if (vi == null) {

					LayoutInflater layoutInflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					vi = layoutInflater.inflate(R.layout.tournament_news_first_item, null);
					// Tag 0, read back by onClick as the article index.
					vi.setTag(position);
		
					TextView newsTourName = (TextView) vi.findViewById(R.id.newsTourNameTextView);
					newsTourName.setText("");
					
					ImageView editImage = (ImageView) vi.findViewById(R.id.editImageView);
					// The edit icon shows when the entry is editable or the user is admin, and is
					// removed from the layout otherwise.
					if (!entry.IsEditable && !entry.IsAdmin)
						editImage.setVisibility(ImageView.GONE);
					else
						editImage.setVisibility(ImageView.VISIBLE);
					
					TextView newsDate = (TextView) vi.findViewById(R.id.newsDateTextView);
					// The date is blank for sponsored entries and when a menu is given with
					// DisplayDate off; a null menu always shows it.
					newsDate.setText(entry.IsSponsored || (menu != null && !menu.DisplayDate) ? "" : Utils.convertDateStringToLocalTimeString(entry.PublishedDate));
					
					TextView newsTitle = (TextView) vi.findViewById(R.id.newsTitleTextView);
					newsTitle.setText(entry.Title);
					
					ImageView newsImage = (ImageView) vi.findViewById(R.id.newsImage);
					setImageToImageView(entry.ImageUrl, newsImage);
								
					vi.setOnClickListener(this);
					
					allViews.put(0, vi);
					
				}
			}
			else {
				
				vi = allViews.get(position);
				
				if (vi == null) {
								
					LayoutInflater layoutInflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					vi = layoutInflater.inflate(R.layout.news_item, null);
					      
					ImageView highlightImage = (ImageView) vi.findViewById(R.id.highLightImageView);
						   
					// The first matching flag wins, e.g. an entry both sponsored and featured gets
					// the yellow background, not the highlighted one.
					if (entry.IsSponsored) {
						View ll = vi.findViewById(R.id.background);
						ll.setBackgroundColor(Color.parseColor(fragment.getActivity().getString(R.color.yellow_light)));
						highlightImage.setImageResource(R.drawable.ic_action_important_light);
					}
					else if (entry.IsFeatured) {
						View ll = vi.findViewById(R.id.background);
						ll.setBackgroundResource(R.drawable.list_item_highlighted_background);
						highlightImage.setImageResource(R.drawable.ic_action_important_light);
					}
					else if (entry.IsPromoted) {
						highlightImage.setImageResource(R.drawable.ic_action_person_light);
					}
					else if (entry.IsBanned) {
						highlightImage.setImageResource(R.drawable.ic_lock_light);
					}
					else {
						highlightImage.setVisibility(ImageView.GONE);
					}
					
					ImageView editImage = (ImageView) vi.findViewById(R.id.editImageView);
					// Clearing the drawable keeps the icon's space in the row, unlike the big
					// layout, which hides it.
					if (!entry.IsEditable && !entry.IsAdmin)
						editImage.setImageDrawable(null);
					else
						editImage.setImageResource(R.drawable.ic_action_edit_light);
					
					View colorLayout = vi.findViewById(R.id.newsColor);
					// An owner colour that fails to parse leaves the strip white. With no owner
					// colour, type 3 articles get white and others keep the layout's colour.
					if (entry.DataOwner != null && entry.DataOwner.Color != null) {
						int doColor = Color.WHITE;
						try {
							doColor = Color.parseColor(entry.DataOwner.Color);
							}
						catch (Exception e) {
							//no color
						}
						
						colorLayout.setBackgroundColor(doColor);
					}
					else if (entry.ArticleType == 3) {
						colorLayout.setBackgroundColor(Color.WHITE);
					}
					
		//category
					TextView categoryTextView = (TextView) vi.findViewById(R.id.categoryTextView);
					categoryTextView.setText("");
					
					// Type 1 shows the tournament name and type 3 the description or the match
					// label; type 2 and any other type show nothing.
					if (entry.ArticleType == 1)
						categoryTextView.setText(entry.TournamentName);
					else if (entry.ArticleType == 2)
						categoryTextView.setText("");
					else if (entry.ArticleType == 3)
						categoryTextView.setText(entry.Description != null ? entry.Description : fragment.getActivity().getString(R.string.match));
						
					// An empty category hides the view so it takes no space.
					if (categoryTextView.getText().toString() == null || categoryTextView.getText().toString().length() == 0)
							categoryTextView.setVisibility(TextView.GONE);
			
		//author
					TextView authorTextView = (TextView) vi.findViewById(R.id.authorTextView);
					// The author is blanked only when a menu is given with DisplayAuthor off.
					authorTextView.setText(menu != null && !menu.DisplayAuthor ? "" : entry.Author);
							
		//title
					TextView titleTextView = (TextView) vi.findViewById(R.id.titleTextView);
					titleTextView.setText(entry.Title);
					
					TextView newsTime = (TextView) vi.findViewById(R.id.dateTextView);
					newsTime.setText(entry.IsSponsored || (menu != null && !menu.DisplayDate) ? "" : Utils.convertDateStringToLocalTimeString(entry.PublishedDate));
					
	//image
					ImageView newsImage = (ImageView) vi.findViewById(R.id.newsImage);
					if (entry.ThumbnailUrl != null && entry.ThumbnailUrl.length() > 0) {
						setImageToImageView(entry.ThumbnailUrl, newsImage);
					}
					else {
						newsImage.setVisibility(ImageView.GONE);
						RelativeLayout newsImageContainer = (RelativeLayout) vi.findViewById(R.id.newsImageContainer);
						// With no thumbnail, a featured row keeps the image container at the
						// highlight icon's width, while other rows drop the container.
						if (entry.IsFeatured) {
							int width1 = highlightImage.getLayoutParams().width;
							ViewGroup.LayoutParams params = newsImageContainer.getLayoutParams();
							params.width = width1;
													
							newsImageContainer.setLayoutParams(params);
						}
						else
							newsImageContainer.setVisibility(RelativeLayout.GONE);
					}
								
					vi.setOnClickListener(this);
					// onClick parses this tag back into the index into tourNews.
					vi.setTag(position);
					
					allViews.put(position, vi);

				}
				
				// Positions higher than the last one use slide_right and lower or equal ones use
				// slide_left, e.g. after row 4, row 5 gets slide_right and row 3 gets slide_left.
				Animation animation = AnimationUtils.loadAnimation(fragment.getActivity(), (position > lastPosition) ? R.anim.slide_right : R.anim.slide_left);
				vi.startAnimation(animation);
				lastPosition = position;
						
			}
	
		}
		else {
			
			LayoutInflater layoutInflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        vi = layoutInflater.inflate(R.layout.empty_item, null);
	        TextView emptyTextView = (TextView) vi.findViewById(R.id.emptyText);       	        
	        emptyTextView.setText(fragment.getActivity().getString(R.string.no_items));
			
		}
		
		return vi;
				
	}

	@Override
	public void onClick(View v) {
		
		if(v.getTag() != null) {
			
		
			int newsItemPosition = Integer.parseInt(v.getTag().toString());
			ImageView newsImage = (ImageView) v.findViewById(R.id.newsImage);
			
			boolean isPortrait = false;
			try {
				// The tag is the Boolean set when the thumbnail loaded; before that it is null,
				// unboxing throws, and the flag falls back to false.
				isPortrait = (Boolean) newsImage.getTag();
			}
			catch (Exception e) {
				isPortrait = false;
			}
			
			// Hands the tapped article and its orientation flag to the fragment.
			fragment.showItem(tourNews.get(newsItemPosition), isPortrait);
		}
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
	                // A completed load with a bitmap sets the portrait flag to width below height,
	                // e.g. 300x400 gives true.
	                if (loadedImage != null) {
	                    int loadedImageWidth = loadedImage.getWidth();
	                    int loadedImageHeight = loadedImage.getHeight();
	                    int imageViewWidth = ((ImageView) view).getWidth();
	                    int imageViewHeight = ((ImageView) view).getHeight();
	                    
	                    // tag marks portrait images, read back in onClick
	                    view.setTag(loadedImageWidth < loadedImageHeight);
	                }
	            }

	            @Override
	            public void onLoadingCancelled(String imageUri, View view) {
	            }
	        };
	        	
			// displayImage loads asynchronously, so the tag appears only once loading completes.
			imageLoader.displayImage(imageUrl, imageView, Utils.getImageLoaderOptions(false), listener);
		
		}
		else {
			// An empty URL hides the image entirely.
			imageView.setVisibility(ImageView.GONE);
		}
		
		
	}

	private Animation animation;
	private Object syncObject = new Object();
	
	/**
	 * Replaces the list as given, without the marker filter the constructor applies, and does not
	 * notify the list itself.
	 */
	public void setTourNews(ArrayList<ArticleDTO> tourNewsIn) {
		
		tourNews = tourNewsIn;
    	
	}
}
