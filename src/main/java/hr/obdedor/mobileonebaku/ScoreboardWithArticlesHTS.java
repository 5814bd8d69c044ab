/*
 * Shows a live, set-based scoreboard for one match next to a news list of official articles and
 * user posts for that match, and lets a registered user send a short post. A background thread
 * polls the match score and statistics every 10 seconds while the screen is resumed, then posts
 * updateControls to the UI thread. updateControls compares the texts still on screen with the new
 * result to decide whether anything changed, who gained, and which single view to highlight for 4
 * seconds. News is polled on a separate chain: onResume starts fetchNews, and each showItems call
 * schedules the next fetch after the application's refreshing interval. When a changed result
 * brings both points back to "0", a full-screen promo page is flipped in after 5 seconds, and it
 * is flipped back out by the next changed result with points.
 */
package hr.obdedor.mobileonebaku;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;

import hr.obdedor.mobileonebaku.adapters.NewsAdapter;
import hr.obdedor.mobileonebaku.custom.CustomLoadingDialog;
import hr.obdedor.mobileonebaku.custom.CustomPromoImageView;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.MatchScore;
import hr.obdedor.mobileonebaku.dto.MatchStatisticsDTO;
import hr.obdedor.mobileonebaku.dto.StatisticsItemDTO;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.interfaces.INewArticleListener;
import hr.obdedor.mobileonebaku.interfaces.INewsFragmentListener;
import hr.obdedor.mobileonebaku.services.MatchService;
import hr.obdedor.mobileonebaku.services.NewsService;
import hr.obdedor.mobileonebaku.tasks.MatchNewsFetchingTask;
import hr.obdedor.mobileonebaku.tasks.UploadArticleTask2;
import hr.obdedor.mobileonebaku.utils.AppSpecificData;
import hr.obdedor.mobileonebaku.utils.MyUnCaughtException;
import hr.obdedor.mobileonebaku.utils.SingleMediaScanner;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import hr.obdedor.mobileonebaku.constants.ResultCodes;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

/**
 * Acts as its own listener for both interfaces. It returns itself as the context, receives fetched
 * news lists through setItems and showItems, opens tapped articles through showItem, and gets the
 * quick-post result through uploadDone.
 */
public class ScoreboardWithArticlesHTS extends Activity implements INewsFragmentListener, INewArticleListener{

	/**
	 * Created in onCreate before either fetch thread starts; both fetch paths call it from
	 * background threads.
	 */
	MatchService _matchService;
	
	private static final String	TAG = "ObdeDor";
	
	private MyApplication application;
	
	private TextView game1;
	private TextView game2;
	
	private TextView firstSet1;
	private TextView firstSet1TB;
	private TextView firstSet2;
	private TextView firstSet2TB;
	
	private TextView secondSet1;
	private TextView secondSet1TB;
	private TextView secondSet2;
	private TextView secondSet2TB;
	
	private TextView thirdSet1;
	private TextView thirdSet1TB;
	private TextView thirdSet2;
	private TextView thirdSet2TB;
	
	private TextView sets1;
	private TextView sets2;
	
	private ImageView player1OnServe;
	private ImageView player2OnServe;
	
	private GestureDetector mGestureDetector;
	
	/**
	 * True from onCreate until onDestroy. The 10-second polling loop exits after its current sleep
	 * once this is false, and updateControls and uploadDone do nothing while it is false.
	 */
	private boolean isActive;
	
	/**
	 * Latest score from the server. A fetch thread writes it, and the UI thread reads it in
	 * updateControls, the quick post, the statistics, the map and the promo page; it stays null
	 * until the first fetch returns.
	 */
	private MatchScore result;
	private MatchStatisticsDTO statistics;
	/**
	 * True only between onResume and onPause, so the polling loop skips fetching while the screen
	 * is not in the foreground.
	 */
	private boolean showResults;
	/**
	 * Stays false until the first changed result has been drawn, so the values shown on first load
	 * are never highlighted.
	 */
	private boolean isInitialResultDone;
	
	/**
	 * Match code taken from the SELECTED_MATCH extra; it is used for score, news and new-article
	 * requests and is passed on when switching layouts.
	 */
	private String _matchCode;
	
	private Button statisticsButton;
	private Button mapButton;
	private Button sonyWatchButton;
	private Button photoButton;
	private Button switchModeButton;
	private Button officialNewsButton;
	private Button postsButton;
	private Button quickPostButton;
	private EditText quickPostEdit; 
	
	private RelativeLayout quickPostLayout;
	
	/**
	 * Set when the launching intent has no readable SELECTED_MATCH extra; in that case no initial
	 * result fetch is started.
	 */
	private boolean isMatchSelector;
	
	private boolean showCommercial;
	
	private ViewFlipper scoreboardFlipper;
	private CustomPromoImageView scoreboardCommercialPromoImageView;
	private CustomPromoImageView scoreboardCommercialFullPromoImageView;
	/**
	 * Tracks whether the flipper currently shows the promo page, so showing and hiding each happen
	 * only on a change of state.
	 */
	private boolean isCommercialShown;
	
	private NewsService newsService;
	private List<ArticleDTO> news;
	/**
	 * Replaced on every filterNews call; showItems attaches the current one to the list.
	 */
	private NewsAdapter newsAdapter;
	private ListView newsListView;
	private ProgressBar progress;
	/**
	 * Gates the news polling chain: fetchNews and showItems only continue while it is true.
	 * onResume sets it; openNewArticle, onDestroy and a missing connection clear it.
	 */
	private boolean newsActivityActive;
	
	/**
	 * Main-thread handler used only for the delayed fetchNews posts, so onResume can drop a
	 * pending one with removeCallbacksAndMessages.
	 */
	private Handler handler;
	
	private Thread backgroundFetchingThread;
	
	/**
	 * Runs on a worker thread. Both network calls finish before updateGuiRunnable is posted, so
	 * updateControls sees score and statistics from the same round.
	 */
	private void guiUpdateThreadProcessing() {
		result = _matchService.getMatchScore(_matchCode, application);	
		statistics = _matchService.getMatchStatistics(_matchCode, application);
		
		// run in a UI Thread
		mHandler.post(updateGuiRunnable);
	}
	
	/**
	 * Hold the gameChanged and setChanged flags and the player of the view most recently
	 * highlighted by setTextToTextView.
	 */
	private boolean gamesChanged;
	private boolean setsChanged;
	private int gameWinner;
	/**
	 * Number given to the text "A" by getIntValueOfText, so "A" compares above any point shown as
	 * a number up to 40.
	 */
	private static int advValue = 41;
	
