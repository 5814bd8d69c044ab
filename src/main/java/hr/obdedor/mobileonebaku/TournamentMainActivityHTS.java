/*
 * Hosts a set of tournament screens as fragments in one container, starting from a details screen
 * built from the launching intent's extras. Every screen change goes through
 * loadFragment(IMyFragment), which swaps the fragment in and records it in fragment. It then
 * refreshes the options menu, the action-bar title and the tabs from fragmentId, which the caller
 * must set first. fragmentId 15 marks the details screen: back and home return to it from any
 * other screen, and on it they may finish the activity. Other screens are chosen through the
 * public loadFragment(int), and the news screen's tabs forward selections to the current fragment
 * through actionFromMainActivity.
 */
package hr.obdedor.mobileonebaku;

import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import hr.obdedor.mobileonebaku.constants.IntentKeys;
import hr.obdedor.mobileonebaku.custom.CustomPromoImageView;
import hr.obdedor.mobileonebaku.fragments.TournamentDetailsFragment;
import hr.obdedor.mobileonebaku.fragments.TournamentDrawsFragment;
import hr.obdedor.mobileonebaku.fragments.TournamentEventsFragment;
import hr.obdedor.mobileonebaku.fragments.TournamentMatchesFragment;
import hr.obdedor.mobileonebaku.fragments.TournamentNewsFragment;
import hr.obdedor.mobileonebaku.fragments.TournamentPlayersFragment;
import hr.obdedor.mobileonebaku.fragments.TournamentPromoFragment;
import hr.obdedor.mobileonebaku.fragments.TournamentScheduleFragment;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.interfaces.IMyFragment;
import hr.obdedor.mobileonebaku.utils.MyUnCaughtException;
import hr.obdedor.mobileonebaku.utils.Utils;

