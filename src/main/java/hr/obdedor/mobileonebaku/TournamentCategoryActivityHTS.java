/*
 * Hosts one of three fragments for a tournament category (matches, players or draw), switched by
 * action bar tabs. The category name, id, token and draw URL come from the intent and are passed
 * to every fragment as arguments. fragmentId records the fragment currently shown (16, 17 or 18),
 * and tab tags 10, 11 and 12 map to those ids, so a tab is never reloaded while its own fragment
 * is showing. A promo image view cycles commercials only while the activity is resumed.
 */
package hr.obdedor.mobileonebaku;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import hr.obdedor.mobileonebaku.custom.CustomPromoImageView;
import hr.obdedor.mobileonebaku.fragments.TournamentCategoryDrawFragment;
import hr.obdedor.mobileonebaku.fragments.TournamentCategoryMatchesFragment;
import hr.obdedor.mobileonebaku.fragments.TournamentCategoryPlayersFragment;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.utils.MyUnCaughtException;

public class TournamentCategoryActivityHTS extends Activity implements ActionBar.TabListener{

    private CustomPromoImageView commercialPromoImageView;

	private IMyFragment fragment;
	private int categoryId;
	private String categoryName;
	private ActionBar bar;
	/**
	 * Holds 16, 17 or 18 for the matches, players or draw fragment last loaded. onTabSelected
	 * compares it against the tab's target.
	 */
	private int fragmentId;
	protected boolean searchActive;
	protected String searchText;
	private String categoryToken;
	private String drawUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fragments are not restored; the matches fragment is loaded anew below.
		super.onCreate(null);
		
		Thread.setDefaultUncaughtExceptionHandler(new MyUnCaughtException(this));
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.tour_category);
		
		categoryName = getIntent().getStringExtra("tourCategoryName");
		// The id is -1 when the extra is missing, and that value is passed on to the fragments
		// unchanged.
		categoryId = getIntent().getIntExtra("tourCategoryId", -1);
		categoryToken = getIntent().getStringExtra("tourCatToken");
		drawUrl = getIntent().getStringExtra("tourCategoryDrawUrl");
		
		// The matches fragment is loaded before the tabs exist. When the first tab is added it
		// becomes selected and fires onTabSelected with tag 10, but fragmentId is already 16, so
		// nothing is loaded twice.
		loadTourCatMatchesFragment();
		showActionbarTab();
		setCommercials();
	}

	private void setCommercials() {
        commercialPromoImageView = (CustomPromoImageView) findViewById(R.id.commercialGalleryTourCategory);
        commercialPromoImageView.initCustomPromoImageView(0);
    }
	
	@Override
    protected void onResume() {
        super.onResume();
        // Paired with deactivateChange in onPause, so commercials only change while the screen is
        // in the foreground.
        commercialPromoImageView.activateChange(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        commercialPromoImageView.deactivateChange(this);

    }
    
    @Override
	public void onBackPressed() {
		finish();
	}

	private void showActionbarTab(){
		bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		
		// Clears any earlier tabs before adding the three tagged ones.
		bar.removeAllTabs();
		ActionBar.Tab tabLive = bar.newTab();
		tabLive.setText(getString(R.string.matches));
		tabLive.setTabListener(this);
		// The tag must parse as an integer, because onTabSelected reads it back through toString
		// and Integer.parseInt.
		tabLive.setTag(10);
		bar.addTab(tabLive);
		
		ActionBar.Tab tabUpcoming = bar.newTab();
		tabUpcoming.setText(getString(R.string.players));
		tabUpcoming.setTabListener(this);
		tabUpcoming.setTag(11);
		bar.addTab(tabUpcoming);
		
		ActionBar.Tab tabForecast = bar.newTab();
		tabForecast.setText(getString(R.string.draw));
		tabForecast.setTabListener(this);
		tabForecast.setTag(12);
		bar.addTab(tabForecast);
		
		bar.setTitle(getString(R.string.tournament_category));
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);
	}
	
	private void loadTourCatMatchesFragment() {

		TournamentCategoryMatchesFragment tourCatMatchesFrag = new TournamentCategoryMatchesFragment();
		loadFragment(tourCatMatchesFrag);
		fragmentId = 16;

	}
	
	private void loadTourCatPlayersFragment() {

		TournamentCategoryPlayersFragment tourCatPlayersFrag = new TournamentCategoryPlayersFragment();
		loadFragment(tourCatPlayersFrag);
		fragmentId = 17;

	}
	
	public void loadTourCatDrawFragment() {

		TournamentCategoryDrawFragment tourDrawPlayersFrag = new TournamentCategoryDrawFragment();
		loadFragment(tourDrawPlayersFrag);
		fragmentId = 18;

	}

	/**
	 * Every fragment receives the same four arguments. The first one is added without a back stack
	 * entry; later ones replace the current fragment and are pushed onto the back stack. fragment
	 * always points to the last one loaded.
	 */
	private void loadFragment(IMyFragment newFragment) {
		Bundle args = new Bundle();
		args.putString("tourCategoryName", categoryName);
		args.putInt("tourCategoryId", categoryId);
		args.putString("tourCatToken", categoryToken);
		args.putString("tourCategoryDrawUrl", drawUrl);

		newFragment.getFragment().setArguments(args);
		FragmentManager fragMan = getFragmentManager();
		FragmentTransaction transaction = fragMan.beginTransaction();
		transaction.setCustomAnimations(android.R.animator.fade_in,
				android.R.animator.fade_out);

		if (fragment != null) {
			transaction.replace(R.id.fragment_container,
					newFragment.getFragment());
			transaction.addToBackStack(null);
		} else {
			transaction
					.add(R.id.fragment_container, newFragment.getFragment());
		}
		transaction.commit();
		fragment = newFragment;

	}
	
	/**
	 * Removes the current fragment and returns true, or returns false when none is shown. Clearing
	 * fragment makes the next loadFragment add rather than replace. fragmentId is left unchanged.
	 */
	public boolean closeFragment() {
		if (fragment != null) {

			FragmentManager fragMan = getFragmentManager();
			FragmentTransaction transaction = fragMan.beginTransaction();
			transaction.setCustomAnimations(R.anim.push_left_in,
					R.anim.push_left_out, 0, 0);

			transaction.remove(fragment.getFragment()).commit();
			fragment = null;
			return true;
		}
		return false;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no inflated items shows an empty options menu.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean    result = true;

		switch(item.getItemId()){
		case android.R.id.home: finish();  break;
		default: result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	@Override
	public void setTitle(CharSequence title) {
		
	}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		
		// Tabs without a tag are ignored. A tagged tab loads its fragment only when fragmentId
		// shows a different one is current, e.g. tag 11 while fragmentId is 16 loads the players
		// fragment.
		if(tab.getTag()!=null){
			
			int tabTag = Integer.parseInt(tab.getTag().toString());
			if(tabTag ==10 ){
				if(fragmentId!=16){
					loadTourCatMatchesFragment();
				}
			}else if(tabTag == 11){
				if(fragmentId!=17){
					loadTourCatPlayersFragment(); 				
				}
			}else if(tabTag == 12){
				if(fragmentId!=18){
					loadTourCatDrawFragment(); 				
				}
			}			
			
		}	
	}


	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}


	
}
