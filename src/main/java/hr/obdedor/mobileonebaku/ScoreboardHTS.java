/*
 * Shows a live tennis scoreboard for the match code passed in the "SELECTED_MATCH" intent extra.
 * onCreate starts a one-shot fetch thread and a polling thread. The polling thread fetches every
 * 10 seconds, but only while the application's refresh flag is on and the screen is resumed. Each
 * fetch asks MatchService for the score and statistics, stores them in shared fields, and posts
 * updateControls to the UI thread through a Handler. updateControls compares the new score with
 * the text already shown, highlights the one value that rose, and clears the highlight four
 * seconds later. It can swap in a commercial screen between games and builds a '|'-separated
 * phrase that TextToSpeech reads one sentence at a time. setTextToTextView sets the gamesChanged,
 * setsChanged and gameWinner flags, and getSpeechText reads and resets them, so it must run after
 * all views are updated.
 */
package hr.obdedor.mobileonebaku;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import hr.obdedor.mobileonebaku.custom.CustomPromoImageView;
import hr.obdedor.mobileonebaku.dto.MatchScore;
import hr.obdedor.mobileonebaku.dto.MatchStatisticsDTO;
import hr.obdedor.mobileonebaku.dto.StatisticsItemDTO;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.services.MatchService;
import hr.obdedor.mobileonebaku.utils.AppSpecificData;
import hr.obdedor.mobileonebaku.utils.MyUnCaughtException;
import hr.obdedor.mobileonebaku.utils.SingleMediaScanner;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import hr.obdedor.mobileonebaku.constants.ResultCodes;
import hr.obdedor.mobileonebaku.constants.ActivityIndex;

/**
 * Implements OnInitListener so the engine created in onActivityResult reports back to onInit.
 * Implements OnUtteranceCompletedListener so each finished sentence triggers the next one in the
 * queue.
 */
