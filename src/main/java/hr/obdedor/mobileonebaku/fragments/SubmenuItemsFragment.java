/*
 * Shows one level of a menu tree as a list and lets the user go down into submenus and back up.
 * setMenuItem stores the tree root, which onCreateView turns into the first MenuItemsAdapter.
 * Picking an item with a submenu makes it selectedMenuItem and lists its children; picking any
 * other item passes it to MainActivityHTS. Going back, by the button or by action 5 from the
 * activity, looks up the selected item's parent by ParentId in the tree and selects that parent.
 */
package hr.obdedor.mobileonebaku.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hr.obdedor.mobileonebaku.MainActivityHTS;
import hr.obdedor.mobileonebaku.R;
import hr.obdedor.mobileonebaku.adapters.MenuItemsAdapter;
import hr.obdedor.mobileonebaku.custom.CustomLoadingDialog;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IMenuItemSelectionListener;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;

public class SubmenuItemsFragment extends Fragment implements IMyFragment, IMenuItemSelectionListener {
	protected String subscriptionName;
	private MenuItemsAdapter adapter;
	private ListView subscriptionsListview;
	private ProgressBar progress;
	private CustomLoadingDialog loadingDialog;
	private ViewGroup rootView;
	/**
	 * The item whose children are listed or, after a pick without a submenu, that picked item;
	 * back navigation starts from it.
	 */
	private MenuItemDTO selectedMenuItem;
	private Button doneButton;
	private Button backButton;
	private TextView headerTextView;
	private MenuItemDTO menu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.sub_items, container, false);
		setControls();
		fillMenuItemsAdapter();
		showSelectedItemLevelList();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MyLogger.Log("Matches on resume called");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void setControls() {
		subscriptionsListview = (ListView) rootView.findViewById(R.id.subItemsList);
		progress = (ProgressBar) rootView.findViewById(R.id.progressSubItems);
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
		headerTextView = (TextView) rootView.findViewById(R.id.subItemsHeaderText);
		headerTextView.setVisibility(View.GONE);
		backButton = (Button) rootView.findViewById(R.id.subItemsBackButton);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectedItemLevelList();
			}
		});
		doneButton = (Button) rootView.findViewById(R.id.subItemsDoneButton);
		doneButton.setVisibility(View.GONE);
		setHeaderText();
	}

	private void setBackButtonVisibility() {
		// if this menu item has no parent or is not present in current menu
		// tree, hide back button
		boolean hideBackButton = false;
		if (selectedMenuItem == null || Utils.getMenuItemById(selectedMenuItem.ParentId, menu) == null) {
			hideBackButton = true;
		}
		// INVISIBLE rather than GONE keeps the button's space in the header.
		backButton.setVisibility(hideBackButton ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * For a tree root > A > B with B selected, the parent A is found and selected, so A's children
	 * are listed and true is returned. With nothing selected or no parent in the tree, only the
	 * button visibility is updated.
	 */
	private boolean showSelectedItemLevelList() {
		// return if back button was handled or not
		if (selectedMenuItem != null) {
			MenuItemDTO parentMenuItem = Utils.getMenuItemById(selectedMenuItem.ParentId, menu);
			if (parentMenuItem != null) {
				menuItemSelected(parentMenuItem);
				return true;
			}
		}
		setBackButtonVisibility();
		return false;
	}

	private void setHeaderText() {
	}

	@Override
	public boolean actionFromMainActivity(int actionId) {
		switch (actionId) {
		case 5:
			// true tells the activity the back action was used to show a parent level.
			return showSelectedItemLevelList();
		default:
			return false;
		}
	}

	@Override
	public Fragment getFragment() {
		return this;
	}

	private void showItems() {
		if (subscriptionsListview != null && adapter != null) {
			subscriptionsListview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		setHeaderText();
	}

	@Override
	public void menuItemSelected(MenuItemDTO selectedItem) {
		selectedMenuItem = selectedItem;
		// A null item also takes the else branch and reaches the activity, with -1 as the menu id
		// when no root was set.
		if (selectedItem != null && selectedItem.hasSubmenu()) {
			setHeaderText();
			adapter = new MenuItemsAdapter(this, selectedItem);
			showItems();
		} else {
			((MainActivityHTS) getActivity()).menuSubItemSelection(this.menu != null ? this.menu.Id : -1,
					selectedItem);
		}
		// Runs after either branch, as the selection changed in both.
		setBackButtonVisibility();
	}

	/**
	 * Changes only the starting point for back navigation; the list is not redrawn.
	 */
	public void setSelectedItem(MenuItemDTO selectedItemIn) {
		this.selectedMenuItem = selectedItemIn;
	}

	private void fillMenuItemsAdapter() {
		// A root without children gets an empty list, so the adapter is built on a non-null
		// Children.
		if (this.menu != null && this.menu.Children == null) {
			this.menu.Children = new ArrayList<>();
		}
		adapter = new MenuItemsAdapter(this, this.menu);
		showItems();
	}

	@Override
	public void setMenuItem(MenuItemDTO menuItem) {
		this.menu = menuItem;
	}

	@Override
	public void refreshDataSet() {

	}

	@Override
	public void showProgressBar() {
		// A new dialog is made on every call; hideProgressBar dismisses only the latest one.
		loadingDialog = new CustomLoadingDialog(getActivity(), true);
		loadingDialog.show();
		// Not cancelable, so the back key cannot close it; in this class only hideProgressBar
		// does.
		loadingDialog.setCancelable(false);
	}

	@Override
	public void hideProgressBar() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			try {
				loadingDialog.dismiss();
			} catch (Exception ex) {
				MyLogger.Log(ex);
			}
		}
	}

	@Override
	public void setFavValue(int appId, boolean markAsFavorite) {

	}
}
