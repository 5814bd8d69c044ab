/*
 * Methods marked with @JavascriptInterface, the annotation Android WebView requires on methods
 * exposed to page JavaScript.
 */
package hr.obdedor.mobileonebaku.interfaces;

import android.webkit.JavascriptInterface;

public interface IJsCallActivity {

    @JavascriptInterface public void showGallery();
    @JavascriptInterface public void setButtonVisibility();
    @JavascriptInterface public void contentLoaded();
}