public class ScoreboardHTS extends Activity implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
	private GestureDetector mGestureDetector;
	private static final String TAG = "ObdeDor";
	/**
	 * Latest score, written by the fetch threads and read on the UI thread; it stays null until
	 * the first fetch returns, and updateControls does nothing while it is null.
	 */
	private MatchScore result;
	/**
	 * Latest statistics; null disables the statistics button and makes showStatistics do nothing.
	 */
	private MatchStatisticsDTO statistics;
	private String _matchCode;
	MatchService _matchService;
	/**
	 * Created when the activity object is constructed on the main thread, so the Runnables posted
	 * to it from worker threads run on the UI thread.
	 */
	private Handler mHandler            = new Handler();
	/**
	 * Loop condition of the polling thread and guard in updateControls and onActivityResult;
	 * onDestroy clears it, and the loop then exits after its current sleep.
	 */
	private boolean isActive;

	private ImageView player1OnServe;
	private ImageView player2OnServe;

	private TextView game1;
	private TextView game2;
	private TextView firstSet1;
	private TextView firstSet2;
	private TextView secondSet1;
	private TextView secondSet2;
	private TextView thirdSet1;
	private TextView thirdSet2;
	
	private TextView firstSet1TB;
	private TextView firstSet2TB;
	private TextView secondSet1TB;
	private TextView secondSet2TB;
	private TextView thirdSet1TB;
	private TextView thirdSet2TB;
	
	private TextView sets1;
	private TextView sets2;
	private ViewFlipper scoreboardFlipper;

	private Button statisticsButton;
	private Button mapButton;
	private Button switchModeButton;
	private Button photoButton;
	private Button sonyWatchButton;

	private Thread backgroundFetchingThread;

	private ProgressDialog mSpinner;

	/**
	 * False until the first changed result has been drawn, so the first load of a score is written
	 * without highlighting.
	 */
	private boolean isInitialResultDone;
	/**
	 * Guards the once-only writing of tournament details and player names.
	 */
	private boolean initialDataSet;
	
	private static int advValue = 41;
	private MyApplication application;
	
	/**
	 * Sentences still to be spoken; the head is the one being spoken, and onUtteranceCompleted
	 * removes it.
	 */
	private ArrayList<String> sentencesToSpeak;
	private TextToSpeech myTTS;
	/**
	 * Request code that onActivityResult uses to recognise the TTS data check.
	 */
	private int MY_DATA_CHECK_CODE = 0;
	
	/**
	 * Views coloured by startTextChangeAnimation; DeactivateHighlightTask turns every view in this
	 * list back to white.
	 */
	private ArrayList<TextView> highlightedTextViews;
	private String highlightColor;
	
	/**
	 * Set by setTextToTextView when it highlights a value, recomputed in updateControls, and read
	 * and reset by getSpeechText.
	 */
	private boolean gamesChanged;
	private boolean setsChanged;
	private int gameWinner;
	
	/**
	 * True between onResume and onPause; the polling thread skips fetches while the screen is not
	 * visible.
	 */
	private boolean showResults;
	private boolean isCommercialShown;
	
	private boolean newArticleSet;
	private CustomPromoImageView scoreboardCommercialPromoImageView;
	private CustomPromoImageView scoreboardCommercialFullPromoImageView;
	
	/**
	 * Checked after the five-second delay in waitForCommercialScreen; it is cleared when a score
	 * that is not 0:0 hides the commercial.
	 */
	private boolean showCommercial;
	private boolean isMatchSelector;

	/**
	 * Sleeps before each fetch, so the first poll comes 10 seconds after start;
	 * fetchInitialresultRunnable covers the first load. An interrupt is ignored and the loop
	 * continues while isActive holds.
	 */
	private Runnable backgroundFetchingRunnable = new Runnable() {
		public void run() {
			while (isActive) {
				try {
					Thread.sleep(10000);
					if ((Utils.getApplication(ScoreboardHTS.this)).isRefreshList() && showResults) {
						guiUpdateThreadProcessing();
					}
				} catch (InterruptedException e) {
				}
			}
		}
	};

	/**
	 * A single immediate fetch, so the board fills without waiting for the first 10-second poll.
	 */
	private Runnable fetchInitialresultRunnable = new Runnable() {
		public void run() {
			guiUpdateThreadProcessing();
		}
	};

	/**
	 * Runs on a worker thread and makes the network calls there. Both fields are assigned before
	 * the post, so updateControls sees a score and statistics from the same round.
	 */
	private void guiUpdateThreadProcessing() {
		result = _matchService.getMatchScore(_matchCode, application);
		statistics = _matchService.getMatchStatistics(_matchCode, application);
		mHandler.post(updateGuiRunnable);
	}

	private Runnable updateGuiRunnable = new Runnable() {
		public void run() {
			updateControls();
		}
	};

	/**
	 * Posted from the delay thread in waitForCommercialScreen, so the flipper changes on the UI
	 * thread.
	 */
	private Runnable showCommercialRunnable = new Runnable() {
		public void run() {
			showCommercialScreen();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Applies the application's stored Configuration to the resources before the layout is
		// inflated, so inflated strings follow it.
		getResources().updateConfiguration(Utils.getApplication(this).getConfig(), getResources().getDisplayMetrics());
		setContentView(R.layout.scoreboard_full);
		// Installs the handler for every thread in the process, including the fetch and delay
		// threads started below.
		Thread.setDefaultUncaughtExceptionHandler(new MyUnCaughtException(this));
		isInitialResultDone = false;
		highlightedTextViews = new ArrayList<TextView>();

		scoreboardFlipper = (ViewFlipper) findViewById(R.id.scoreboardViewFlipper);



		application = Utils.getApplication(this);
		initControls();
		initAnimations();
		try{

			// Only an exception, such as a missing extras Bundle, switches to selector mode. If
			// extras exist without the key, _matchCode is null and isMatchSelector stays false.
			_matchCode = getIntent().getExtras().getString("SELECTED_MATCH");
			isMatchSelector = false;
		}catch(Exception e){
			// no match given, match selector mode
			isMatchSelector = true;
		}
		
		setTextViews();
		setButtons();

		_matchService = new MatchService();

		mGestureDetector = new GestureDetector(this, new LearnGestureListener());

		// The spinner is dismissed by the first updateControls call that has a result, or by
		// onPause.
		showProgressDialog();

		// In selector mode no first fetch is made, but the polling thread below still starts.
		if(!isMatchSelector){
			fetchMatchresult();
		}
		setCommercials();

		// Must be set before the polling thread starts, otherwise its while loop would exit at
		// once. The first fetch's posted update runs only after onCreate returns, so it also sees
		// true.
		isActive = true;
		startBackgroundThread();

		// The check's outcome arrives in onActivityResult, which creates the TextToSpeech engine;
		// without this setting myTTS stays null and nothing is spoken.
		if (application.isUseSpeachOnScoreboard()) {
			// check for TTS data
			Intent checkTTSIntent = new Intent();
			checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			startActivityForResult(checkTTSIntent, MY_DATA_CHECK_CODE);
		}
		// Paired with the unregister call in onDestroy.
		Utils.getApplication(this).registerToKillListener(this);
	}

	private void initAnimations() {
		highlightColor = "#ffcfa3"; // light orange
	}

	/**
	 * The '|' is escaped because split takes a regex and a bare '|' is alternation. For example,
	 * "Game player 1 | 3 all | first set" becomes three sentences. Any queue left from earlier
	 * speech is replaced.
	 */
	private void speakWords(String speech) {

		// divide speech on sentences by '|'
		String[] sentences = speech.split("\\|");
		sentencesToSpeak = new ArrayList<String>();
		
		if (sentences != null && sentences.length > 0) {
			for (int i = 0; i < sentences.length; i++){
				sentencesToSpeak.add(sentences[i]);
			}
		}

		speakNextSentence();
	}
	
	/**
	 * Speaks only the head of the queue; onUtteranceCompleted removes it and calls back here. The
	 * utterance id must be set or the completion callback never fires. If the engine is still
	 * busy, the new queue is replaced with an empty list, so neither the new text nor the rest of
	 * the earlier text is spoken.
	 */
	private void speakNextSentence(){
		if (application.isUseSpeachOnScoreboard() && myTTS != null && !myTTS.isSpeaking() && sentencesToSpeak.size() > 0){
			// speak straight away
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringId");

			myTTS.speak(sentencesToSpeak.get(0), TextToSpeech.QUEUE_FLUSH, params);
		}else{
			sentencesToSpeak = new ArrayList<String>(); 
		}	
	}
	
	/**
	 * The engine is configured only when plain English is available. Otherwise it keeps its
	 * default settings and no completion listener is set, so only the first sentence of each
	 * phrase is spoken.
	 */
	public void onInit(int initStatus) {

		// check for successful instantiation
		if (initStatus == TextToSpeech.SUCCESS) {
			if (myTTS.isLanguageAvailable(Locale.ENGLISH) == TextToSpeech.LANG_AVAILABLE){
				myTTS.setLanguage(Locale.ENGLISH);
				// The speech rate is 0.7 of normal and the pitch 1.2 times normal, since 1.0 is
				// the default for both.
				myTTS.setSpeechRate((float)0.7);
				myTTS.setPitch((float)1.2);
				myTTS.setOnUtteranceCompletedListener(this);
			}
		}
		else if (initStatus == TextToSpeech.ERROR) {
			Toast.makeText(this, "Sorry! Text To Speech failed...", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Removes the sentence just finished and continues the chain, which ends when the queue is
	 * empty.
	 */
	@Override
	public void onUtteranceCompleted(String utteranceId) {
		if (sentencesToSpeak.size() > 0){
			sentencesToSpeak.remove(0);
		}
		speakNextSentence();
	}

	/**
	 * Handles the result of the TTS data check and of the camera activity.
	 */
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// check for TTS data
		if (requestCode == MY_DATA_CHECK_CODE) {

			// The engine is created whatever the check returns. The isActive guard skips creation
			// once onDestroy has run, since no later shutdown call would release the engine.
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS){
				// data exists, so we instantiate the TTS engine
				if (isActive){
					myTTS = new TextToSpeech(this, this);
				}
			}
			else {
				if (isActive){
					// data is missing, instantiate the TTS engine anyway
					myTTS = new TextToSpeech(this, this);
				}
			}
		}else if(requestCode == ActivityIndex.SCOREBOARD_PHOTO && resultCode == ResultCodes.DONE){
			// Has the saved photo scanned so it appears in the media store.
			String filePath = data.getStringExtra("fileLocation");
			new SingleMediaScanner(this, filePath);
		}
	}



	/**
	 * Assumes the flipper shows the scoreboard, so showNext moves to the commercial child. The
	 * score always includes set one and adds sets two and three only when they are not 0:0. For
	 * example, points "0":"0" with sets 6,3,0 against 4,5,0 give "(0:0) 6:4 3:5".
	 */
	private void showCommercialScreen() {
		scoreboardFlipper.showNext();

		scoreboardCommercialFullPromoImageView.activateChange(this);
		isCommercialShown = true;
		TextView playersView = (TextView) findViewById(R.id.scoreboardCommercialPlayers);
		TextView scoreView = (TextView) findViewById(R.id.scoreboardCommercialScore);
		playersView.setText(result.Player_1.Name + " - " + result.Player_2.Name);

		String score = "(" + result.Player_1.Score.Point + ":" + result.Player_2.Score.Point + ") " + result.Player_1.Score.Sets.Items.get(0).Value + ":" + result.Player_2.Score.Sets.Items.get(0).Value;
		if(result.Player_1.Score.Sets.Items.size() >= 2){
			String player1Set2 = result.Player_1.Score.Sets.Items.get(1).Value;
			String player2Set2 = result.Player_2.Score.Sets.Items.get(1).Value;
			if(!player1Set2.equals("0") || !player2Set2.equals("0")){
				score += " " + result.Player_1.Score.Sets.Items.get(1).Value + ":" + result.Player_2.Score.Sets.Items.get(1).Value; 
			}
		}
		if(result.Player_1.Score.Sets.Items.size() >= 3){
			String player1Set3 = result.Player_1.Score.Sets.Items.get(2).Value;
			String player2Set3 = result.Player_2.Score.Sets.Items.get(2).Value;
			if(!player1Set3.equals("0") || !player2Set3.equals("0")){
				score += " " + result.Player_1.Score.Sets.Items.get(2).Value + ":" + result.Player_2.Score.Sets.Items.get(2).Value; 
			}
		}
		scoreView.setText(score);
		
	}

	/**
	 * Returns the flipper to the scoreboard and stops rotation of the full-screen promo.
	 */
	private void hideCommercialScreen() {
		scoreboardFlipper.showPrevious();
		scoreboardCommercialFullPromoImageView.deactivateChange(this);
		isCommercialShown = false;
	}

	private void setTextViews() {
		TextView tokenTextView = (TextView) findViewById(R.id.tokenTextView);
		tokenTextView.setText(_matchCode);
	}

	/**
	 * Every button except the mode switch starts GONE. updateControls later sets the map and
	 * statistics buttons to VISIBLE or INVISIBLE; the watch and photo buttons stay GONE.
	 */
	private void setButtons() {
		statisticsButton = (Button) findViewById(R.id.scoreboardStatisticsButton);
		statisticsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showStatistics();
			}
		});

		statisticsButton.setVisibility(View.GONE);

		mapButton = (Button) findViewById(R.id.scoreboardMapButton);
		mapButton.setOnClickListener(new View.OnClickListener() {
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
		switchModeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the article variant for the same match and finishes this one, so onDestroy
				// stops polling here.
				Intent intent = new Intent(ScoreboardHTS.this, ScoreboardWithArticlesHTS.class);
				intent.putExtra("SELECTED_MATCH", _matchCode);
				startActivityForResult(intent, 0);
				finish();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Flings are detected by LearnGestureListener; other touches are only consumed if the
		// detector reports them.
		return mGestureDetector.onTouchEvent(event);
	}

	private void fetchMatchresult() {
		Thread initialresultFetchingThread = new Thread(null, fetchInitialresultRunnable, "result fetching thread");
		initialresultFetchingThread.start();
	}

	private void showProgressDialog() {
		mSpinner = new ProgressDialog(this);
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("Loading...");
		mSpinner.show();
	}

	/**
	 * The small tracker promo rotates between onResume and onPause. The full-screen promo gets its
	 * images here and rotates only while the commercial screen is shown.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the polling loop after its current sleep and makes any update still queued on the
		// Handler return early.
		isActive = false;
		scoreboardCommercialPromoImageView.deactivateChange(this);
		if (myTTS != null)
			myTTS.shutdown();
		Utils.getApplication(this).unregisterFromKillListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Lets the polling thread fetch again.
		showResults = true;
		scoreboardCommercialPromoImageView.activateChange(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		showResults = false;

		scoreboardCommercialPromoImageView.deactivateChange(this);
		// Dismissed here because the activity may leave the screen before the first result
		// arrives; any exception is only logged.
		if (mSpinner != null && mSpinner.isShowing()) {
			try {
				mSpinner.dismiss();
			} catch (Exception e) {
				MyLogger.Log(e);
			}
		}
	}

	private void startBackgroundThread() {
		backgroundFetchingThread = new Thread(null, backgroundFetchingRunnable, "Background result fetching thread");
		backgroundFetchingThread.start();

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
	}

	/* Updates the GUI component after calls from any location */
	private void updateControls() {
		// Runs on the UI thread; it does nothing before the first result or after onDestroy.
		if (result == null || !isActive) {
			return;
		}

		// Coordinates of exactly 0,0 mean no location. For example, 45.8,16.0 shows the map
		// button, while 0,0 hides it and keeps its layout space.
		boolean hasCoordinates = !(result.Latitude == 0.0F && result.Longitude == 0.0F);
		mapButton.setVisibility(hasCoordinates ? View.VISIBLE : View.INVISIBLE);
		statisticsButton.setVisibility(statistics != null ? View.VISIBLE : View.INVISIBLE);

		if (mSpinner != null && mSpinner.isShowing()) {
			try {
				mSpinner.dismiss();
			} catch (IllegalStateException e) {
				MyLogger.Log(e);
			} catch (Exception e) {
				MyLogger.Log(e);
			}
		}

		// Without statistics the button stays visible but greyed, disabled and relabelled.
		if (statistics == null) {
			statisticsButton.setText(getString(R.string.no_statistics));
			statisticsButton.setTextColor(ColorStateList.valueOf(Color.GRAY));
			statisticsButton.setEnabled(false);
		} else {
			statisticsButton.setText(getString(R.string.statistics_button));
			statisticsButton.setTextColor(ColorStateList.valueOf(Color.WHITE));
			statisticsButton.setEnabled(true);
		}

		// set data that doesn't change during match just once
		if (!initialDataSet) {

			TextView tournamentTitle = (TextView) findViewById(R.id.tournamentInfoNameTextView);
			tournamentTitle.setText(result.TournamentInfo.Name);

			TextView tournamentInfoCity = (TextView) findViewById(R.id.tournamentInfoCityTextView);
			tournamentInfoCity.setText(result.TournamentInfo.Place);

			TextView tournamentCategory = (TextView) findViewById(R.id.tournamentInfoCategoryTextView);
			tournamentCategory.setText(result.TournamentInfo.Category);

			TextView tournamentRound = (TextView) findViewById(R.id.tournamentInfoRoundTextView);
			tournamentRound.setText(result.TournamentInfo.Stage);

			// Flips the flag after the first pass, so the tournament details and names below are
			// written once per activity.
			initialDataSet = !initialDataSet;

			TextView player1Name = (TextView) findViewById(R.id.player1NameTextView);
			TextView player2Name = (TextView) findViewById(R.id.player2NameTextView);

			player1Name.setText(result.Player_1.Name);
			player2Name.setText(result.Player_2.Name);

		}

		TextView moveDescription = (TextView) findViewById(R.id.vsTextView);
		moveDescription.setText(result.Status);

		// Shown again after a result in which nobody was on serve hid both.
		player1OnServe.setVisibility(View.VISIBLE);
		player2OnServe.setVisibility(View.VISIBLE);
		// During play the ball marks the server, and both icons hide when neither player serves.
		// After the match the confirm drawable marks WinnerId 1 or 2; any other id leaves the
		// icons unchanged.
		if (!result.IsFinished) {
			if (result.Player_1.OnServe){
				player1OnServe.setBackgroundResource(R.drawable.tennis_ball);
				player2OnServe.setBackgroundDrawable(null);
			}
			else if (result.Player_2.OnServe){
				player2OnServe.setBackgroundResource(R.drawable.tennis_ball);
				player1OnServe.setBackgroundDrawable(null);
			}
			else{
				player2OnServe.setVisibility(View.INVISIBLE);
				player1OnServe.setVisibility(View.INVISIBLE);
			}
		} else {
			int winner = result.WinnerId;
			
			if (winner == 1) {
				player1OnServe.setBackgroundResource(R.drawable.confirm);
				player2OnServe.setBackgroundDrawable(null);
			}
			else if (winner == 2){
				player2OnServe.setBackgroundResource(R.drawable.confirm);
				player1OnServe.setBackgroundDrawable(null);
			}
		}

		// A pair of "0" values is shown as blank, so an unplayed set appears empty. The fixed
		// indexes 1 and 2 require every result to carry at least three set entries, or get throws.
		boolean zeroPoints = result.Player_1.Score.Point.equals("0") && result.Player_2.Score.Point.equals("0");
		boolean zeroFirstSet = result.Player_1.Score.Sets.Items.get(0).Value.equals("0") && result.Player_2.Score.Sets.Items.get(0).Value.equals("0");
		boolean zeroSecondSet = result.Player_1.Score.Sets.Items.get(1).Value.equals("0") && result.Player_2.Score.Sets.Items.get(1).Value.equals("0");
		boolean zeroThirdSet = result.Player_1.Score.Sets.Items.get(2).Value.equals("0") && result.Player_2.Score.Sets.Items.get(2).Value.equals("0");
		boolean zeroSets = result.Player_1.Score.Sets.Score.equals("0") && result.Player_2.Score.Sets.Score.equals("0");

		// isResultChanged returns true when every view already shows the new values, so true here
		// means nothing changed and the block is skipped. The set totals in sets1 and sets2 are
		// not part of that comparison.
		boolean resultNotChanged = isResultChanged(zeroPoints,
				zeroFirstSet,zeroSecondSet, zeroThirdSet);
		
		if (!resultNotChanged) {

			// check winner before doing any setText operation
			// do not highlight if it is the first result
			int newWinner = checkResultForWinner();
			// True only when some value rose and this is not the first result. It then enables
			// highlighting, and it is cleared as soon as one view is highlighted. As a result, at
			// most one view per update is highlighted: the first view that rose, in the order
			// points, player 1 games, player 1 tie-breaks, player 2 games, player 2 tie-breaks.
			boolean doNotCheck = (newWinner > 0) && (isInitialResultDone == true);
			isInitialResultDone = true;
			
			// Individual point
			if (!setTextToTextView(1, game1, (zeroPoints) ? "" : result.Player_1.Score.Point, false, false, doNotCheck && newWinner == 1)){
				doNotCheck = false;
			}
			if (!setTextToTextView(2, game2, (zeroPoints) ? "" : result.Player_2.Score.Point, false, false, doNotCheck && newWinner == 2)){
				doNotCheck = false;
			}
			// player 1 sets
			if (!setTextToTextView(1, firstSet1, (zeroFirstSet) ? "" : result.Player_1.Score.Sets.Items.get(0).Value, true, false, doNotCheck && newWinner == 1)){
				doNotCheck = false;
			}
			if (!setTextToTextView(1, secondSet1, (zeroSecondSet) ? "" : result.Player_1.Score.Sets.Items.get(1).Value, true, false, doNotCheck && newWinner == 1)){
				doNotCheck = false;
			}
			if (!setTextToTextView(1, thirdSet1, (zeroThirdSet) ? "" : result.Player_1.Score.Sets.Items.get(2).Value, true, false, doNotCheck && newWinner == 1)){
				doNotCheck = false;
			}

			if (!setTextToTextView(1, firstSet1TB, getSetTieBreakText(result, 1, 1), false, false, doNotCheck && newWinner == 1)){
				doNotCheck = false;
			}
			if (!setTextToTextView(1, secondSet1TB, getSetTieBreakText(result, 1, 2), false, false, doNotCheck && newWinner == 1)){
				doNotCheck = false;
			}
			if (!setTextToTextView(1, thirdSet1TB, getSetTieBreakText(result, 1, 3), false, false, doNotCheck && newWinner == 1)){
				doNotCheck = false;
			}

			// Taken before sets1 is overwritten, to detect a change in sets won; sets2 is still
			// the old value at this point.
			String prevSets = sets1.getText() + ":" + sets2.getText();
			// The sets-won views are never highlighted because checkForHighlight is false here.
			setTextToTextView(1, sets1, zeroSets ? "" : result.Player_1.Score.Sets.Score, false, true, false);
			
			if (!setTextToTextView(2, firstSet2, (zeroFirstSet) ? "" : result.Player_2.Score.Sets.Items.get(0).Value, true, false, doNotCheck && newWinner == 2)){
				doNotCheck = false;
			}
			if (!setTextToTextView(2, secondSet2, (zeroSecondSet) ? "" : result.Player_2.Score.Sets.Items.get(1).Value, true, false, doNotCheck && newWinner == 2)){
				doNotCheck = false;
			}
			if (!setTextToTextView(2, thirdSet2, (zeroThirdSet) ? "" : result.Player_2.Score.Sets.Items.get(2).Value, true, false, doNotCheck && newWinner == 2)){
				doNotCheck = false;
			}

			if (!setTextToTextView(2, firstSet2TB, getSetTieBreakText(result, 2, 1), false, false, doNotCheck && newWinner == 2)){
				doNotCheck = false;
			}
			if (!setTextToTextView(2, secondSet2TB, getSetTieBreakText(result, 2, 2), false, false, doNotCheck && newWinner == 2)){
				doNotCheck = false;
			}
			setTextToTextView(2, thirdSet2TB, getSetTieBreakText(result, 2, 3), false, false, doNotCheck && newWinner == 2);

			setTextToTextView(2, sets2, zeroSets ? "" : result.Player_2.Score.Sets.Score, false, true, false);
			// A game that changed the sets won also won a set.
			setsChanged = gamesChanged && !prevSets.equals(sets1.getText() + ":" + sets2.getText());

			// Returns highlighted views to white four seconds later; each changed result starts
			// its own task.
			DeactivateHighlightTask task = new DeactivateHighlightTask(this);
			task.execute();
			

			// show commercial screen
			if(result.Player_1.Score.Point.equals("0") && result.Player_2.Score.Point.equals("0")){
				if(!isCommercialShown){
					showCommercial = true;
					waitForCommercialScreen();
				}
			}else{
				if(isCommercialShown){
					showCommercial = false;
					hideCommercialScreen();
				}
			}
			
			
			// Built only after all views are written, because it depends on the flags those writes
			// set.
			String speech = getSpeechText();

			speakWords(speech);

		} // End some of the components in result has changed
	}

	
	private String getSpeechText(){
		int currentPlayer1Games = 0;
		int currentPlayer2Games = 0;
		
		// Parsed without a catch, so a non-numeric CurrentSet throws.
		int currentSetNumber = Integer.parseInt(result.CurrentSet);
		String currentPlayer1Points = convertPointsToString(result.Player_1.Score.Point, 1);
		String currentPlayer2Points = convertPointsToString(result.Player_2.Score.Point, 2);
		
		// Converted strings such as "Love" or "Advantage player 1" fail to parse and stay 0; 15,
		// 30, 40 and tie-break counts parse.
		int currentPlayer1PointsInt = 0;
		int currentPlayer2PointsInt = 0;
		try{
			currentPlayer1PointsInt = Integer.parseInt(currentPlayer1Points);
		}catch (Exception e){
		}
		try{
			currentPlayer2PointsInt = Integer.parseInt(currentPlayer2Points);
		}catch (Exception e){
		}
		
		boolean isTieBreak = false;
		// Both game counters are still 0 here, so this test always passes and the tie-break guess
		// rests on the points alone. Any positive count other than 15, 30 or 40 counts as
		// tie-break; for example, 3 and 2 count, while 15 and 40 do not.
		if (currentPlayer1Games == currentPlayer2Games){
			if ((currentPlayer1PointsInt > 0 && currentPlayer1PointsInt != 15 && currentPlayer1PointsInt != 30 && currentPlayer1PointsInt != 40) ||
				(currentPlayer2PointsInt > 0 && currentPlayer2PointsInt != 15 && currentPlayer2PointsInt != 30 && currentPlayer2PointsInt != 40)){
				isTieBreak = true;
			}
		}
			
		// Games in the current set; non-numeric values keep 0, but a CurrentSet beyond the list
		// length throws.
		try{
			currentPlayer1Games = Integer.parseInt(result.Player_1.Score.Sets.Items.get(currentSetNumber - 1).Value);
			currentPlayer2Games = Integer.parseInt(result.Player_2.Score.Sets.Items.get(currentSetNumber - 1).Value);
		}catch(NumberFormatException e){
		}
		
		String speech;
		
		String player1SetsWon;
		String player2SetsWon;
	
		// Reads the winner's totals first. For example, WinnerId 1, sets 2:1, items 6/4, 3/6, 7/5
		// and CurrentSet 3 give "Game set and match player 1 | 2 to 1 | 6 4 | 3 6 | 7 5". A
		// finished match with another WinnerId falls through to the normal text.
		if (result.IsFinished){
			player1SetsWon = result.Player_1.Score.Sets.Score;
			player2SetsWon = result.Player_2.Score.Sets.Score;
			
			if (result.WinnerId == 1){
				speech = "Game set and match player 1 | " + player1SetsWon + " to " + player2SetsWon + " | " + result.Player_1.Score.Sets.Items.get(0).Value + " " + result.Player_2.Score.Sets.Items.get(0).Value + " | " +
						((currentSetNumber > 1) ? (result.Player_1.Score.Sets.Items.get(1).Value + " " + result.Player_2.Score.Sets.Items.get(1).Value) : "") + " | " +
						((currentSetNumber > 2) ? (result.Player_1.Score.Sets.Items.get(2).Value + " " + result.Player_2.Score.Sets.Items.get(2).Value) : "");
				return speech;
			}
			else{
				if (result.WinnerId == 2){
					speech = "Game set and match player 2 | " + player2SetsWon + " to " + player1SetsWon + " | " + result.Player_2.Score.Sets.Items.get(0).Value + " " + result.Player_1.Score.Sets.Items.get(0).Value + " | " +
							((currentSetNumber > 1) ? (result.Player_2.Score.Sets.Items.get(1).Value + " " + result.Player_1.Score.Sets.Items.get(1).Value) : "") + " | " +
							((currentSetNumber > 2) ? (result.Player_2.Score.Sets.Items.get(2).Value + " " + result.Player_1.Score.Sets.Items.get(2).Value) : "");
					return speech;
				}
			}
		}

		if (gamesChanged){
			String setNumber;
			// A won set is the one before CurrentSet, which has moved on by then.
			int gameSetNumber = setsChanged ? currentSetNumber - 1 : currentSetNumber;

			// Any number other than 1 or 2 is read as "third".
			if (gameSetNumber == 1){
				setNumber = "first";
			}
			else if (gameSetNumber == 2){
				setNumber = "second";
			}
			else{
				setNumber = "third";
			}
			
			String gameWinnerString = "player " + gameWinner;
			
			String gamesText;
			
			// On a won set the score of the finished set is read winner first; for example,
			// items[0] 6 against 4 gives "6 to 4".
			if (setsChanged && currentSetNumber >= 2){
				String prevGamesWinner;
				String prevGameLoser;
				
				if (gameWinner == 1){
					prevGamesWinner = result.Player_1.Score.Sets.Items.get(currentSetNumber - 2).Value;
				}
				else{
					prevGamesWinner = result.Player_2.Score.Sets.Items.get(currentSetNumber - 2).Value;
				}
				
				if (gameWinner == 2){
					prevGameLoser = result.Player_1.Score.Sets.Items.get(currentSetNumber - 2).Value;
				}
				else{
					prevGameLoser = result.Player_2.Score.Sets.Items.get(currentSetNumber - 2).Value;
				}
				
				gamesText = prevGamesWinner + " to " + prevGameLoser;
			}
			else{
				// For example, 3 against 2 in set one gives "Game player 1 |  player 1 leads 3 2 |
				// first set ".
				if (currentPlayer1Games > currentPlayer2Games){
					gamesText = " player 1 leads " + currentPlayer1Games + " " + currentPlayer2Games;
				}
				else if (currentPlayer1Games < currentPlayer2Games){
					gamesText = " player 2 leads " + currentPlayer2Games + " " + currentPlayer1Games;
				}
				else{
					gamesText = currentPlayer1Games + " all ";
				}
			}

			speech = "Game " + (setsChanged ? (" and " + setNumber + " set ") : "") + gameWinnerString + " | "  + gamesText + " | " + (setsChanged ? "" : (setNumber + " set "));
			
			// Reset so the next update announces a game only if a new highlight sets these flags
			// again.
			gameWinner = 0;
			setsChanged = false;
			gamesChanged = false;
		
		}
		else if (isTieBreak){
			// The higher count is read first; for example, 5 against 3 gives "5 3 player 1", and 4
			// against 4 gives "4 all ".
			if (currentPlayer1PointsInt > currentPlayer2PointsInt){
				speech = currentPlayer1PointsInt + " " + currentPlayer2PointsInt + " player 1";
			}
			else if (currentPlayer1PointsInt < currentPlayer2PointsInt){
				speech = currentPlayer2PointsInt + " " + currentPlayer1PointsInt + " player 2";
			}
			else{
				speech = currentPlayer1PointsInt + " all ";
			}
		}
		else{
			// no game change
			if (currentPlayer1Points.startsWith("Advantage") || currentPlayer2Points.startsWith("Advantage")){
				speech = "Advantage";
			}
			else if (currentPlayer1Points.equals(currentPlayer2Points) && currentPlayer1Points.equals("40")){
				speech = "deuce";	
			}
			else if (currentPlayer1Points.equals(currentPlayer2Points)){
				// otherwise read current points
				speech = currentPlayer1Points + " all";
			}
			else{
				speech = currentPlayer1Points + " " + currentPlayer2Points;
			}
		}
		
		return speech;
	}
	
	/**
	 * "A" becomes "Advantage player n" and "0" becomes "Love"; every other value is returned
	 * unchanged.
	 */
	private String convertPointsToString(String point, int playerId){
		if(point.equalsIgnoreCase("A")){
			point = "Advantage" + " player " + playerId;
		}else if(point.equalsIgnoreCase("0")){
			point = "Love";
		}
		return point;
	}
	
	/**
	 * Must run before the views are rewritten, because their text is the previous score. It checks
	 * set three, then two, then one, then points, and returns the first non-zero answer. 1 or 2 is
	 * the player who gained, -1 is a decrease, and 0 means no change.
	 */
	private int checkResultForWinner(){
		int prevThirdSet1 = getIntValueOfText(thirdSet1.getText().toString());
		int prevThirdSet2 = getIntValueOfText(thirdSet2.getText().toString());
		int prevThirdSet1TB = getIntValueOfText(thirdSet1TB.getText().toString());
		int prevThirdSet2TB = getIntValueOfText(thirdSet2TB.getText().toString());
		
		int thirdSet1 = getIntValueOfText(result.Player_1.Score.Sets.Items.get(2).Value);
		int thirdSet2 = getIntValueOfText(result.Player_2.Score.Sets.Items.get(2).Value);
		int thirdSet1TB = getIntValueOfText(getSetTieBreakText(result, 1, 3));
		int thirdSet2TB = getIntValueOfText(getSetTieBreakText(result, 2, 3));

		int winnerId = checkResultPart(prevThirdSet1, thirdSet1, prevThirdSet2, thirdSet2, prevThirdSet1TB, thirdSet1TB, prevThirdSet2TB, thirdSet2TB);
		
		if (winnerId == 0){
			int prevSecondSet1 = getIntValueOfText(secondSet1.getText().toString());
			int prevSecondSet2 = getIntValueOfText(secondSet2.getText().toString());
			int prevSecondSet1TB = getIntValueOfText(secondSet1TB.getText().toString());
			int prevSecondSet2TB = getIntValueOfText(secondSet2TB.getText().toString());

			int secondSet1 = getIntValueOfText(result.Player_1.Score.Sets.Items.get(1).Value);
			int secondSet2 = getIntValueOfText(result.Player_2.Score.Sets.Items.get(1).Value);
			int secondSet1TB = getIntValueOfText(getSetTieBreakText(result, 1, 2));
			int secondSet2TB = getIntValueOfText(getSetTieBreakText(result, 2, 2));

			winnerId = checkResultPart(prevSecondSet1, secondSet1, prevSecondSet2, secondSet2, prevSecondSet1TB, secondSet1TB, prevSecondSet2TB, secondSet2TB);
			
			if (winnerId == 0){
				int prevFirstSet1 = getIntValueOfText(firstSet1.getText().toString());
				int prevFirstSet2 = getIntValueOfText(firstSet2.getText().toString());
				int prevFirstSet1TB = getIntValueOfText(firstSet1TB.getText().toString());
				int prevFirstSet2TB = getIntValueOfText(firstSet2TB.getText().toString());

				int firstSet1 = getIntValueOfText(result.Player_1.Score.Sets.Items.get(0).Value);
				int firstSet2 = getIntValueOfText(result.Player_2.Score.Sets.Items.get(0).Value);
				int firstSet1TB = getIntValueOfText(getSetTieBreakText(result, 1, 1));
				int firstSet2TB = getIntValueOfText(getSetTieBreakText(result, 2, 1));

				winnerId = checkResultPart(prevFirstSet1, firstSet1, prevFirstSet2, firstSet2, prevFirstSet1TB, firstSet1TB, prevFirstSet2TB, firstSet2TB);

				if (winnerId == 0){
					int prevGame1 = getIntValueOfText(game1.getText().toString());
					int prevGame2 = getIntValueOfText(game2.getText().toString());

					int game1 = getIntValueOfText(result.Player_1.Score.Point);
					int game2 = getIntValueOfText(result.Player_2.Score.Point);
					
					winnerId = checkResultPart(prevGame1, game1, prevGame2, game2, 0, 0, 0, 0);
				}
			}
		}
		
		return winnerId;
	}
	
	/**
	 * Returns -1 when one side dropped while the other did not, such as 30:15 becoming 15:15.
	 * Player 1 is tested first, so a gain on both sides reports 1. A new game, where 40:40 becomes
	 * 0:0, gives 0 at the point level, so the game-count check above decides the winner.
	 */
	private int checkResultPart(int prevValue1, int value1, int prevValue2, int value2, int prevValue1TB, int value1TB, int prevValue2TB, int value2TB){
		boolean undo = false;
		boolean tieBreakUndo = false;
		int winnerId = 0;
		
		if ((prevValue1TB > value1TB && prevValue2TB <= value2TB) ||
			(prevValue2TB > value2TB && prevValue1TB <= value1TB)){
			// undo in tie break
			tieBreakUndo = true;
		}
		
		// point undo
		if ((prevValue1 > value1 && prevValue2 <= value2) ||
			(prevValue2 > value2 && prevValue1 <= value1)){
			// undo
			undo = true;
		}
		
		boolean player1MorePoints = false;
		boolean player2MorePoints = false;
		if (!tieBreakUndo && !undo){
			if (value1TB > prevValue1TB || value1 > prevValue1){
				player1MorePoints = true;
			}
			else if (value2TB > prevValue2TB || value2 > prevValue2){
				player2MorePoints = true;
			}
			
			if (player1MorePoints && !player2MorePoints){
				winnerId = 1;
			}
			else if (player2MorePoints && !player1MorePoints){
				winnerId = 2;
			}
			else if (player2MorePoints && player1MorePoints){
				if(value1 > value2){
					winnerId = 1;
				}
				else{
					winnerId = 2;
				}
			}
		}
		else{
			winnerId = -1;
		}
		
		return winnerId;
	}
	
	/**
	 * Blank text counts as 0 and "A" counts as 41; any other non-numeric text makes parseInt throw
	 * NumberFormatException.
	 */
	private int getIntValueOfText(String text){
		int textValueInt;
		
		if (text.trim().equals("")){
			text = "0";
		}else if(text.equalsIgnoreCase("A")){
			text = advValue + "";
		}
		textValueInt = Integer.parseInt(text);
		
		return textValueInt;
	}

	/**
	 * Applies the same blanking rules as the writes in updateControls, so an unchanged score
	 * compares equal.
	 */
	private boolean isResultChanged(boolean zeroPoints, boolean zeroFirstSet, boolean zeroSecondSet, boolean zeroThirdSet) {
		return game1.getText().equals(zeroPoints ? "" : result.Player_1.Score.Point) && game2.getText().equals(zeroPoints ? "" : result.Player_2.Score.Point)
				&& firstSet1.getText().equals(zeroFirstSet ? "" : result.Player_1.Score.Sets.Items.get(0).Value)
				&& secondSet1.getText().equals(zeroSecondSet ? "" : result.Player_1.Score.Sets.Items.get(1).Value)
				&& thirdSet1.getText().equals(zeroThirdSet ? "" : result.Player_1.Score.Sets.Items.get(2).Value)
				&& firstSet1TB.getText().equals(getSetTieBreakText(result, 1, 1))
				&& secondSet1TB.getText().equals(getSetTieBreakText(result, 1, 2))
				&& thirdSet1TB.getText().equals(getSetTieBreakText(result, 1, 3))
				&& firstSet2.getText().equals(zeroFirstSet ? "" : result.Player_2.Score.Sets.Items.get(0).Value)
				&& secondSet2.getText().equals(zeroSecondSet ? "" : result.Player_2.Score.Sets.Items.get(1).Value)
				&& thirdSet2.getText().equals(zeroThirdSet ? "" : result.Player_2.Score.Sets.Items.get(2).Value)
				&& firstSet2TB.getText().equals(getSetTieBreakText(result, 2, 1))
				&& secondSet2TB.getText().equals(getSetTieBreakText(result, 2, 2))
				&& thirdSet2TB.getText().equals(getSetTieBreakText(result, 2, 3));
	}

	/**
	 * Returns false when the view was highlighted, in which case startTextChangeAnimation has
	 * already written the text. It highlights only a value that rose, such as "30" to "40" or any
	 * value to "A", while "40" to blank (0) is not highlighted. Every caller that passes
	 * isSetTextView true also passes checkForHighlight false, so a highlight always sets
	 * setsChanged to false, and updateControls recomputes it.
	 */
	private boolean setTextToTextView(int playerId, TextView view, String newValue, boolean isGameTextView, boolean isSetTextView, boolean checkForHighlight){
		String prevValue = view.getText().toString();
	
		boolean isHighlighted = false;

				if (checkForHighlight && prevValue != null && !prevValue.equals(newValue)){
					// highlight text if greater than previous one
					if (newValue.equalsIgnoreCase("A") && !prevValue.equalsIgnoreCase("A")){
						isHighlighted = true;
					}
					else{
						int prevValueInt = getIntValueOfText(prevValue);
						int newValueInt = getIntValueOfText(newValue);
						if (prevValueInt < newValueInt){
							isHighlighted = true;
						}
					}
					
					if (isHighlighted){
						gamesChanged = isGameTextView;
						setsChanged = isSetTextView;
						gameWinner = playerId;
						startTextChangeAnimation(view, newValue);
					}
				}
		
		if (!isHighlighted){
			view.setText(newValue);
		}
		
		return !isHighlighted;
	}
	
	private void startScoreboardOnWatch(String token) {
	}

	/**
	 * Colours the view with highlightColor and tags it 1. It also records the view so
	 * DeactivateHighlightTask can restore it.
	 */
	private void startTextChangeAnimation(TextView textView, String text) {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		anim.setDuration(250);
		
		textView.setTextColor(ColorStateList.valueOf(Color.parseColor(highlightColor)));
		textView.setText(text);
		textView.setTag(1);
		highlightedTextViews.add(textView);
	}
	
	/**
	 * A "0" tie-break becomes blank, matching how the views display an unplayed tie-break, so
	 * comparisons with the shown text line up.
	 */
	private String getSetTieBreakText(MatchScore entry, int playerId, int setNumber){
		String tieBreakValue;
		
		if (playerId == 1){
			tieBreakValue = entry.Player_1.Score.Sets.Items.get(setNumber - 1).TieBreakScore;
		}
		else{
			tieBreakValue = entry.Player_2.Score.Sets.Items.get(setNumber - 1).TieBreakScore;
		}
		
		if(tieBreakValue.equals("0")){
			tieBreakValue = "";
		}
		
		return tieBreakValue;
	}

	/**
	 * Waits five seconds on its own thread, then shows the commercial only if showCommercial is
	 * still set.
	 */
	private void waitForCommercialScreen(){
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(showCommercial){
					mHandler.post(showCommercialRunnable);
				}
			}
		});
		t.start();
	}
	
	/**
	 * Sleeps four seconds off the UI thread. onPostExecute then runs on the UI thread, turns every
	 * recorded view white and sets its tag to 0.
	 */
	private class DeactivateHighlightTask extends AsyncTask<TextView, Integer, Boolean>{
		
		public DeactivateHighlightTask(Context con){
		}
		
		protected Boolean doInBackground(TextView... arg0) {
			try {
				Thread.sleep(4000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return true;
		}
		
		protected void onPostExecute(Boolean matchExists) {
			for (int i = 0; i < highlightedTextViews.size(); i++){
				TextView view = highlightedTextViews.get(i);
				view.setTextColor(ColorStateList.valueOf(Color.WHITE));
				view.setTag(0);
			}
		}
	}
	


	private class LearnGestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * A horizontal fling faster than 500 pixels per second to the right calls moveView(1), and
		 * one to the left calls moveView(0). Only those flings are reported as handled.
		 */
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean result = false;
			System.out.println(velocityX);
			if (velocityX > 500) {
				result = true;
				moveView(1);

			} else if (velocityX < -500) {
				result = true;
				moveView(0);
			}
			return result;
		}
	}
	
	public void moveView(int direction) {
    }
	
	/**
	 * Each statistics item becomes "P1Value:P2Value:P1Total:P2Total:ItemDescription|". The second
	 * putExtra under "result" replaces the first, so the statistics screen receives a summary such
	 * as "(15:30) 6:4 2:1". Unlike the commercial screen, this summary keeps sets that are 0:0.
	 */
	private void showStatistics() {
		if(statistics != null){
			String statisticsString = "";
			for(int i = 0; i < statistics.Items.size(); i++){
				StatisticsItemDTO item = statistics.Items.get(i);
				statisticsString += (item.P1Value+ ":" +item.P2Value+ ":" +item.P1Total+ ":" + item.P2Total + ":" + item.ItemDescription+ "|");
			}
			
			Intent intent = new Intent(this, ScoreboardStatisticsHTS.class);
			intent.putExtra("statistics", statisticsString);
			String resultString = result.Player_1.Score.Point + "|" + result.Player_2.Score.Point + "|" + result.Player_1.Score.Sets.Items.get(0).Value +"|" + result.Player_2.Score.Sets.Items.get(0).Value +"|"+ result.Player_1.Name +"|"+ result.Player_2.Name;
			intent.putExtra("result", resultString);
			String resultStr = "(" + result.Player_1.Score.Point + ":" + result.Player_2.Score.Point + ") " + result.Player_1.Score.Sets.Items.get(0).Value + ":" +
					result.Player_2.Score.Sets.Items.get(0).Value;
			if(result.Player_1.Score.Sets.Items.size() > 1){
				resultStr += " " + result.Player_1.Score.Sets.Items.get(1).Value + 
						":" + result.Player_2.Score.Sets.Items.get(1).Value;
			}
			
			if(result.Player_1.Score.Sets.Items.size() > 2){
				resultStr += " " + result.Player_1.Score.Sets.Items.get(2).Value + 
						":" + result.Player_2.Score.Sets.Items.get(2).Value;
			}
			intent.putExtra("result", resultStr);
			intent.putExtra("player1", result.Player_1.Name);
			intent.putExtra("player2", result.Player_2.Name);
			startActivity(intent);
		}
	}

	private void showMap() {
		// Only opens the map once a result exists, since the coordinates come from it.
		if (result != null) {
			startMapActivity();
		}
	}

	private void startMapActivity() {
		Utils.showPlaceInMapApp(result.Latitude, result.Longitude, this);
	}

}
