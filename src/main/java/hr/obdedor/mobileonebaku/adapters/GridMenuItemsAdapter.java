/*
 * Feeds a grid with the child entries of one menu item, showing each child's icon and title in the
 * parent's foreground colour. The constructor resolves that colour once into fgColor. getView
 * inflates one cell per child, with the child's position as the cell tag, and setImageToImageView
 * loads remote icons and tints them with the same colour. A tap reads the position back from the
 * tag, hands the matching child to the listener's menuItemSelected and then refreshes the grid.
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
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.interfaces.IMenuItemSelectionListener;
import hr.obdedor.mobileonebaku.utils.Utils;

public class GridMenuItemsAdapter extends BaseAdapter implements View.OnClickListener {

	private ImageLoader imageLoader;
	private MenuItemDTO parentItem;
	private IMenuItemSelectionListener listener;
	/**
	 * Resolved colour used for titles and icon tints; gray when the parent's colour string cannot
	 * be parsed.
	 */
	private int fgColor;
	
	public GridMenuItemsAdapter(IMenuItemSelectionListener listenerIn, MenuItemDTO selectedIn) {
		imageLoader = Utils.getImageLoader(listenerIn.getActivity());
		listener = listenerIn;
		parentItem = selectedIn;
		try {
			// A missing leading '#' is added to the DTO itself, so "FF0000" becomes "#FF0000" for
			// every later reader too. A null FgColor, or a string Color.parseColor rejects, lands
			// in the catch and falls back to gray.
			if (!parentItem.FgColor.startsWith("#")) {
				parentItem.FgColor = "#" + parentItem.FgColor;
			}
			fgColor = Color.parseColor(parentItem.FgColor);
		} catch (Exception e) {
			fgColor = Color.GRAY; // Default color
		}
	}

	@Override
	public int getCount() {
		return (parentItem.Children != null && parentItem.Children.size() > 0) ? parentItem.Children.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return parentItem.Children != null ? parentItem.Children.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		View view = null;
		if (parentItem.Children != null && parentItem.Children.size() > 0) {

			MenuItemDTO entry = parentItem.Children.get(position);

			LayoutInflater inflater = (LayoutInflater) listener.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new cell is inflated on every call and convertView is not reused, so each cell
			// gets a fresh tag, image tag and click listener.
			view = inflater.inflate(R.layout.grid_item, null);
			// This position tag is what onClick parses back to find the child.
			view.setTag(position);
			ImageView itemImage = (ImageView) view.findViewById(R.id.gridItemImage);
			// ColoredIcon travels on the image view's tag so the asynchronous load callback can
			// decide whether to tint; a null tag means tint.
			itemImage.setTag(entry.ColoredIcon);

			if (entry.Icon != null && entry.Icon.length() > 0) {
				setImageToImageView(entry.Icon, itemImage);
			} else {
				itemImage.setImageResource(R.drawable.ic_action_about_dark);
			}
			TextView itemText = (TextView) view.findViewById(R.id.gridItemTitle);
			itemText.setText(entry.Text);
			itemText.setTextColor(fgColor);

			view.setOnClickListener(this);
			
		} else { // Just display 'No items text'
			LayoutInflater inflater = (LayoutInflater) listener.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.grid_item, null);
			TextView emptyTextView = (TextView) view.findViewById(R.id.emptyText);
			emptyTextView.setText(listener.getActivity().getString(R.string.no_items));
		}
		return view;
	}

	private void setImageToImageView(String url, ImageView imageView) {

		if (url != null && url.length() > 0) {
			ImageLoadingListener listener = new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					ImageView lineColorCode = (ImageView) view;
					// Tinting stays on when there is no tag; otherwise Boolean.parseBoolean is
					// true only for "true" in any case, so "false", "no" or "1" all leave the icon
					// uncoloured.
					boolean colorIcon = true;
					try {
						if (view.getTag() != null) {
							colorIcon = Boolean.parseBoolean(view.getTag().toString());
						}
						if (colorIcon) {
							lineColorCode.setColorFilter(fgColor);
						}
					} catch (Exception e) {
						// NOOP
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}

			};

			imageLoader.displayImage(url, imageView, Utils.getImageLoaderOptions(true), listener);
		} else {
			imageView.setImageResource(R.drawable.ic_action_about_dark);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() != null) {
			// The tag is the Integer set in getView, so its string form parses straight back to
			// the child's index.
			int position = Integer.parseInt(v.getTag().toString());
			MenuItemDTO newSelectedSubItem = parentItem.Children.get(position);
			this.listener.menuItemSelected(newSelectedSubItem);
			// Runs after the listener call, so the grid redraws with whatever state that call left
			// behind.
			this.notifyDataSetChanged();
		}
	}
}
