/*
 * Tests the live matches list, both scoreboards, the statistics screen, rank lists and spoken
 * score announcements. Scoreboards built by openScoreboard are kept in a list and torn down after
 * each test, since they poll on their own threads. score() writes a match into server.store under
 * the store's lock; the app sees it only on a later poll, so nextPoll, waitFor and assertSpoken
 * wait for the change before checking views and the TextToSpeech shadow's spoken text.
 */
package hr.obdedor.mobileonebaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import hr.obdedor.mobileonebaku.dto.Player;
import hr.obdedor.mobileonebaku.dto.StatisticsItemDTO;
import hr.obdedor.mobileonebaku.fragments.MatchesFragment;
import server.Store;

/**
 * Live matches of the app, their scoreboards, statistics and the rank lists.
 */
public class MatchesTest extends AppTest {
	/**
	 * Controllers of the scoreboards opened in the current test, destroyed by closeScoreboards.
	 */
	private final List<ActivityController<?>> scoreboards = new ArrayList<>();

	/**
	 * Scoreboards poll on their own threads until destroyed. (Robolectric unregisters a receiver
	 * from every activity at once, so the second screen's own unregistering throws.)
	 */
	@After
	public void closeScoreboards() {
		for (ActivityController<?> c : scoreboards) {
			try {
				// Each controller goes through pause, stop and destroy in that order; the
				// exception is caught per controller, so the remaining ones are still closed.
				c.pause().stop().destroy();
			} catch (IllegalArgumentException e) {
			}
		}
	}

	<T extends Activity> T openScoreboard(Class<T> activity, Intent intent) {
		// setup() takes the activity up to resumed before it is returned.
		ActivityController<T> c = Robolectric.buildActivity(activity, intent).setup();
		scoreboards.add(c);
		return c.get();
	}