public class TournamentMainActivityHTS extends Activity implements TabListener {
	private ActionBar bar;
	private String tourName;
	private String tourDate;
	private String tourLocation;
	private String tourCode;
	/**
	 * The fragment now in the container; loadFragment uses null here to choose add over replace,
	 * and onBackPressed and the tab listener call into it.
	 */
	private IMyFragment fragment;
	/**
	 * Id of the screen shown, set by each loader before loadFragment; it is the only screen state
	 * saved across recreation and it drives back handling, menu, title and tabs.
	 */
	private int fragmentId;
	private boolean listShown;
	private CustomPromoImageView commercialPromoImageView;
	private boolean postsEnabled;
	private boolean printTournamentName;
	private String teamScore;
	private String tourImageUrl;
	private MyApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs a process-wide default handler for uncaught exceptions on every thread,
		// replacing any earlier default each time onCreate runs.
		Thread.setDefaultUncaughtExceptionHandler(new MyUnCaughtException(this));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.tournament_main);
		this.app = Utils.getApplication(this);
		this.postsEnabled = app.isPostsEnabled();
		Intent intent = getIntent();
		// Tour fields are reread from the launching intent on every create, including after
		// recreation, so only fragmentId needs saving.
		tourCode = intent.getStringExtra("token");
		tourName = intent.getStringExtra("tourName");
		tourLocation = intent.getStringExtra("tourCity");
		tourDate = intent.getStringExtra("period");
		tourImageUrl = intent.getStringExtra("tourImageUrl");
		printTournamentName = intent.getBooleanExtra("printTournamentName", false);
		teamScore = intent.getStringExtra("tourTeamScore");
		// The details fragment is built only on a fresh start. After recreation, fragmentId and
		// the fragment shown in the container are restored.
		if (savedInstanceState == null) {
			loadTourDetailsFragment();
		}
		else {
			fragmentId = savedInstanceState.getInt("fragmentId");
			Fragment restored = getFragmentManager().findFragmentById(R.id.fragment_container);
			if (restored instanceof IMyFragment) {
				fragment = (IMyFragment) restored;
			}
		}
		// Must run after setContentView so the promo view can be found; onResume and onPause rely
		// on commercialPromoImageView being set here.
		setCommercials();
		setActionBar();
		Utils.getApplication(this).registerToKillListener(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The restored fragment has its view only after onCreate, and the news tabs call into it.
		if (savedInstanceState != null) {
			setActionBarTitle();
			showActionBarTab();
		}
	}

	private void setActionBar() {
		bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);
		bar.setTitle(getString(R.string.tournament));
	}

	private void setCommercials() {
		commercialPromoImageView = (CustomPromoImageView) findViewById(R.id.commercialGalleryTour);
		commercialPromoImageView.initCustomPromoImageView(0);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("fragmentId", fragmentId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with deactivateChange in onPause so the two calls stay balanced over each
		// foreground period.
		commercialPromoImageView.activateChange(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		commercialPromoImageView.deactivateChange(this);
	}

	/**
	 * Never calls super, so back does not pop the fragment back stack; from any screen but details
	 * (15) it reloads details, and on details it lets the fragment handle action 5, finishing only
	 * when there is no fragment or the fragment returns false.
	 */
	@Override
	public void onBackPressed() {
		boolean consumed = false;
		if (fragmentId != 15) {
			loadTourDetailsFragment();
			consumed = true;
		}
		else if (fragment != null) {
			consumed = fragment.actionFromMainActivity(5);
		}
		if (!consumed) {
			finish();
		}
	}

	private void showTourActionbarTab() {
		bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		bar.removeAllTabs();

		Tab tab = bar.newTab();
		tab.setText(getString(R.string.in_progress));
		tab.setTabListener(this);
		tab.setTag(1);
		bar.addTab(tab);

		tab = bar.newTab();
		tab.setText(getString(R.string.completed));
		tab.setTabListener(this);
		tab.setTag(3);
		bar.addTab(tab);
	}

	/**
	 * Returns the bar to standard navigation and drops all tabs; used for every screen except
	 * news.
	 */
	private void removeActionBarTab() {
		bar = getActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		bar.removeAllTabs();
	}

	/**
	 * Only details gets the image URL, team score and name flag besides the common tour extras;
	 * hasEvents and hasPromo are always true here.
	 */
	private void loadTourDetailsFragment() {
		Bundle extra = new Bundle();
		extra.putString("tourCode", tourCode);
		extra.putString(IntentKeys.TOUR_NAME, tourName);
		extra.putString("tourLocation", tourLocation);
		extra.putString("tourDate", tourDate);
		extra.putString("tourImageUrl", tourImageUrl);
		extra.putString("tourTeamScore", teamScore);
		extra.putBoolean("printTournamentName", printTournamentName);
		extra.putBoolean("hasEvents", true);
		extra.putBoolean("hasPromo", true);
		TournamentDetailsFragment tourDetailsFrag = new TournamentDetailsFragment();
		tourDetailsFrag.setArguments(extra);
		// fragmentId must be set before loadFragment, which reads it to choose menu, title and
		// tabs.
		fragmentId = 15;
		loadFragment(tourDetailsFrag);
	}

	private void loadTourMatchesFragment(int matchesType) {
		Bundle extra = new Bundle();
		extra.putString("tourCode", tourCode);
		extra.putString(IntentKeys.TOUR_NAME, tourName);
		extra.putString("tourLocation", tourLocation);
		extra.putString("tourDate", tourDate);
		extra.putInt("matchesType", matchesType);
		TournamentMatchesFragment tourMatchesFrag = new TournamentMatchesFragment();
		tourMatchesFrag.setArguments(extra);
		// The matches type doubles as the screen id, so loadFragment(6) and loadFragment(7) leave
		// fragmentId at 6 or 7.
		fragmentId = matchesType;
		loadFragment(tourMatchesFrag);
	}

	private void loadTourPlayersFragment() {
		Bundle extra = new Bundle();
		extra.putString("tourCode", tourCode);
		extra.putString(IntentKeys.TOUR_NAME, tourName);
		extra.putString("tourLocation", tourLocation);
		extra.putString("tourDate", tourDate);
		TournamentPlayersFragment tourMatchesFrag = new TournamentPlayersFragment();
		tourMatchesFrag.setArguments(extra);
		fragmentId = 11;
		loadFragment(tourMatchesFrag);
	}

	private void loadTourNewsFragment() {
		Bundle extra = new Bundle();
		extra.putString("tourCode", tourCode);
		extra.putString(IntentKeys.TOUR_NAME, tourName);
		extra.putString("tourLocation", tourLocation);
		extra.putString("tourDate", tourDate);
		TournamentNewsFragment tourNewsFrag = new TournamentNewsFragment();
		tourNewsFrag.setArguments(extra);
		fragmentId = 10;
		loadFragment(tourNewsFrag);
	}

	private void loadTourEventsFragment() {
		Bundle extra = new Bundle();
		extra.putString("tourCode", tourCode);
		extra.putString(IntentKeys.TOUR_NAME, tourName);
		extra.putString("tourLocation", tourLocation);
		extra.putString("tourDate", tourDate);
		TournamentEventsFragment tourEventsFrag = new TournamentEventsFragment();
		tourEventsFrag.setArguments(extra);
		fragmentId = 14;
		loadFragment(tourEventsFrag);
	}

	private void loadTourPromoFragment() {
		Bundle extra = new Bundle();
		extra.putString("tourCode", tourCode);
		extra.putString(IntentKeys.TOUR_NAME, tourName);
		extra.putString("tourLocation", tourLocation);
		extra.putString("tourDate", tourDate);
		TournamentPromoFragment tourPromoFrag = new TournamentPromoFragment();
		tourPromoFrag.setArguments(extra);
		fragmentId = 23;
		loadFragment(tourPromoFrag);
	}

	private void loadTourDrawsFragment() {
		Bundle extra = new Bundle();
		extra.putString("tourCode", tourCode);
		extra.putString(IntentKeys.TOUR_NAME, tourName);
		extra.putString("tourLocation", tourLocation);
		extra.putString("tourDate", tourDate);
		TournamentDrawsFragment tourDrawsFrag = new TournamentDrawsFragment();
		tourDrawsFrag.setArguments(extra);
		fragmentId = 8;
		loadFragment(tourDrawsFrag);
	}

	private void loadTourScheduleFragment() {
		Bundle extra = new Bundle();
		extra.putString("tourCode", tourCode);
		extra.putString(IntentKeys.TOUR_NAME, tourName);
		extra.putString("tourLocation", tourLocation);
		extra.putString("tourDate", tourDate);
		TournamentScheduleFragment tourScheduleFrag = new TournamentScheduleFragment();
		tourScheduleFrag.setArguments(extra);
		fragmentId = 9;
		loadFragment(tourScheduleFrag);
	}

	/**
	 * Only the news screen (10) gets tabs; every other id returns the bar to standard mode.
	 */
	private void showActionBarTab() {
		if (fragmentId == 10) {
			showNewsActionbarTab();
		}
		else {
			removeActionBarTab();
		}
	}

	private void showNewsActionbarTab() {
		bar = getActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		bar.removeAllTabs();

		// Tags 6 and 7 are the values onTabSelected matches; adding the first tab to an empty bar
		// selects it, which already calls onTabSelected.
		Tab tab = bar.newTab();
		tab.setText(getString(R.string.official));
		tab.setTabListener(this);
		tab.setTag(6);
		bar.addTab(tab);

		// The posts tab is added only when postsEnabled, so the news screen may show the official
		// tab alone.
		if (postsEnabled) {
			Tab postTab = bar.newTab();
			postTab.setText(getString(R.string.posts));
			postTab.setTabListener(this);
			postTab.setTag(7);
			bar.addTab(postTab);
		}
	}

	/**
	 * The first fragment is added without a back-stack entry; each later one replaces the current
	 * fragment and adds a back-stack entry, with a fade in both cases.
	 */
	private void loadFragment(IMyFragment newFrag) {
		FragmentManager fragManager = getFragmentManager();
		FragmentTransaction fragTransaction = fragManager.beginTransaction();
		fragTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
		if (fragment != null) {
			fragTransaction.replace(R.id.fragment_container, newFrag.getFragment());
			fragTransaction.addToBackStack(null);
		}
		else {
			fragTransaction.add(R.id.fragment_container, newFrag.getFragment());
		}
		fragTransaction.commit();
		// Set before the refresh calls below because adding the first news tab selects it and
		// onTabSelected calls into fragment at once.
		this.fragment = newFrag;
		invalidateOptionsMenu();
		setActionBarTitle();
		showActionBarTab();
	}

	/**
	 * Removes the current fragment without a back-stack entry and clears fragment, so the next
	 * loadFragment adds rather than replaces; fragmentId keeps its last value, and false means
	 * nothing was shown.
	 */
	public boolean closeFragment() {
		if (fragment != null) {
			FragmentManager fragManager = getFragmentManager();
			FragmentTransaction fragTransaction = fragManager.beginTransaction();
			fragTransaction.remove(fragment.getFragment()).commit();
			fragment = null;
			return true;
		}
		return false;
	}

	/**
	 * Details (15) gets no menu; news always gets its menu, while events (14) and promo (23) get
	 * theirs only for an admin of the current data owner; true is returned even when nothing was
	 * inflated.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.

		if (fragmentId != 15) {
			if (fragmentId == 10) {
				getMenuInflater().inflate(R.menu.news, menu);
			}
			else if (fragmentId == 14 &&
				Utils.getApplication(this).isUserAdminForCurrentDataOwner()) {
				getMenuInflater().inflate(R.menu.events, menu);
			}

			else if (fragmentId == 23 &&
				Utils.getApplication(this).isUserAdminForCurrentDataOwner()) {
				getMenuInflater().inflate(R.menu.promo, menu);
			}
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home mirrors back without asking the fragment: any other screen returns to
				// details, and details finishes.
				if (fragmentId != 15) {
					loadTourDetailsFragment();
				}
				else {
					this.finish();
				}
				break;
			case R.id.action_add_event:
				openNewEvent();
				break;

			case R.id.action_add_promo:
				openNewPromo();
				break;


			case R.id.action_add_news:
				// Reduces to postsEnabled or admin: with posts disabled an admin still opens the
				// editor, and anyone else gets the unavailable toast.
				if (postsEnabled || !this.postsEnabled &&
					app.isUserAdminForCurrentDataOwner()) {
					openNewArticle();
				}
				else {
					Utils.showToast2(getString(R.string.unavailable), this);
				}
				break;
			default:
				consumed = super.onOptionsItemSelected(item);
		}
		return consumed;
	}

	/**
	 * Opens the article editor only for a fully registered user, passing tour code, name, type id
	 * 1, the user's KID and the admin flag; other users get a toast that differs for guests.
	 */
	private void openNewArticle() {
		if (Utils.getApplication(this).isUserFullyRegistered()) {
			Intent intent = new Intent(this, NewArticleActivity2HTS.class);
			intent.putExtra("code", tourCode);
			intent.putExtra("name1", tourName);
			intent.putExtra("articleTypeId", 1);
			intent.putExtra("isNewArticle", true);
			intent.putExtra("userId",
				Utils.getApplication(this).getUser_2().getUserInfoDto().KID);
			boolean userAdmin = app.isUserAdminForCurrentDataOwner();
			intent.putExtra("isUserAdmin", userAdmin);
			startActivity(intent);
		}
		else {
			boolean guest = Utils.getApplication(this).isGuestUser();
			Utils.showToast2(guest ? getString(R.string.unavailable_for_guest) : getString(
				R.string.unavailable_wo_registration), this);
		}
	}

	/**
	 * Same registration check and extras as openNewArticle, but with type id 4 and no admin flag.
	 */
	private void openNewEvent() {
		if (Utils.getApplication(this).isUserFullyRegistered()) {
			Intent intent = new Intent(this, NewEventActivityHTS.class);
			intent.putExtra("code", tourCode);
			intent.putExtra("name1", tourName);
			intent.putExtra("articleTypeId", 4);
			intent.putExtra("isNewArticle", true);
			intent.putExtra("userId",
				Utils.getApplication(this).getUser_2().getUserInfoDto().KID);
			startActivity(intent);
		}
		else {
			boolean guest = Utils.getApplication(this).isGuestUser();
			Utils.showToast2(guest ? getString(R.string.unavailable_for_guest) : getString(
				R.string.unavailable_wo_registration), this);
		}
	}

	/**
	 * Same as openNewEvent, with type id 5 and NewPromoActivityHTS as the target.
	 */
	private void openNewPromo() {
		if (Utils.getApplication(this).isUserFullyRegistered()) {
			Intent intent = new Intent(this, NewPromoActivityHTS.class);
			intent.putExtra("code", tourCode);
			intent.putExtra("name1", tourName);
			intent.putExtra("articleTypeId", 5);
			intent.putExtra("isNewArticle", true);
			intent.putExtra("userId",
				Utils.getApplication(this).getUser_2().getUserInfoDto().KID);
			startActivity(intent);
		}
		else {
			boolean guest = Utils.getApplication(this).isGuestUser();
			Utils.showToast2(guest ? getString(R.string.unavailable_for_guest) : getString(
				R.string.unavailable_wo_registration), this);
		}
	}

	/**
	 * Ids without a branch, such as 7 from the second matches type, leave the current title
	 * unchanged.
	 */
	private void setActionBarTitle() {
		if (fragmentId == 9) {
			getActionBar().setTitle(getString(R.string.tournament_schedule));
		}
		else if (fragmentId == 8) {
			getActionBar().setTitle(getString(R.string.tournament_category));
		}

		else if (fragmentId == 6) {
			getActionBar().setTitle(getString(R.string.tournament_live_matches));
		}
		else if (fragmentId == 10) {
			getActionBar().setTitle(getString(R.string.tournament_news));
		}
		else if (fragmentId == 11) {
			getActionBar().setTitle(getString(R.string.tournament_players));
		}
		else if (fragmentId == 15) {
			getActionBar().setTitle(getString(R.string.tournament));
		}
		else if (fragmentId == 14) {
			getActionBar().setTitle(getString(R.string.tournament_events));
		}


		else if (fragmentId == 23) {
			getActionBar().setTitle(getString(R.string.tournament_promo));
		}
	}

	/**
	 * Routes titles to the action bar instead of the window title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		getActionBar().setTitle(title);
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {

	}

	/**
	 * Tags are read back through toString and parsed, so they must be integers; 6 sends action 16
	 * and 7 sends action 15 to the fragment, other tags are ignored, and fragment must be non-null
	 * when a tab is selected.
	 */
	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		if (tab.getTag() != null) {
			int selection = Integer.parseInt(tab.getTag().toString());
			if (selection == 6) {
				fragment.actionFromMainActivity(16);
			}
			else if (selection == 7) {
				fragment.actionFromMainActivity(15);
			}
		}
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {

	}

	/**
	 * Switches screens by type: 6 and 7 load matches, 8 and 13 both load draws (so
	 * loadFragment(13) leaves fragmentId at 8), 9 schedule, 10 news, 11 players, 14 events and 23
	 * promo; any other type does nothing.
	 */
	public void loadFragment(int fragmentType) {
		if (fragmentType == 6 ||
			fragmentType == 7) {
			loadTourMatchesFragment(fragmentType);
		}
		else if (fragmentType == 8 ||
			fragmentType == 13) {
			loadTourDrawsFragment();
		}
		else if (fragmentType == 9) {
			loadTourScheduleFragment();
		}
		else if (fragmentType == 10) {
			loadTourNewsFragment();
		}
		else if (fragmentType == 11) {
			loadTourPlayersFragment();
		}


		else if (fragmentType == 14) {
			loadTourEventsFragment();
		}
		else if (fragmentType == 23) {
			loadTourPromoFragment();
		}
	}
}
