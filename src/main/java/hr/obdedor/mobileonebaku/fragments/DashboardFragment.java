/*
 * Shows the child items of the MenuItemDTO handed in through setMenuItem as a grid, over a
 * background image loaded from that item's Url. When there is no Url or the image fails to load,
 * the item's background colour is used instead. setMenuItem must run before onCreateView, because
 * the background and the adapter are built only there. Selections reported to menuItemSelected go
 * to the hosting MainActivityHTS: items with a submenu open through navDrawerItemSelection, and
 * the others through menuSubItemSelection together with this menu's id.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import hr.obdedor.mobileonebaku.MainActivityHTS;
import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.GridMenuItemsAdapter;
import hr.obdedor.mobileonebaku.custom.CustomLoadingDialog;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IMenuItemSelectionListener;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;

/**
 * Dashboard Screen
 * 
 */
public class DashboardFragment extends Fragment implements IMyFragment, IMenuItemSelectionListener {
    private ViewGroup rootView;
    private GridView gridItemsView;

    private GridMenuItemsAdapter adapter;

    private ImageView gridBackgroundImage;
    /**
     * Parent item set through setMenuItem; its Url, BgColor and Children drive the whole screen.
     */
    private MenuItemDTO menu;
    protected String subscriptionName;
    private CustomLoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.grid_menu, container, false);
        setControls();
        fillMenuItemsAdapter();
        return rootView;
    }

    /**
     * Sets the controls.
     */
    private void setControls() {
        gridItemsView = (GridView) rootView.findViewById(R.id.gridLayout);
        gridBackgroundImage = (ImageView) rootView.findViewById(R.id.gridBackgroundImage);
        // An empty or missing Url goes straight to the colour background; otherwise the colour is
        // used only if loading fails.
        if (menu != null && menu.Url != null && menu.Url.length() > 0) {
            this.setImageToImageView(menu.Url, gridBackgroundImage, Utils.getImageLoader(getActivity()),
                    R.drawable.item_background_3);
        } else {
            this.setBackgroundColor();
        }
    }

    private void setBackgroundColor() {
        // The image view is hidden so the colour on the container is visible.
        gridBackgroundImage.setVisibility(View.GONE);
        RelativeLayout rootLayout = (RelativeLayout) rootView.findViewById(R.id.gridContainer);
        int color;
        // Any failure, such as a null menu, a null BgColor or an unparseable colour, is swallowed
        // and leaves the layout's own background.
        try {
            // A missing '#' is added in place, e.g. "FF0000" becomes "#FF0000" and parses as red;
            // later calls find the prefix and keep it.
            if (!menu.BgColor.startsWith("#")) {
                menu.BgColor = "#" + menu.BgColor;
            }
            color = Color.parseColor(menu.BgColor);
            rootLayout.setBackgroundColor(color);
        } catch (Exception e) {
        }
    }

    /**
     * Sets the image to image view.
     * 
     * @param url
     *            the url
     * @param image
     *            the image
     * @param imageLoader
     *            the image loader
     */
    private void setImageToImageView(String url, ImageView image, ImageLoader imageLoader, int defaultResource) {
        if (url != null && url.length() > 0) {
            ImageLoadingListener il = new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failed download falls back to the colour background and hides the image
                    // view.
                    setBackgroundColor();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }

            };
            // The given drawable is passed into the loader options, so it fills the view until
            // loading finishes.
            imageLoader.displayImage(url, image, Utils.getImageLoaderOptions(defaultResource), il);
        } else {
            image.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean actionFromMainActivity(int code) {
        return false;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void showProgressBar() {
        // The second argument differs from the connections screen's loading dialog.
        this.loadingDialog = new CustomLoadingDialog(getActivity(), true);
        this.loadingDialog.show();
        // setCancelable(false) comes after show, so back presses cannot close the dialog; only
        // hideProgressBar dismisses it.
        this.loadingDialog.setCancelable(false);
    }

    @Override
    public void hideProgressBar() {
        // Dismissing happens only for a showing dialog, and any error during dismiss is logged
        // rather than thrown.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            try {
                this.loadingDialog.dismiss();
            } catch (Exception e) {
                MyLogger.Log(e);
            }
        }
    }

    /**
     * show items for menu item
     */
    private void showItems() {
        // Called from fillMenuItemsAdapter during onCreateView, so both references are normally
        // set.
        if (gridItemsView == null || adapter == null) {
            return;
        }
        gridItemsView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Menu item selected.
     * 
     * @param item
     *            the item
     */
    @Override
    public void menuItemSelected(MenuItemDTO item) {
        // Items with a submenu are opened through the navigation drawer handler with -1 as the
        // first argument; all others go to menuSubItemSelection.
        if (item != null && item.hasSubmenu()) {
            ((MainActivityHTS) getActivity()).navDrawerItemSelection(-1, item, true);
        } else {
            ((MainActivityHTS) getActivity()).menuSubItemSelection((this.menu != null) ? menu.Id : -1, item);

        }
    }

    /**
     * Fill menu items adapter.
     */
    private void fillMenuItemsAdapter() {
        // A null Children list is replaced with an empty one, so the adapter shows an empty grid
        // rather than getting null.
        if (menu != null && menu.Children == null) {
            menu.Children = new ArrayList<MenuItemDTO>();
        }
        // The adapter gets the whole parent item, not just its children, and is rebuilt each time
        // the view is created.
        adapter = new GridMenuItemsAdapter(this, menu);
        this.showItems();
    }

    @Override
    public void setMenuItem(MenuItemDTO menu) {
        this.menu = menu;
    }

    @Override
    public void setFavValue(int appId, boolean isFav) {
    }

    @Override
    public void refreshDataSet() {
    }
}
