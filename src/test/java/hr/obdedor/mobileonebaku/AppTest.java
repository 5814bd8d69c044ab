package hr.obdedor.mobileonebaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteClosable;
import android.app.Fragment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hr.obdedor.mobileonebaku.custom.NavDrawerItem;
import hr.obdedor.mobileonebaku.db.TTSQLiteOpenHelper2;
import server.StandInServer;

/**
 * Base of the job tests: a fresh backend stand-in for each test, and the app started the way the
 * launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer().start();
		// The database helper is static and would outlive the test's app data, as no new install does.
		for (String name : new String[] { "sInstance", "db" }) {
			Field f = TTSQLiteOpenHelper2.class.getDeclaredField(name);
			f.setAccessible(true);
			if (f.get(null) instanceof SQLiteClosable) {
				((SQLiteClosable) f.get(null)).close();
			}
			f.set(null, null);
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** Waits until the server has had no call for a while, so that the shown screen has its data. */
	protected void settle() throws Exception {
		long start = System.nanoTime();
		waitFor(() -> server.quiet(200) && System.nanoTime() - start > 200000000L);
	}

	/** Lets the main looper's clock run on, so that animations end. */
	public static void animate() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Waits for the next activity started in the app and checks its class (null: any intent). */
	public static Intent nextStarted(Class<?> expected) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		if (expected != null) {
			assertEquals(expected.getName(), next[0].getComponent().getClassName());
		}
		return next[0];
	}

	public static <T extends Activity> T open(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** Picks the drawer row with that title, as a tap on it does, and returns the screen it shows. */
	public static Fragment openMenu(MainActivityHTS main, String title) throws Exception {
		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			NavDrawerItem row = (NavDrawerItem) drawer.getAdapter().getItem(i);
			if (title.equals(row.getTitle()) && row.getMenuItem() != null) {
				drawer.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return main.getFragmentManager().findFragmentById(R.id.frame_container);
			}
		}
		throw new AssertionError("no drawer row " + title);
	}

	/**
	 * Logs out from the drawer and signs in on the login screen; returns the main screen that the
	 * login opens.
	 */
	protected MainActivityHTS login(MainActivityHTS main, String email, String password) throws Exception {
		openMenu(main, "Logout");
		LoginActivityHTS login = open(LoginActivityHTS.class, nextStarted(LoginActivityHTS.class));
		((EditText) login.findViewById(R.id.emailEdit)).setText(email);
		((EditText) login.findViewById(R.id.passwordEdit)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
		return open(MainActivityHTS.class, nextStarted(MainActivityHTS.class));
	}

	/** Starts the launcher activity and follows it, past the intro, to the main screen. */
	protected MainActivityHTS startApp() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
			.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull(launch);
		open(SplashHTS.class, launch);
		Intent next = nextStarted(IntroHTS.class);
		IntroHTS intro = open(IntroHTS.class, next);
		// The first skip only moves on to the next slide; the second one opens the main screen.
		intro.findViewById(R.id.skipButton).performClick();
		animate();
		intro.findViewById(R.id.skipButton).performClick();
		MainActivityHTS main = open(MainActivityHTS.class, nextStarted(MainActivityHTS.class));
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}
}
