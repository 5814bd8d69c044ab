/*
 * Builds the rows of a connection list, either in the caller's order or grouped as an optional
 * root row, then the selected app's own entries (AppId equal to the selected id), then every other
 * entry. The constructor filters the caller's list in place and splits it into the two group
 * lists. getItem maps a row position onto those lists, and getView, onClick and
 * toggleFavValueOnItem rely on that same mapping. A tapped favourite or delete button is kept in
 * selectedFavouriteAppButton until a background task reports back through one of the setResult
 * callbacks, which update the item or, for deletes, the lists.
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
import hr.obdedor.mobileonebaku.interfaces.IConfirmListener;
import hr.obdedor.mobileonebaku.interfaces.IMenuItemSelectionListener;
import hr.obdedor.mobileonebaku.tasks.AddRemoveFavouriteAppTask;
import hr.obdedor.mobileonebaku.tasks.DeleteAppTask;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ConnectionItemsAdapter extends BaseAdapter implements View.OnClickListener, IApplicationListener, IConfirmListener{
	
	/**
	 * The caller's list, kept by reference; the constructor and the delete callback remove entries
	 * from it, and ungrouped rows are read from it directly.
	 */
	private List<MenuItemDTO> connections;
	/**
	 * Entries whose AppId is the selected app, shown first among grouped rows after the root row.
	 */
	private ArrayList<MenuItemDTO> connectionItems;
	/**
	 * Every remaining entry whose AppId differs from the selected app, shown after
	 * connectionItems.
	 */
	private ArrayList<MenuItemDTO> connectedByItems;
	private IMenuItemSelectionListener listener;
	private boolean showGroups;
	private int selectedAppId;
	private ImageLoader imageLoader;
	private boolean enableAppDel;
	/**
	 * True when the selected app is the root application, in which case the root's entry is
	 * dropped instead of shown.
	 */
	private boolean isRootAppActive;
	/**
	 * Entry pointing at the root application, shown as grouped row 0; it stays null when there is
	 * none or when the root app is the selected one.
	 */
	private MenuItemDTO rootItem;
	private int rootAppId;
	/**
	 * Button of the last favourite or delete tap; only the favourite setResult repaints and clears
	 * it.
	 */
	private View selectedFavouriteAppButton;
	
	
	/**
	 * The listener and ids are stored only when connectionsIn is non-null, so with a null list the
	 * adapter has no listener and getCount returns 0.
	 */
	public ConnectionItemsAdapter(IMenuItemSelectionListener listenerIn, List<MenuItemDTO> connectionsIn, int selectedAppIdIn, ImageLoader imageLoaderIn, boolean showGroupsIn, boolean enableAppDeletion){
		this.imageLoader = imageLoaderIn;
		this.connections = connectionsIn;
		this.showGroups = showGroupsIn;
		this.enableAppDel = enableAppDeletion;
		if(this.connections != null){
			this.connectionItems = new ArrayList<MenuItemDTO>();
			this.connectedByItems = new ArrayList<MenuItemDTO>();
			this.listener = listenerIn;
			this.selectedAppId = selectedAppIdIn;
			// rootAppId comes from the application's currently selected application, reached
			// through the listener's activity, so listenerIn must be non-null here.
			this.rootAppId =  (Utils.getApplication(this.listener.getActivity())).getSelectedApplication().Id;
			
			if(this.connections != null && this.connections.size() > 0){
				this.isRootAppActive = this.rootAppId == selectedAppIdIn;
				for(int i=0; i<this.connections.size(); i++){
					MenuItemDTO child = this.connections.get(i);
					// Entries are removed from the caller's list while it is being indexed, and
					// i-- makes the loop revisit the index the next entry shifts into. Example:
					// removing index 2 of [a,b,c,d] moves d to index 2, which the next pass reads.
					// An entry with ConnectionKID below 1 is always dropped.
					if(child.ConnectionKID < 1){
						this.connections.remove(i);
						i--;
					}
					else if(child.ConnectionKID == this.rootAppId){
						if(this.isRootAppActive){
							this.connections.remove(i);
							i--;
						}
						else{
							this.rootItem = child;
						}
					}
					else{
						// The else-if below is the negation of this test, so each non-root entry
						// lands in exactly one group.
						if(child.AppId == this.selectedAppId){
							this.connectionItems.add(child);//children
						}
						else if(child.AppId != this.selectedAppId){
							this.connectedByItems.add(child);//connected by
						}
					}
				}
			}
		}
	}
	
	public int getCount() {
		// The root row plus both groups. With a single root entry this equals connections.size()
		// after filtering, which is what ungrouped getItem indexes.
		return this.connectionItems != null ?  this.connectionItems.size() + this.connectedByItems.size() + (this.rootItem != null ? 1 : 0): 0;
	}

	
	public MenuItemDTO getItem(int position) {
		// Worked mapping with a root entry, 2 own entries and 3 others: position 0 is the root,
		// 1–2 map to connectionItems[0–1], 3–5 map to connectedByItems[0–2] (i 2–4 minus 2), and 6
		// or more returns null. Ungrouped mode skips this and indexes connections, where the root
		// entry keeps its original place.
		if(position == 0 && this.rootItem != null && this.showGroups)return this.rootItem;
		if(this.showGroups == false){
			return this.connections.get(position);
		}
		else{
			int i = (position - (this.rootItem != null ? 1 : 0));
			return i >= 0 && i < this.connectionItems.size() ? this.connectionItems.get(i) : (i < this.connectionItems.size() + this.connectedByItems.size() ? this.connectedByItems.get(i - this.connectionItems.size()) : null);
		}
	}
	

	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Inflates a fresh row for every position instead of reusing convertView, and tags it with its
	 * position so onClick can map a tap back through getItem.
	 */
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View v = null;
	    if(this.connections != null && this.connections.size() > 0){
	    	MenuItemDTO entry = getItem(position);
	        LayoutInflater vi = (LayoutInflater)this.listener.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        v = vi.inflate(R.layout.sub_item, null);
	        v.setTag(position);

	        // A row is highlighted when the entry points at the selected app itself.
	        boolean isSelected = entry.ConnectionKID == this.selectedAppId;
			TextView subscriptionName = (TextView)v.findViewById(R.id.subItemNameTextView);
			subscriptionName.setText(entry.Text);
			subscriptionName.setTextColor(Color.parseColor(this.listener.getActivity().getString(isSelected ? R.color.blue_pastel : R.color.text_gray)));
			TextView menuItemSubtitle = (TextView)v.findViewById(R.id.subItemSubtitleTextView);
			if(entry.Subtitle != null && entry.Subtitle.length() > 0)menuItemSubtitle.setText(entry.Subtitle);
			else menuItemSubtitle.setVisibility(View.GONE);
			View selectionCheckView = v.findViewById(R.id.subItemSelection);
			selectionCheckView.setBackgroundColor(Color.parseColor(this.listener.getActivity().getString(isSelected ? R.color.blue_pastel : R.color.text_gray)));
			
			ImageView subImage = (ImageView)v.findViewById(R.id.subItemImage);
			if(entry.Icon != null && entry.Icon.length() > 0)setImageToImageView(entry.Icon, subImage);
			else subImage.setImageResource(R.drawable.ic_action_camera_dark);
			
			TextView groupName = (TextView)v.findViewById(R.id.groupHeader);
			// The header appears on the first non-root row and wherever the AppId changes from the
			// previous row, which in grouped order is the boundary between the two groups. The
			// root row at position 0 never gets one; with a root entry, position 1 always does.
			if(this.showGroups && (position == (this.rootItem == null ? 0 : 1) || (position > 0 && this.getItem(position - 1).AppId != entry.AppId))){
		        boolean isChildOfSelected = entry.AppId == this.selectedAppId;
				groupName.setText(this.listener.getActivity().getString(isChildOfSelected ? R.string.connections : R.string.connected_by));
			}
			else{
				groupName.setVisibility(View.GONE);
			}
			
			
			Button favsButton = (Button)v.findViewById(R.id.subItemFav);
			// The button carries the same position tag as the row; onClick tells them apart by the
			// Button type and the view id.
			favsButton.setTag(position);
			favsButton.setOnClickListener(this);
			favsButton.setBackgroundResource(entry.IsFavorite ? R.drawable.ic_action_important_light : R.drawable.ic_action_not_important_light);
			
			v.setOnClickListener(this);
			
			Button delButton = (Button)v.findViewById(R.id.subItemDel);
			// Without deletion the button is hidden and gets no tag, so it cannot reach the delete
			// branch of onClick.
			if(this.enableAppDel){
				delButton.setTag(position);
				delButton.setOnClickListener(this);
			}
			else{
				delButton.setVisibility(View.GONE);
			}
				
			v.setOnClickListener(this);
	    }
	    else{
	        LayoutInflater vi = (LayoutInflater)this.listener.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        v = vi.inflate(R.layout.empty_item, null);
			TextView emptyTextView = (TextView)v.findViewById(R.id.emptyText);
			emptyTextView.setText(this.listener.getActivity().getString(R.string.no_items));
	    }

	    return v;
	}
	
	/**
	 * Hands the icon string to the shared ImageLoader, which loads it into the view
	 * asynchronously; an empty icon hides the view.
	 */
	private void setImageToImageView(String icon, ImageView imageView){
		if(icon != null && icon.length() > 0){
			this.imageLoader.displayImage(icon, imageView, Utils.getImageLoaderOptions(false), null);
		}
		else {
			imageView.setVisibility(View.GONE);
		}
	}

	public void onClick(View v) {
		// Tags are the row positions set in getView, parsed back from their string form.
		if(v instanceof Button && v.getTag() != null){
			int position = Integer.parseInt(v.getTag().toString());
			final MenuItemDTO selectedMenuItem = getItem(position);
			
			this.selectedFavouriteAppButton = v;
			
			if(v.getId() == R.id.subItemFav){
				
				if(Utils.getApplication(this.listener.getActivity()).isGuestUser()){
					Utils.showToast2(this.listener.getActivity().getString(R.string.unavailable_for_guest), this.listener.getActivity());
				}
				else{
					// The message asks to add when the item is not yet a favourite and to remove
					// it otherwise.
					boolean addToFavs = !selectedMenuItem.IsFavorite;
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.getContext());
					
					alertDialogBuilder.setTitle(this.getContext().getString(R.string.favourites));
					alertDialogBuilder.setMessage((this.getContext().getString(addToFavs ? R.string.add : R.string.remove)) + "?");
					alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
					alertDialogBuilder.setCancelable(false);
					alertDialogBuilder.setPositiveButton(this.getContext().getString(R.string.yes),new DialogInterface.OnClickListener() {
							// On confirm, starts the favourite task with this adapter as its
							// callback, the entry's ConnectionKID, the user's KID, the row
							// position and the flipped flag, so setResult can find the item again
							// by position.
							public void onClick(DialogInterface dialog,int id) {
								// if this button is clicked, toggle the favourite state of the app
								AddRemoveFavouriteAppTask task = new AddRemoveFavouriteAppTask(ConnectionItemsAdapter.this, selectedMenuItem.ConnectionKID, (Utils.getApplication(ConnectionItemsAdapter.this.listener.getActivity())).getUser_2().getUserInfoDto().KID, position, !selectedMenuItem.IsFavorite);
								task.execute();
							}
						  })
						.setNegativeButton(this.getContext().getString(R.string.no),new DialogInterface.OnClickListener() {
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
			else if(v.getId() == R.id.subItemDel){
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.getContext());
				
				alertDialogBuilder.setTitle(this.getContext().getString(R.string.delete));
				alertDialogBuilder.setMessage(this.getContext().getString(R.string.delete) + " " + selectedMenuItem.Text + "?");
				alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
				alertDialogBuilder.setCancelable(false);
				alertDialogBuilder.setPositiveButton(this.getContext().getString(R.string.yes),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							// if this button is clicked, delete the app
							if(selectedMenuItem.ConnectionKID == (Utils.getApplication(ConnectionItemsAdapter.this.listener.getActivity())).getSelectedApplicationOrSubItem().Id){
								//if you delete active app, notify user
								Utils.showToast2(ConnectionItemsAdapter.this.listener.getActivity().getString(R.string.cannot_delete_active), ConnectionItemsAdapter.this.listener.getActivity());
							}
							else{
								// The key sent with the delete is Text followed by Icon, hashed
								// twice with Utils.getMD5Hash; a null Text or Icon joins as the
								// word null.
								String hash =selectedMenuItem.Text + selectedMenuItem.Icon; 
								hash = Utils.getMD5Hash(hash);
								hash = Utils.getMD5Hash(hash);
								// The entry stays in the lists until setResult(boolean, int) is
								// called with its ConnectionKID.
								DeleteAppTask task = new DeleteAppTask(ConnectionItemsAdapter.this, (Utils.getApplication(ConnectionItemsAdapter.this.listener.getActivity())).getUser_2().getUserInfoDto().KID, selectedMenuItem.ConnectionKID, hash);
								task.execute();
							}
						}
					  })
					.setNegativeButton(this.getContext().getString(R.string.no),new DialogInterface.OnClickListener() {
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
			// Any other tagged view is a row: it turns orange at once, before the listener is told
			// of the selection.
			TextView subscriptionName = (TextView)v.findViewById(R.id.subItemNameTextView);
			subscriptionName.setTextColor(Color.parseColor(this.listener.getActivity().getString(R.color.orange_pastel)));
			View selectionCheckView = v.findViewById(R.id.subItemSelection);
			selectionCheckView.setBackgroundColor(Color.parseColor(this.listener.getActivity().getString(R.color.orange_pastel)));
			
			
			int position = Integer.parseInt(v.getTag().toString());
			MenuItemDTO selectedMenuItem = getItem(position);
			this.listener.menuItemSelected(selectedMenuItem);
		}
	}
	
	//toggles Fav value on selected item and returns its new value
	private boolean toggleFavValueOnItem(int position){
		// Ungrouped rows flip the item getItem returns. Grouped rows use the same position
		// mapping as grouped getItem. A position outside every range changes nothing and
		// returns false.
		if(!this.showGroups){
			// Ungrouped getItem reads connections, which holds the same objects as the group
			// lists, so the flip is also seen by grouped lookups.
			MenuItemDTO item = getItem(position);
			item.IsFavorite = !item.IsFavorite;
			return item.IsFavorite;
		}
		boolean result = false;
		if(position == 0 && this.rootItem != null){
			this.rootItem.IsFavorite = !this.rootItem.IsFavorite;
			return this.rootItem.IsFavorite;
		}
		else{
			int i = (position - (this.rootItem != null ? 1 : 0));
			if(i >= 0 && i < this.connectionItems.size()){
				boolean isFav = this.connectionItems.get(i).IsFavorite;
				this.connectionItems.get(i).IsFavorite = !isFav;
				// result is the item's new favourite value.
				result = isFav ? false : true;
			}
			else if(i < this.connectionItems.size() + this.connectedByItems.size()){
				boolean isFav = this.connectedByItems.get(i - this.connectionItems.size()).IsFavorite;
				this.connectedByItems.get(i - this.connectionItems.size()).IsFavorite = !isFav;
				result = isFav ? false : true;
			}
		}
		return result;
	}

	/**
	 * Progress callbacks are forwarded to the listener; they do nothing when the adapter was built
	 * with a null list and so has no listener.
	 */
	public void showProgressBar() {
		if(this.listener != null)this.listener.showProgressBar();
	}

	public void hideProgressBar() {
		if(this.listener != null)this.listener.hideProgressBar();
	}

	/**
	 * Only a successful result (non-null, with no Error) and a stored button flip the item. The
	 * button is cleared either way, so a second result for the same tap does nothing.
	 */
	public void setResult(MenuItemsArrayDTO result, int position) {
		if(result != null && result.Error == null && this.selectedFavouriteAppButton != null){
			//toggle Fav value on selected item and show the new value
			boolean isFav = toggleFavValueOnItem(position);
			(this.selectedFavouriteAppButton).setBackgroundResource(isFav ? R.drawable.ic_action_important_light : R.drawable.ic_action_not_important_light);
		}
		
		this.selectedFavouriteAppButton = null;
	}

	/**
	 * Dialogs are built on this context, the listener's activity.
	 */
	public Context getContext() {
		return this.listener != null ? this.listener.getActivity() : null;
	}

	@Override
	public void setResult(boolean done, int deletedAppId) {
		// Removes the first entry whose ConnectionKID matches, from its group and from the list the
		// ungrouped rows are read from, and returns at once. Continuing the
		// for-each after a remove would throw ConcurrentModificationException. rootItem is not
		// searched.
		if(done && this.connectionItems != null){
			for(MenuItemDTO existingApp : this.connectionItems){
				if(existingApp.ConnectionKID == deletedAppId){
					this.connectionItems.remove(existingApp);
					this.connections.remove(existingApp);
					// notifyDataSetChanged makes the list query getCount and getView again, so the
					// row disappears and later positions shift down by one.
					this.notifyDataSetChanged();
					return;
				}
			}

			for(MenuItemDTO existingApp : this.connectedByItems){
				if(existingApp.ConnectionKID == deletedAppId){
					this.connectedByItems.remove(existingApp);
					this.connections.remove(existingApp);
					this.notifyDataSetChanged();
					return;
				}
			}
		}
	}
}
