/*
 * Shows search results as a flat list under a single search header, with a placeholder row when
 * nothing was found. Rows index straight into the list given to the constructor. A tapped
 * favourite button is kept until the favourite task calls setResult, which flips the entry,
 * repaints the button and passes the result on to the listener when it also implements
 * IApplicationListener. Tapping a row reports its entry through menuItemSelected.
 */
package hr.obdedor.mobileonebaku.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import hr.obdedor.mobileonebaku.dto.MenuItemsArrayDTO;
import hr.obdedor.mobileonebaku.interfaces.IApplicationListener;
import hr.obdedor.mobileonebaku.interfaces.IMenuItemSelectionListener;
import hr.obdedor.mobileonebaku.tasks.AddRemoveFavouriteAppTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.List;

public class ConnectionSearchItemsAdapter extends BaseAdapter implements View.OnClickListener, IApplicationListener{
	
	/**
	 * The caller's list, kept by reference; favourite toggles change its entries in place.
	 */
	private List<MenuItemDTO> connections;
	private IMenuItemSelectionListener listener;
	private ImageLoader imageLoader;
	private View selectedFavouriteAppButton;
	
	
	public ConnectionSearchItemsAdapter(IMenuItemSelectionListener listenerIn, List<MenuItemDTO> connectionsIn, ImageLoader imageLoaderIn){
		this.imageLoader = imageLoaderIn;
		this.connections = connectionsIn;
		this.listener = listenerIn;
	}
	
	public int getCount() {
		// Returns 1 for a null or empty list, so getView still has a row on which to show the
		// no-results placeholder.
		return this.connections != null && this.connections.size() > 0 ? this.connections.size() : 1;
}

	public MenuItemDTO getItem(int position) {
		// Positions past the end, including the placeholder row 0 of an empty list, give null.
		return this.connections != null && this.connections.size() > position ? this.connections.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * A fresh row is inflated for each position and tagged with it; convertView is not reused.
	 */
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View v = null;
	    if(this.connections != null && this.connections.size() > 0){
	    	MenuItemDTO entry = getItem(position);
	        LayoutInflater vi = (LayoutInflater)this.listener.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        v = vi.inflate(R.layout.sub_item_search, null);
	        v.setTag(position);

			TextView subscriptionName = (TextView)v.findViewById(R.id.subItemNameTextView);
			// Search rows are titled with the entry's FullName.
			subscriptionName.setText(entry.FullName);
			TextView menuItemSubtitle = (TextView)v.findViewById(R.id.subItemSubtitleTextView);
			if(entry.Subtitle != null && entry.Subtitle.length() > 0)menuItemSubtitle.setText(entry.Subtitle);
			else menuItemSubtitle.setVisibility(View.GONE);
			
			ImageView subImage = (ImageView)v.findViewById(R.id.subItemImage);
			if(entry.Icon != null && entry.Icon.length() > 0)setImageToImageView(entry.Icon, subImage);
			else subImage.setImageResource(R.drawable.ic_action_camera_dark);
			
			TextView groupName = (TextView)v.findViewById(R.id.groupHeader);
			if(position == 0){
				groupName.setText(this.listener.getActivity().getString(R.string.search));
			}
			// Only the first row carries the search header; every other header is hidden.
			groupName.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			

			Button favsButton = (Button)v.findViewById(R.id.subItemFav);
			favsButton.setTag(position);
			favsButton.setOnClickListener(this);
			favsButton.setBackgroundResource(entry.IsFavorite ? R.drawable.ic_action_important_light : R.drawable.ic_action_not_important_light);
			
			// Rows here have no delete button, so every Button tap is a favourite tap.
			v.setOnClickListener(this);
	    }
	    else{
	        LayoutInflater vi = (LayoutInflater)this.listener.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        v = vi.inflate(R.layout.empty_item, null);
			TextView emptyTextView = (TextView)v.findViewById(R.id.emptyText);
			emptyTextView.setText(this.listener.getActivity().getString(R.string.search_found_no_items));
	    }

	    return v;
	}
	
	private void setImageToImageView(String icon, ImageView imageView){
		if(icon != null && icon.length() > 0){
			this.imageLoader.displayImage(icon, imageView, Utils.getImageLoaderOptions(false), null);
		}
		else {
			imageView.setVisibility(View.GONE);
		}
	}

