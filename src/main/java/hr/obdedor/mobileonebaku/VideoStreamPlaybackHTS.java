/*
 * Streams a video URL from the intent full screen, optionally converting it first through
 * VideoUtils on a background thread. A loading dialog covers player preparation; once the player
 * is prepared the dialog closes and playback starts. A player error or a setup exception closes
 * the dialog, logs and finishes, and a player error also shows a toast. Cancelling the dialog also
 * finishes, and an empty URL closes the screen before any setup.
 */
package hr.obdedor.mobileonebaku;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import hr.obdedor.mobileonebaku.custom.CustomLoadingDialog;
import hr.obdedor.mobileonebaku.global.MyLogger;
import hr.obdedor.mobileonebaku.utils.Utils;
import hr.obdedor.mobileonebaku.utils.VideoUtils;

public class VideoStreamPlaybackHTS extends Activity {

    private VideoView vv;
    /**
     * Holds the intent URL and, after a successful conversion, its replacement; the error listener
     * logs whichever value is current.
     */
    private String urlString;
    private CustomLoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getResources().updateConfiguration(Utils.getApplication(this).getConfig(),
            getResources().getDisplayMetrics());
        setContentView(R.layout.video_item);
        urlString = getIntent().getStringExtra("videoUrl");
        // Defaults to false, so only callers that set the extra get the conversion task.
        boolean convert2RTSP = getIntent().getBooleanExtra("convertToRTSP", false);
        // finish() does not end onCreate, so the setup returns early for an empty URL.
        if (urlString.equals("")) {
            finish();
            return;
        }
        vv = (VideoView) findViewById(R.id.videoView);
        // In this path the task opens the dialog and closes it before playVideo, so no dialog
        // covers player preparation.
        if (convert2RTSP) {
            UrlConversionTask task = new UrlConversionTask();
            task.execute();
        }
        else {
            // The dialog opened here stays up until onPrepared or onError closes it.
            showArticleProgress();
            playVideo(urlString);
        }

        Utils.getApplication(this).registerToKillListener(this);
    }

    private void playVideo(String videoUrl) {
        try {
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(vv);
            Uri video = Uri.parse(videoUrl);
            vv.setMediaController(mediaController);
            vv.setVideoURI(video);
            vv.requestFocus();
            // Start waits for preparation, so the dialog stays visible while the stream buffers.
            vv.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    hideArticleProgress();
                    vv.start();
                }
            });
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own before finish.
            vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    hideArticleProgress();
                    Utils.showToast2("Error playing video... ", VideoStreamPlaybackHTS.this);
                    MyLogger.Error("Error playing video. Url: " + urlString);
                    finish();
                    return true;
                }
            });
        }
        catch (Exception e) {
            hideArticleProgress();
            System.out.println("Video Play Error :" + e.toString());
            finish();
        }
    }

    private void showArticleProgress() {
        // Each call builds a new dialog and overwrites the field, so only the latest one can be
        // dismissed by hideArticleProgress.
        loadingDialog =
            new CustomLoadingDialog(VideoStreamPlaybackHTS.this, getString(R.string.video_loading_text));
        loadingDialog.show();
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
    }

    private void hideArticleProgress() {
        // Skips a missing or already closed dialog; a failing dismiss is logged instead of thrown.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            }
            catch (Exception e) {
                MyLogger.Log(e);
            }
        }
    }

    /**
     * Runs the conversion off the main thread and resumes setup on it: onPreExecute opens the
     * dialog, doInBackground replaces urlString, and onPostExecute closes the dialog and plays.
     */
    private class UrlConversionTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showArticleProgress();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // If conversion throws, urlString keeps the original URL, and that URL is played
                // instead.
                urlString = VideoUtils.getUrlVideoRTSP(urlString);
            }
            catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideArticleProgress();
            // Runs on the main thread after doInBackground, so it sees the updated urlString.
            playVideo(urlString);
        }
    }

    private void playVideo_old(String videoUrl) {
        vv.setVideoURI(Uri.parse(videoUrl));
        vv.setMediaController(new MediaController(this));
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
    }

    @Override
    protected void onDestroy() {
        // Only a screen that got past the empty URL check registered for the kill broadcast.
        if (vv != null) {
            Utils.getApplication(this).unregisterFromKillListener(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back stops playback and finishes. All other keys are passed to the default handling.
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
