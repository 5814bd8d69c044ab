/*
 * Model of one navigation drawer row that also builds its own view. Its item type, set by a
 * constructor or setItemType, picks one of five layouts in getView: group header, main header,
 * sub-app item, an app link chosen from the attached MenuItemDTO, or the default menu row.
 * getViewType reports that same type. Each built view gets a tag: the item id for default rows, 0
 * for app links, and null for headers and sub-app rows.
 */
package hr.obdedor.mobileonebaku.custom;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.interfaces.Item;
import hr.obdedor.mobileonebaku.utils.Utils;

public class NavDrawerItem implements Item {
	/**
	 * Values for itemType. getView tests GROUP_HEADER, MAIN_HEADER and SUBAPP_ITEM first, and only
	 * then looks at the attached menu item, so an explicit type wins over the menu item.
	 */
	public static final int MENU_ITEM = 0;
	public static final int MAIN_HEADER = 1;
	public static final int SUBAPP_ITEM = 2;
	public static final int GROUP_HEADER = 3;
	
	private int id;
	private int icon;
	/**
	 * Displayed only when isCounterVisible is true; otherwise getView hides the counter view.
	 */
	private String count = "0";
	// boolean to set visiblity of the counter
	private boolean isCounterVisible = false;
	private String title;
	private String textColor;
	private int itemType;
	private MenuItemDTO menuItem;

	public NavDrawerItem() {
	}

	/**
	 * menuItem stays null here, so getView and getTitle both use the title field.
	 */
	public NavDrawerItem(int id, String title, int icon, int typeIn) {
		this.title = title;
		this.icon = icon;
		this.itemType = typeIn;
		setId(id);
	}
	
	/**
	 * itemType stays 0 (MENU_ITEM), so getView picks the app-link layout when TypeId is 31 and the
	 * default row otherwise. The title is copied from Text now, but getTitle reads Text each time
	 * it is called.
	 */
	public NavDrawerItem(MenuItemDTO menuItem) {
		this.title = menuItem.Text;
		this.menuItem = menuItem;
		setId(menuItem.Id);
	}
	
	/**
	 * Sets itemType to 1, the value of MAIN_HEADER; the id is left at 0.
	 */
	public NavDrawerItem(String headerTitle, int headerIconId) {
		this.title = headerTitle;
		this.icon = headerIconId;
		this.itemType = 1;
	}

	public int getItemType() {
		return itemType;
	}
	
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public String getTitle() {
		// Prefers the menu item's current Text over the stored title, so a later change to
		// menuItem.Text shows up here, while getView still uses the title field.
		return menuItem != null ? menuItem.Text : this.title;
	}

	public int getIcon() {
		return this.icon;
	}

	public String getCount() {
		return this.count;
	}

	public boolean getCounterVisibility() {
		return this.isCounterVisible;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setCounterVisibility(boolean isCounterVisible) {
		this.isCounterVisible = isCounterVisible;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public int getViewType() {
		return itemType;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(LayoutInflater inflater, View convertView) {
        View view;
		if (itemType == GROUP_HEADER) {
			view = inflater.inflate(R.layout.drawer_group_list_item , null);
			TextView txtTitle = (TextView) view.findViewById(R.id.title);
			
			if (title != null && title.length() > 0) {
				txtTitle.setText(title);
			} else {
				txtTitle.setVisibility(View.GONE);
			}
			
			// An unparseable color string makes Color.parseColor throw; the exception is swallowed
			// and the title keeps its layout color.
			if (textColor != null && textColor.length() > 0) {
				try {
					int color = Color.parseColor(textColor);
					txtTitle.setTextColor(color);
				} catch (Exception e) {
				}
			}
			
			view.setTag(null);
		}
		else if (itemType == MAIN_HEADER) {
			view = inflater.inflate(R.layout.drawer_header_list_item , null);
			ImageView imgIcon = (ImageView) view.findViewById(R.id.headerImage);
			
			imgIcon.setImageResource(icon);
			
			view.setTag(null);
		} else if (itemType == SUBAPP_ITEM) {
			view = inflater.inflate(R.layout.drawer_subapp_list_item , null);
			TextView txtSubApp = (TextView) view.findViewById(R.id.subAppText);
	
			if (title != null && title.length() > 0) {
				txtSubApp.setText(title);
			} else {
				txtSubApp.setVisibility(View.GONE);
			}
			view.setTag(null);
		} else if (menuItem != null && menuItem.TypeId == 31) {
			// application link item
			view = inflater.inflate(R.layout.drawer_app_list_item , null);
			ImageView imgIcon = (ImageView) view.findViewById(R.id.headerImage);

			if (menuItem != null && menuItem.Url != null && menuItem.Url.length() > 0) {
				Utils.setImageToImageView(menuItem.Url, imgIcon, Utils.getImageLoader(view.getContext()), R.drawable.loading);
			}
			else {
				imgIcon.setImageResource(R.drawable.no_image);
			}
			
			view.setTag(0);
		} else {
			view = inflater.inflate(R.layout.drawer_list_item , null);
			
			ImageView imgIcon = (ImageView) view.findViewById(R.id.icon);
			TextView txtTitle = (TextView) view.findViewById(R.id.title);
			TextView txtCount = (TextView) view.findViewById(R.id.counter);
			
			// Icon source order is the remote menuItem.Icon URL with a placeholder, then the int
			// resource if it is positive, then a default info icon. Example: empty Icon and icon 0
			// give ic_mo_info_light.
			if (menuItem != null && menuItem.Icon != null && menuItem.Icon.length() > 0) {
				Utils.setImageToImageView(menuItem.Icon, imgIcon, Utils.getImageLoader(view.getContext()), R.drawable.ic_mo_info_light);
			}
			else if (icon > 0){
				imgIcon.setImageResource(icon);
			}
			else {
				imgIcon.setImageResource(R.drawable.ic_mo_info_light);
			}
			
			txtTitle.setText(title);
			
			if (isCounterVisible) {
				txtCount.setText(count);
			} else {
				// hide the counter view
				txtCount.setVisibility(View.GONE);
			}
			
			view.setTag(id);
		}
		return view;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public MenuItemDTO getMenuItem() {
		return menuItem;
	}

	public void setMenuItem(MenuItemDTO menuItem) {
		this.menuItem = menuItem;
	}
}
