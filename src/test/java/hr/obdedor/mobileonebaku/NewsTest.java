package hr.obdedor.mobileonebaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import hr.obdedor.mobileonebaku.custom.CustomPagerContainer;
import hr.obdedor.mobileonebaku.custom.MyViewFlipper;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.interfaces.MyJavaScriptInterface2;

/**
 * News, articles, comments and blogs, from the main screen against the server stand-in.
 */
public class NewsTest extends AppTest {

	/** Titles of the rows a fetched list shows (an empty list shows one "no items" row). */
	static List<String> titles(Fragment f, int listId) throws Exception {
		ListView list = (ListView) f.getView().findViewById(listId);
		waitFor(() -> list.getAdapter() != null);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			try {
				out.add(((ArticleDTO) list.getAdapter().getItem(i)).Title);
			} catch (IndexOutOfBoundsException empty) {
			}
		}
		return out;
	}

	/** Taps the row at that position, as a finger does. */
	static void tap(Fragment f, int listId, int position) {
		ListView list = (ListView) f.getView().findViewById(listId);
		list.getAdapter().getView(position, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent nextView() {
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view;
	}

	@Test
	public void newsListHasOfficialAndPostsTabsAndOpensLinksAndVideos() throws Exception {
		MainActivityHTS main = startApp();
		Fragment news = openMenu(main, "News");
		assertEquals("Official", main.getActionBar().getSelectedTab().getText());
		assertEquals(Arrays.asList("Baku Open starts on Monday", "New courts at the city park", "Tournament rules",
			"Final highlights"), titles(news, R.id.newsListview));
		main.getActionBar().getTabAt(1).select();
		assertEquals(Arrays.asList("My first match report"), titles(news, R.id.newsListview));
		main.getActionBar().getTabAt(0).select();

		tap(news, R.id.newsListview, 2);
		assertEquals(server.baseUrl() + "page/rules", nextView().getDataString());
		tap(news, R.id.newsListview, 3);
		Intent video = nextStarted(YoutubeActivity.class);
		assertEquals("https://www.youtube.com/watch?v=standin0001", video.getStringExtra("videoUrl"));
		YoutubeActivity player = open(YoutubeActivity.class, video);
		assertEquals("https://www.youtube.com/watch?v=standin0001",
			shadowOf((WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());

		assertEquals(Arrays.asList("Looking for a doubles partner", "Great atmosphere yesterday"),
			titles(openMenu(main, "Posts"), R.id.newsListview));

		// Links and Videos hold one article each, which the list opens at once.
		Fragment media = openMenu(main, "Media");
		tap(media, R.id.subItemsList, 0);
		assertEquals(server.baseUrl() + "page/federation", nextView().getDataString());
		openMenu(main, "Media");
		tap(main.getFragmentManager().findFragmentById(R.id.frame_container), R.id.subItemsList, 1);
		assertEquals("https://www.youtube.com/watch?v=standin0002",
			nextStarted(YoutubeActivity.class).getStringExtra("videoUrl"));
	}

	/** Opens the article at that row of the news list. */
	static ArticleActivityHTS read(MainActivityHTS main, int position) throws Exception {
		Fragment news = openMenu(main, "News");
		titles(news, R.id.newsListview);
		tap(news, R.id.newsListview, position);
		return open(ArticleActivityHTS.class, nextStarted(ArticleActivityHTS.class));
	}

	/** The comment rows under the article, once there are that many: author, text, whether it is a reply. */
	static List<String> comments(ArticleActivityHTS article, int count) throws Exception {
		LinearLayout container = (LinearLayout) article.findViewById(R.id.commentsContainer);
		waitFor(() -> container.getChildCount() == count);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			View row = container.getChildAt(i);
			out.add(((TextView) row.findViewById(R.id.authorTextView)).getText() + ": "
				+ ((TextView) row.findViewById(R.id.commentTextView)).getText()
				+ (row.findViewById(R.id.replyButton) == null ? " (reply)" : ""));
		}
		return out;
	}

	@Test
	public void articleShowsTextGalleryVideoAndCommentsAndIsReportedOnce() throws Exception {
		MainActivityHTS main = startApp();
		ArticleActivityHTS article = read(main, 0);
		WebView page = (WebView) article.findViewById(R.id.articleWebView);
		assertTrue(shadowOf(page).getLastLoadedDataWithBaseURL().data.contains("Sixty players from twelve countries"));
		assertEquals("News", article.getActionBar().getTitle());
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		assertFalse(loading.isShowing());
		assertEquals(Arrays.asList("Bruno Blogger: Great news!", "Ana Admin: See you there! (reply)"), comments(article, 2));
		waitFor(() -> server.store.articleViews.size() == 1);
		assertEquals(181, server.store.articleViews.get(0).Kid);

		// the page's gallery link
		((MyJavaScriptInterface2) shadowOf(page).getJavascriptInterface("JSInterface")).showGallery();
		assertEquals(1, ((MyViewFlipper) article.findViewById(R.id.newsViewFlipper)).getDisplayedChild());
		assertEquals("Gallery", article.getActionBar().getTitle());
		ViewPager pager = ((CustomPagerContainer) article.findViewById(R.id.pager_container)).getViewPager();
		waitFor(() -> pager.getChildCount() == 3);
		assertEquals(null, pager.getChildAt(0).findViewById(R.id.imageViewPlaybackButton));
		pager.getChildAt(2).findViewById(R.id.imageViewPlaybackButton).performClick();
		Intent video = nextStarted(VideoPlaybackHTS.class);
		assertEquals(server.baseUrl() + "video/opening.mp4", video.getStringExtra("videoUrl"));
		VideoPlaybackHTS player = open(VideoPlaybackHTS.class, video);
		assertEquals(Uri.parse(server.baseUrl() + "video/opening.mp4"),
			shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString() == null ? null
				: Uri.parse(shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString()));
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());

		// up goes back to the article, then leaves it
		shadowOf(article).clickMenuItem(android.R.id.home);
		assertEquals("News", article.getActionBar().getTitle());
		shadowOf(article).clickMenuItem(android.R.id.home);
		assertTrue(article.isFinishing());
		assertEquals(327, shadowOf(article).getResultCode());

		// a view is reported once per user and article
		server.store.articleViews.clear();
		read(main, 0);
		comments(article, 2);
		assertEquals(0, server.store.articleViews.size());
	}
}
