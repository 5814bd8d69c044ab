package hr.obdedor.mobileonebaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;

import hr.obdedor.mobileonebaku.custom.NavDrawerItem;
import hr.obdedor.mobileonebaku.global.MyApplication;
import hr.obdedor.mobileonebaku.utils.Utils;

/**
 * The app's start: launcher, intro, main screen as guest. Also the README's start command, so it
 * prints what the main screen shows.
 */
public class StartTest extends AppTest {

	@Test
	public void firstStartGoesThroughTheIntroToTheMainScreenAsGuest() throws Exception {
		MainActivityHTS main = startApp();
		MyApplication app = Utils.getApplication(main);
		assertEquals(181, app.getUser_2().getUserInfoDto().KID);
		assertTrue(app.isIntroShown());

		ListView drawer = (ListView) main.findViewById(R.id.list_slidermenu);
		StringBuilder shown = new StringBuilder("Main screen: " + main.getActionBar().getTitle() + "\nDrawer:\n");
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			NavDrawerItem row = (NavDrawerItem) drawer.getAdapter().getItem(i);
			shown.append("  ").append(row.getItemType() == NavDrawerItem.GROUP_HEADER ? "# " : "")
				.append(row.getTitle()).append('\n');
		}
		System.out.println(shown);
		assertTrue(drawer.getAdapter().getCount() > 3);
	}
}
