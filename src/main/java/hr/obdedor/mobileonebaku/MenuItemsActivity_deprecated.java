/*
 * Lets the user browse a tree of menu items one level at a time and returns the chosen item to the
 * caller. The root and an optional current selection arrive as serializable intent extras.
 * menuItemSelected drills into items whose TypeId is -1 and finishes with ResultCodes.DONE and the
 * item for any other type. Back moves to the parent of the current selection when that parent is
 * found in the root tree, otherwise it closes the screen. The activity registers with the
 * application's kill listener in onCreate and unregisters in onDestroy.
 */
package hr.obdedor.mobileonebaku;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hr.obdedor.mobileonebaku.adapters.MenuItemsAdapter;
import hr.obdedor.mobileonebaku.dto.MenuItemDTO;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.IMenuItemSelectionListener;
import hr.obdedor.mobileonebaku.utils.MyUnCaughtException;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import hr.obdedor.mobileonebaku.constants.ResultCodes;

public class MenuItemsActivity_deprecated extends Activity implements IMenuItemSelectionListener {

	private ListView subscriptionsListview;
	private MenuItemsAdapter adapter;
	private ProgressBar progress;
	private TextView headerTextView;
	private Button backButton;
	private Button doneButton;
	private MenuItemDTO rootMenuItem;
	private MenuItemDTO selectedMenuItem;
	protected String subscriptionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs MyUnCaughtException as the process-wide default handler for uncaught
		// exceptions.
		Thread.setDefaultUncaughtExceptionHandler(new MyUnCaughtException(this));

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.sub_items);

		rootMenuItem = (MenuItemDTO) getIntent().getSerializableExtra("rootMenuItem");
		selectedMenuItem = (MenuItemDTO) getIntent().getSerializableExtra("selectedMenuItem");

		Utils.getApplication(this).registerToKillListener(this);

		setControls();

		// The root level is shown first; if a selection was passed in, its parent's level then
		// replaces it.
		fillMenuItemsAdapter();

		showSelectedMenuItemLevel();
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

		subscriptionsListview = (ListView) findViewById(R.id.subItemsList);

		progress = (ProgressBar) findViewById(R.id.progressSubItems);
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}

		headerTextView = (TextView) findViewById(R.id.subItemsHeaderText);
		headerTextView.setVisibility(View.GONE);

		backButton = (Button) findViewById(R.id.subItemsBackButton);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				handleBackPress();
			}
		});

		doneButton = (Button) findViewById(R.id.subItemsDoneButton);
		doneButton.setVisibility(View.GONE);
	}

	/**
	 * Show the level of the selected menu item, if it is available
	 * 
	 * @return true if the parent of the selected menu item was found and shown, otherwise false
	 */
	private boolean showSelectedMenuItemLevel() {
		// If there is selected item, it's parent will be another level
		// First find parent in rootMenuItem
		// Then call menuItemSelected(parent)

		if (selectedMenuItem != null) {
			// Example: for a selection whose ParentId is 5, the item with id 5 is searched in the
			// root tree. If it is found, it is passed to menuItemSelected and becomes the new
			// selection, so each Back climbs one level.
			MenuItemDTO parent = Utils.getMenuItemById(selectedMenuItem.ParentId, rootMenuItem);
			if (parent != null) {
				menuItemSelected(parent);
				return true;
			}
		}

		// With nothing selected or no parent found, the caller finishes the activity.
		return false;

	}

	@Override
	public Context getActivity() {
		return this;
	}

	private void setTitle(String title) {
		getActionBar().setTitle(title);
	}

	@Override
	public void onBackPressed() {
		handleBackPress();
	}

	private void handleBackPress() {
		if (showSelectedMenuItemLevel()) {
			return;
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		Utils.getApplication(this).unregisterFromKillListener(this);
		super.onDestroy();
	}

	@Override
	public void showProgressBar() {
	}

	@Override
	public void hideProgressBar() {
	}

	private void showItems() {
		if (subscriptionsListview != null && adapter != null) {
			// Each level creates a new adapter, so it is set on the list again rather than only
			// refreshed.
			subscriptionsListview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void menuItemSelected(MenuItemDTO item) {
		selectedMenuItem = item;

		// TypeId -1 marks a folder: its children are listed and its full name becomes the title.
		if (item != null && item.TypeId == -1) {
			setTitle(item.FullName);
			adapter = new MenuItemsAdapter(MenuItemsActivity_deprecated.this, item);
			showItems();

		}
		// If type id is not -1, means we have one of applications selected, and we need to return result.
		else {
			// finish activity and return all
			Intent result = new Intent();
			// A null item also ends here, returning a null extra with DONE.
			result.putExtra("selectedMenuItem", item);
			setResult(ResultCodes.DONE, result);
			finish();
		}
	}

	public void setRootItem(MenuItemDTO rootItem) {
		rootMenuItem = rootItem;
	}

	public void setSelectedItem(MenuItemDTO selectedItemIn) {
		selectedMenuItem = selectedItemIn;
	}

	private void fillMenuItemsAdapter() {

		// An empty child list is supplied when the root has none, so the adapter gets a list
		// instead of null; a null root is passed to the adapter unchanged.
		if (rootMenuItem != null && rootMenuItem.Children == null) {
			rootMenuItem.Children = new ArrayList<MenuItemDTO>();
		}
		adapter = new MenuItemsAdapter(MenuItemsActivity_deprecated.this, rootMenuItem);
		showItems();
	}

	@Override
	public void setFavValue(int appId, boolean isFav) {
		
	}
}
