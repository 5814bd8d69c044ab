/*
 * Shows favourite connection items, each with a name, an optional subtitle, an icon and a
 * favourite button, and highlights the item whose connection id matches the selected app. Tapping
 * a row colors it orange and passes the item to the selection listener. Tapping the favourite
 * button, unless the user is a guest, starts AddRemoveFavouriteAppTask and remembers the item by
 * position in a pending map. The task reports back through setResult, which removes the item from
 * the list and tells the listener it is no longer a favourite. The listener also provides the
 * activity used for inflation, resources and progress display.
 */
package hr.obdedor.mobileonebaku.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.dto.MenuItemsArrayDTO;
import hr.obdedor.mobileonebaku.interfaces.IApplicationListener;
import hr.obdedor.mobileonebaku.interfaces.IMenuItemSelectionListener;
import hr.obdedor.mobileonebaku.tasks.AddRemoveFavouriteAppTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class ConnectionFavItemsAdapter extends BaseAdapter implements OnClickListener, IApplicationListener
{
	private IMenuItemSelectionListener listener;
	private List<MenuItemDTO> connectionFavItems;
	/**
	 * Connection id of the selected app; rows whose ConnectionKID equals it are drawn blue and all
	 * others gray.
	 */
	private int selectedAppId;
	/**
	 * Items with a favourite request in flight, keyed by the row position sent with the task;
	 * setResult removes the entry whatever the outcome.
	 */
	private HashMap<Integer, MenuItemDTO> pendingFavouriteItems = new HashMap<Integer, MenuItemDTO>();
	private MenuItemDTO rootItem;
	private ImageLoader imageLoader;

	public ConnectionFavItemsAdapter(IMenuItemSelectionListener listenerIn, List<MenuItemDTO> connectionFavItemsIn, int selectedAppIdIn,
			ImageLoader imageLoaderIn)
	{
		listener = listenerIn;
		imageLoader = imageLoaderIn;
		connectionFavItems = connectionFavItemsIn;
		selectedAppId = selectedAppIdIn;
	}

	@Override
	public int getCount()
	{
		// Returns 0 for an empty list, so no rows are requested and the placeholder branch in
		// getView is not reached through this count.
		return connectionFavItems != null ? connectionFavItems.size() : 0;
	}

	@Override
	public MenuItemDTO getItem(int position)
	{
		return connectionFavItems != null ? connectionFavItems.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (connectionFavItems != null && connectionFavItems.size() > 0)
		{
			MenuItemDTO entry = (MenuItemDTO) getItem(position);
			LayoutInflater inflater = (LayoutInflater) listener.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call and convertView is not reused, so each row is
			// built from scratch.
			convertView = inflater.inflate(R.layout.sub_item, null);
			convertView.setTag(position);

			boolean isSelected = entry.ConnectionKID == selectedAppId;
			// subItemNameTextView
			TextView subscriptionName = (TextView) convertView.findViewById(R.id.subItemNameTextView);
			subscriptionName.setText(entry.Text);
			// Color resources are read as strings and parsed, so they must hold values that
			// Color.parseColor accepts.
			subscriptionName.setTextColor(Color.parseColor(listener.getActivity().getString(isSelected ? R.color.blue_pastel : R.color.text_gray)));

			// subItemSubtitleTextView
			TextView menuItemSubtitle = (TextView) convertView.findViewById(R.id.subItemSubtitleTextView);
			if (entry.Subtitle != null && entry.Subtitle.length() > 0)
			{
				menuItemSubtitle.setText((String) entry.Subtitle);
			} else
			{
				menuItemSubtitle.setVisibility(View.GONE);
			}

			// subItemSelection
			View selectionCheckView = convertView.findViewById(R.id.subItemSelection);
			selectionCheckView.setBackgroundColor(Color.parseColor(listener.getActivity().getString(isSelected ? R.color.blue_pastel : R.color.text_gray)));

			// subItemImage
			ImageView subImage = (ImageView) convertView.findViewById(R.id.subItemImage);
			if (entry.Icon != null && entry.Icon.length() > 0)
			{
				setImageToImageView(entry.Icon, subImage);
			} else
			{
				// Items without an icon URL get a fixed camera drawable instead of a remote image.
				subImage.setImageResource(R.drawable.ic_action_camera_dark);
			}

			TextView groupName = (TextView) convertView.findViewById(R.id.groupHeader);
			if (groupName != null)
			{
				groupName.setVisibility(View.GONE);
			}

			Button favsButton = (Button) convertView.findViewById(R.id.subItemFav);
			// The button carries the same position tag as the row; onClick tells them apart by
			// checking for the Button type.
			favsButton.setTag(position);
			favsButton.setOnClickListener(this);

			favsButton.setBackgroundResource(R.drawable.ic_action_important_light);

			Button delButton = (Button) convertView.findViewById(R.id.subItemDel);
			delButton.setVisibility(View.GONE);

			convertView.setOnClickListener(this);

		} else
		{
			LayoutInflater inflater = (LayoutInflater) listener.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.empty_item, null);
			TextView textView = (TextView) convertView.findViewById(R.id.emptyText);
			textView.setText(listener.getActivity().getString(R.string.no_items));
		}

		return convertView;
	}

	private void setImageToImageView(String url, ImageView imageView)
	{
		if (url != null && url.length() > 0)
		{
			// Loads asynchronously with the options Utils builds for the flag false and no
			// completion listener.
			imageLoader.displayImage(url, imageView, Utils.getImageLoaderOptions(false), null);
		} else
		{
			imageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Buttons take the favourite branch; any other tagged view is treated as a whole-row tap.
		if (v instanceof Button && v.getTag() != null)
		{
			if (Utils.getApplication(listener.getActivity()).isGuestUser())
			{
				Utils.showToast2(listener.getActivity().getString(R.string.unavailable_for_guest), listener.getActivity());
			} else
			{
				int position = Integer.parseInt(v.getTag().toString());
				MenuItemDTO selectedMenuItem = getItem(position);
				// Stored before the task starts, so setResult can find the item again by identity
				// even if the rows have shifted.
				pendingFavouriteItems.put(position, selectedMenuItem);

				// The last argument asks for the opposite of the current flag; for example, an
				// item with IsFavorite true requests removal.
				AddRemoveFavouriteAppTask favTask = new AddRemoveFavouriteAppTask(this, selectedMenuItem.ConnectionKID,
						Utils.getApplication(listener.getActivity()).getUser_2().getUserInfoDto().KID, position, !selectedMenuItem.IsFavorite);
				favTask.execute(new Context[0]);
			}
		} else
		{
			if (v.getTag() != null)
			{
				// subItemNameTextView
				TextView subscriptionName = (TextView) v.findViewById(R.id.subItemNameTextView);
				// Orange marks the tapped row at once; it is not stored, so the next getView draws
				// the row blue or gray again.
				subscriptionName.setTextColor(Color.parseColor(listener.getActivity().getString(R.color.orange_pastel)));

				// subItemSelection
				View selectionCheckView = v.findViewById(R.id.subItemSelection);
				selectionCheckView.setBackgroundColor(Color.parseColor(listener.getActivity().getString(R.color.orange_pastel)));

				int position = Integer.parseInt(v.getTag().toString());
				MenuItemDTO selectedMenuItem = getItem(position);

				listener.menuItemSelected(selectedMenuItem);
			}
		}
	}

	/*-----------------------------------------------*/
	// IApplicationListener
	/*-----------------------------------------------*/

	private void removeItemFromFavs(int position)
	{
		// Out-of-range positions are ignored, and only items still flagged as favourite are
		// removed.
		if (position >= 0 && position < connectionFavItems.size())
		{
			boolean isFav = connectionFavItems.get(position).IsFavorite;
			if (isFav)
			{
				connectionFavItems.remove(position);
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public void showProgressBar()
	{
		// Progress calls are forwarded only when a listener exists.
		if (listener != null)
		{
			listener.showProgressBar();
		}
	}

	@Override
	public void hideProgressBar()
	{
		if (listener != null)
		{
			listener.hideProgressBar();
		}
	}

	@Override
	public void setResult(MenuItemsArrayDTO result, int position)
	{
		// The tapped item is looked up again, because an earlier removal may have shifted the rows.
		// A result without a pending button request finds no item and does nothing.
		MenuItemDTO requestedItem = pendingFavouriteItems.remove(position);
		// Only a non-null result without an Error changes the list; a failed request leaves the
		// row in place.
		if (result != null && result.Error == null)
		{
			if (requestedItem != null && connectionFavItems.contains(requestedItem))
			{
				removeItemFromFavs(connectionFavItems.indexOf(requestedItem));
				// Sent whenever the item was still in the list, whether or not removeItemFromFavs
				// actually removed it.
				listener.setFavValue(requestedItem.ConnectionKID, false);
			}
		}
	}

	@Override
	public Context getContext()
	{
		// The context comes from the listener's activity, and is null when there is no listener.
		return listener != null ? listener.getActivity() : null;
	}

}
