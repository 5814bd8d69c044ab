/*
 * Exercises the article features from the main activity: lists of news, posts, feeds and blogs,
 * reading an article with its gallery and comments, writing, editing, deleting and banning
 * articles, and the refusals shown to guests or on failed requests. Static helpers read rows
 * through the adapter, tap rows by building them with getView, and wait on conditions with
 * waitFor, while read and change chain a list tap into the article and editor activities. Results
 * of child activities are delivered by hand with receiveResult, so each finished child must be
 * handed back before the parent's list is checked. The reading field carries the article's start
 * intent from read to change.
 */
package hr.obdedor.mobileonebaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import hr.obdedor.mobileonebaku.custom.CustomPagerContainer;
import hr.obdedor.mobileonebaku.custom.MyViewFlipper;
import hr.obdedor.mobileonebaku.dto.ArticleDTO;
import hr.obdedor.mobileonebaku.dto.UserInfoDTO;
import hr.obdedor.mobileonebaku.interfaces.MyJavaScriptInterface2;
import server.Store;

/**
 * News, articles, comments and blogs, from the main screen against the server stand-in.
 */
public class NewsTest extends AppTest {

	/** The article at that row, or null for the "no items" row or while there is no list. */
	static ArticleDTO row(ListView list, int i) {
		// A null adapter, an adapter that throws for the position, or an item that is not an
		// ArticleDTO all raise a RuntimeException here, and each maps to null, so callers can poll
		// this without guarding.
		try {
			return (ArticleDTO) list.getAdapter().getItem(i);
		} catch (RuntimeException none) {
			return null;
		}
	}

