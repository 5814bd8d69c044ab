/*
 * Supplies list rows for a set of blogger profiles. Each row shows the blogger's full name, an
 * optional profile photo loaded asynchronously through the image loader, and a color strip taken
 * from the currently selected application. Rows are inflated once per position and kept in a table
 * keyed by that position, so later calls for the same position return the same view. Tapping a row
 * reads the position stored in its tag and hands the matching blogger to the selection listener,
 * which also supplies the context for inflation and resources. A null or empty list yields a
 * single "no items" placeholder row.
 */
package hr.obdedor.mobileonebaku.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.M1AppDTO;
import hr.obdedor.mobileonebaku.dto.UserInfoDTO;
import hr.obdedor.mobileonebaku.interfaces.IBlogSelectionListener;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class BloggersAdapter extends BaseAdapter implements OnClickListener
{
	private List<UserInfoDTO> bloggers;
	private IBlogSelectionListener blogListener;
	/**
	 * Row views built by getView, keyed by list position; once a position has an entry, that view
	 * is returned as it is, without rebinding.
	 */
	private Hashtable<Integer, View> allViews;
	private ImageLoader imageLoader;

	public BloggersAdapter(IBlogSelectionListener conIn, List<UserInfoDTO> bloggersIn)
	{
		bloggers = bloggersIn;
		blogListener = conIn;
		// The image loader comes from the listener's context, so the listener must already be able
		// to return a context when the adapter is constructed.
		imageLoader = Utils.getImageLoader(blogListener.getContext());
		allViews = new Hashtable<Integer, View>();
	}

	@Override
	public int getCount()
	{
		// Reports one row when the list is null or empty, so the placeholder row from getView is
		// shown; for example, three bloggers give 3 and none give 1.
		return (bloggers != null && bloggers.size() > 0) ? bloggers.size() : 1;
	}

	@Override
	public Object getItem(int position)
	{
		return bloggers != null ? bloggers.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup)
	{
		if (bloggers != null && bloggers.size() > 0)
		{
			UserInfoDTO entry = (UserInfoDTO) bloggers.get(position);

			// The recycled view passed in is ignored; the cached view for this position is reused,
			// and a null lookup leads to a fresh inflate below.
			convertView = allViews.get(position);
			if (convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater) blogListener.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.blogger_item, null);
				// The Integer position in the tag is what onClick parses back to find the blogger.
				convertView.setTag(position);

				// bloggerHighLightImageView
				ImageView image = (ImageView) convertView.findViewById(R.id.bloggerHighLightImageView);
				image.setVisibility(View.GONE);
				// bloggerColor
				View colorLayout = convertView.findViewById(R.id.bloggerColor);
				M1AppDTO app = Utils.getApplication(blogListener.getContext()).getSelectedApplicationOrSubItem();
				if (app != null && app.Color != null)
				{
					// White is the fallback when the app's color string cannot be parsed; with no
					// app or no color at all, the strip keeps the layout's own background.
					int color = Color.WHITE;
					try
					{
						color = Color.parseColor(app.Color);
					} catch (Exception ex)
					{
					}
					colorLayout.setBackgroundColor(color);
				}

				// bloggerNameTextView
				TextView nameTextView = (TextView) convertView.findViewById(R.id.bloggerNameTextView);
				String name = "-";
				if (entry.Name != null)
				{
					// The last name is appended only when present: Name "Ana" with a null LastName
					// gives "Ana", and a null Name shows "-" even if a last name exists.
					name = entry.Name + (entry.LastName != null ? " " + entry.LastName : "");
				}
				nameTextView.setText(name);

				// bloggerImage
				ImageView bloggerImage = (ImageView) convertView.findViewById(R.id.bloggerImage);
				if (entry.ProfileImageURL != null && entry.ProfileImageURL.length() > 0)
				{
					setImageToImageView(entry.ProfileImageURL, bloggerImage);
				} else
				{
					// Without a photo URL, both the image and its container are hidden, so the row
					// collapses to the name and the color strip.
					bloggerImage.setVisibility(View.GONE);
					RelativeLayout bloggerImageContainer = (RelativeLayout) convertView.findViewById(R.id.bloggerImageContainer);
					bloggerImageContainer.setVisibility(View.GONE);
				}

				convertView.setOnClickListener(this);
				convertView.setTag(position);
				allViews.put(position, convertView);
			}
		} else
		{
			LayoutInflater inflater = (LayoutInflater) blogListener.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.empty_item, null);
			TextView textView = (TextView) convertView.findViewById(R.id.emptyText);
			textView.setText(blogListener.getContext().getString(R.string.no_items));
		}

		return convertView;
	}

	@Override
	public void onClick(View v)
	{
		if (v.getTag() != null)
		{
			// The bounds check skips a tag that falls outside the current list, for example after
			// setBloggers has swapped in a shorter list.
			int position = Integer.parseInt(v.getTag().toString());
			if (position >= 0 && position < bloggers.size())
			{
				UserInfoDTO blogger = bloggers.get(position);
				blogListener.bloggerSelected(blogger);
			}
		}
	}

	private void setImageToImageView(String url, ImageView imageView)
	{
		if (url != null && url.length() > 0)
		{
			ImageLoadingListener listener = new ImageLoadingListener()
			{

				@Override
				public void onLoadingStarted(String imageUri, View view)
				{
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason)
				{
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
					if (loadedImage != null)
					{
						int w = loadedImage.getWidth();
						int h = loadedImage.getHeight();

						int imageWidth = ((ImageView) view).getWidth();
						int imageHeight = ((ImageView) view).getHeight();

						// Tags the image view true for portrait images, where the width is smaller
						// than the height, and false otherwise; a 300x400 bitmap gives true and a
						// 400x400 one gives false.
						if (w < h)
						{
							view.setTag(true);
						} else
						{
							view.setTag(false);
						}

					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view)
				{
				}
			};

			// Loading runs asynchronously with the options Utils builds for the flag true; the
			// listener only acts on completion.
			imageLoader.displayImage(url, imageView, Utils.getImageLoaderOptions(true), listener);
		} else
		{
			imageView.setVisibility(View.GONE);
		}
	}

	public void setBloggers(ArrayList<UserInfoDTO> bloggersIn)
	{
		// Replaces the backing list without calling notifyDataSetChanged itself.
		bloggers = bloggersIn;
	}
}