	/** Waits for a scoreboard's next poll, which comes 10 s after the last one. */
	static void nextPoll(Callable<Boolean> condition) throws Exception {
		// Waits up to 30 s of real time, idling the main looper and sleeping 20 ms each round so
		// background threads can deliver the poll that is due.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the live matches and taps the row of a match; returns its scoreboard with the news. */
	ScoreboardWithArticlesHTS openMatch(MainActivityHTS main, int row) throws Exception {
		MatchesFragment matches = (MatchesFragment) openMenu(main, "Live matches");
		ListView list = (ListView) matches.getView().findViewById(R.id.matchesList);
		// Waits until the adapter has a row at that position.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
		list.getAdapter().getView(row, null, list).performClick();
		ScoreboardWithArticlesHTS board = openScoreboard(ScoreboardWithArticlesHTS.class, nextStarted(ScoreboardWithArticlesHTS.class));
		// An empty name means the first score has not arrived yet.
		waitFor(() -> text(board, R.id.player1NameTextView).length() > 0);
		return board;
	}

	/** The text of a view in row i of a list, as its adapter draws it. */
	static String rowText(ListView list, int i, int id) {
		TextView view = (TextView) list.getAdapter().getView(i, null, list).findViewById(id);
		// Null when the row's layout has no such view, as in an empty-list row.
		return view == null ? null : view.getText().toString();
	}

	/**
	 * Sets T1-M1 in the stand-in: points "p1:p2", the games of the three sets "a:b c:d e:f", sets
	 * won "x:y", the current set and the player on serve (0 = none).
	 */
	void score(String points, String games, String sets, int currentSet, int server, int winner) {
		// All writes to the store in this class hold its monitor.
		synchronized (this.server.store) {
			Store.Match m = this.server.store.match("T1-M1");
			Player[] players = { m.Player_1, m.Player_2 };
			// With games "4:5 0:0 0:0", player 1 gets 4, 0, 0 and player 2 gets 5, 0, 0 as the
			// games of the three sets.
			String[] set = games.split(" ");
			for (int p = 0; p < 2; p++) {
				players[p].Score.Point = points.split(":")[p];
				players[p].Score.Sets.Score = sets.split(":")[p];
				// A server of 0 leaves both players off serve; 1 or 2 puts that player on it.
				players[p].OnServe = server == p + 1;
				for (int i = 0; i < 3; i++) {
					players[p].Score.Sets.Items.get(i).Value = set[i].split(":")[p];
				}
			}
			m.CurrentSet = "" + currentSet;
			// Any winner above 0 marks the match finished with that winner.
			m.IsFinished = winner > 0;
			m.WinnerId = winner;
		}
	}

	/** Waits until the sentences spoken since done[0] are these (trimmed, joined with "|"). */
	static void assertSpoken(int[] done, String expected) throws Exception {
		// Single-element array so the lambda can leave the last text it built for the failure
		// message.
		String[] now = new String[1];
		List<String> all = new ArrayList<>();
		try {
			waitFor(() -> {
				all.clear();
				all.addAll(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
				// Only sentences from index done[0] on count; a trailing "|" in the expected text
				// stands for a final sentence that trims to empty.
				now[0] = all.subList(done[0], all.size()).stream().map(String::trim).collect(Collectors.joining("|"));
				return expected.equals(now[0]);
			});
		} catch (AssertionError e) {
			// When the wait gives up, this repeats the check as an equality so the failure shows
			// expected and actual text.
			assertEquals(expected, now[0]);
		}
		// Moves done[0] past every sentence seen, so the next call checks only newer ones.
		done[0] = all.size();
	}

	static int background(Activity a, int id) {
		View v = a.findViewById(id);
		// Gives 0 for a hidden view or one with no background, otherwise the drawable's resource
		// id; the sum of two such values is 0 only when neither shows a mark.
		return v.getVisibility() != View.VISIBLE || v.getBackground() == null ? 0 : shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void liveMatchesArePolledSearchedByNameAndOpenTheirScoreboard() throws Exception {
		MainActivityHTS main = startApp();
		MatchesFragment matches = (MatchesFragment) openMenu(main, "Live matches");
		ListView list = (ListView) matches.getView().findViewById(R.id.matchesList);
		// Two live matches are expected, with R. Aliyev first.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("R. Aliyev", rowText(list, 0, R.id.playerName1));
		assertEquals("30", rowText(list, 0, R.id.game1));

		synchronized (server.store) {
			server.store.match("T1-M1").Player_1.Score.Point = "40";
		}
		// Fifteen seconds of main-looper time makes the list's timed poll fall due; the fetched
		// row is then waited for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		waitFor(() -> "40".equals(rowText(list, 0, R.id.game1)));
		synchronized (server.store) {
			server.store.match("T1-M1").Player_2.Score.Point = "30";
		}
		// Refresh fetches at once, without waiting for the next poll.
		shadowOf(main).clickMenuItem(R.id.action_refresh);
		waitFor(() -> "30".equals(rowText(list, 0, R.id.game2)));

		shadowOf(main).clickMenuItem(R.id.action_show_search);
		((EditText) matches.getView().findViewById(R.id.searchEditText)).setText("Karimova");
		matches.getView().findViewById(R.id.searchButton).performClick();
		// The search narrows the list to one match.
		assertEquals(1, list.getAdapter().getCount());
		// the next poll keeps the same search
		Object searched = list.getAdapter();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		waitFor(() -> list.getAdapter() != searched);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("N. Karimova", rowText(list, 0, R.id.playerName2));

		list.getAdapter().getView(0, null, list).performClick();
		// The scoreboard's intent carries the match code under SELECTED_MATCH.
		assertEquals("T1-M2", nextStarted(ScoreboardWithArticlesHTS.class).getStringExtra("SELECTED_MATCH"));
	}

	@Test
	public void scoreboardWithNewsFiltersPostsAndSendsAQuickPost() throws Exception {
		// Logged in as the fan, so the quick post below is sent under that user.
		MainActivityHTS main = login(startApp(), "fan@example.com", "fan12345");
		ScoreboardWithArticlesHTS board = openMatch(main, 0);
		assertEquals("K. Mammadov", text(board, R.id.player2NameTextView));
		assertEquals("Baku Open", text(board, R.id.tournamentInfoNameTextView));
		assertEquals("6", text(board, R.id.player1Set1TextView));
		assertEquals("15", text(board, R.id.player2PointsTextView));
		ListView news = (ListView) board.findViewById(R.id.matchNewsListview);
		// News arrive after the score, so the first row is waited for.
		waitFor(() -> news.getAdapter() != null && "Aliyev takes the first set".equals(rowText(news, 0, R.id.titleTextView)));

		board.findViewById(R.id.postsButton).performClick();
		assertEquals(View.VISIBLE, board.findViewById(R.id.quickPostLayout).getVisibility());
		// Posts mode shows the quick-post box and an empty row with no_items.
		assertEquals(board.getString(R.string.no_items), rowText(news, 0, R.id.emptyText));
		((EditText) board.findViewById(R.id.quickPostEdit)).setText("What a rally at the net in the second set!");
		board.findViewById(R.id.quickPostButton).performClick();
		// The box is cleared once the post is sent.
		waitFor(() -> text(board, R.id.quickPostEdit).isEmpty());
		assertEquals(board.getString(R.string.done), ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		// A long post is listed shortened: "What a rally at the net in the second set!" becomes
		// "What a rally at the net in the second...".
		waitFor(() -> "What a rally at the net in the second...".equals(rowText(news, 0, R.id.titleTextView)));
		synchronized (server.store) {
			// The last article in the store is the post, stored with the match code and the fan's
			// user id 1003.
			Store.Article post = server.store.articles.get(server.store.articles.size() - 1);
			assertEquals("T1-M1", post.Code);
			assertEquals(1003, post.UserId);
		}

		shadowOf(board).clickMenuItem(R.id.action_add_news);
		Intent add = nextStarted(NewArticleActivity2HTS.class);
		assertEquals("T1-M1", add.getStringExtra("code"));
		assertEquals("R. Aliyev vs K. Mammadov", add.getStringExtra("name1"));
		// Adding news passes the match code, both players' names and articleTypeId 3 to the form.
		assertEquals(3, add.getIntExtra("articleTypeId", 0));

		board.findViewById(R.id.scoreboardMapButton).performClick();
		// The map button opens a maps URL built from the venue's coordinates.
		assertEquals("http://maps.google.com/maps?q=40.4093,49.8671", nextStarted(null).getDataString());
	}

	@Test
	public void fullScoreboardShowsAndAnnouncesTheNextPoint() throws Exception {
		// Makes the US language available to the TextToSpeech shadow for this test.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		ScoreboardWithArticlesHTS withNews = openMatch(startApp(), 0);
		withNews.findViewById(R.id.scoreboardModeButton).performClick();
		ScoreboardHTS board = openScoreboard(ScoreboardHTS.class, nextStarted(ScoreboardHTS.class));
		// The full scoreboard first asks for the speech data check; answering with a pass lets it
		// go on with speech.
		Intent check = shadowOf(board).getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		shadowOf(board).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		waitFor(() -> text(board, R.id.player1PointsTextView).equals("30"));
		assertEquals("R. Aliyev", text(board, R.id.player1NameTextView));
		assertEquals("3", text(board, R.id.player1Set2TextView));
		assertEquals("1", text(board, R.id.player1CurrentSetTextView));
		assertEquals("", text(board, R.id.player1Set3TextView));
		// The serving player's mark uses the tennis_ball drawable.
		assertEquals(R.drawable.tennis_ball, shadowOf(board.findViewById(R.id.player1OnServe).getBackground()).getCreatedFromResId());

		synchronized (server.store) {
			server.store.match("T1-M1").Player_1.Score.Point = "40";
		}
		nextPoll(() -> text(board, R.id.player1PointsTextView).equals("40"));
		// The point that changed is drawn in this colour.
		assertEquals(0xffffcfa3, ((TextView) board.findViewById(R.id.player1PointsTextView)).getCurrentTextColor());
		// The new point is spoken as both players' points, "40 15".
		assertEquals("40 15", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

		board.findViewById(R.id.scoreboardStatisticsButton).performClick();
		Intent stats = nextStarted(ScoreboardStatisticsHTS.class);
		// Each statistics item is colon-separated with items joined by "|"; the first reads 28,
		// 22, 40, 37 and "First serve", which the statistics screen shows as 28/40 and 22/37.
		assertTrue(stats.getStringExtra("statistics").startsWith("28:22:40:37:First serve|20:14:28:22:"));
		// The result is the points in brackets followed by the games of each set.
		assertEquals("(40:15) 6:4 3:2 0:0", stats.getStringExtra("result"));
		assertEquals("K. Mammadov", stats.getStringExtra("player2"));

		assertEquals(View.VISIBLE, board.findViewById(R.id.scoreboardMapButton).getVisibility());
		board.findViewById(R.id.scoreboardMapButton).performClick();
		assertEquals("http://maps.google.com/maps?q=40.4093,49.8671", nextStarted(null).getDataString());
	}

	@Test
	public void statisticsShowValuesPercentagesAndBars() throws Exception {
		synchronized (server.store) {
			// Adds an eighteenth item, so the list holds 18 rows with it at position 17.
			StatisticsItemDTO net = new StatisticsItemDTO(18, 0, 0, 3, 4, "Net points", null, null);
			server.store.match("T1-M1").Statistics.add(net);
		}
		ScoreboardWithArticlesHTS board = openMatch(startApp(), 0);
		waitFor(() -> board.findViewById(R.id.scoreboardStatisticsButton).getVisibility() == View.VISIBLE);
		board.findViewById(R.id.scoreboardStatisticsButton).performClick();
		ScoreboardStatisticsHTS stats = open(ScoreboardStatisticsHTS.class, nextStarted(ScoreboardStatisticsHTS.class));
		assertEquals("R. Aliyev", text(stats, R.id.statPlayer1TextView));
		assertEquals("(30:15) 6:4 3:2 0:0", text(stats, R.id.statCurrentPoints));
		ListView list = (ListView) stats.findViewById(R.id.matchTrackerStatisticsListView);
		assertEquals(18, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("First serve", ((TextView) first.findViewById(R.id.statItemDescriptionTextView)).getText());
		// Shows value/total with a rounded percentage: 28/40 is 70%, 22/37 is 59%.
		assertEquals("28/40 (70%)", ((TextView) first.findViewById(R.id.statItemValue1TextView)).getText());
		assertEquals("22/37 (59%)", ((TextView) first.findViewById(R.id.statItemValue2TextView)).getText());
		int w1 = first.findViewById(R.id.statItemBox1).getLayoutParams().width;
		int w2 = first.findViewById(R.id.statItemBox2).getLayoutParams().width;
		// The bars split the combined width by value: 28 / (28 + 22) is 0.56 for player 1.
		assertEquals(28f / 50, (float) w1 / (w1 + w2), 0.01);
		View aces = list.getAdapter().getView(5, null, list);
		// This row shows a bare count, with no total or percentage.
		assertEquals("4", ((TextView) aces.findViewById(R.id.statItemValue1TextView)).getText());
		View net = list.getAdapter().getView(17, null, list);
		// A zero total shows 0%, and player 1's zero value leaves that bar at width 0 while player
		// 2's bar takes the whole width.
		assertEquals("0/0 (0%)", ((TextView) net.findViewById(R.id.statItemValue1TextView)).getText());
		assertEquals("3/4 (75%)", ((TextView) net.findViewById(R.id.statItemValue2TextView)).getText());
		assertEquals(0, net.findViewById(R.id.statItemBox1).getLayoutParams().width);
		assertEquals(w1 + w2, net.findViewById(R.id.statItemBox2).getLayoutParams().width);
	}

	@Test
	public void rankListItemOpensItsUrl() throws Exception {
		Fragment ranks = openMenu(startApp(), "Rank lists");
		ListView list = (ListView) ranks.getView().findViewById(R.id.newsListview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("Women's ranking", rowText(list, 1, R.id.draw_description));
		list.getAdapter().getView(1, null, list).performClick();
		Intent[] view = new Intent[1];
		// The intent is captured through an array so the lambda can store it; it is started from
		// the application context.
		waitFor(() -> (view[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, view[0].getAction());
		// The rank list's URL is the server's base URL plus its page path.
		assertEquals(server.baseUrl() + "page/ranking-women", view[0].getDataString());
	}

	@Test
	public void announcementsAndServeFollowSetAndMatchEnds() throws Exception {
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		startApp();
		// Player 2 leads 5:4 in the first set and is on serve.
		score("15:40", "4:5 0:0 0:0", "0:0", 1, 2, 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreboardHTS.class).putExtra("SELECTED_MATCH", "T1-M1");
		ScoreboardHTS board = openScoreboard(ScoreboardHTS.class, intent);
		// Passes the speech data check, then calls the engine's init listener with SUCCESS
		// directly.
		shadowOf(board).receiveResult(shadowOf(board).getNextStartedActivityForResult().intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		waitFor(() -> text(board, R.id.player2Set1TextView).equals("5"));
		assertEquals(R.drawable.tennis_ball, background(board, R.id.player2OnServe));
		// the first score may come before the speech engine
		int[] done = { shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().size() };

		// player 2 wins the first set; nobody is on serve during the break
		score("0:0", "4:6 0:0 0:0", "0:1", 2, 0, 0);
		// The new score only arrives with the next poll, so it is waited for in real time.
		nextPoll(() -> text(board, R.id.player2Set1TextView).equals("6"));
		// The end of the set is announced as separate sentences: the game and set line, then the
		// set score, then an empty one.
		assertSpoken(done, "Game  and first set player 2|6 to 4|");
		// During the set break neither serve mark is shown.
		assertEquals(0, background(board, R.id.player1OnServe) + background(board, R.id.player2OnServe));

		score("15:0", "4:6 0:0 0:0", "0:1", 2, 1, 0);
		nextPoll(() -> text(board, R.id.player1PointsTextView).equals("15"));
		assertEquals(R.drawable.tennis_ball, background(board, R.id.player1OnServe));
		assertSpoken(done, "15 Love");

		// Player 2 wins the second set and the match, with nobody on serve.
		score("0:0", "4:6 3:6 0:0", "0:2", 2, 0, 2);
		nextPoll(() -> text(board, R.id.player2Set2TextView).equals("6"));
		// The match end also announces the sets won and the games of each set.
		assertSpoken(done, "Game set and match player 2|2 to 0|6 4|6 3|");
		// The winner's serve spot shows the confirm drawable.
		assertEquals(R.drawable.confirm, background(board, R.id.player2OnServe));
		// the engine's completions outlast the queue when a new score replaced it mid-sentence
		for (int i = 0; i < 6; i++) {
			// The test passes when these extra completions are handled without throwing.
			board.onUtteranceCompleted("stringId");
		}
	}

	@Test
	public void livePollingRestartsOnReturnAndStopsOffline() throws Exception {
		MainActivityHTS main = startApp();
		MatchesFragment matches = (MatchesFragment) openMenu(main, "Live matches");
		ListView list = (ListView) matches.getView().findViewById(R.id.matchesList);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// away (as on a scoreboard) while the next poll falls due
		matches.onPause();
		score("40:15", "6:4 3:2 0:0", "1:0", 2, 1, 0);
		// The poll falls due while paused; onResume must start polling again for the new points to
		// show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		matches.onResume();
		waitFor(() -> "40".equals(rowText(list, 0, R.id.game1)));

		ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With network info removed, the next timed poll reports no_connection.
		shadowOf(network).setActiveNetworkInfo(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals(main.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
	}
}
