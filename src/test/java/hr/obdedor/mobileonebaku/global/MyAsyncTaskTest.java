package hr.obdedor.mobileonebaku.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyAsyncTaskTest {

    @Test
    public void preThenBackgroundThenPostOnTheMainLooper() throws Exception {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        final Thread[] threads = new Thread[2];
        MyAsyncTask<String, Integer, String> task = new MyAsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                events.add("pre");
            }

            @Override
            protected String doInBackground(String... params) {
                threads[0] = Thread.currentThread();
                events.add("background " + params[0]);
                return "result";
            }

            @Override
            protected void onPostExecute(String result) {
                threads[1] = Thread.currentThread();
                events.add("post " + result);
            }
        };

        task.execute("a");
        assertEquals("pre", events.get(0));
        for (int i = 0; i < 500 && events.size() < 3; i++) {
            Thread.sleep(10);
            // onPostExecute never runs inside execute() or on the worker, only when the main looper runs
            assertEquals(events.toString(), false, events.contains("post result"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("pre", "background a", "post result"), events);
        assertNotSame(Looper.getMainLooper().getThread(), threads[0]);
        assertSame(Looper.getMainLooper().getThread(), threads[1]);
    }
}
