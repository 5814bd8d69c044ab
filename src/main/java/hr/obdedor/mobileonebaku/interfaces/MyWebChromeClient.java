package hr.obdedor.mobileonebaku.interfaces;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Tells the screen that its page has loaded, when the progress reaches 100. This is the only
 * caller of contentLoaded, which closes the screen's loading dialog.
 */
public class MyWebChromeClient extends WebChromeClient {

    private IJsCallActivity activity;

    public MyWebChromeClient(IJsCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100) {
            activity.contentLoaded();
        }
    }
}
