/*
 * Drives the app's start-up through Robolectric: a first launch that passes the intro and lands on
 * the main screen as a guest, a relaunch after an admin login, and the intro's slide controls on
 * their own. Each test opens a screen, takes the intent that screen started and opens that intent,
 * so control passes from screen to screen. The stored user, the intro-shown flag and admin status
 * are read from the MyApplication object, which all the screens share.
 */
package hr.obdedor.mobileonebaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import hr.obdedor.mobileonebaku.custom.NavDrawerItem;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.utils.Utils;

/**
 * The app's start: launcher, intro, main screen as guest. The first test is also the README's
 * start command, so it prints what the main screen shows.
 */
public class StartTest extends AppTest {

	@Test
	public void firstStartGoesThroughTheIntroToTheMainScreenAsGuest() throws Exception {
		// The assertions that follow require startApp to end with the guest's user record, KID
		// 181, in the application and with the intro flagged as shown.
		MainActivityHTS main = startApp();
		MyApplication app = Utils.getApplication(main);
		assertEquals(181, app.getUser_2().getUserInfoDto().KID);
		assertTrue(app.isIntroShown());

		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		StringBuilder shown = new StringBuilder("Main screen: " + main.getActionBar().getTitle() + "\nDrawer:\n");
		// Each drawer row goes on its own indented line, and group headers get a "# " prefix so
		// sections can be told apart in the printed listing.
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			NavDrawerItem row = (NavDrawerItem) drawer.getAdapter().getItem(i);
			shown.append("  ").append(row.getItemType() == NavDrawerItem.GROUP_HEADER ? "# " : "")
				.append(row.getTitle()).append('\n');
		}
		System.out.println(shown);
		assertEquals("News", main.getActionBar().getTitle());
		// Position 1 is checked, not 0, so the test pins "Baku Info" to the drawer's second slot.
		assertEquals("Baku Info", ((NavDrawerItem) drawer.getAdapter().getItem(1)).getTitle());
	}

	@Test
	public void laterStartReplacesTheStoredUserByAGuestAndSkipsTheIntro() throws Exception {
		// The admin login puts a stored non-guest user in place, which the relaunch must then
		// replace.
		MainActivityHTS main = login(startApp(), "admin@example.com", "admin123");
		MyApplication app = Utils.getApplication(main);
		assertTrue(app.isUserAdminForCurrentDataOwner());

		// The relaunch uses the package's launch intent, as a home-screen tap would, and opens the
		// splash with it; the splash starts MainActivityHTS, which is then opened from that
		// recorded intent.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		open(SplashHTS.class, launch);
		open(MainActivityHTS.class, nextStarted(MainActivityHTS.class));
		assertEquals(181, app.getUser_2().getUserInfoDto().KID);
		// the application is asked for as the guest sees it, not as the replaced admin
		assertFalse(app.isUserAdminForCurrentDataOwner());
		// the first start's location updates stop, so each provider has one listener
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
	}

	@Test
	public void introWalksForwardAndBackAndMarksItselfShown() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntroHTS.class);
		intent.putExtra("showMainAfterFinish", true);
		IntroHTS intro = open(IntroHTS.class, intent);
		Button skip = (Button) intro.findViewById(R.id.skipButton);
		View next = intro.findViewById(R.id.nextButton);
		View back = intro.findViewById(R.id.backButton);
		// On the first slide the left button is labelled start and back is hidden, yet tapping it
		// moves forward like next; after that the button reads skip and back appears.
		assertEquals(intro.getString(R.string.start), skip.getText());
		assertEquals(View.GONE, back.getVisibility());

		skip.performClick();
		animate();
		assertEquals(intro.getString(R.string.skip), skip.getText());
		assertEquals(View.VISIBLE, back.getVisibility());
		next.performClick();
		animate();
		back.performClick();
		animate();
		for (int i = 0; i < 3; i++) {
			next.performClick();
			animate();
		}
		// a second tap during the slide's animation stays on the last slide
		next.performClick();
		next.performClick();
		animate();
		// On the last slide next is hidden and the left button becomes start_using_app; tapping it
		// finishes the intro, starts the main screen because of the extra set above, and sets the
		// intro-shown flag.
		assertEquals(View.GONE, next.getVisibility());
		assertEquals(intro.getString(R.string.start_using_app), skip.getText());

		skip.performClick();
		nextStarted(MainActivityHTS.class);
		assertTrue(intro.isFinishing());
		assertTrue(Utils.getApplication(intro).isIntroShown());
	}
}