	/**
	 * Lock held for the whole body of fetchNews.
	 */
	private Object syncObjectNews = new Object();
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Applied before setContentView so the layout is inflated with the application's
        // configuration.
        getResources().updateConfiguration(Utils.getApplication(this).getConfig(),
        		getResources().getDisplayMetrics());
        
        setContentView(R.layout.scoreboard_full_articles);
        
        // Installed for every thread of the process, including the fetch threads started below.
        Thread.setDefaultUncaughtExceptionHandler(new MyUnCaughtException(this));
        
        handler = new Handler();
        
        isInitialResultDone = false;
        
        // Must exist before any result arrives, because startTextChangeAnimation adds to it.
        highlightedTextViews = new ArrayList<TextView>();
        
        scoreboardFlipper = (ViewFlipper) findViewById(R.id.scoreboardViewFlipper);
        
        application = Utils.getApplication(this);
        
        postsEnabled = application.isPostsEnabled();
        
        initControls();
        initAnimations();
        
        try {
	        // getExtras returns null when the intent has no extras. The following getString then
	        // throws NullPointerException, which lands in the catch and switches to selector mode
	        // instead of crashing.
	        Bundle extras = getIntent().getExtras();
	        _matchCode = extras.getString("SELECTED_MATCH");
	        isMatchSelector = false;
        }
        catch (Exception e) {
        	isMatchSelector = true;
        }
        
        setControls();
        setButtons();
        
        // Created before fetchMatchresult and startBackgroundThread, which both use it from their
        // own threads.
        _matchService = new MatchService();
        
        mGestureDetector = new GestureDetector(this, new LearnGestureListener());
        
        if (!isMatchSelector) {
        	fetchMatchresult();
        }
        
        setCommercials();
        
        isActive = true;
        // Polling starts even in selector mode, and it waits 10 seconds before its first fetch.
        startBackgroundThread();
        
        // newsService and news must be ready before onResume, which runs after onCreate and starts
        // the first fetchNews.
        newsService = new NewsService();
        
        news = new ArrayList<ArticleDTO>();
        
        Utils.getApplication(this).registerToKillListener(this);
        
        hideProgressBar();
        
        setActionBar();
        
        // filterNews passes this loader to every NewsAdapter it builds, so it must be set before
        // the first news arrives.
        imageLoader = Utils.getImageLoader(getApplicationContext());
        
