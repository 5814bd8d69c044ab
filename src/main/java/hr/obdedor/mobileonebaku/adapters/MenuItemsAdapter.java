/*
 * Lists the children of one menu entry as rows in an Android list, taking each row's text,
 * subtitle and icon from the child MenuItemDTO. Every row is inflated fresh from the sub_item
 * layout, with its position stored as the view tag and this adapter as its click handler. A click
 * turns the tag back into an index, hands that child to the IMenuItemSelectionListener and then
 * redraws the list. The listener also supplies the Activity used for inflating, strings, colours
 * and the image loader.
 */
package hr.obdedor.mobileonebaku.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.interfaces.IMenuItemSelectionListener;
import hr.obdedor.mobileonebaku.utils.Utils;

/**
 * GENERAL MENU ADAPTER
 */

public class MenuItemsAdapter extends BaseAdapter implements View.OnClickListener {
	
	/**
	 * Menu entry whose Children list backs the rows; a null or empty Children list gives a count
	 * of zero.
	 */
	private MenuItemDTO selectedSubItem;
	private IMenuItemSelectionListener listener;
	private ImageLoader imageLoader;
	
	public MenuItemsAdapter(IMenuItemSelectionListener listeneryIn, MenuItemDTO selectedIn) {
		imageLoader = Utils.getImageLoader(listeneryIn.getActivity());
		listener = listeneryIn;
		selectedSubItem = selectedIn;
	}
	@Override
	public int getCount() {
		if (selectedSubItem.Children != null && selectedSubItem.Children.size() > 0)
			return selectedSubItem.Children.size();
		
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return selectedSubItem.Children != null ? selectedSubItem.Children.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
				
		View vi;
				
		if (selectedSubItem.Children != null && selectedSubItem.Children.size() > 0) {
		
			MenuItemDTO entry = selectedSubItem.Children.get(position);	
			
			LayoutInflater layoutInflater = (LayoutInflater) listener.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = layoutInflater.inflate(R.layout.sub_item, null);
			// onClick reads this tag back as the child index, so it must stay the row position.
			vi.setTag(position);
			
			TextView subscriptionName = (TextView) vi.findViewById(R.id.subItemNameTextView);
			subscriptionName.setText(entry.Text);
			// The colour resource is fetched as a string and then parsed, so its string form must
			// be one Color.parseColor accepts.
			subscriptionName.setTextColor(Color.parseColor(listener.getActivity().getString(R.color.text_dark_gray)));
			
			TextView groupName = (TextView) vi.findViewById(R.id.groupHeader);
			// groupHeader may be absent from the layout, hence the null check; the favourite and
			// delete buttons below are handled the same way.
			if (groupName != null)
				groupName.setVisibility(TextView.GONE);
			
			vi.findViewById(R.id.subItemSelection).setVisibility(View.GONE);
			
			TextView menuItemSubtitle = (TextView) vi.findViewById(R.id.subItemSubtitleTextView);
			if (entry.Subtitle != null && entry.Subtitle.length() > 0)
				menuItemSubtitle.setText(entry.Subtitle);
			else
				menuItemSubtitle.setVisibility(TextView.GONE);
			
			ImageView subImage = (ImageView) vi.findViewById(R.id.subItemImage);
			// A non-empty icon URL is loaded through the image loader; a null or empty one falls
			// back to the dark info drawable.
			if (entry.Icon != null && entry.Icon.length() > 0) {
				setImageToImageView(entry.Icon, subImage);
			}
			else {
				subImage.setImageResource(R.drawable.ic_mo_info_dark);
			}
			subImage.setBackgroundColor(Color.WHITE);
			
			Button favsButton = (Button) vi.findViewById(R.id.subItemFav);
			if (favsButton != null) {
				favsButton.setVisibility(Button.GONE);
			}
			
			Button delButton = (Button) vi.findViewById(R.id.subItemDel);
			if (delButton != null) {
				delButton.setVisibility(Button.GONE);
			}
			
			// The whole row, not one child view, is the click target.
			vi.setOnClickListener(this);
		}
		else {
			LayoutInflater layoutInflater = (LayoutInflater) listener.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        vi = layoutInflater.inflate(R.layout.empty_item, null);
	        TextView emptyTextView = (TextView) vi.findViewById(R.id.emptyText);       
	        
	        emptyTextView.setText(listener.getActivity().getString(R.string.no_items));
		}
		
		return vi;
				
	}
	
	/**
	 * Helper function to get image from URL
	 * @param imageUrl
	 * @param imageView
	 */
	private void setImageToImageView(String imageUrl, final ImageView imageView) {
	
		if (imageUrl != null && imageUrl.length() > 0) {
					
			imageLoader.displayImage(imageUrl, imageView, Utils.getImageLoaderOptions(true), null);			
		
		}
		else {
			imageView.setImageResource(R.drawable.ic_mo_info_light);
		}
	}


	@Override
	public void onClick(View v) {
		
		if (v.getTag() != null) {
			// The tag is the Integer set in getView, so its text parses back, e.g. "3" becomes
			// index 3 into Children.
			int menuItemPosition = Integer.parseInt(v.getTag().toString());
			MenuItemDTO newSelectedSubItem = selectedSubItem.Children.get(menuItemPosition);
			listener.menuItemSelected(newSelectedSubItem);
			notifyDataSetChanged();
		}

	}

}