	/** Titles of the rows of the screen's list, once it shows articles. */
	static List<String> titles(Fragment f, int listId) throws Exception {
		ListView list = (ListView) f.getView().findViewById(listId);
		// The wait covers row 0 only; the count below is taken from whatever the adapter holds
		// once row 0 is an article.
		waitFor(() -> row(list, 0) != null);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A row that maps to null here throws a NullPointerException, so every row must be an
			// article once row 0 is one.
			out.add(row(list, i).Title);
		}
		return out;
	}

	/** Taps the row at that position, as a finger does. */
	static void tap(Fragment f, int listId, int position) {
		ListView list = (ListView) f.getView().findViewById(listId);
		// With no convertView the adapter builds a new row, and clicking it runs the row's own
		// listener; idling the main looper then runs anything that listener posted before the test
		// reads the next started activity.
		list.getAdapter().getView(position, null, list).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent nextView() throws Exception {
		// Fails unless the next started activity is a plain view intent, which is how article
		// links are opened.
		Intent view = nextStarted(null);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view;
	}

	@Test
	public void newsListHasOfficialAndPostsTabsAndOpensLinksAndVideos() throws Exception {
		MainActivityHTS main = startApp();
		Fragment news = openMenu(main, "News");
		// The official tab is selected as soon as the screen opens.
		assertEquals("Official", main.getActionBar().getSelectedTab().getText());
		assertEquals(Arrays.asList("Baku Open starts on Monday", "New courts at the city park", "Tournament rules",
			"Final highlights"), titles(news, R.id.newsListview));
		// Tab 1 fills the same list with the user posts.
		main.getActionBar().getTabAt(1).select();
		assertEquals(Arrays.asList("My first match report"), titles(news, R.id.newsListview));
		main.getActionBar().getTabAt(0).select();

		// Row 2 links to a page and row 3 to a video, so each tap starts a different kind of
		// activity.
		tap(news, R.id.newsListview, 2);
		assertEquals(server.baseUrl() + "page/rules", nextView().getDataString());
		tap(news, R.id.newsListview, 3);
		Intent video = nextStarted(YoutubeActivity.class);
		assertEquals("https://www.youtube.com/watch?v=standin0001", video.getStringExtra("videoUrl"));
		// The player loads the video URL into a WebView placed as the first child of the content
		// view.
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
		// Opening Media again replaces the fragment, so the new one is fetched from the frame
		// container instead of reusing media.
		tap(main.getFragmentManager().findFragmentById(R.id.frame_container), R.id.subItemsList, 1);
		assertEquals("https://www.youtube.com/watch?v=standin0002",
			nextStarted(YoutubeActivity.class).getStringExtra("videoUrl"));
	}

	/** The intent of the last article opened from a list. */
	Intent reading;

	/** Opens the article at that row of the news list (tab 0 official, 1 posts). */
	ArticleActivityHTS read(MainActivityHTS main, int tab, int position) throws Exception {
		// Each call opens News anew, selects the tab and waits for rows before tapping, so the
		// position counts articles rather than a loading row.
		Fragment news = openMenu(main, "News");
		main.getActionBar().getTabAt(tab).select();
		titles(news, R.id.newsListview);
		tap(news, R.id.newsListview, position);
		// The start intent is kept in reading so that change can later hand the article's result
		// back to the main activity.
		return open(ArticleActivityHTS.class, reading = nextStarted(ArticleActivityHTS.class));
	}

	ArticleActivityHTS read(MainActivityHTS main, int position) throws Exception {
		// Tab 0 is the official news.
		return read(main, 0, position);
	}

	/** Answers yes in the question the screen shows. */
	static void confirm() {
		// Clicks the positive button of the newest alert dialog; idling the looper runs that
		// button's callback before the test goes on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the result of a finishing screen back to the screen that started it. */
	static void back(Activity from, Activity to, Intent start) throws Exception {
		// Waiting for isFinishing means the child has set its result before it is read;
		// receiveResult pairs that result with the request through the original start intent.
		waitFor(from::isFinishing);
		shadowOf(to).receiveResult(start, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** The comment rows under the article, once there are that many: author, text, whether it is a reply. */
	static List<String> comments(ArticleActivityHTS article, int count) throws Exception {
		LinearLayout container = (LinearLayout) article.findViewById(R.id.commentsContainer);
		// The wait is for exactly that many rows, so passing the count expected after an add waits
		// until the new row is drawn.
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
		// Row 0 of the official list is the article whose text contains Sixty players from twelve
		// countries.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Sixty players from twelve countries"));
		assertEquals("News", article.getActionBar().getTitle());
		// The newest dialog is the loading indicator, and it closes only when the chrome client
		// reports 100 percent progress.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		assertFalse(loading.isShowing());
		assertEquals(Arrays.asList("Bruno Blogger: Great news!", "Ana Admin: See you there! (reply)"), comments(article, 2));
		// The view is reported in the background, so the test waits for the stored view before
		// checking that its Kid is 181.
		waitFor(() -> server.store.articleViews.size() == 1);
		assertEquals(181, server.store.articleViews.get(0).Kid);

		// the page's gallery link
		((MyJavaScriptInterface2) shadowOf(page).getJavascriptInterface("JSInterface")).showGallery();
		// Flipper child 1 is the gallery page, and the action bar title follows the page shown.
		assertEquals(1, ((MyViewFlipper) article.findViewById(R.id.newsViewFlipper)).getDisplayedChild());
		assertEquals("Gallery", article.getActionBar().getTitle());
		ViewPager pager = ((CustomPagerContainer) article.findViewById(R.id.pager_container)).getViewPager();
		// Three gallery items are expected: the first has no playback button, the third has one
		// and opens the video.
		waitFor(() -> pager.getChildCount() == 3);
		assertEquals(null, pager.getChildAt(0).findViewById(R.id.imageViewPlaybackButton));
		pager.getChildAt(2).findViewById(R.id.imageViewPlaybackButton).performClick();
		Intent video = nextStarted(VideoPlaybackHTS.class);
		assertEquals(server.baseUrl() + "video/opening.mp4", video.getStringExtra("videoUrl"));
		VideoPlaybackHTS player = open(VideoPlaybackHTS.class, video);
		assertEquals(server.baseUrl() + "video/opening.mp4",
			shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
		// Back on the player finishes it at once.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());

		// up goes back to the article, then leaves it
		shadowOf(article).clickMenuItem(android.R.id.home);
		assertEquals("News", article.getActionBar().getTitle());
		shadowOf(article).clickMenuItem(android.R.id.home);
		assertTrue(article.isFinishing());
		assertEquals(327, shadowOf(article).getResultCode());

		// a view is reported once per user and article: the second view task ends without a call
		server.store.articleViews.clear();
		read(main, 0);
		// A log count of 2 covers the first read's view task and this one, so the empty list is
		// checked only after both have ended.
		waitFor(() -> ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("ArticleViewedTask onPostExecute")).count() == 2);
		assertEquals(0, server.store.articleViews.size());
	}

	/** Writes a comment through the button's screen and hands its result back to the article. */
	static void writeComment(ArticleActivityHTS article, View button, String parent, String text) throws Exception {
		// The button decides the parent, either the article's new comment button or a comment's
		// reply button, and the write screen shows that parent's text.
		button.performClick();
		Intent start = nextStarted(NewCommentActivityHTS.class);
		NewCommentActivityHTS write = open(NewCommentActivityHTS.class, start);
		assertEquals(parent, ((TextView) write.findViewById(R.id.parentText)).getText().toString());
		((EditText) write.findViewById(R.id.contentEdit)).setText(text);
		write.findViewById(R.id.publishCommentButton).performClick();
		waitFor(write::isFinishing);
		// The result goes back with the original start intent so the article handles it as the
		// answer to that request.
		shadowOf(article).receiveResult(start, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
	}

	@Test
	public void commentAndReplyAreShownUnderTheArticle() throws Exception {
		// Writing needs a logged-in user; the first comments call only waits for the two existing
		// rows.
		ArticleActivityHTS article = read(login(startApp(), "fan@example.com", "fan12345"), 0);
		comments(article, 2);
		writeComment(article, article.findViewById(R.id.newCommentButton), "Baku Open starts on Monday", "Count me in");
		comments(article, 3);
		View first = ((LinearLayout) article.findViewById(R.id.commentsContainer)).getChildAt(0);
		writeComment(article, first.findViewById(R.id.replyButton), "Great news!", "Me too");
		// The reply is listed right under the comment it answers and before the top-level comment,
		// although it was written later.
		assertEquals(Arrays.asList("Bruno Blogger: Great news!", "Ana Admin: See you there! (reply)",
			"Farid Fan: Me too (reply)", "Farid Fan: Count me in"), comments(article, 4));
	}

	/** Takes a picture on the camera screen that the click opens and hands the file back to the screen. */
	static void takePhoto(Activity screen, Runnable click) throws Exception {
		// The click is passed in because the camera screen is reached either by a button or
		// through a dialog, as the second use below shows.
		click.run();
		Intent start = nextStarted(ArticlePhotoActivityHTS.class);
		ArticlePhotoActivityHTS camera = open(ArticlePhotoActivityHTS.class, start);
		camera.findViewById(R.id.takePictureButton).performClick();
		// Taking the picture finishes the camera screen at once, with no wait needed.
		assertTrue(camera.isFinishing());
		shadowOf(screen).receiveResult(start, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
	}

	@Test
	public void newArticleWithPhotoAndGalleryIsUploadedAndListed() throws Exception {
		MainActivityHTS main = login(startApp(), "admin@example.com", "admin123");
		Fragment news = openMenu(main, "News");
		titles(news, R.id.newsListview);
		shadowOf(main).clickMenuItem(R.id.action_add_news);
		Intent start = nextStarted(NewArticleActivity2HTS.class);
		NewArticleActivity2HTS write = open(NewArticleActivity2HTS.class, start);
		assertEquals("Article for Data Owner: Baku Info", ((TextView) write.findViewById(R.id.newsDescription)).getText());
		// The screen moves forward through its pages with these buttons; each home click below
		// steps back one page, first to the content, then to the title.
		write.findViewById(R.id.nextToContentButton).performClick();
		write.findViewById(R.id.nextToGalleryButton).performClick();
		assertEquals("Gallery", write.getActionBar().getTitle());
		shadowOf(write).clickMenuItem(R.id.action_commit);
		// Commit checks for content first: an empty body gives the no content toast and keeps the
		// screen open.
		assertEquals(write.getString(R.string.no_news_content), ShadowToast.getTextOfLatestToast());
		assertFalse(write.isFinishing());

		shadowOf(write).clickMenuItem(android.R.id.home);
		((EditText) write.findViewById(R.id.contentEdit)).setText("Tickets go on sale today.");
		shadowOf(write).clickMenuItem(android.R.id.home);
		((EditText) write.findViewById(R.id.titleEdit)).setText("Ticket sale");
		// a picked image that the media store gives no file path for is refused with a toast
		write.findViewById(R.id.selectPhotoButton).performClick();
		// The request is taken from getNextStartedActivity so that receiveResult pairs the result
		// with the picker the button opened.
		shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivity(), Activity.RESULT_OK,
			new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals(write.getString(R.string.file_selection_failed), ShadowToast.getTextOfLatestToast());
		// This photo becomes the article's main image, stored as an upload whose Media flag is
		// false.
		takePhoto(write, () -> write.findViewById(R.id.takePhotoButton).performClick());
		// Two next steps bring the screen forward again to the gallery page.
		shadowOf(write).clickMenuItem(R.id.action_next);
		shadowOf(write).clickMenuItem(R.id.action_next);
		takePhoto(write, () -> {
			write.findViewById(R.id.selectAdditionalPhotoButton).performClick();
			// The additional photo button opens a dialog whose own take photo button leads to the
			// camera.
			ShadowDialog.getLatestDialog().findViewById(R.id.takePhotoButton).performClick();
		});
		// A gallery photo raises a caption question, and its text becomes the media item's
		// caption.
		AlertDialog caption = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(caption).getView()).setText("Box office");
		caption.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(write).clickMenuItem(R.id.action_commit);
		// The newest dialog is the sending indicator, which must be closed once the screen
		// finishes.
		Dialog sending = ShadowDialog.getLatestDialog();
		waitFor(write::isFinishing);
		assertFalse(sending.isShowing());
		// The screen ends with code 332; passing that code on to the main activity with no data is
		// followed by the list showing the new article.
		assertEquals(332, shadowOf(write).getResultCode());
		shadowOf(main).receiveResult(start, 332, null);

		ListView list = (ListView) news.getView().findViewById(R.id.newsListview);
		// The new article must come first in the list.
		waitFor(() -> row(list, 0) != null && "Ticket sale".equals(row(list, 0).Title));
		ArticleDTO added = row(list, 0);
		// The body is stored as HTML in an ltr paragraph with a trailing newline.
		assertEquals("<p dir=\"ltr\">Tickets go on sale today.</p>\n", added.Text);
		assertTrue(added.IsOfficial && added.IsEditable);
		// Both uploads are named by id plus .jpg, and the Media flag tells the gallery file from
		// the main image.
		assertEquals(server.baseUrl() + "uploads/" + added.Id + ".jpg", added.ImageUrl);
		assertEquals("Box office", added.MediaItems.get(0).Caption);
		String galleryFile = added.MediaItems.get(0).ItemId + ".jpg";
		assertEquals(server.baseUrl() + "uploads/" + galleryFile, added.MediaItems.get(0).Url);
		assertTrue(server.store.uploads.get(galleryFile).Media);
		assertFalse(server.store.uploads.get(added.Id + ".jpg").Media);
	}

	/**
	 * Opens the article's edit screen from its toolbar, lets the change be made, picks the menu
	 * item, answers yes and hands the results back to the list; returns the list's titles.
	 */
	List<String> change(MainActivityHTS main, int tab, int row, int item, Consumer<EditArticleActivity2HTS> edit)
		throws Exception {
		// The article toolbar is expected to be visible, so this fails at once for a user without
		// edit rights.
		ArticleActivityHTS article = read(main, tab, row);
		assertEquals(View.VISIBLE, article.findViewById(R.id.articleToolbar).getVisibility());
		article.findViewById(R.id.articleEdit).performClick();
		Intent start = nextStarted(EditArticleActivity2HTS.class);
		EditArticleActivity2HTS editor = open(EditArticleActivity2HTS.class, start);
		Dialog loading = ShadowDialog.getLatestDialog();
		// Edits start only after the editor's loading dialog has closed.
		waitFor(() -> !loading.isShowing());
		edit.accept(editor);
		shadowOf(editor).clickMenuItem(item);
		confirm();
		// Two results are handed back in order: editor to article, then article to main activity
		// with the intent kept by read.
		back(editor, article, start);
		back(article, main, reading);
		Fragment news = main.getFragmentManager().findFragmentById(R.id.frame_container);
		ListView list = (ListView) news.getView().findViewById(R.id.newsListview);
		// Keeping the old adapter lets the wait tell the reloaded list from the one already shown,
		// since titles alone would return the old rows at once.
		Object before = list.getAdapter();
		waitFor(() -> list.getAdapter() != before && row(list, 0) != null);
		return titles(news, R.id.newsListview);
	}

	@Test
	public void articleIsEditedDeletedAndBanned() throws Exception {
		MainActivityHTS main = login(startApp(), "admin@example.com", "admin123");
		// a saved article is published anew
		assertEquals(Arrays.asList("New courts open", "Baku Open starts on Monday", "Tournament rules", "Final highlights"),
			change(main, 0, 1, R.id.action_update,
				e -> ((EditText) e.findViewById(R.id.titleEdit)).setText("New courts open")));
		// Deleting row 1 of the new order removes Baku Open starts on Monday, leaving three
		// titles.
		assertEquals(Arrays.asList("New courts open", "Tournament rules", "Final highlights"),
			change(main, 0, 1, R.id.action_delete, e -> {
			}));
		// No stored item keeps the text Great news!, the comment under the deleted article.
		assertEquals(0, server.store.articles.stream().filter(a -> "Great news!".equals(a.Text)).count());
		// The ban is done from an editor whose title field is disabled, and the reloaded list
		// marks that post as banned.
		change(main, 1, 0, R.id.action_ban, e -> assertFalse(e.findViewById(R.id.titleEdit).isEnabled()));
		ListView list = (ListView) main.getFragmentManager().findFragmentById(R.id.frame_container).getView()
			.findViewById(R.id.newsListview);
		assertTrue(row(list, 0).IsBanned);
	}

	@Test
	public void feedsAndAboutAndTtInfoPagesShowTheirNews() throws Exception {
		MainActivityHTS main = startApp();
		// the feed: news of the app and of the apps it connects to, featured first
		Fragment feed = openMenu(main, "Highlights");
		assertEquals(Arrays.asList("Club night on Friday", "Baku Open starts on Monday", "New courts at the city park",
			"My first match report"), titles(feed, R.id.newsListview));
		tap(feed, R.id.newsListview, 0);
		assertEquals("Club night on Friday",
			((ArticleDTO) nextStarted(ArticleActivityHTS.class).getSerializableExtra("articleObject")).Title);

		Fragment about = openMenu(main, "About");
		ViewFlipper pages = (ViewFlipper) about.getView().findViewById(R.id.ttFlipper);
		// About opens on its About tab, flipper child 1; tab 1 shows child 0 with the TT info
		// news.
		assertEquals("About", main.getActionBar().getSelectedTab().getText());
		assertEquals(1, pages.getDisplayedChild());
		main.getActionBar().getTabAt(1).select();
		assertEquals(0, pages.getDisplayedChild());
		assertEquals(Arrays.asList("TT info 2.0 is out", "About TT info"), titles(about, R.id.newsListview));
		tap(about, R.id.newsListview, 0);
		nextStarted(ArticleActivityHTS.class);

		// left while its news load (the server answers once the lock is free), the screen shows
		// them when it comes back
		Fragment ttInfo;
		// The store lock is held while the screen opens and pauses, so its news cannot arrive
		// before onPause; settle runs after the lock is released.
		synchronized (server.store) {
			ttInfo = openMenu(main, "TT info news");
			ttInfo.onPause();
		}
		settle();
		ttInfo.onResume();
		assertEquals(Arrays.asList("TT info 2.0 is out", "About TT info"), titles(ttInfo, R.id.newsListview));

		// the news of the data owners the user subscribes to: Ana follows the Tennis Club
		main = login(main, "admin@example.com", "admin123");
		// The subscribed news row is opened on the activity that login returns.
		Fragment subscribed = openMenu(main, "Subscribed news");
		assertEquals(Arrays.asList("Club night on Friday"), titles(subscribed, R.id.newsListview));
		tap(subscribed, R.id.newsListview, 0);
		nextStarted(ArticleActivityHTS.class);
	}

	@Test
	public void myArticlesByOriginAndMyBlogWhosePostsAreDeletedInPlace() throws Exception {
		MainActivityHTS main = login(startApp(), "blogger@example.com", "blogger1");
		Fragment mine = openMenu(main, "My articles");
		assertEquals(Arrays.asList("Club night on Friday", "My first match report"), titles(mine, R.id.newsListview));
		main.getActionBar().getTabAt(1).select();
		assertEquals(Arrays.asList("Great first day"), titles(mine, R.id.newsListview));

		Fragment blog = openMenu(main, "My blog");
		assertEquals(Arrays.asList("Ten tips for your backhand", "Why I love clay"), titles(blog, R.id.newsListview));
		shadowOf(main).clickMenuItem(R.id.action_add_news);
		assertEquals(9, nextStarted(NewArticleActivity2HTS.class).getIntExtra("articleTypeId", 0));
		tap(blog, R.id.newsListview, 1);
		Intent start = nextStarted(ArticleActivityHTS.class);
		ArticleActivityHTS post = open(ArticleActivityHTS.class, start);
		// For a blog post the edit button reads delete and asks a question before deleting.
		assertEquals(post.getString(R.string.delete), ((TextView) post.findViewById(R.id.articleEdit)).getText().toString());
		post.findViewById(R.id.articleEdit).performClick();
		assertEquals(post.getString(R.string.delete_blog_question),
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		back(post, main, start);
		ListView list = (ListView) blog.getView().findViewById(R.id.newsListview);
		// The post is removed in place, so the wait is on the count dropping to 1 rather than on a
		// new adapter.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("Ten tips for your backhand"), titles(blog, R.id.newsListview));
	}

	@Test
	public void bloggersThenABloggersPosts() throws Exception {
		MainActivityHTS main = startApp();
		Fragment bloggers = openMenu(main, "Bloggers");
		ListView people = (ListView) bloggers.getView().findViewById(R.id.bloggersListview);
		// The adapter is set only after loading, so the wait checks it for null before counting.
		waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 2);
		assertEquals("Bruno", ((UserInfoDTO) people.getAdapter().getItem(1)).Name);
		tap(bloggers, R.id.bloggersListview, 1);
		MyViewFlipper pages = (MyViewFlipper) bloggers.getView().findViewById(R.id.bloggerViewFlipper);
		// Tapping a blogger flips to page 1, which shows that blogger's name and posts.
		assertEquals(1, pages.getDisplayedChild());
		assertEquals("Bruno Blogger", ((TextView) pages.getChildAt(1).findViewById(R.id.bloggerNameTextView)).getText());
		assertEquals(Arrays.asList("Ten tips for your backhand", "Why I love clay"), titles(bloggers, R.id.blogsListview));
		tap(bloggers, R.id.blogsListview, 0);
		assertEquals("Ten tips for your backhand",
			((ArticleDTO) nextStarted(ArticleActivityHTS.class).getSerializableExtra("articleObject")).Title);
		// back shows the bloggers again
		main.onBackPressed();
		assertEquals(0, pages.getDisplayedChild());
		assertFalse(main.isFinishing());
	}

	@Test
	public void guestsAndUsersWithoutANameMayNotWrite() throws Exception {
		MainActivityHTS main = startApp();
		openMenu(main, "News");
		// A guest tapping add gets a toast and no activity starts.
		shadowOf(main).clickMenuItem(R.id.action_add_news);
		assertEquals(main.getString(R.string.unavailable_for_guest), ShadowToast.getTextOfLatestToast());
		ArticleActivityHTS article = read(main, 0);
		assertEquals(View.GONE, article.findViewById(R.id.articleToolbar).getVisibility());
		article.findViewById(R.id.newCommentButton).performClick();
		assertEquals(main.getString(R.string.unavailable_for_guest), ShadowToast.getTextOfLatestToast());
		// Neither refusal started any activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// A user with only login data and no name is added straight to the store and gets a
		// different refusal.
		Store.User nameless = new Store.User();
		nameless.KID = server.store.nextKid();
		nameless.Username = nameless.Email = "new@example.com";
		nameless.Password = "secret1";
		server.store.users.add(nameless);
		main = login(main, "new@example.com", "secret1");
		openMenu(main, "News");
		shadowOf(main).clickMenuItem(R.id.action_add_news);
		assertEquals(main.getString(R.string.unavailable_wo_registration), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedCommentAndDeleteKeepTheirScreenOpen() throws Exception {
		MainActivityHTS main = login(startApp(), "admin@example.com", "admin123");
		ArticleActivityHTS article = read(main, 1);
		article.findViewById(R.id.newCommentButton).performClick();
		NewCommentActivityHTS write = open(NewCommentActivityHTS.class, nextStarted(NewCommentActivityHTS.class));
		// Removing the active network makes publishing fail, and the toast joins the error and no
		// connection strings with a space.
		ConnectivityManager net = (ConnectivityManager) write.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(null);
		ShadowToast.reset();
		write.findViewById(R.id.publishCommentButton).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(write.getString(R.string.error) + " " + write.getString(R.string.no_connection),
			ShadowToast.getTextOfLatestToast());
		assertFalse(write.isFinishing());
		// The network is restored so the later steps reach the server.
		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
			ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		// the article goes while it is being edited: the server refuses the delete
		article.findViewById(R.id.articleEdit).performClick();
		EditArticleActivity2HTS editor = open(EditArticleActivity2HTS.class, nextStarted(EditArticleActivity2HTS.class));
		// Removing the article from the store after the editor opened makes the server refuse both
		// the delete and the save.
		server.store.articles.removeIf(a -> "New courts at the city park".equals(a.Title));
		ShadowToast.reset();
		shadowOf(editor).clickMenuItem(R.id.action_delete);
		confirm();
		Dialog deleting = ShadowDialog.getLatestDialog();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(editor.getString(R.string.article_delete_error), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		assertFalse(deleting.isShowing());
		// and refuses the save
		ShadowToast.reset();
		shadowOf(editor).clickMenuItem(R.id.action_update);
		confirm();
		Dialog saving = ShadowDialog.getLatestDialog();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(editor.getString(R.string.error) + " " + editor.getString(R.string.fail_try_again),
			ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		assertFalse(saving.isShowing());

		// a new article that no server answers for
		shadowOf(main).clickMenuItem(R.id.action_add_news);
		NewArticleActivity2HTS newArticle = open(NewArticleActivity2HTS.class, nextStarted(NewArticleActivity2HTS.class));
		((EditText) newArticle.findViewById(R.id.titleEdit)).setText("Ticket sale");
		((EditText) newArticle.findViewById(R.id.contentEdit)).setText("Tickets go on sale today.");
		// With the server stopped, the commit fails, the retry toast shows and the screen stays
		// open.
		server.stop();
		ShadowToast.reset();
		shadowOf(newArticle).clickMenuItem(R.id.action_commit);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(newArticle.getString(R.string.error) + " " + newArticle.getString(R.string.fail_try_again),
			ShadowToast.getTextOfLatestToast());
		assertFalse(newArticle.isFinishing());
	}
}
