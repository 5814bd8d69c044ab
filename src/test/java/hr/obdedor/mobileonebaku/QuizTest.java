/*
 * Robolectric tests open the quiz menu, step from groups to a group's quizzes in the same list,
 * and take the seeded quiz on its own screen. There the test picks answers, waits for the result
 * dialog and checks row colours and the answers the server stored. They also check the web-cam
 * list and its player. Helpers build rows through the adapter, read on-screen rows after animate,
 * wait for the result dialog and close it while idling the main looper.
 */
package hr.obdedor.mobileonebaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import hr.obdedor.mobileonebaku.dto.quiz.QuizDto;

/**
 * Quizzes of the app and taking one; the app's web cams.
 */
public class QuizTest extends AppTest {

	/**
	 * Rows are built fresh from the adapter with no convertView; they are not the views on screen,
	 * so clicks on them work only through listeners set in getView.
	 */
	private static List<View> rows(ListView list) {
		List<View> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		for (View row : rows(list)) {
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return texts;
	}

	@Test
	public void quizGroupsThenAGroupsQuizzes() throws Exception {
		MainActivityHTS main = startApp();
		Fragment quiz = openMenu(main, "Quiz");
		ListView list = (ListView) quiz.getView().findViewById(R.id.quizGroupListview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(List.of("Tennis quiz"), texts(list, R.id.groupNameTextView));

		rows(list).get(0).performClick();
		waitFor(() -> texts(list, R.id.groupNameTextView).equals(List.of("Grand Slam basics")));
		rows(list).get(0).performClick();
		QuizDto taken = (QuizDto) nextStarted(QuizActivityHTS.class).getSerializableExtra("quiz");
		assertEquals(2, taken.Questions.size());

		main.onBackPressed();
		assertEquals(List.of("Tennis quiz"), texts(list, R.id.groupNameTextView));
	}

	/** From the main screen to the quiz screen of the seed's only quiz. */
	private QuizActivityHTS openQuiz() throws Exception {
		Fragment quiz = openMenu(startApp(), "Quiz");
		ListView list = (ListView) quiz.getView().findViewById(R.id.quizGroupListview);
		waitFor(() -> list.getAdapter() != null);
		rows(list).get(0).performClick();
		waitFor(() -> texts(list, R.id.groupNameTextView).equals(List.of("Grand Slam basics")));
		rows(list).get(0).performClick();
		// The started intent carries the quiz, from which the quiz screen is built.
		return open(QuizActivityHTS.class, nextStarted(QuizActivityHTS.class));
	}

	private static String question(QuizActivityHTS screen) {
		return ((TextView) screen.findViewById(R.id.questionText)).getText().toString();
	}

	/** The answer's row as the list shows it. */
	private static View shown(QuizActivityHTS screen, int index) {
		// animate lays the list out first; getChildAt returns the on-screen child, which matches
		// the adapter position only while the list is not scrolled.
		animate();
		return ((ListView) screen.findViewById(R.id.answersListview)).getChildAt(index);
	}

	private static int background(View row) {
		return ((ColorDrawable) row.findViewById(R.id.quizAnswerBackground).getBackground()).getColor();
	}

	/** Sends the picked answers and returns the row of the given one, painted with the result. */
	private static View send(QuizActivityHTS screen, int index) throws Exception {
		screen.findViewById(R.id.answerQuestionButton).performClick();
		// The answer is sent to the server and judged asynchronously, so the row is read only once
		// the result dialog shows.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return shown(screen, index);
	}

	/** Picks the answer, sends it and returns the row, painted with the result. */
	private static View answer(QuizActivityHTS screen, int index) throws Exception {
		shown(screen, index).performClick();
		return send(screen, index);
	}

	private static String nextFromTheResult() {
		AlertDialog result = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(result).getMessage().toString();
		result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the dialog's button queued, such as moving to the
		// next question, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	@Test
	public void takeAQuizQuestionByQuestion() throws Exception {
		QuizActivityHTS screen = openQuiz();
		assertEquals("How many Grand Slam tournaments are played each year?", question(screen));
		View four = answer(screen, 1);
		waitFor(() -> ((ImageView) four.findViewById(R.id.quizImage)).getDrawable() != null);
		assertEquals(screen.getColor(R.color.green), background(four));
		assertTrue(server.store.quizAnswers.stream().anyMatch(a -> a.KID == 181 && a.QuizAnswerId == 12));
		assertEquals(screen.getString(R.string.correct), nextFromTheResult());

		assertEquals("Which Grand Slam is played on clay?", question(screen));
		// the picked answer's row, handed on to another answer as scrolling does, takes that
		// answer's look, and the picked answer is still the one sent
		View wimbledon = shown(screen, 0);
		wimbledon.performClick();
		ListView answers = (ListView) screen.findViewById(R.id.answersListview);
		answers.getAdapter().getView(2, wimbledon, answers);
		// Orange pastel is the picked-row highlight; the reused view must not keep it.
		assertTrue(background(wimbledon) != screen.getColor(R.color.orange_pastel));
		send(screen, 0);
		assertTrue(server.store.quizAnswers.stream().anyMatch(a -> a.KID == 181 && a.QuizAnswerId == 21));
		assertEquals(screen.getString(R.string.incorrect), nextFromTheResult());
		assertEquals("Which Grand Slam is played on clay?", question(screen));
		// the last question, once answered, can't be answered again
		assertEquals(View.GONE, screen.findViewById(R.id.answerQuestionButton).getVisibility());

		screen.findViewById(R.id.prevQuestionButton).performClick();
		assertEquals("How many Grand Slam tournaments are played each year?", question(screen));
		// The first question, already answered, stays closed too.
		assertEquals(View.GONE, screen.findViewById(R.id.answerQuestionButton).getVisibility());
	}

	@Test
	public void webCamsOfTheAppAndItsConnectionsOpenTheirStream() throws Exception {
		MainActivityHTS main = startApp();
		Fragment cams = openMenu(main, "Web cams");
		assertEquals(main.getString(R.string.live_video_from) + " Baku Info",
			((TextView) cams.getView().findViewById(R.id.webCamsHeaderText)).getText().toString());
		ListView list = (ListView) cams.getView().findViewById(R.id.webCamsListview);
		waitFor(() -> list.getAdapter() != null);
		String court = main.getString(R.string.court);
		assertEquals(List.of(court + ": 1", court + ": 2"), texts(list, R.id.webCamTextView));
		View club = rows(list).get(1);
		assertEquals("Tennis Club", ((TextView) club.findViewById(R.id.groupHeader)).getText().toString());

		club.performClick();
		Intent stream = nextStarted(VideoStreamPlaybackHTS.class);
		assertEquals(server.store.webCams.get(1).StreamURL, stream.getStringExtra("videoUrl"));
		VideoStreamPlaybackHTS player = open(VideoStreamPlaybackHTS.class, stream);
		assertEquals(stream.getStringExtra("videoUrl"), shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());

		// a camera without a stream closes its player before any playback starts
		stream.putExtra("videoUrl", "");
		ActivityController<VideoStreamPlaybackHTS> none = Robolectric.buildActivity(VideoStreamPlaybackHTS.class, stream).setup();
		assertTrue(none.get().isFinishing());
		assertNull(shadowOf((VideoView) none.get().findViewById(R.id.videoView)).getVideoURIString());
		none.pause().stop().destroy();
	}
}