	public void onClick(View v) {
		if(v instanceof Button && v.getTag() != null){
			// Guests are stopped before the position is parsed or a button is stored.
			if(Utils.getApplication(this.listener.getActivity()).isGuestUser()){
				Utils.showToast2(this.listener.getActivity().getString(R.string.unavailable_for_guest), this.listener.getActivity());
			}
			else{
				int position = Integer.parseInt(v.getTag().toString());
				final MenuItemDTO selectedMenuItem = getItem(position);
				
				// Kept so setResult can repaint this button once the task finishes.
				this.selectedFavouriteAppButton = v;
				
				boolean addToFavs = !selectedMenuItem.IsFavorite;
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.listener.getActivity());
				
				alertDialogBuilder.setTitle(this.listener.getActivity().getString(R.string.favourites));
				alertDialogBuilder.setMessage((this.listener.getActivity().getString(addToFavs ? R.string.add : R.string.remove)) + "?");
				alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
				alertDialogBuilder.setCancelable(false);
				alertDialogBuilder.setPositiveButton(this.listener.getActivity().getString(R.string.yes),new DialogInterface.OnClickListener() {
						// On confirm, the task receives this adapter as its callback, the entry's
						// ConnectionKID, the user's KID, the row position and the flipped
						// favourite flag.
						public void onClick(DialogInterface dialog,int id) {
							// if this button is clicked, toggle the favourite state of the app
							AddRemoveFavouriteAppTask task = new AddRemoveFavouriteAppTask(ConnectionSearchItemsAdapter.this, selectedMenuItem.ConnectionKID, (Utils.getApplication(ConnectionSearchItemsAdapter.this.listener.getActivity())).getUser_2().getUserInfoDto().KID, position, !selectedMenuItem.IsFavorite);
							task.execute();
						}
					  })
					.setNegativeButton(this.listener.getActivity().getString(R.string.no),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// if this button is clicked, just close
							// the dialog box and do nothing
							dialog.cancel();
						}
					});
	 
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
	 
				// show it
				alertDialog.show();
			}
		}
		else if(v.getTag() != null){
			TextView subscriptionName = (TextView)v.findViewById(R.id.subItemNameTextView);
			subscriptionName.setTextColor(Color.parseColor(this.listener.getActivity().getString(R.color.orange_pastel)));
			int position = Integer.parseInt(v.getTag().toString());
			MenuItemDTO selectedMenuItem = getItem(position);
			this.listener.menuItemSelected(selectedMenuItem);
		}
	}

	public void showProgressBar() {
		if(this.listener != null)this.listener.showProgressBar();
	}

	public void hideProgressBar() {
		if(this.listener != null)this.listener.hideProgressBar();
	}

	public void setResult(MenuItemsArrayDTO result, int position) {
		if(result != null && result.Error == null && this.selectedFavouriteAppButton != null){
			//toggle Fav value on selected item and show the new value
			boolean isFav = toggleFavValueOnItem(position);
			(this.selectedFavouriteAppButton).setBackgroundResource(isFav ? R.drawable.ic_action_important_light : R.drawable.ic_action_not_important_light);
		}
		
		this.selectedFavouriteAppButton = null;
		
		// The listener is told with position -1 after the local flip, whether or not the result
		// succeeded; -1 is not a row of this adapter.
		if(this.listener != null && this.listener instanceof IApplicationListener){
			((IApplicationListener)this.listener).setResult(result, -1);
		}
	}
	
	//toggles Fav value on selected item and returns its new value
	private boolean toggleFavValueOnItem(int position){
		// Out-of-range positions change nothing and return false; otherwise the return value is
		// the new flag. Example: an entry that was not a favourite becomes one, and true comes
		// back.
		boolean result = false;
		if(position >= 0 && position < this.connections.size()){
			boolean isFav = this.connections.get(position).IsFavorite;
			this.connections.get(position).IsFavorite = !isFav;
			result = isFav ? false : true;
		}
		return result;
	}

	/**
	 * Null when no listener was given.
	 */
	public Context getContext() {
		return this.listener != null ? this.listener.getActivity() : null;
	}
}
