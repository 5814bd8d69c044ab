/*
 * Shows match statistics handed over as Intent extras: a "statistics" string is parsed into list
 * rows, and the "player1", "player2" and "result" strings fill the header. The application's
 * Configuration is applied before the layout is inflated. The activity registers with the
 * application's kill listener in onCreate and unregisters in onDestroy. A rightward fling, on the
 * screen or on the list, finishes the activity. The promo image changes only between onResume and
 * onPause, and onPause also finishes the activity.
 */
package hr.obdedor.mobileonebaku;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import hr.obdedor.mobileonebaku.adapters.MatchTrackerStatisticsAdapter;
import hr.obdedor.mobileonebaku.custom.CustomPromoImageView;
import hr.obdedor.mobileonebaku.model.MatchStatisticsListItem;
import hr.obdedor.mobileonebaku.utils.MyUnCaughtException;
import hr.obdedor.mobileonebaku.utils.Utils;

import java.util.ArrayList;

public class ScoreboardStatisticsHTS extends Activity {

	private MatchTrackerStatisticsAdapter statisticsAdapter;
	private ListView statisticsListView = null;
	private TextView statCurrentResultTextView;
	private TextView statPlayer1NameTextView;
	private TextView statPlayer2NameTextView;

	private CustomPromoImageView statisticsCommercialPromoImageView;

	private GestureDetector mGestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Configuration config = Utils.getApplication(this).getConfig();
		// Applied before setContentView so the layout is inflated with the application's
		// configuration.
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());

		setContentView(R.layout.match_tracker_statistics3);

		// Sets the handler for uncaught exceptions on every thread in the process, not only this
		// activity's.
		Thread.setDefaultUncaughtExceptionHandler(new MyUnCaughtException(this));

		mGestureDetector = new GestureDetector(this, new LearnGestureListener());

		initStatisticsViews();
		// The Intent must have extras, including a "statistics" string; each of the other three
		// keys fills one text view.
		parseStatistics(getIntent().getExtras().getString("statistics"));
		String player1Name = getIntent().getExtras().getString("player1");
		String player2Name = getIntent().getExtras().getString("player2");
		String resultString = getIntent().getExtras().getString("result");

		statPlayer1NameTextView.setText(player1Name);
		statPlayer2NameTextView.setText(player2Name);

		statCurrentResultTextView.setText(resultString);

		setCommercials();

		Utils.getApplication(this).registerToKillListener(this);
		setActionBar();
	}
	
	private void setActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setTitle(getString(R.string.statistics));
	}
	//ActionBar items click
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onDestroy() {
		Utils.getApplication(this).unregisterFromKillListener(this);
		super.onDestroy();
	}

	private void parseStatistics(String statisticsData) {
		ArrayList<MatchStatisticsListItem> statItems = new ArrayList<MatchStatisticsListItem>();
		// Rows are separated by '|' and fields by ':'. E.g. "1:2:3:4:Aces|bad" gives one item (1,
		// 2, 3, 4, "Aces"), and "bad" is skipped because it does not have 5 fields.
		String[] statRows = statisticsData.split("\\|");
		for (int i = 0; i < statRows.length; i++) {
			
			String[] statRowItems = statRows[i].split("\\:");
		
			if (statRowItems.length == 5) {
				// The first four fields must be integers, or Integer.parseInt throws
				// NumberFormatException.
				statItems.add(new MatchStatisticsListItem(Integer.parseInt(statRowItems[0]), Integer.parseInt(statRowItems[1]), Integer.parseInt(statRowItems[2]), Integer.parseInt(statRowItems[3]), statRowItems[4]));
			}
		}
		
		statisticsAdapter = new MatchTrackerStatisticsAdapter(this, R.layout.match_tracker_statistics_list_item, statItems);
		statisticsListView.setAdapter(statisticsAdapter);	
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity itself are passed to the gesture detector so a fling can
		// close the screen.
		return mGestureDetector.onTouchEvent(event);
	}

	private class LearnGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean result = true;
			System.out.println(velocityX);
			//left-right
			if (velocityX > 500) {
				System.out.println("move right");
				moveView(1);
			} else if (velocityX < -500) {
				System.out.println("move left");
				moveView(0);
			} else {
				result = false;
			}
			return result;
		}
	}

	public void moveView(int direction) {
		// Only direction 1 (a rightward fling) has an effect.
		if (direction == 1) {
			finish();
		}
	}

	private void setCommercials() {
		statisticsCommercialPromoImageView = (CustomPromoImageView) findViewById(R.id.statistics3CommercialGalleryTracker);
		statisticsCommercialPromoImageView.initCustomPromoImageView(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		statisticsCommercialPromoImageView.activateChange(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		statisticsCommercialPromoImageView.deactivateChange(this);
		// Finishing in onPause means that leaving this screen always closes it.
		finish();
	}
	private void initStatisticsViews() {
		statPlayer1NameTextView = (TextView) findViewById(R.id.statPlayer1TextView);
		statPlayer2NameTextView = (TextView) findViewById(R.id.statPlayer2TextView);
		
		statCurrentResultTextView = (TextView) findViewById(R.id.statCurrentPoints);

		statisticsListView = (ListView) findViewById(R.id.matchTrackerStatisticsListView);
		statisticsListView.setItemsCanFocus(false);
		// The list receives touches before the activity does, so it passes them to the detector
		// too; returning the detector's result lets the list handle any touch the detector does
		// not consume.
		statisticsListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
	}

	private void parseResult(String result) {
		// Expects at least six '|'-separated fields: two point values, two more values and the two
		// player names. E.g. "1|0|30|15|A|B" shows "(1:0)30:15" with A and B as the names.
		String[] resultArray = result.split("\\|");

		String pointsPlayer1 = "" + resultArray[0];
		String pointsPlayer2 = "" + resultArray[1];

		statCurrentResultTextView.setText("(" + pointsPlayer1 + ":" + pointsPlayer2 + ")" + resultArray[2] + ":" + resultArray[3]);

		statPlayer1NameTextView.setText(resultArray[4]);
		statPlayer2NameTextView.setText(resultArray[5]);
	}
}