        // The dialog stays up until updateControls receives a result or onPause hides it. If the
        // user cancels it, the activity finishes.
        showLoadingProgress();
        
        
    }
	
	private CustomLoadingDialog loadingDialog;
	
	/**
	 * Guards the one-time filling of tournament info and player names in updateControls.
	 */
	private boolean initialDataSet;
	
	/**
	 * Each call creates a new dialog and replaces the field, so hideLoadingProgress can dismiss
	 * only the latest one. Cancelling the dialog closes the whole screen.
	 */
	private void showLoadingProgress() {		
		loadingDialog = new CustomLoadingDialog(this, true);
		loadingDialog.show();
		
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
	}
	
	/**
	 * The dismiss is wrapped so that an exception from it, such as one thrown when the window is
	 * no longer attached, is only logged.
	 */
	private void hideLoadingProgress() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			try {
				loadingDialog.dismiss();
			} 
			catch (Exception e) {
				MyLogger.Log(e);
			}
		}
	}
	
	private void setActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setTitle(getString(R.string.scoreboard));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.news, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen and the add action opens the article editor; all other items fall
		// through to the default handling, whose return value is passed back.
		boolean retValue = true;
		
		switch (item.getItemId()) {
		
			case android.R.id.home:
					this.finish();
				break;
			
			case R.id.action_add_news:
					openNewArticle();
				break;
		
			default:
				retValue = super.onOptionsItemSelected(item);
		}

		return retValue;
	}
	
	private void openNewArticle() {
		
		// Only fully registered users may post; guests and unregistered users get different toast
		// texts. The match title extra is added only once a result is known. Clearing
		// newsActivityActive stops the news chain at its next fetchNews, and onResume restarts it
		// when the user comes back.
		if (Utils.getApplication(this).isUserFullyRegistered()) {
			Intent i = new Intent(this, NewArticleActivity2HTS.class);
			i.putExtra("code", _matchCode);
			if (result != null) {
				i.putExtra("name1", result.Player_1.Name + " " + getString(R.string.vs) + " " + result.Player_2.Name);
			}
			i.putExtra("articleTypeId", 3);
			i.putExtra("isNewArticle", true);
			
			boolean isAdmin = Utils.getApplication(this).isUserAdminForCurrentDataOwner();
			i.putExtra("isUserAdmin", isAdmin);
			i.putExtra("userId", Utils.getApplication(this).getUser_2().getUserInfoDto().KID);
			startActivity(i);
			newsActivityActive = false;
		}
		else {
			boolean isTempToken = Utils.getApplication(this).isGuestUser();
			Utils.showToast2(isTempToken ? getString(R.string.unavailable_for_guest): getString(R.string.unavailable_wo_registration), this);			
		}
	}
	
	private void initAnimations() {
		// Color applied by startTextChangeAnimation to a highlighted score.
		highlightColor = "#ffcfa3";
	}
	
	private boolean fetchingNews;
	
	private void fetchNews() {
		// Without a connection the chain stops: a toast is shown and newsActivityActive is
		// cleared, so nothing more is scheduled until onResume. On an inactive screen it simply
		// stops. Otherwise a fetching task for this match starts with this activity as its
		// listener.
		synchronized (syncObjectNews) {
			if (newsActivityActive) {
				if (!Utils.isConnected(getActivity())) {
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
					fetchingNews = false;
					newsActivityActive = false;
				}	
				else {
					MatchNewsFetchingTask fetchingTask = new MatchNewsFetchingTask(newsService, this, _matchCode);
					fetchingTask.execute(new String[]{});
				}
			}
			else {
				fetchingNews = false;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a finished photo request is handled; the returned file location is passed to
		// SingleMediaScanner.
		if (requestCode == ActivityIndex.SCOREBOARD_PHOTO && resultCode == ResultCodes.DONE) {
			String fileLocation = data.getStringExtra("fileLocation");
			SingleMediaScanner scanner = new SingleMediaScanner(this, fileLocation);
		}
	}
	
	/**
	 * Flips to the promo page and writes the player names and a compact score. For points 15 and
	 * 30, a first set of 3:2 and a second set of 0:0, the score reads "(15:30) 3:2". The second
	 * and third sets are added only when they exist and are not both "0". Needs a non-null result;
	 * it is reached through updateControls only after a result has arrived.
	 */
	private void showCommercialScreen() {
		scoreboardFlipper.showNext();
		scoreboardCommercialFullPromoImageView.activateChange(this);
		isCommercialShown = true;
		
		TextView playersView = (TextView) findViewById(R.id.scoreboardCommercialPlayers);
		TextView scoreView = (TextView) findViewById(R.id.scoreboardCommercialScore);
		
		playersView.setText(result.Player_1.Name + " - " + result.Player_2.Name);
		
		String score = "(" + result.Player_1.Score.Point + ":" + result.Player_2.Score.Point + ") "
						+ result.Player_1.Score.Sets.Items.get(0).Value + ":" + result.Player_2.Score.Sets.Items.get(0).Value;
		
		if (result.Player_1.Score.Sets.Items.size() >= 2) {
			String set21 = result.Player_1.Score.Sets.Items.get(1).Value;
			String set22 = result.Player_2.Score.Sets.Items.get(1).Value;
			if (!set21.equals("0") || !set22.equals("0")) {
				score = score + " " + result.Player_1.Score.Sets.Items.get(1).Value + ":" + result.Player_2.Score.Sets.Items.get(1).Value;
			}
		}
		if (result.Player_1.Score.Sets.Items.size() >= 3) {
			String set31 = result.Player_1.Score.Sets.Items.get(2).Value;
			String set32 = result.Player_2.Score.Sets.Items.get(2).Value;
			if (!set31.equals("0") || !set32.equals("0")) {
				score = score + " " + result.Player_1.Score.Sets.Items.get(2).Value + ":" + result.Player_2.Score.Sets.Items.get(2).Value;
			}
		}
		scoreView.setText(score);
	}
	
	/**
	 * Reverses showCommercialScreen: returns to the scoreboard page and stops the promo rotation.
	 */
	private void hideCommercialScreen() {
		scoreboardFlipper.showPrevious();
		scoreboardCommercialFullPromoImageView.deactivateChange(this);
		isCommercialShown = false;
	}
	
	/**
	 * The quick-post area starts hidden and appears only when the posts tab is chosen. Empty text
	 * is ignored, so a blank box uploads nothing.
	 */
	private void setControls() {
		quickPostLayout = (RelativeLayout) findViewById(R.id.quickPostLayout);
		hideQuickPostLayout();
		
		quickPostEdit = (EditText) findViewById(R.id.quickPostEdit);
		quickPostButton = (Button) findViewById(R.id.quickPostButton);
		quickPostButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String s = quickPostEdit.getText().toString();
				if (s.length() > 0) {
					uploadQuickPost();
				}
			}
		});
	}
	
	private void hideQuickPostLayout() {
		if (quickPostLayout != null) {
			quickPostLayout.setVisibility(View.GONE);
		}
	}
	
	private void showQuickPostLayout() {
		if (quickPostLayout != null) {
			quickPostLayout.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Builds a user post for the current match and uploads it in the background. The loading
	 * dialog shown first is dismissed in uploadDone, which also clears the box.
	 */
	private void uploadQuickPost() {
		
		if (Utils.getApplication(this).isUserFullyRegistered()) {
			showLoadingProgress();
			
			ArticleDTO article = new ArticleDTO();
			article.Id = UUID.randomUUID();
			article.ImageUrl = null;
			article.IsFeatured = false;
			article.PublishedDate = Utils.getStringFromDate(new Date(java.lang.System.currentTimeMillis()), "dd/MM/yyyy HH:mm:ss");
			String s = quickPostEdit.getText().toString();
			
			article.Text = s;
			
			// Titles are capped at 40 characters: a 50-character text becomes its first 37
			// characters plus "...", 40 in all, while the full text stays in Text.
			if (s.length() > 40) {
				s = s.substring(0, 37) + "...";
			}
			article.Title = s;
			article.Subtitle = "User post";
			article.ArticleType = 3;
			// Falls back to empty text when no result or tournament info is known yet, so a post
			// made before the first fetch still builds.
			article.TournamentName = result == null ? "" : (result.TournamentInfo == null ? "" : result.TournamentInfo.Name);
			article.IsFeatured = false;
			article.IsOfficial = false;
			article.IsPublic = true;
			article.MediaItems = null;
			article.Code = result == null ? "" : result.Token;
			article.UserId = Utils.getApplication(this).getUser_2().getUserInfoDto().KID;
			article.Author = Utils.getApplication(this).getUser_2().getUsername();
			
			UploadArticleTask2 uploadArticleTask = new UploadArticleTask2(this, article, null, null);
			uploadArticleTask.execute(new Context[]{});
		}
		else {
			boolean isTempToken = Utils.getApplication(this).isGuestUser();
			Utils.showToast2(isTempToken ? getString(R.string.unavailable_for_guest): getString(R.string.unavailable_wo_registration), this);			
		}
	}
	
	private boolean showOfficial;
	private boolean postsEnabled;
	
	/**
	 * The statistics and map buttons start hidden, and updateControls shows them once the data
	 * allows; the watch and photo buttons stay hidden.
	 */
	private void setButtons() {
		statisticsButton = (Button) findViewById(R.id.scoreboardStatisticsButton);
		statisticsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showStatistics();
			}
		});
		statisticsButton.setVisibility(View.GONE);
		
		mapButton = (Button) findViewById(R.id.scoreboardMapButton);
		mapButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMap();
			}
		});
		mapButton.setVisibility(View.GONE);
		
		sonyWatchButton = (Button) findViewById(R.id.scoreboardWatchButton);
		sonyWatchButton.setVisibility(View.GONE);
		
		photoButton = (Button) findViewById(R.id.scoreboardPhotoButton);
		photoButton.setVisibility(View.GONE);
		
		switchModeButton = (Button) findViewById(R.id.scoreboardModeButton);
		// Opens the other scoreboard layout for the same match and closes this one.
		switchModeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(ScoreboardWithArticlesHTS.this, ScoreboardHTS.class);
				i.putExtra("SELECTED_MATCH", _matchCode);
				startActivityForResult(i, 0);
                finish();
			}
		});
		
		// The official tab starts selected. Each tab click colors itself, sets showOfficial,
		// refilters and redraws the list; only the posts tab shows the quick-post box.
		showOfficial = true;
		officialNewsButton = (Button) findViewById(R.id.officialNewsButton);
		officialNewsButton.setBackgroundResource(R.color.orange_pastel);
		officialNewsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setBackgroundResource(R.color.orange_pastel);
				if (postsEnabled) {
					postsButton.setBackgroundResource(R.color.gray);
				}
				hideQuickPostLayout();
				showOfficial = true;
				filterNews();
				showItems();
				
			}
		});
		
		postsButton = (Button) findViewById(R.id.postsButton);
		
		if (postsEnabled) {
			postsButton.setBackgroundResource(R.color.gray);
			postsButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					v.setBackgroundResource(R.color.orange_pastel);
					officialNewsButton.setBackgroundResource(R.color.gray);
					showOfficial = false;
					
					// here show the text box for entering the posts
					showQuickPostLayout();
					
					filterNews();
					showItems();
				}
			});
		}
		else {
			// With posts disabled, the posts tab is removed and the official tab's weight is set
			// to 1 so it fills the row.
			postsButton.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) officialNewsButton.getLayoutParams();
			layoutParams.weight= 1;
			officialNewsButton.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * Rebuilds the adapter from scratch with only the articles whose IsOfficial matches the
	 * selected tab; with no news loaded, the list is empty. The new adapter is not attached here;
	 * showItems does that.
	 */
	private void filterNews() {
		ArrayList<ArticleDTO> tmpNews = new ArrayList<ArticleDTO>();
		if (news != null) {
			for (ArticleDTO dto : news) {
				if (dto.IsOfficial == showOfficial) {
					tmpNews.add(dto);
				}
			}
		}
		newsAdapter = new NewsAdapter(this, tmpNews, imageLoader, false, 
				null);
	}
	
	
	@Override
	public boolean onTouchEvent(final MotionEvent m) {
		// Every touch goes to the gesture detector, which reports flings to LearnGestureListener.
		return mGestureDetector.onTouchEvent(m);
	}
	
	/**
	 * One-off thread for the first result, so the score appears without waiting for the 10-second
	 * polling loop.
	 */
	private void fetchMatchresult() {
		Thread fetchInitialresult = new Thread(null, fetchInitialresultRunnable, "result fetching thread");
	    fetchInitialresult.start();
	}
	
	/**
	 * The small promo view rotates while the screen is resumed; the full-screen one gets the app's
	 * image set and rotates only while it is shown.
	 */
	private void setCommercials() {
		scoreboardCommercialPromoImageView = (CustomPromoImageView) findViewById(R.id.commercialGalleryTracker);
		scoreboardCommercialFullPromoImageView = (CustomPromoImageView) findViewById(R.id.scoreboardFullCommercial);
		
		scoreboardCommercialPromoImageView.initCustomPromoImageView(1);
		initDefaultNikeImages();
	}
	
	private void initDefaultNikeImages() {
		scoreboardCommercialFullPromoImageView.setImagesFromArray(AppSpecificData.getScoreboardCommercials());
	}
	
	public void moveView(int direction) {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing isActive ends the polling loop and blocks late UI updates; clearing
		// newsActivityActive stops the news chain.
		isActive = false;
		newsActivityActive = false;
		scoreboardCommercialPromoImageView.deactivateChange(this);
		Utils.getApplication(this).unregisterFromKillListener(this);
	}
	
	@Override
	protected void onResume() {
		// Restarts news polling if it was stopped. Pending delayed fetches are removed first so
		// that only one chain runs, then a fetch starts at once. notifyDataSetChanged refreshes
		// rows that may have changed while the screen was away.
		super.onResume();
		showResults = true;
		scoreboardCommercialPromoImageView.activateChange(this);
		if (newsAdapter != null) {
			newsAdapter.notifyDataSetChanged();
		}
		
		if (!newsActivityActive) {
			handler.removeCallbacksAndMessages(null);
			newsActivityActive = true;
			fetchingNews = true;
			fetchNews();
		}
	}
	
	@Override
	protected void onPause() {
		// Stops score polling and promo rotation and hides both progress views; the news chain
		// keeps its state.
		super.onPause();
		showResults = false;
		scoreboardCommercialPromoImageView.deactivateChange(this);
		hideLoadingProgress();
		hideProgressBar();
	}
	
	private void initControls() {
		player1OnServe = (ImageView) findViewById(R.id.player1OnServe);
		player2OnServe = (ImageView) findViewById(R.id.player2OnServe);
		
		game1 = (TextView) findViewById(R.id.player1PointsTextView);
		game2 = (TextView) findViewById(R.id.player2PointsTextView);
		
		firstSet1 = (TextView) findViewById(R.id.player1Set1TextView);
		firstSet2 = (TextView) findViewById(R.id.player2Set1TextView);
		
		secondSet1 = (TextView) findViewById(R.id.player1Set2TextView);
		secondSet2 = (TextView) findViewById(R.id.player2Set2TextView);
		
		thirdSet1 = (TextView) findViewById(R.id.player1Set3TextView);
		thirdSet2 = (TextView) findViewById(R.id.player2Set3TextView);
		
		firstSet1TB = (TextView) findViewById(R.id.player1Set1TieBreakTextView);
		firstSet2TB = (TextView) findViewById(R.id.player2Set1TieBreakTextView);
		
		secondSet1TB = (TextView) findViewById(R.id.player1Set2TieBreakTextView);
		secondSet2TB = (TextView) findViewById(R.id.player2Set2TieBreakTextView);
		
		thirdSet1TB = (TextView) findViewById(R.id.player1Set3TieBreakTextView);
		thirdSet2TB = (TextView) findViewById(R.id.player2Set3TieBreakTextView);
		
		sets1 = (TextView) findViewById(R.id.player1CurrentSetTextView);
		sets2 = (TextView) findViewById(R.id.player2CurrentSetTextView);
		
		progress = (ProgressBar) findViewById(R.id.matchNewsProgress);
		newsListView = (ListView) findViewById(R.id.matchNewsListview);
		
	}
	
	private Runnable backgroundFetchingRunnable = new Runnable() {
		
		public void run() {
			// Sleeps 10 seconds before each check, so the first poll comes 10 seconds after the
			// start. Fetching happens only while the app's refresh setting is on and the screen is
			// resumed.
			while (isActive) {
				try {
					Thread.sleep(10000);
					if (Utils.getApplication(ScoreboardWithArticlesHTS.this).isRefreshList() && showResults) {
						guiUpdateThreadProcessing();
					}
				}
				catch (InterruptedException e) {
					
				}
			}
        }
    };
    
    private void startBackgroundThread() {
        // start a background thread that will fetch the new result from the server
        backgroundFetchingThread = new Thread(null, backgroundFetchingRunnable, "Background result fetching thread");
        backgroundFetchingThread.start();
    }
    
    private Runnable fetchInitialresultRunnable = new Runnable() {
	    public void run() {
	    	guiUpdateThreadProcessing();
	    }
    };
    
    /**
     * Created during construction on the main thread, so runnables posted to it run updateControls
     * and showCommercialScreen on the UI thread.
     */
    private Handler mHandler = new Handler();
    
    private Runnable updateGuiRunnable = new Runnable() {
        public void run() {
        	updateControls();
        }
    };

    
	private Runnable showCommercialRunnable = new Runnable() {
	    public void run() {
	    	showCommercialScreen();
	    }
    };
    
    private ArrayList<TextView> highlightedTextViews;
    
    /**
     * Runs on the UI thread after each fetch. Views are rewritten only when the texts on screen
     * differ from the new result, and those old texts are first read by checkResultForWinner to
     * find who gained.
     */
    private void updateControls() {
    	if (result != null && isActive) {
    		if (!newArticleSet) {
    			newArticleSet = true;
    		}
    		
    		// Coordinates of 0,0 mean no location, so the map button is hidden.
    		boolean location = ((result.Latitude == 0) && (result.Longitude == 0)) ? false : true;
	    	mapButton.setVisibility(location ? View.VISIBLE : View.INVISIBLE);
	    	
	    	statisticsButton.setVisibility(statistics == null ? View.INVISIBLE : View.VISIBLE);
	    	
	    	hideLoadingProgress();
	    	
	    	if (statistics == null) {
	    		statisticsButton.setVisibility(View.GONE);
	    	}
	    	else {
	    		statisticsButton.setVisibility(View.VISIBLE);
	    	}
	    	
	    	// Tournament info and names are set once. If all four info fields are null or empty,
	    	// the whole info block is hidden.
	    	if (!initialDataSet) {
		    	TextView tournamentInfoName = (TextView) findViewById(R.id.tournamentInfoNameTextView);
				tournamentInfoName.setText(result.TournamentInfo.Name);
				
				TextView tournamentInfoCity = (TextView) findViewById(R.id.tournamentInfoCityTextView);
				tournamentInfoCity.setText(result.TournamentInfo.Place);
	
				TextView tournamentInfoCategory = (TextView) findViewById(R.id.tournamentInfoCategoryTextView);
				tournamentInfoCategory.setText(result.TournamentInfo.Category);
				
				TextView tournamentInfoRound = (TextView) findViewById(R.id.tournamentInfoRoundTextView);
				tournamentInfoRound.setText(result.TournamentInfo.Stage);
				
				
				initialDataSet = true;
				
				if ((result.TournamentInfo.Name == null || result.TournamentInfo.Name.length() == 0)
						&&  (result.TournamentInfo.Place == null || result.TournamentInfo.Place.length() == 0)
						&& (result.TournamentInfo.Category == null || result.TournamentInfo.Category.length() == 0)
						&& (result.TournamentInfo.Stage == null || result.TournamentInfo.Stage.length() == 0)) {
					findViewById(R.id.info).setVisibility(View.GONE);
				}
				
				TextView player1Name = (TextView) findViewById(R.id.player1NameTextView);
		    	TextView player2Name = (TextView) findViewById(R.id.player2NameTextView);
		    	player1Name.setText(result.Player_1.Name);
		    	player2Name.setText(result.Player_2.Name);
	    	}
	    	
	    	TextView vsView = (TextView) findViewById(R.id.vsTextView);
	    	
	    	vsView.setText(result.Status);
			// Shown again after a result in which nobody was on serve hid both.
			player1OnServe.setVisibility(View.VISIBLE);
			player2OnServe.setVisibility(View.VISIBLE);
			// During play the ball marks the player on serve. After the match, the confirm image
			// marks WinnerId 1 or 2; any other value leaves the images as they were.
			if (!result.IsFinished) {
		    	if (result.Player_1.OnServe) {
					player1OnServe.setBackgroundResource(R.drawable.tennis_ball);
					player2OnServe.setBackgroundDrawable(null);
				}
				else if (result.Player_2.OnServe) {
					player2OnServe.setBackgroundResource(R.drawable.tennis_ball);
					player1OnServe.setBackgroundDrawable(null);
				}
				else {
					player2OnServe.setVisibility(View.INVISIBLE);
					player1OnServe.setVisibility(View.INVISIBLE);
				}
			}
			else {
				int winner = result.WinnerId;
	
				if (winner == 1) {
					player1OnServe.setBackgroundResource(R.drawable.confirm);
					player2OnServe.setBackgroundDrawable(null);
				}
				else if (winner == 2) {
					player2OnServe.setBackgroundResource(R.drawable.confirm);
					player1OnServe.setBackgroundDrawable(null);
				}
			}
			
			// A value of "0" in both columns is shown blank: points of 0:0 empty the game views,
			// and a set at 0:0 empties that set's views. Sets.Items must hold at least three
			// entries here.
			boolean result1 = (result.Player_1.Score.Point.equals("0")) && (result.Player_2.Score.Point.equals("0")) ? true : false;
			boolean zeroSet = (result.Player_1.Score.Sets.Items.get(0).Value.equals("0")) && (result.Player_2.Score.Sets.Items.get(0).Value.equals("0")) ? true : false;
			boolean zeroSet2 = (result.Player_1.Score.Sets.Items.get(1).Value.equals("0")) && (result.Player_2.Score.Sets.Items.get(1).Value.equals("0")) ? true : false;
			boolean zeroSet3 = (result.Player_1.Score.Sets.Items.get(2).Value.equals("0")) && (result.Player_2.Score.Sets.Items.get(2).Value.equals("0")) ? true : false;
			boolean zeroSets = (result.Player_1.Score.Sets.Score.equals("0")) && (result.Player_2.Score.Sets.Score.equals("0")) ? true : false;
			// True when every view already shows the new result; in that case nothing is redrawn.
			boolean resultNotChanged = isResultChanged(result1, zeroSet, zeroSet2, zeroSet3);
			if (!resultNotChanged) {
				int winnerId = checkResultForWinner();
				// No highlight on the first result, or when checkResultForWinner reports 0 or -1.
				boolean doHighlight = winnerId > 0 && isInitialResultDone;
				isInitialResultDone = true;
				
				// Each call receives the current doHighlight. A call that highlights returns
				// false, which turns doHighlight off for the rest, so at most one view is
				// highlighted. Example: game views show 30 and 15, the new points are 40 and 15,
				// and the sets are unchanged. The winner is 1, game1 rises from 30 to 40 and is
				// highlighted, and every later view is just set.
				doHighlight = setTextToTextView(1, game1, result1 ? "" : result.Player_1.Score.Point, false, 
						false, winnerId == 1 && doHighlight) ? doHighlight : false;
				doHighlight = setTextToTextView(2, game2, result1 ? "" : result.Player_2.Score.Point, false, 
						false, winnerId == 2 && doHighlight) ? doHighlight : false;
				
				doHighlight = setTextToTextView(1, firstSet1, zeroSet ? "" : result.Player_1.Score.Sets.Items.get(0).Value, true, 
						false, winnerId == 1 && doHighlight) ? doHighlight : false;
				doHighlight = setTextToTextView(2, secondSet1, zeroSet2 ? "" : result.Player_1.Score.Sets.Items.get(1).Value, true, 
						false, winnerId == 1 && doHighlight) ? doHighlight : false;
				doHighlight = setTextToTextView(1, thirdSet1, zeroSet3 ? "" : result.Player_1.Score.Sets.Items.get(2).Value, true, 
						false, winnerId == 1 && doHighlight) ? doHighlight : false;
				
				doHighlight = setTextToTextView(1, firstSet1TB, getSetTieBreakText(result, 1, 1), false, 
						false, winnerId == 1 && doHighlight) ? doHighlight : false;
				doHighlight = setTextToTextView(1, secondSet1TB, getSetTieBreakText(result, 1, 2), false, 
						false, winnerId == 1 && doHighlight) ? doHighlight : false;
				doHighlight = setTextToTextView(1, thirdSet1TB, getSetTieBreakText(result, 1, 3), false, 
						false, winnerId == 1 && doHighlight) ? doHighlight : false;
				
				// The set-count views never take part in highlighting.
				setTextToTextView(1, sets1, zeroSets ? "" : result.Player_1.Score.Sets.Score, false, 
						true, false);
				
				doHighlight = setTextToTextView(2, firstSet2, zeroSet ? "" : result.Player_2.Score.Sets.Items.get(0).Value, true, 
						false, winnerId == 2 && doHighlight) ? doHighlight : false;
				doHighlight = setTextToTextView(2, secondSet2, zeroSet2 ? "" : result.Player_2.Score.Sets.Items.get(1).Value, true, 
						false, winnerId == 2 && doHighlight) ? doHighlight : false;
				doHighlight = setTextToTextView(2, thirdSet2, zeroSet3 ? "" : result.Player_2.Score.Sets.Items.get(2).Value, true, 
						false, winnerId == 2 && doHighlight) ? doHighlight : false;
				
				doHighlight = setTextToTextView(2, firstSet2TB, getSetTieBreakText(result, 2, 1), false, 
						false, winnerId == 2 && doHighlight) ? doHighlight : false;
				doHighlight = setTextToTextView(2, secondSet2TB, getSetTieBreakText(result, 2, 2), false, 
						false, winnerId == 2 && doHighlight) ? doHighlight : false;
				doHighlight = setTextToTextView(2, thirdSet2TB, getSetTieBreakText(result, 2, 3), false, 
						false, winnerId == 2 && doHighlight) ? doHighlight : false;
				
				setTextToTextView(2, sets2, zeroSets ? "" : result.Player_2.Score.Sets.Score, false, 
						true, false);
				
				// Sets the highlighted views back to white after 4 seconds.
				DeactivateHighlightTask deactivateTask = new DeactivateHighlightTask(this);
				deactivateTask.execute(new TextView[] {});
				
				// When the points are back to 0:0, the promo page is scheduled; any other point
				// hides it if it is shown.
				if ((result.Player_1.Score.Point.equals("0")) && (result.Player_2.Score.Point.equals("0"))) {
					if (!isCommercialShown) {
						showCommercial = true;
						waitForCommercialScreen();
					}
				}
				else {
					if (isCommercialShown) {
						showCommercial = false;
						hideCommercialScreen();
					}
				}
			}
		}
    }
    
    // return 1 if player 1 wins
    // return 2 if player 2 wins
    // return -1 if it is undo
    private int checkResultForWinner() {
    	
    	// Compares what the views still show with the new result, from the third set back to the
    	// first set and then the current game. It stops at the first part that reports a gain or
    	// an undo. Blank texts read as 0, so an unplayed set gives 0 and the next part is checked.
    	int prevValue11 = getIntValueOfText(thirdSet1.getText().toString());
    	int prevValue12 = getIntValueOfText(thirdSet2.getText().toString());
    	int prevValue11TB = getIntValueOfText(thirdSet1TB.getText().toString());
    	int prevValue12TB = getIntValueOfText(thirdSet2TB.getText().toString());
    	
    	int newValue11 = getIntValueOfText(result.Player_1.Score.Sets.Items.get(2).Value);
    	int newValue12 = getIntValueOfText(result.Player_2.Score.Sets.Items.get(2).Value);
    	int newValue11TB = getIntValueOfText(getSetTieBreakText(result, 1, 3));
    	int newValue12TB = getIntValueOfText(getSetTieBreakText(result, 2, 3));
    	
    	int retValue = checkResultPart(prevValue11, newValue11, prevValue12, newValue12, prevValue11TB,
    			newValue11TB, prevValue12TB, newValue12TB);
    	
    	if (retValue == 0) {
    		
    		prevValue11 = getIntValueOfText(secondSet1.getText().toString());
        	prevValue12 = getIntValueOfText(secondSet2.getText().toString());
        	prevValue11TB = getIntValueOfText(secondSet1TB.getText().toString());
        	prevValue12TB = getIntValueOfText(secondSet2TB.getText().toString());
        	
        	newValue11 = getIntValueOfText(result.Player_1.Score.Sets.Items.get(1).Value);
        	newValue12 = getIntValueOfText(result.Player_2.Score.Sets.Items.get(1).Value);
        	newValue11TB = getIntValueOfText(getSetTieBreakText(result, 1, 2));
        	newValue12TB = getIntValueOfText(getSetTieBreakText(result, 2, 2));
    		
        	retValue = checkResultPart(prevValue11, newValue11, prevValue12, newValue12, prevValue11TB,
        			newValue11TB, prevValue12TB, newValue12TB);
        	
        	if (retValue == 0) {
        		
        		prevValue11 = getIntValueOfText(firstSet1.getText().toString());
            	prevValue12 = getIntValueOfText(firstSet2.getText().toString());
            	prevValue11TB = getIntValueOfText(firstSet1TB.getText().toString());
            	prevValue12TB = getIntValueOfText(firstSet2TB.getText().toString());
            	
            	newValue11 = getIntValueOfText(result.Player_1.Score.Sets.Items.get(0).Value);
            	newValue12 = getIntValueOfText(result.Player_2.Score.Sets.Items.get(0).Value);
            	newValue11TB = getIntValueOfText(getSetTieBreakText(result, 1, 1));
            	newValue12TB = getIntValueOfText(getSetTieBreakText(result, 2, 1));
            	
            	retValue = checkResultPart(prevValue11, newValue11, prevValue12, newValue12, prevValue11TB,
            			newValue11TB, prevValue12TB, newValue12TB);
            	
            	// current game is changing
            	if (retValue == 0) {
            		prevValue11 = getIntValueOfText(game1.getText().toString());
                	prevValue12 = getIntValueOfText(game2.getText().toString());
                	// The game has no tie-break, so both tie-break values are 0 and only the
                	// points decide.
                	prevValue11TB = 0;
                	prevValue12TB = 0;
                	
                	newValue11 = getIntValueOfText(result.Player_1.Score.Point);
                	newValue12 = getIntValueOfText(result.Player_2.Score.Point);
                	newValue11TB = 0;
                	newValue12TB = 0;
            		retValue = checkResultPart(prevValue11, newValue11, prevValue12, newValue12, prevValue11TB,
                			newValue11TB, prevValue12TB, newValue12TB);
            	}
            	
        	}
    	}
    	
    	
    	return retValue;
    	
    }
    
    // returns 1 if player 1 wins
	// returns 2 if player 2 wins
	// returns 0 if noone wins
	// returns -1 if undo pointer
	private int checkResultPart(int value11, int newValue11, int value12, int newValue12, int value11TB,
			int newValue11TB, int value12TB, int newValue12TB) {
		
		// An undo is any drop in one player's value while the other's does not rise, in the
		// tie-break or in the games. Example: 40:15 shown and 30:15 received makes undoChange true
		// and returns -1. Otherwise a rise wins: 30:15 to 40:15 gives 1, and unchanged values give
		// 0.
		int retValue = 0;
		
		boolean tiebreakUndoChange = ((value11TB > newValue11TB && value12TB <=  newValue12TB)
        		|| (value12TB > newValue12TB && value11TB <= newValue11TB))
        		? true : false;
		boolean undoChange = ((value11 > newValue11 && value12 <= newValue12)
			|| (value12 > newValue12 && value11 <= newValue11))
			? true : false;
			
		boolean player1PointsMore = false;
		boolean player2PointsMore = false;
 		
		// we are checking only if the values in tiebreak or game are changed
		// if both their numbers stay the same, the result is changing and
		// there is no winners
		if (!tiebreakUndoChange && !undoChange) {
	
			// check if Player 1 won this set
			if (newValue11TB > value11TB || newValue11 > value11) {
				player1PointsMore = true;
			}
			else if (newValue12TB > value12TB || newValue12 > value12) {
				player2PointsMore = true;
			}
			
			if (player1PointsMore && !player2PointsMore) {
				retValue = 1;
			}
			else if (!player1PointsMore && player2PointsMore) {
				retValue = 2;
			}
			else if (player1PointsMore && player2PointsMore) {
				if (newValue11 > newValue12) {
					retValue = 1;
				}
				else {
					retValue = 2;
				}
			}
		}
		else {
			// it is the undo point
			retValue = -1;
		}
		
		return retValue;
	}
	
    
    private int getIntValueOfText(String value) {
    	
    	// Blank or whitespace-only text reads as 0, and "A" in either case reads as advValue, 41.
    	// Any other text must be an integer, or Integer.parseInt throws NumberFormatException.
    	if (value.trim().equals("")) {
    		value = "0";
    	}
    	else if (value.equalsIgnoreCase("A")) {
			value = "" + advValue;
		}
    	
    	int retValue = Integer.parseInt(value);
    	
    	return retValue;
    }
    
    
    
    // returns true if every view already shows the current result
    private boolean isResultChanged(boolean result1, boolean zeroSet, boolean zeroSet2, boolean zeroSet3) {
    	// Uses the same blanking as the setTextToTextView calls in updateControls, so both sides
    	// describe the same expected texts. The checks stop at the first view that differs.
    	return game1.getText().equals(result1 ? "" : result.Player_1.Score.Point)
		&& game2.getText().equals(result1 ? "" : result.Player_2.Score.Point)
		&& firstSet1.getText().equals(zeroSet ? "" : result.Player_1.Score.Sets.Items.get(0).Value)
		&& secondSet1.getText().equals(zeroSet2 ? "" : result.Player_1.Score.Sets.Items.get(1).Value)
		&& thirdSet1.getText().equals(zeroSet3 ? "" : result.Player_1.Score.Sets.Items.get(2).Value)
		&& firstSet1TB.getText().equals(getSetTieBreakText(result, 1, 1))
		&& secondSet1TB.getText().equals(getSetTieBreakText(result, 1, 2))
		&& thirdSet1TB.getText().equals(getSetTieBreakText(result, 1, 3))
		&& firstSet2.getText().equals(zeroSet ? "" : result.Player_2.Score.Sets.Items.get(0).Value)
		&& secondSet2.getText().equals(zeroSet2 ? "" : result.Player_2.Score.Sets.Items.get(1).Value)
		&& thirdSet2.getText().equals(zeroSet3 ? "" : result.Player_2.Score.Sets.Items.get(2).Value)
		&& firstSet2TB.getText().equals(getSetTieBreakText(result, 2, 1))
		&& secondSet2TB.getText().equals(getSetTieBreakText(result, 2, 2))
		&& thirdSet2TB.getText().equals(getSetTieBreakText(result, 2, 3));
    }
    
    // if checkForHighlight is true and the value rose, the view is highlighted and false is returned
    // otherwise the text is set and true is returned
    private boolean setTextToTextView(int playerId, TextView view, String value, boolean gameChanged,
    		boolean setChanged, boolean checkForHighlight) {
    	// The old text is compared only when highlighting is requested. A change to "A" from
    	// anything else counts as higher; otherwise both texts are compared as numbers, so "15" to
    	// "30" rises, while "40" to "" (read as 0) does not.
    	String old = view.getText().toString();
		
    	boolean isValuHigher = false;
    	
    	if (checkForHighlight) {
	    	if (old != null) {
	    		if (!old.equals(value)) {
	    			if (value.equalsIgnoreCase("A") && !old.equalsIgnoreCase("A")) {
	    				isValuHigher = true;
	    			}
	    			else {
	    				int oldHelp = getIntValueOfText(old);
	    				int newHelp = getIntValueOfText(value);
	    				
	    				if (oldHelp < newHelp) {
	    					isValuHigher = true;
	    				}
	    			}
	    		}
	    	}
	    	// A rise records this view's flags and player and colors the view; its text is set
	    	// inside startTextChangeAnimation.
	    	if (isValuHigher) {
	    		gamesChanged = gameChanged;
	    		setsChanged = setChanged;
	    		gameWinner = playerId;
	    		startTextChangeAnimation(view, value);
	    	}
    	}
    	if (!isValuHigher) {
    		view.setText(value);
    	}
    	return !isValuHigher;
    }
    
    private void startScoreboardOnWatch(String token) {
    }
    
    private String highlightColor;
    
    /**
     * Colors the view, sets the text, tags it 1, and queues it in highlightedTextViews for
     * DeactivateHighlightTask to reset.
     */
    private void startTextChangeAnimation(TextView view, String value) {
    	AnimationUtils.loadAnimation(this, R.anim.fade_out).setDuration(250);
    	
    	view.setTextColor(ColorStateList.valueOf(Color.parseColor(highlightColor)));
    	view.setText(value);
    	view.setTag(1);
    	highlightedTextViews.add(view);
    }
    
    /**
     * setNumber is 1-based, so set 2 reads Items.get(1). A tie-break of "0" becomes blank so it
     * lines up with an empty view.
     */
    private String getSetTieBreakText(MatchScore entry, int pNumber, int setNumber) {
    	String retVal;
    	if (pNumber == 1) {
    		retVal = entry.Player_1.Score.Sets.Items.get(setNumber - 1).TieBreakScore;
    	}
    	else {
    		retVal = entry.Player_2.Score.Sets.Items.get(setNumber - 1).TieBreakScore;
    	}
    	if (retVal.equals("0")) {
    		retVal = "";
    	}
    	return retVal;
    }
    /**
     * The delay runs on its own thread. After 5 seconds the promo page is shown only if
     * showCommercial is still true, and the flip itself is posted to the UI thread.
     */
    private void waitForCommercialScreen() {
    	Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (showCommercial) {
	    			mHandler.post(showCommercialRunnable);
	    		}
			}
		});
    	t.start();
    }
    
    /**
     * Sideways flings faster than 500 pixels per second call moveView: rightward with 1, leftward
     * with 0. A velocityX of 800 is consumed, while -300 returns false so the event is not
     * consumed.
     */
    private class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        	System.out.println(velocityX);
            if (velocityX > 500) {
               moveView(1);
               return true;
            } else if (velocityX < -500) {
            	moveView(0);
            	return true;
            }
			return false;
        }
    }
    
    /**
     * Packs each statistics item as P1Value:P2Value:P1Total:P2Total:ItemDescription followed by
     * "|", for example "5:3:10:8:Aces|", and sends it with the score and names to the statistics
     * screen. Without statistics a toast is shown instead.
     */
    private void showStatistics() {
    	String stats = "";
    	if (statistics != null) {
    		for (int i = 0; i < statistics.Items.size(); i++) {
    			StatisticsItemDTO object = statistics.Items.get(i);
    			stats += object.P1Value + ":" + object.P2Value + ":" + object.P1Total + ":" + 
    						object.P2Total + ":" + object.ItemDescription + "|";
    		}
			Intent intent = new Intent(this, ScoreboardStatisticsHTS.class);
			intent.putExtra("statistics", stats);
			stats = "" + result.Player_1.Score.Point + "|" + result.Player_2.Score.Point + "|" + result.Player_1.Score.Sets.Items.get(0).Value +
					"|" + result.Player_2.Score.Sets.Items.get(0).Value + "|" + result.Player_1.Name + "|" +
					 result.Player_2.Name;
			intent.putExtra("result", stats);
			
			// With points 15:30 and two set entries of 6:4 and 3:2, this gives "(15:30) 6:4 3:2".
			// Unlike the promo page, every existing set is added even at 0:0.
			stats = "(" + result.Player_1.Score.Point + ":" + result.Player_2.Score.Point + ") "
					+ result.Player_1.Score.Sets.Items.get(0).Value + ":" + result.Player_2.Score.Sets.Items.get(0).Value;
			if (result.Player_1.Score.Sets.Items.size() > 1) {
				stats = stats + " " + result.Player_1.Score.Sets.Items.get(1).Value + ":" +result.Player_2.Score.Sets.Items.get(1).Value;
			}
			if (result.Player_1.Score.Sets.Items.size() > 2) {
				stats = stats + " " + result.Player_1.Score.Sets.Items.get(2).Value + ":" +result.Player_2.Score.Sets.Items.get(2).Value;
			}
			intent.putExtra("result", stats);
			intent.putExtra("player1", result.Player_1.Name);
			intent.putExtra("player2", result.Player_2.Name);
			
			startActivity(intent);
    	}
    	else {
    		Utils.showToast2(getString(R.string.no_statistics), this);
    	}
    }
    
    private void showMap()  {
    	// Does nothing before the first result. The button itself is hidden when the coordinates
    	// are 0,0.
    	if (result != null) {
    		startMapActivity();
    	}
    }
    
    private void startMapActivity() {
    	Utils.showPlaceInMapApp(result.Latitude, result.Longitude, this);
    }
    
    
    private boolean newArticleSet;

	@Override
	public void setItems(List<ArticleDTO> news) {
		// Callback for fetched news. A null list becomes an empty one so filterNews and the tabs
		// keep working, and fetchingNews is cleared.
		this.news = news;
		fetchingNews = false;
		if (this.news == null) {
			this.news = new ArrayList<ArticleDTO>();
		}
	}

	@Override
	public void showItems() {
		
		// Rebuilds the adapter for the selected tab, attaches it, and schedules the next fetchNews
		// after the app's refreshing interval, given in seconds and multiplied by 1000 for
		// milliseconds. If the screen is no longer active, nothing is attached or scheduled, which
		// ends the polling chain.
		filterNews();
		if (newsActivityActive) {
			if (newsListView != null && newsAdapter != null) {
				newsListView.setAdapter(newsAdapter);
				newsAdapter.notifyDataSetChanged();
			}
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					fetchNews();	
				}
			}, Utils.getApplication(getActivity()).getRefreshingInterval() * 1000);
		}
	}

	@Override
	public void showItem(ArticleDTO item, boolean isPortrait) {
		// Opens the article screen for the tapped item with comments enabled, passing the article
		// object itself as an extra.
		Intent i = new Intent(this, ArticleActivityHTS.class);
		i.putExtra("commentsEnabled", true);
		i.putExtra("articleObject", item);
		getActivity().startActivity(i);
	}
	
	@Override
	public Context getActivity() {
		return this;
	}

	@Override
	public void showProgressBar() {
		if (progress != null) {
			progress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hideProgressBar() {
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
	}
	
	private ImageLoader imageLoader;
	
	/**
	 * The task serves only as a delay: doInBackground sleeps 4 seconds off the UI thread.
	 * onPostExecute then runs on the UI thread and sets every queued view back to white with tag
	 * 0.
	 */
	private class DeactivateHighlightTask extends AsyncTask<TextView, Integer, Boolean> {		
		
		public DeactivateHighlightTask(Context con) {
		
		}
		
		@Override
		protected Boolean doInBackground(TextView... arg0) {
			try {
				Thread.sleep(4000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return true;
		}
		
		@Override
	    protected void onPostExecute(Boolean matchExists) {
			for (int i = 0; i < highlightedTextViews.size(); i++) {
				TextView view = highlightedTextViews.get(i);
				view.setTextColor(ColorStateList.valueOf(Color.WHITE));
				view.setTag(0);
			}
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void uploadDone() {
		// Callback after the quick-post upload, skipped once the screen is destroyed. The dialog
		// is dismissed, and the box is cleared so the next post starts empty.
		if (isActive) {
			hideLoadingProgress();
			quickPostEdit.setText("");
			Utils.showToast2(getString(R.string.done), this);
		}
	}
	
}
