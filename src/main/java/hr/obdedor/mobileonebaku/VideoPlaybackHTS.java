/*
 * Plays one video URL from the intent full screen with standard media controls, starting on focus
 * gain and stopping on focus loss, while back stops playback and closes the screen.
 */
package hr.obdedor.mobileonebaku;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import hr.obdedor.mobileonebaku.utils.Utils;

public class VideoPlaybackHTS extends Activity {

    private VideoView vv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Applies the application's configuration to the resources before the layout is inflated,
        // so the layout and strings resolve with it.
        getResources().updateConfiguration(Utils.getApplication(this).getConfig(),
            getResources().getDisplayMetrics());
        setContentView(R.layout.video_item);
        String url = getIntent().getStringExtra("videoUrl");
        // An empty URL falls back to a fixed sample address instead of closing the screen.
        if (url.equals("")) {
            url = "https://media.example//Upload//Users//Gallery//SampleUser//News//Gallery//sample-video.mp4";
        }
        vv = (VideoView) findViewById(R.id.videoView);
        vv.setVideoURI(Uri.parse(url));
        vv.setMediaController(new MediaController(this));
        // Playback is driven by focus alone: gaining focus starts the video and losing it stops
        // playback.
        vv.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((VideoView) v).start();
                }
                else {
                    ((VideoView) v).stopPlayback();
                }
            }
        });
        Utils.getApplication(this).registerToKillListener(this);
    }

    @Override
    protected void onDestroy() {
        // Balances the registration made at the end of onCreate.
        Utils.getApplication(this).unregisterFromKillListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back stops playback and finishes. All other keys are passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (vv != null && vv.isPlaying()) {
                vv.stopPlayback();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
